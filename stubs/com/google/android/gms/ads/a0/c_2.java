// Stand-in for the ad SDK's internal class.
package com.google.android.gms.ads.a0;

public class c_2 {
}
