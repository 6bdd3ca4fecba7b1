// Stand-in for the ad SDK's internal class.
package com.google.android.gms.ads;

public class e {
    public e[] a() {
        return new e[]{this};
    }
}
