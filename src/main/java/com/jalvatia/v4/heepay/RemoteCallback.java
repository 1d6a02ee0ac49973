/*
 * Binder interface that delivers one result Bundle back to the caller.
 */
package com.jalvatia.v4.heepay;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;
}
