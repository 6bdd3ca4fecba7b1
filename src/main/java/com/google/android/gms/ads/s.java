/*
 * Keeps a yw2 delegate and one a_2 callback object, both guarded by the lock object a, so either
 * can be set first. Setting the callback registers it on the delegate at once when a delegate
 * exists, and setting the delegate replays any stored callback onto it. Registration wraps the
 * callback in com.google.android.gms.internal.ads.i and logs a RemoteException instead of throwing
 * it.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.tm;
import com.google.android.gms.internal.ads.yw2;

import javax.annotation.concurrent.GuardedBy;

public final class s {
    @GuardedBy("lock")
    private yw2 b;
    @GuardedBy("lock")
    private a_2 c;
    private final Object a = new Object();

    public final void a(a_2 cb) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(cb, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            // The callback is stored even when there is no delegate yet, so b can replay it later.
            this.c = cb;
            if (this.b == null) {
                return;
            }
            try {
                this.b.w7(new com.google.android.gms.internal.ads.i(cb));
            } catch (RemoteException e) {
                tm.c("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    public final void b(yw2 delegate) {
        synchronized (this.a) {
            this.b = delegate;
            if (this.c != null) {
                // a can be called while this thread holds the lock because Java monitors are
                // reentrant.
                a(this.c);
            }
        }
    }

    public final yw2 c() {
        yw2 videoDelegate;
        synchronized (this.a) {
            // Reading under the lock pairs with the write in b, so the latest delegate is seen.
            videoDelegate = this.b;
        }
        return videoDelegate;
    }

    /**
     * Base callback class whose five methods do nothing, so a subclass overrides only the ones it
     * needs.
     */
    public static class a_2 {
        public void a() {
        }

        public void b(boolean z) {
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }
    }
}
