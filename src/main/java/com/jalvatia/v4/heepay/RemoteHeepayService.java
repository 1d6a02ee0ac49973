/*
 * Binder interface for the payment service: register or remove result callbacks, and submit a pay
 * request that returns a string.
 */
package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteHeepayService extends IInterface {
    void registerCallback(RemoteCallback cb) throws RemoteException;

    void unregisterCallback(RemoteCallback cb) throws RemoteException;

    String pay(Bundle paramBundle) throws RemoteException;
}
