/*
 * Turns onResult into a synchronous binder call on the remote callback object, so a result can
 * cross into the process that registered it.
 */
package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a callback living in another process; the parcel layout is the one
 * CallbackBase.onTransact reads.
 */
final class RemoteCallbackProxy implements RemoteCallback {

    /**
     * This interface token comes first in every request parcel. The receiving side checks it
     * against its own descriptor.
     */
    private static final String DESCRIPTOR = "com.calnolor.heepay.service.IRemoteServiceCallback";

    private final IBinder remote;

    RemoteCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onResult(Bundle result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A flag comes before the bundle: 1 followed by the bundle's contents, or just 0 for
            // null, so the reader knows whether to unparcel a bundle.
            if (result != null) {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Code 1 selects onResult, and flags 0 make the call wait for the reply. readException
            // rethrows any exception the remote side wrote.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
