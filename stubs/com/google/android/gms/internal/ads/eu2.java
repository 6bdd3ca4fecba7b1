// Stand-in for the ad SDK's internal class.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class eu2 {
    public String b;
    public long c;
    public rt2 d;
    public Bundle e = new Bundle();
}
