package com.jalvatia.v4.heepay;

import android.content.Context;

import com.jalvatia.v4.util.TaskState;

/**
 * Holds the state of the payment service's version lookup, from which PayServiceHelper learns
 * the service's download url. One instance per process.
 */
public final class TaskManager {

    private static TaskManager instance = null;

    private Context context = null;
    private TaskState taskState = new TaskState();

    private TaskManager() {
    }

    /**
     * Synchronized lazy creation keeps one instance even when several threads call first.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Keeps the application context where there is one so the singleton does not hold an Activity
     * past its life; a null context leaves the earlier one.
     */
    public final synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.context = appContext;
        } else {
            this.context = context;
        }
    }

    /**
     * Returns the live object, not a copy.
     */
    public final synchronized TaskState getTaskState() {
        return this.taskState;
    }
}
