// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface yw2 {
    void w7(i callbacks) throws RemoteException;
}
