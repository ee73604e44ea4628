package com.arcsoft.closeli.purchase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs queued PurchaseTasks one after another on one background thread, in the order enqueued.
 */
class PurchaseTaskQueue {
    private static PurchaseTaskQueue instance;
    private final Executor executor = Executors.newSingleThreadExecutor();

    static synchronized PurchaseTaskQueue getInstance() {
        if (instance == null) {
            instance = new PurchaseTaskQueue();
        }
        return instance;
    }

    void enqueue(PurchaseTask task) {
        task.executeOnExecutor(executor);
    }
}
