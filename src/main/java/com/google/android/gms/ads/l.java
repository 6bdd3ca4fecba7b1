/*
 * Forwards each call to an lx2 built from the given Context and adds a null check on that context.
 * Most methods pass their argument straight to a single lx2 method. b first converts the e size
 * through a(), and c also hands the listener to a second method depending on its type.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.lx2;
import com.google.android.gms.internal.ads.nt2;

public final class l {
    private final lx2 a;

    public l(Context context) {
        this.a = new lx2(context);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final Bundle a() {
        return this.a.a();
    }

    public final void b(e adSize) {
        this.a.i(adSize.a());
    }

    public final void c(c_2 adListener) {
        this.a.b(adListener);
        // The listener always goes to lx2.b. h additionally receives it when it is an nt2,
        // receives null when the listener is null, and is not called for any other listener.
        if (adListener == null || !(adListener instanceof nt2)) {
            if (adListener == null) {
                this.a.h(null);
            }
        } else {
            this.a.h((nt2) adListener);
        }
    }

    public final void d(com.google.android.gms.ads.a0.a_2 listener) {
        this.a.c(listener);
    }

    public final void e(String id) {
        this.a.d(id);
    }

    public final void f(boolean audioMuted) {
        this.a.e(audioMuted);
    }

    public final void g(com.google.android.gms.ads.a0.c_2 videoCallbacks) {
        this.a.f(videoCallbacks);
    }

    public final void h() {
        this.a.g();
    }

    public final void i(boolean enabled) {
        this.a.k(enabled);
    }
}
