// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.a_2;

public class rt2 {
    private final a_2 error;

    public rt2(a_2 error) {
        this.error = error;
    }

    public a_2 a() {
        return error;
    }
}
