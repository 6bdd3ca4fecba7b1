/*
 * Robolectric tests for classes of this package, each checked through the public fields of the
 * internal ads classes it uses. One test turns an eu2 into JSON through i. One hands registered
 * callbacks to a lambda through s and expects a RemoteException to be logged, not thrown. One
 * drives every setter of l and reads the results off its private lx2 delegate. One builds h with
 * only the shared application context.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.eu2;
import com.google.android.gms.internal.ads.lx2;
import com.google.android.gms.internal.ads.nt2;
import com.google.android.gms.internal.ads.rt2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This class is both a c_2 and an nt2, so passing it to l.c shows that such an argument also
     * becomes the delegate's clickListener, while a plain c_2 sets only listener.
     */
    static class ClickListener extends c_2 implements nt2 {
    }

    @Test
    public void responseInfoReportsAdapterLatencyCredentialsAndError() throws Exception {
        assertNull(i.a(null));
        eu2 response = new eu2();
        response.b = "adapter";
        response.c = 42;
        response.e.putString("key", "value");
        // b() is expected to map eu2.b to Adapter, c to Latency and the e bundle to a nested
        // Credentials object, and to give Ad Error as the message of d's a_2.
        JSONObject json = i.a(response).b();
        assertEquals("adapter", json.getString("Adapter"));
        assertEquals(42, json.getLong("Latency"));
        assertEquals("value", json.getJSONObject("Credentials").getString("key"));
        assertEquals("null", json.getString("Ad Error"));
        response.d = new rt2(new a_2("No fill"));
        String text = i.a(response).toString();
        assertEquals("No fill", new JSONObject(text).getString("Ad Error"));
        // toString is expected to give the JSON indented by two spaces, so each key starts its own
        // line.
        assertTrue(text.contains("\n  \"Adapter\""));
    }

    @Test
    public void videoControllerForwardsCallbacksAndLogsRemoteException() {
        s controller = new s();
        s.a_2 callbacks = new s.a_2();
        com.google.android.gms.internal.ads.i[] seen = new com.google.android.gms.internal.ads.i[1];
        // The callbacks registered with a should reach the lambda wrapped in an internal i.
        controller.a(callbacks);
        controller.b(cb -> seen[0] = cb);
        assertSame(callbacks, seen[0].callbacks);
        assertNotNull(controller.c());
        // A throwing lambda must not fail the test. The RemoteException is expected in the log,
        // with a message that begins with Unable to call.
        controller.b(cb -> {
            throw new RemoteException("gone");
        });
        assertTrue(ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.startsWith("Unable to call") && log.throwable instanceof RemoteException));
        assertThrows(NullPointerException.class, () -> controller.a(null));
    }

    @Test
    public void interstitialHandsSettingsAndListenersToDelegate() throws Exception {
        l ad = new l(context);
        // The delegate is read by reflection from the private field a, so renaming that field
        // breaks the test before any assertion runs.
        Field field = l.class.getDeclaredField("a");
        field.setAccessible(true);
        lx2 delegate = (lx2) field.get(ad);
        assertSame(delegate.extras, ad.a());
        e size = new e();
        // l's calls land on differently lettered lx2 methods: b sets sizes, d appEventListener, e
        // adUnitId, f muted, g videoCallbacks, h loads and i customTabs.
        ad.b(size);
        assertSame(size, delegate.sizes[0]);
        com.google.android.gms.ads.a0.a_2 appEvents = new com.google.android.gms.ads.a0.a_2() {
        };
        ad.d(appEvents);
        assertSame(appEvents, delegate.appEventListener);
        ad.e("unit");
        assertEquals("unit", delegate.adUnitId);
        ad.f(true);
        assertTrue(delegate.muted);
        com.google.android.gms.ads.a0.c_2 video = new com.google.android.gms.ads.a0.c_2();
        ad.g(video);
        assertSame(video, delegate.videoCallbacks);
        ad.h();
        assertEquals(1, delegate.loads);
        ad.i(true);
        assertTrue(delegate.customTabs);
        ad.i(false);
        assertFalse(delegate.customTabs);
        ClickListener both = new ClickListener();
        ad.c(both);
        assertSame(both, delegate.listener);
        assertSame(both, delegate.clickListener);
        c_2 plain = new c_2();
        ad.c(plain);
        assertSame(plain, delegate.listener);
        assertSame(both, delegate.clickListener);
        ad.c(null);
        assertNull(delegate.listener);
        assertNull(delegate.clickListener);
    }

    @Test
    public void bannerHasNoVideoControllerWithoutDelegate() {
        // Built with only a context, h should give null from getVideoController rather than throw.
        assertNull(new h(context).getVideoController());
    }
}
