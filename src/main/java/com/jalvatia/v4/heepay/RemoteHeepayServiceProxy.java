/*
 * Each call writes the interface token and its arguments into a pooled parcel and makes a blocking
 * binder call with its own code: 1 for pay, 2 for register and 3 for unregister. It then rethrows
 * any exception the service wrote to the reply.
 */
package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the payment service in its own process; the transact codes and parcel layout
 * are the ones PayStub.onTransact reads.
 */
final class RemoteHeepayServiceProxy implements RemoteHeepayService {

    private static final String DESCRIPTOR = "com.calnolor.heepay.service.IRemoteHeepayService";

    private final IBinder remote;

    RemoteHeepayServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String pay(Bundle payInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String payId = null;
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Same presence flag as for the callback: 1 followed by the bundle, or 0 for a null
            // bundle.
            if (payInfo != null) {
                data.writeInt(1);
                payInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // After the exception header the reply holds one string. It is returned as read and
            // may be null.
            payId = reply.readString();
        } finally {
            // Recycling in finally returns both parcels to the pool, even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
        return payId;
    }

    @Override
    public void registerCallback(RemoteCallback cb) throws RemoteException {
        this.transactCallback(2, cb);
    }

    @Override
    public void unregisterCallback(RemoteCallback cb) throws RemoteException {
        this.transactCallback(3, cb);
    }

    /**
     * Register and unregister differ only by code. The callback travels as its binder so the
     * service can call back into this process. A null callback is sent as a null binder.
     */
    private void transactCallback(int code, RemoteCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
