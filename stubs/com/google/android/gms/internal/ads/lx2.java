// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e;

public class lx2 {
    public final Context context;
    public final Bundle extras = new Bundle();
    public c_2 listener;
    public com.google.android.gms.ads.a0.a_2 appEventListener;
    public String adUnitId;
    public boolean muted;
    public com.google.android.gms.ads.a0.c_2 videoCallbacks;
    public int loads;
    public nt2 clickListener;
    public e[] sizes;
    public boolean customTabs;

    public lx2(Context context) {
        this.context = context;
    }

    public Bundle a() {
        return extras;
    }

    public void b(c_2 l) {
        listener = l;
    }

    public void c(com.google.android.gms.ads.a0.a_2 l) {
        appEventListener = l;
    }

    public void d(String id) {
        adUnitId = id;
    }

    public void e(boolean m) {
        muted = m;
    }

    public void f(com.google.android.gms.ads.a0.c_2 cb) {
        videoCallbacks = cb;
    }

    public void g() {
        loads++;
    }

    public void h(nt2 l) {
        clickListener = l;
    }

    public void i(e... s) {
        sizes = s;
    }

    public void k(boolean b) {
        customTabs = b;
    }
}
