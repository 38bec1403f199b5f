package com.calrivik.log.thread;

import com.calrivik.log.manager.TrackTaskManager;

/**
 * Runs the queued track tasks one by one until stopped; tasks queued meanwhile wait for the next thread.
 */
public class TrackTaskManagerThread implements Runnable {
    /**
     * Bounds how long a stop waits to be seen while the queue is empty, about 50 ms.
     */
    private static final long POLL_MS = 50;
    /**
     * volatile so a setStop from another thread is seen by the loop.
     */
    private volatile boolean stop = false;

    @Override
    public void run() {
        TrackTaskManager manager = TrackTaskManager.getInstance();
        while (!stop) {
            Runnable task;
            try {
                task = manager.pollTrackEventTask(POLL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the thread; queued tasks wait for the next one.
                return;
            }
            if (task != null) {
                try {
                    // A throwing task is printed and skipped, so one bad event doesn't end the
                    // loop.
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
