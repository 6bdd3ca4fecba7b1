// Stand-in for the ad SDK's internal class.
package com.google.android.gms.ads;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String e() {
        return message;
    }
}
