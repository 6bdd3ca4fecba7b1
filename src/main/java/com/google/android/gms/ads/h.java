/*
 * Final subclass of j, built from a Context with 0 as the second argument. getVideoController
 * returns the result of j() on the inherited delegate b, or null when that delegate is not set.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.jx2;

public final class h extends j {
    public h(Context context) {
        super(context, 0);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final s getVideoController() {
        jx2 adDelegate = this.b;
        if (adDelegate != null) {
            return adDelegate.j();
        }
        return null;
    }
}
