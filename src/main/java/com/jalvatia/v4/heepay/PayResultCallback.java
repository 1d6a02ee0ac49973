package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.Handler;

/**
 * Receives the payment service's result and hands its text to the handler of the last pay()
 * call as message 1048579. The result text is the JSON the service returns under "result"
 * (bill_status, total_amt, pay_amt).
 */
final class PayResultCallback extends CallbackBase {

    private static final String RESULT_KEY = "result";

    // Sent when the service returns no result text: the payment was not completed.
    private static final String NOT_FINISHED = "{\"bill_status\":-2}";

    private final PayServiceHelper helper;

    PayResultCallback(PayServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(Bundle result) {
        String resultText = null;
        if (result != null) {
            resultText = result.getString(RESULT_KEY);
        }
        // A null bundle and a missing key both become the not-finished status.
        if (resultText == null) {
            resultText = NOT_FINISHED;
        }

        // Cleared before the message goes out so the handler can start a new pay() at once.
        this.helper.paying = false;

        // Read once into a local so payHandler cannot turn null between the check and the send.
        Handler handler = this.helper.payHandler;
        if (handler != null) {
            handler.sendMessage(MessageFactory.create(1048579, resultText));
        }
    }
}
