// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

public interface nt2 {
}
