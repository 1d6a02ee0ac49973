/*
 * Server-side dispatcher for the payment service interface. asInterface picks either a local
 * object or a proxy. onTransact maps codes 1, 2 and 3 to pay, registerCallback and
 * unregisterCallback, which subclasses implement. Any other code falls through to Binder's default
 * handling.
 */
package com.jalvatia.v4.heepay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayStub extends Binder implements RemoteHeepayService {
    public static RemoteHeepayService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        IInterface iInterface = iBinder
                .queryLocalInterface("com.calnolor.heepay.service.IRemoteHeepayService");
        if (iInterface != null && iInterface instanceof RemoteHeepayService) {
            return (RemoteHeepayService) iInterface;
        }

        return new RemoteHeepayServiceProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        case IBinder.INTERFACE_TRANSACTION: {
            reply.writeString("com.calnolor.heepay.service.IRemoteHeepayService");
            return true;
        }

        case 1: {
            data.enforceInterface("com.calnolor.heepay.service.IRemoteHeepayService");
            Bundle payInfo = null;
            // As in the callback stub, 0 means no Bundle follows, so pay may receive null.
            if (0 != data.readInt()) {
                payInfo = Bundle.CREATOR.createFromParcel(data);
            }

            String payId = pay(payInfo);
            reply.writeNoException();
            // The reply holds the exception header and then the result string; the reading side
            // expects that order.
            reply.writeString(payId);
            return true;
        }

        case 2: {
            data.enforceInterface("com.calnolor.heepay.service.IRemoteHeepayService");
            // The callback binder may come from another process, so it is wrapped through
            // CallbackBase before being passed on.
            RemoteCallback callback = CallbackBase.asInterface(data
                    .readStrongBinder());
            this.registerCallback(callback);
            reply.writeNoException();
            return true;
        }

        case 3: {
            data.enforceInterface("com.calnolor.heepay.service.IRemoteHeepayService");
            RemoteCallback callback = CallbackBase.asInterface(data
                    .readStrongBinder());
            this.unregisterCallback(callback);
            reply.writeNoException();
            return true;
        }
        }

        return super.onTransact(code, data, reply, flags);
    }
}
