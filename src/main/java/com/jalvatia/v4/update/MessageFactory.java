/*
 * Builds android.os.Message objects from the global pool. Each sets what and puts a string, a
 * response message, response data or a class in obj, or a bundle in data. Every call stores its
 * message in the static sharedMessage field, replacing the previous one, and returns it to the
 * caller. Bundle messages always use what 25 and class messages what 3.
 */
package com.jalvatia.v4.update;

import android.os.Bundle;
import android.os.Message;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.network.ResultResponse;

public final class MessageFactory {

	private static Message sharedMessage;
	
	public static Message obtainMessage(int what) {
		// Message.obtain reuses a recycled message when one is available instead of allocating a
		// new one.
		sharedMessage = Message.obtain();
		sharedMessage.what = what;
		return sharedMessage;
	}

	public static Message obtainMessage(int what, Response response) {
		sharedMessage = Message.obtain();
		sharedMessage.what = what;
		// Puts response.getMessage() in obj, whereas the obtainMessage2 overloads put
		// response.getData() there.
		sharedMessage.obj = response.getMessage();
		return sharedMessage;
	}
	
	public static Message obtainMessage(int what, ResultResponse response) {
		sharedMessage = Message.obtain();
		sharedMessage.what = what;
		sharedMessage.obj = response.getMessage();
		return sharedMessage;
	}
	public static Message obtainErrorMessage(int what, Exception ex, String defaultMsg) {
		sharedMessage = Message.obtain();
		sharedMessage.what = what;
		// Falls back to defaultMsg when the exception has no message, so obj is null only if
		// defaultMsg is.
		if (ex.getMessage() != null) {
			sharedMessage.obj = ex.getMessage();
		} else {
			sharedMessage.obj = defaultMsg;
		}
		return sharedMessage;
	}

	public static Message obtainMessage(int what, String s) {
		sharedMessage = Message.obtain();
		sharedMessage.what = what;
		sharedMessage.obj = s;
		return sharedMessage;
	}

	public static Message obtainMessage(Bundle bundle) {
		sharedMessage = Message.obtain();
		sharedMessage.setData(bundle);
		sharedMessage.what = 25;
		return sharedMessage;
	}

	public static Message obtainClassMessage(Class<?> clazz) {
		sharedMessage = Message.obtain();
		sharedMessage.what = 3;
		sharedMessage.obj = clazz;
		return sharedMessage;
	}

    

    public static Message obtainMessage2(int what, Response response) {
        sharedMessage = Message.obtain();
        sharedMessage.what = what;
        sharedMessage.obj = response.getData();
        return sharedMessage;
    }
    
    public static Message obtainMessage2(int what, ResultResponse response) {
        sharedMessage = Message.obtain();
        sharedMessage.what = what;
        sharedMessage.obj = response.getData();
        return sharedMessage;
    }
}
