/*
 * Robolectric tests of the interstitial code through two entry points:
 * AdstirInterstitialMediationAdapter called as a custom event with the admob listener, and
 * AdstirInterstitial used directly with its own listener. setUp starts a stub MediationServer on
 * the port of the configured settings URL, serving media "media1" with spots 1 and 2. Every
 * callback is recorded as a string in calls, and the tests compare the exact order. Loading
 * finishes after the server answers, so each test waits with Loopers.waitFor before showing.
 */
package com.jalreza.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jalreza.interstitial.stub.MediationServer;
import com.pelnolio.scandalK.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Loopers;

@RunWith(RobolectricTestRunner.class)
public class AdstirInterstitialTest {
    private MediationServer server;
    private Activity activity;
    /**
     * Shared log for both listener kinds; assertions compare it as an ordered list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a fixed word and failures add their error code, so a whole run
     * compares as one list.
     */
    private final CustomEventInterstitialListener admob = new CustomEventInterstitialListener() {
        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdClosed() { calls.add("closed"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onAdLeftApplication() { calls.add("left"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the port is taken from the settings URL resource, so the stub answers where the
        // code under test connects.
        int port = Uri.parse(activity.getString(R.string.jalreza_interstitial_settings_url)).getPort();
        // One network entry listing spots 1 and 2; spot 9, used in the rejection test, is absent.
        server = new MediationServer(port, "media1", new JSONArray("[{\"class\":\"IMobile\",\"spots\":["
                + "{\"spot\":1,\"params\":{\"apiKey\":\"k\",\"publisherId\":\"p\",\"mediaId\":\"m\",\"spotId\":\"s1\"}},"
                + "{\"spot\":2,\"params\":{\"apiKey\":\"k\",\"publisherId\":\"p\",\"mediaId\":\"m\",\"spotId\":\"s2\"}}]}]"));
    }

    @After
    public void tearDown() {
        // Closing frees the port for the next test's server.
        server.close();
    }

    /**
     * The dialog's content view holds the ad container as its first child; the tests click that
     * container for a tap and the container's first child to close.
     */
    private static ViewGroup adOf(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void customEventLoadsShowsAndReportsTapAndClose() throws Exception {
        AdstirInterstitialMediationAdapter adapter = new AdstirInterstitialMediationAdapter();
        // The server parameter has the form media id, comma, spot number.
        adapter.requestInterstitialAd(activity, admob, "media1,1", () -> null, null);
        // The load callback comes only after the settings request completes, so the test waits for
        // the first entry before showing.
        Loopers.waitFor(() -> !calls.isEmpty());
        adapter.showInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A click on the container reports clicked then left; the click on its first child closes
        // the dialog and reports closed.
        adOf(dialog).performClick();
        adOf(dialog).getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left", "closed"), calls);
        assertFalse(dialog.isShowing());

        // After pause, resume and destroy, showing again opens no new dialog: the latest dialog
        // stays the same instance.
        adapter.onPause();
        adapter.onResume();
        adapter.onDestroy();
        adapter.showInterstitial();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void customEventRejectsBadRequests() throws Exception {
        // An Application context instead of an Activity fails with code 0 at once; null, a missing
        // spot and a non-numeric spot each fail with code 1, all before any waiting.
        new AdstirInterstitialMediationAdapter().requestInterstitialAd(activity.getApplication(), admob, "media1,1", () -> null, null);
        for (String parameter : new String[] {null, "media1", "media1,x"}) {
            new AdstirInterstitialMediationAdapter().requestInterstitialAd(activity, admob, parameter, () -> null, null);
        }
        assertEquals(Arrays.asList("failed 0", "failed 1", "failed 1", "failed 1"), calls);
        // Spot 9 parses but the server lists no such spot, so this failure, code 3, arrives only
        // after the settings request, hence the wait.
        new AdstirInterstitialMediationAdapter().requestInterstitialAd(activity, admob, "media1,9", () -> null, null);
        Loopers.waitFor(() -> calls.size() == 5);
        assertEquals("failed 3", calls.get(4));
    }

    @Test
    public void directUseLoadsShowsAndCloses() throws Exception {
        // Spot 2 is registered with init before its instance is built; this test never touches
        // spot 1.
        AdstirInterstitial.init(activity, "media1", new int[] {2});
        AdstirInterstitial interstitial = new AdstirInterstitial(activity, "media1", 2);
        interstitial.setAdstirInterstitialListener(new AdstirInterstitialListener() {
            public void onLoad(int spot_no) { calls.add("onLoad " + spot_no); }
            public void onFailed(int spot_no) { calls.add("onFailed " + spot_no); }
            public void onStart(int spot_no) { calls.add("onStart " + spot_no); }
            public void onStartFailed(int spot_no) { calls.add("onStartFailed " + spot_no); }
            public void onClose(int spot_no) { calls.add("onClose " + spot_no); }
            public void onFinished(int spot_no) { calls.add("onFinished " + spot_no); }
        });
        interstitial.load();
        Loopers.waitFor(() -> !calls.isEmpty());
        assertTrue(interstitial.canShow());
        interstitial.show();
        // Only the close child is clicked, so no click callbacks appear, and onFinished is not
        // expected either; canShow is false once the ad has been shown and closed.
        adOf(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        assertEquals(Arrays.asList("onLoad 2", "onStart 2", "onClose 2"), calls);
        assertFalse(interstitial.canShow());
    }
}
