/*
 * Drives Siliconadsdk with Robolectric against a local AdServer and checks the exact order of
 * listener callbacks, which `recorder` logs as strings in `calls`. setUp gives each test a fresh
 * server and resumed activity, and tearDown closes the server. The tests do not assert right after
 * a call. They pump the main looper through Loopers.waitFor until the callbacks or state they
 * expect appear, and clear `calls` between phases so each assertion sees only that phase.
 */
package com.solvevia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.solvevia.adsdk.stub.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Loopers;

@RunWith(RobolectricTestRunner.class)
public class SiliconadsdkTest {
    private AdServer server;
    private Activity activity;
    /**
     * Log shared by every callback; list order is the order the callbacks arrived.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each entry is a tag plus the callback's argument. isdloaded keeps only the reply's app_url
     * and onError drops the throwable, so whole sequences compare with equals.
     */
    private final Adsdklistener recorder = new Adsdklistener() {
        public void onComplete(String response) { calls.add("complete " + response); }
        public void isdloaded(JSONObject response) { calls.add("loaded " + response.optString("app_url")); }
        public void isstarted(String adlink) { calls.add("started " + adlink); }
        public void isdisplayed(String adimagelink) { calls.add("displayed " + adimagelink); }
        public void isclosed(String adlink) { calls.add("closed " + adlink); }
        public void iscanceled(String adlink) { calls.add("canceled " + adlink); }
        public void onError(Throwable e) { calls.add("error"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Releases the server's port, since each test starts a new one.
        server.close();
    }

    /**
     * Returns once the first callback of any kind is logged, load or error, so callers assert
     * which one came.
     */
    private Siliconadsdk load(String regId) throws InterruptedException {
        Siliconadsdk ad = new Siliconadsdk(activity, regId, server.url("/api/index"));
        ad.setListener(recorder);
        Loopers.waitFor(() -> !calls.isEmpty());
        return ad;
    }

    @Test
    public void loadsAdLinks() throws Exception {
        // AdServer builds app_url as /app/<id> and image_url as /image/<id>.png, so "reg42" must
        // give exactly one "loaded …/app/reg42" entry.
        Siliconadsdk ad = load("reg42");
        assertEquals(Arrays.asList("loaded " + server.url("/app/reg42")), calls);
        assertTrue(ad.getIsloaded());
        assertEquals(server.url("/image/reg42.png"), ad.getAppimagelink());
    }

    @Test
    public void replyWithoutLinksOrNotJsonIsAnError() throws Exception {
        // For an empty id AdServer replies with an error object that has no links, which must give
        // a single "error" and leave the ad unloaded.
        Siliconadsdk ad = load("");
        assertEquals(Arrays.asList("error"), calls);
        assertFalse(ad.getIsloaded());

        calls.clear();
        // Pointing the request at an image path makes the reply PNG bytes instead of JSON, which
        // must also give "error".
        new Siliconadsdk(activity, "reg1", server.url("/image/reg1.png")).setListener(recorder);
        Loopers.waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("error"), calls);
    }

    @Test
    public void displaysLoadedAdThenOpensItsLinkOrIsCanceled() throws Exception {
        Siliconadsdk ad = new Siliconadsdk(activity, "reg7", server.url("/api/index"));
        ad.setListener(recorder);
        ad.displayInterstitialAdWithRegistrationID(activity);
        // Displaying before the load has finished must show no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Loopers.waitFor(() -> ad.getIsloaded());
        // Drops the "loaded" entry so the next check sees only what displaying causes.
        calls.clear();
        ad.displayInterstitialAdWithRegistrationID(activity);
        Addialog dialog = (Addialog) ShadowDialog.getLatestDialog();
        // Displaying should log started, then displayed with the image URL, then a fresh "loaded"
        // of the same app URL. The wait needs all three plus the image set on adview.
        Loopers.waitFor(() -> dialog.adview.getDrawable() != null && calls.size() == 3);
        String app = server.url("/app/reg7");
        assertEquals(Arrays.asList("started " + app, "displayed " + server.url("/image/reg7.png"), "loaded " + app), calls);

        // A tap must start an ACTION_VIEW intent for the app URL, dismiss the dialog and then
        // report closed.
        dialog.adview.performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app, opened.getDataString());
        assertFalse(dialog.isShowing());
        Loopers.waitFor(() -> calls.contains("closed " + app));

        calls.clear();
        ad.displayInterstitialAdWithRegistrationID(activity);
        Dialog next = ShadowDialog.getLatestDialog();
        // The reloaded ad shows again; back press must report canceled with the same app URL,
        // since the same id gives the same link.
        next.onBackPressed();
        Loopers.waitFor(() -> calls.contains("canceled " + app));
    }
}
