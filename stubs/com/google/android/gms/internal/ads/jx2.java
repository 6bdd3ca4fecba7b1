// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.s;

public class jx2 {
    public s video;

    public s j() {
        return video;
    }
}
