/*
 * Lazily created process-wide holder of a one-thread pool for background tasks and a main-thread
 * Handler for posting work back to the UI.
 */
package com.zendarel.game.tvsdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkStation {

    private ExecutorService executorService = null;

    private final Integer ThreadCountClient = 1;

    // 多个线程同时访问此实例时使用volatile.
    volatile private Handler mMainHandler = new Handler(
            Looper.getMainLooper());

    private static WorkStation singleton = null;

    private WorkStation() {
        // With one thread, dispatched tasks run one at a time in submission order.
        executorService = Executors.newFixedThreadPool(ThreadCountClient);
    }

    public Handler getUiThreadHandler() {
        return mMainHandler;
    }

    public void runOnUiThread(Runnable task) {
        mMainHandler.post(task);
    }

    public static synchronized WorkStation getInstance() {
        if (singleton == null) {
            singleton = new WorkStation();
        }
        return singleton;
    }

    /**
     * Only the reference is dropped; the next getInstance builds a new instance with a new pool.
     */
    public static void release() {
        singleton = null;
    }

    public void dispatch(Runnable task) {
        executorService.execute(task);
    }

    /**
     * After this, dispatch on the same instance is rejected.
     */
    public void shutdown() {
        executorService.shutdownNow();
    }
}
