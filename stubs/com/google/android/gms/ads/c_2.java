// Stand-in for the ad SDK's internal class.
package com.google.android.gms.ads;

public class c_2 {
}
