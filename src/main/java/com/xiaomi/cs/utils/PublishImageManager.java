/*
 * Runs queued publish tasks one at a time, in queue order, on a single background-priority thread.
 * getInstance starts that thread if none is running, under a lock on the instance. stop drops
 * pending tasks and interrupts the thread, and the worker then clears its field so a later
 * getInstance starts a fresh one.
 */
package com.xiaomi.cs.utils;

import java.util.concurrent.LinkedBlockingQueue;

public class PublishImageManager {
    private static final PublishImageManager instance = new PublishImageManager();
    private Thread workerThread = null;
    private LinkedBlockingQueue<PublishTask> taskQueue = new LinkedBlockingQueue<>();

    public interface PublishTask {
        void execute();
    }

    private PublishImageManager() {
    }

    public static PublishImageManager getInstance() {
        synchronized (instance) {
            if (instance.workerThread == null) {
                instance.workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        while (instance.workerThread != null && !instance.workerThread.isInterrupted()) {
                            try {
                                // Blocks until a task arrives; an interrupt while waiting ends the
                                // loop.
                                PublishTask task = instance.taskQueue.take();
                                if (task != null) {
                                    task.execute();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            } catch (RuntimeException e) {
                                // A failed task must not end the worker, or later tasks never run.
                                e.printStackTrace();
                            }
                        }

                        instance.workerThread = null;
                    }
                }, "publish image task");

                instance.workerThread.start();
            }
        }

        return instance;
    }

    public void enqueue(PublishTask task) {
        // Does not block, as the queue is created with no size limit.
        taskQueue.offer(task);
    }

    public static void stop() {
        // A task already running is not cancelled; only queued ones are dropped.
        instance.taskQueue.clear();
        if (instance.workerThread != null) {
            instance.workerThread.interrupt();
        }
    }
}
