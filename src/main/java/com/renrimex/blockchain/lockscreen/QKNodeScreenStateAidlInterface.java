/*
 * Binder contract with two calls that pause and resume the lock-screen service's polling.
 */
package com.renrimex.blockchain.lockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Lets the lock-screen page pause and resume the lock-screen service's own screen-state checks.
 * Written as a Binder interface by hand.
 */
public interface QKNodeScreenStateAidlInterface extends IInterface {

    void noNeedCheckScreenState() throws RemoteException;

    void shouldCheckScreenState() throws RemoteException;

    abstract class Stub extends Binder implements QKNodeScreenStateAidlInterface {
        private static final String DESCRIPTOR = "com.renrimex.blockchain.lockscreen.QKNodeScreenStateAidlInterface";

        public Stub() {
            // attachInterface registers this Stub under DESCRIPTOR, so queryLocalInterface on it
            // returns the Stub.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service runs in the app's process, so the binder it returns is the Stub itself.
         */
        public static QKNodeScreenStateAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder of another process, so asInterface then
            // returns null.
            return (QKNodeScreenStateAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
