// Stand-in for the ad SDK's internal class.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.jx2;

public class j {
    protected jx2 b;

    public j(Context context, int type) {
    }
}
