/*
 * Stands in, for compiling only, for the hidden platform interface
 * com.android.internal.telephony.ITelephony (the phone service's binder interface), declared here
 * the way Android projects declare hidden interfaces, with just the members the app calls:
 * Stub.asInterface(IBinder) and endCall(). The platform's own class is the one that runs:
 * Robolectric's sandbox loads com.android.internal.* from android-all first, and a device loads it
 * from the boot class path.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract static class Stub extends Binder implements ITelephony {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /**
         * Gives the phone service's interface when the binder hosts it in this process. This
         * declaration carries no proxy for a remote binder, so a remote one is refused.
         */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITelephony) {
                return (ITelephony) iin;
            }
            throw new UnsupportedOperationException("no remote proxy for " + DESCRIPTOR);
        }
    }
}
