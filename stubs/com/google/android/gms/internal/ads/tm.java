// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class tm {
    public static void c(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
