package com.jalvatia.v4.heepay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the payment service. Once bound it sets the helper's remoteService and wakes
 * the PayRunnable that waits on the helper's lock.
 */
final class PayServiceConnection implements ServiceConnection {

    private final PayServiceHelper helper;

    PayServiceConnection(PayServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Same lock PayRunnable waits on; setting and notifying under it means a waiter cannot
        // miss the wakeup between its null check and wait.
        synchronized (this.helper.lock) {
            this.helper.remoteService = PayStub.asInterface(service);
            this.helper.lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // No notify: waiters only want a bound service, and null keeps them waiting until their
        // deadline.
        synchronized (this.helper.lock) {
            this.helper.remoteService = null;
        }
    }
}
