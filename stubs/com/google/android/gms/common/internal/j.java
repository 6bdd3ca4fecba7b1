// Stand-in for the ad SDK's internal class.
package com.google.android.gms.common.internal;

public final class j {
    public static <T> T g(T ref, Object message) {
        if (ref == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return ref;
    }
}
