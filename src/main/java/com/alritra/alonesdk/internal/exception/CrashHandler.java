package com.alritra.alonesdk.internal.exception;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Default handler of uncaught exceptions: logs the crash, then hands it to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INS = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler get() {
        return INS;
    }

    /**
     * Calling this again changes nothing. If this object is already the default handler, previous
     * is kept, so it never points back at this handler.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SDKLog.e("crash in thread " + t.getName(), e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
