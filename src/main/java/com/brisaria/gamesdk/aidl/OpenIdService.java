/*
 * Binder client for a remote open-id service with one call, getSerID, which takes a package name,
 * a signature and a type string and returns a string. asInterface turns an IBinder into an
 * OpenIdService. It gives the in-process implementation when the binder holds one under
 * DESCRIPTOR; otherwise it wraps the binder in a Proxy that turns each call into a transaction.
 */
package com.brisaria.gamesdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the HeyTap open-id service (com.heytap.openid.IOpenID), written by hand in the
 * shape aidl would give it.
 */
public interface OpenIdService extends IInterface {
    /**
     * The interface token written first in every request; it must match the remote interface's
     * descriptor exactly.
     */
    String DESCRIPTOR = "com.heytap.openid.IOpenID";
    int TRANSACTION_getSerID = IBinder.FIRST_CALL_TRANSACTION;

    String getSerID(String pkg, String sign, String type) throws RemoteException;

    abstract class OpenIdStub extends Binder implements OpenIdService {

        /** The local implementation when the binder is in this process, else a proxy to it. */
        public static OpenIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OpenIdService) {
                return (OpenIdService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Proxy implements OpenIdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getSerID(String pkg, String sign, String type) throws RemoteException {
            // Arguments are written as pkg, sign, type, matching the order the service reads them.
            // readException rethrows a remote failure before the result is read, and the finally
            // block recycles both parcels even when the call fails.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkg);
                data.writeString(sign);
                data.writeString(type);
                remote.transact(TRANSACTION_getSerID, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
