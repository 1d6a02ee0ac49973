package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.Handler;

/**
 * Sends one payment to the payment service once it is bound. The result comes back later
 * through the helper's callback; if the payment cannot be sent, paying is reset and the
 * handler gets message 1048578 with the error text.
 */
final class PayRunnable implements Runnable {

    // How long to wait for the service to be bound.
    private static final long BIND_TIMEOUT = 30000L;

    private final PayServiceHelper helper;
    private final Bundle payInfo;
    private final Handler handler;

    PayRunnable(PayServiceHelper helper, Bundle payInfo, Handler handler) {
        this.helper = helper;
        this.payInfo = payInfo;
        this.handler = handler;
    }

    /**
     * Can block up to 30 s, so it must not run on the main thread.
     */
    @Override
    public void run() {
        RemoteHeepayService service = null;

        try {
            synchronized (this.helper.lock) {
                // The deadline is fixed once, so early wakeups or a notify without a binding never
                // stretch the wait past 30 s.
                long deadline = System.currentTimeMillis() + BIND_TIMEOUT;
                while (this.helper.remoteService == null) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    // wait releases the lock, letting PayServiceConnection set remoteService and
                    // call notifyAll.
                    this.helper.lock.wait(left);
                }
                // Taken under the lock; a later disconnect leaves this local set, but calls on it
                // may then throw.
                service = this.helper.remoteService;
            }
        } catch (InterruptedException e) {
            this.fail(e.toString());
            return;
        }

        if (service == null) {
            this.fail("payment service not bound");
            return;
        }

        try {
            // Registered before pay so the result never arrives with no callback in place.
            service.registerCallback(this.helper.callback);
            service.pay(this.payInfo);
        } catch (Exception e) {
            e.printStackTrace();
            this.fail(e.toString());
        }
    }

    /**
     * paying is cleared before the message so the handler can retry right away; with a null
     * handler the reason is lost.
     */
    private void fail(String reason) {
        this.helper.paying = false;
        if (this.handler != null) {
            this.handler.sendMessage(MessageFactory.create(1048578, reason));
        }
    }
}
