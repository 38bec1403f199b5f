package com.alritra.alonesdk.internal.log.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * BI log lines kept on disk, one file per day (yyyyMMdd.log); finished days move to upload/.
 */
public class BiLog {
    private static final BiLog INS = new BiLog();
    private File dir;

    private BiLog() {
    }

    public static BiLog get() {
        return INS;
    }

    /**
     * Must run before log() or moveLog(), which both use dir.
     */
    public synchronized void init(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    /** Appends the line to today's file and emits today's date key. */
    public Observable<String> log(final String line) {
        // Nothing is written until subscription, and each subscription appends the line again.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // The date is read before the lock, in the device's time zone. A line written near
                // midnight goes to the file of the date read here.
                String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                synchronized (BiLog.this) {
                    try (OutputStream out = new FileOutputStream(new File(dir, date + ".log"), true)) {
                        // No newline is added, so a line must already end with one to stay apart
                        // from the next.
                        out.write(line.getBytes(StandardCharsets.UTF_8));
                    }
                }
                return date;
            }
        });
    }

    /** Moves the files of the days before date to upload/ and returns that folder. */
    public synchronized String moveLog(String date) {
        File upload = new File(dir, "upload");
        upload.mkdirs();
        File[] logs = dir.listFiles();
        if (logs != null) {
            for (File log : logs) {
                // Equal-length yyyyMMdd names sort by day as text, so only older days move.
                // Today's file and later ones stay. The upload folder is skipped because it is no
                // file.
                if (log.isFile() && log.getName().compareTo(date + ".log") < 0) {
                    log.renameTo(new File(upload, log.getName()));
                }
            }
        }
        // The path is returned even when no file was moved.
        return upload.getAbsolutePath();
    }
}
