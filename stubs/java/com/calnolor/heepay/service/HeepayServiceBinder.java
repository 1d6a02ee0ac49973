// Stand-in for the payment service app (package com.calnolor.heepay), which can't be had: the
// binder of HeepayService, speaking the service's interface com.calnolor.heepay.service.
// IRemoteHeepayService (1 pay, 2 registerCallback, 3 unregisterCallback) and answering through
// com.calnolor.heepay.service.IRemoteServiceCallback (1 onResult).
package com.calnolor.heepay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

final class HeepayServiceBinder extends Binder {
	private static final String DESCRIPTOR = "com.calnolor.heepay.service.IRemoteHeepayService";
	private static final String CALLBACK_DESCRIPTOR = "com.calnolor.heepay.service.IRemoteServiceCallback";

	private final List<IBinder> callbacks = new ArrayList<IBinder>();

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case 1: {
			data.enforceInterface(DESCRIPTOR);
			Bundle payInfo = null;
			if (data.readInt() != 0) {
				payInfo = Bundle.CREATOR.createFromParcel(data);
			}
			String payId = pay(payInfo);
			reply.writeNoException();
			reply.writeString(payId);
			return true;
		}
		case 2: {
			data.enforceInterface(DESCRIPTOR);
			IBinder callback = data.readStrongBinder();
			synchronized (callbacks) {
				if (callback != null && !callbacks.contains(callback)) {
					callbacks.add(callback);
				}
			}
			reply.writeNoException();
			return true;
		}
		case 3: {
			data.enforceInterface(DESCRIPTOR);
			IBinder callback = data.readStrongBinder();
			synchronized (callbacks) {
				callbacks.remove(callback);
			}
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Answers the payer, the callback registered last, and returns the bill number as the pay id.
	 */
	private String pay(Bundle payInfo) throws RemoteException {
		Bundle result = new Bundle();
		result.putString("result", HeepayService.answer(payInfo));
		IBinder callback = null;
		synchronized (callbacks) {
			if (!callbacks.isEmpty()) {
				callback = callbacks.get(callbacks.size() - 1);
			}
		}
		if (callback != null) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
				data.writeInt(1);
				result.writeToParcel(data, 0);
				callback.transact(1, data, reply, 0);
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
		return payInfo == null ? "" : payInfo.getString("bn");
	}
}
