/*
 * Runs appContext.login with the activity's params on a worker thread and stores the result in
 * dataProvider; no message signals that it has finished.
 */
package com.calnolor.ucard.ui;

final class MainDataLoader implements Runnable {

    private final MainActivity activity;

    MainDataLoader(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dataProvider = this.activity.appContext.login(this.activity,
                this.activity.params);
    }
}
