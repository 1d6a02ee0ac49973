/*
 * Server side of a binder callback interface. The constructor registers this object under the
 * callback descriptor, and asInterface turns any binder into a RemoteCallback. onTransact unpacks
 * transaction 1 into an onResult call, which subclasses implement.
 */
package com.jalvatia.v4.heepay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackBase extends Binder implements RemoteCallback {
    public CallbackBase() {
        attachInterface(this, "com.calnolor.heepay.service.IRemoteServiceCallback");
    }

    /**
     * Returns the local object when the binder lives in this process and wraps it in a proxy
     * otherwise; a null binder gives null.
     */
    public static RemoteCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        IInterface interface1 = iBinder
                .queryLocalInterface("com.calnolor.heepay.service.IRemoteServiceCallback");
        if (interface1 != null && interface1 instanceof RemoteCallback) {
            return (RemoteCallback) interface1;
        }

        return new RemoteCallbackProxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case IBinder.INTERFACE_TRANSACTION: {
            reply.writeString("com.calnolor.heepay.service.IRemoteServiceCallback");
            return true;
        }

        case 1: {
            data.enforceInterface("com.calnolor.heepay.service.IRemoteServiceCallback");
            Bundle result = null;
            // A leading int of 0 marks a null Bundle, so onResult may receive null; any other
            // value means a parcelled Bundle follows.
            if (0 != data.readInt()) {
                result = Bundle.CREATOR.createFromParcel(data);
            }
            this.onResult(result);
            reply.writeNoException();
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
