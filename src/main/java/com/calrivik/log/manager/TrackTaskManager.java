package com.calrivik.log.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The queue of track tasks, taken in order by a TrackTaskManagerThread.
 */
public class TrackTaskManager {
    /**
     * One queue per process, shared by every caller.
     */
    private static final TrackTaskManager INSTANCE = new TrackTaskManager();
    /**
     * Unbounded: add never blocks or fails for capacity, and tasks stay until polled.
     */
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    private TrackTaskManager() {
    }

    public static TrackTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTrackEventTask(Runnable task) {
        tasks.add(task);
    }

    /**
     * The oldest task, waiting up to timeoutMs; null if none came.
     */
    public Runnable pollTrackEventTask(long timeoutMs) throws InterruptedException {
        return tasks.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
