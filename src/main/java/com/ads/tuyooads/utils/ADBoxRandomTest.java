package com.ads.tuyooads.utils;

/**
 * Picks the path an adapter call takes: the normal one, unless a test set an error or a timeout
 * to check how the callers handle them.
 */
public class ADBoxRandomTest {

    public interface ADBoxRandomTestListener {
        void onNormal();

        void onError();

        void onTimeout();
    }

    public enum Result {
        NORMAL,
        ERROR,
        TIMEOUT
    }

    /**
     * This is static, so a chosen path applies to the whole process until it is set again. It
     * starts as NORMAL.
     */
    private static Result result = Result.NORMAL;

    /** Set by a test: the path every later call takes. */
    public static void setResult(Result r) {
        result = r;
    }

    /**
     * Exactly one listener method runs, synchronously, on the caller's thread.
     */
    public static void randomTest(ADBoxRandomTestListener listener) {
        switch (result) {
            case ERROR:
                listener.onError();
                break;
            case TIMEOUT:
                listener.onTimeout();
                break;
            default:
                listener.onNormal();
        }
    }
}
