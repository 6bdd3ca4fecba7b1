// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.s;

public class i {
    public final s.a_2 callbacks;

    public i(s.a_2 callbacks) {
        this.callbacks = callbacks;
    }
}
