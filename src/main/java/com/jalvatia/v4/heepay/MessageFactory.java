/*
 * Builds Handler messages from the global pool with a what code and an optional string payload,
 * keeping the last one in a shared static.
 */
package com.jalvatia.v4.heepay;

import android.os.Message;

public final class MessageFactory {

    private static Message message;

    public final static Message create(int what) {
        message = Message.obtain();
        message.what = what;

        return message;
    }

    public final static Message create(int what, String obj) {
        message = Message.obtain();
        message.what = what;
        message.obj = obj;

        return message;
    }

}
