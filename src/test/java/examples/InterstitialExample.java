/*
 * Calls the custom event adapter the way AdMob would. It starts a MediationServer that returns one
 * IMobile spot for media "media1", waits for the ad to load, shows it, taps the ad and its close
 * control, then destroys the adapter. An AtomicBoolean set in onAdLoaded is the only signal the
 * run waits on; every other callback is just printed.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jalreza.interstitial.AdstirInterstitialMediationAdapter;
import com.jalreza.interstitial.stub.MediationServer;
import com.pelnolio.scandalK.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Loopers;

/**
 * Plays AdMob's part: requests an interstitial from the custom event for "media1,1" (served by
 * the stand-in settings server through the i-mobile adapter), shows it, taps it, closes it, and
 * prints each AdMob listener call.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server listens on the port named in the settings URL string, so requests to that URL
        // reach it.
        int port = Uri.parse(activity.getString(R.string.jalreza_interstitial_settings_url)).getPort();
        // One adapter entry, class IMobile, with spot number 1 and its four parameters.
        // MediationServer returns this array only when media_id is "media1" and an empty list for
        // any other id.
        String settings = "[{\"class\":\"IMobile\",\"spots\":[{\"spot\":1,\"params\":"
                + "{\"apiKey\":\"key\",\"publisherId\":\"pub\",\"mediaId\":\"med\",\"spotId\":\"spot1\"}}]}]";
        try (MediationServer server = new MediationServer(port, "media1", new JSONArray(settings))) {
            AtomicBoolean loaded = new AtomicBoolean();
            AdstirInterstitialMediationAdapter customEvent = new AdstirInterstitialMediationAdapter();
            // "media1,1" names the media id and spot number that match the settings above. The
            // request lambda gives a null location and the extras bundle is null.
            customEvent.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
                public void onAdLoaded() { loaded.set(true); System.out.println("onAdLoaded"); }
                public void onAdFailedToLoad(int errorCode) { System.out.println("onAdFailedToLoad " + errorCode); }
                public void onAdOpened() { System.out.println("onAdOpened"); }
                public void onAdClosed() { System.out.println("onAdClosed"); }
                public void onAdClicked() { System.out.println("onAdClicked"); }
                public void onAdLeftApplication() { System.out.println("onAdLeftApplication"); }
            }, "media1,1", () -> null, null);
            // A load failure prints onAdFailedToLoad but leaves the flag unset, so the wait then
            // times out after ten seconds.
            Loopers.waitFor(loaded::get);
            customEvent.showInterstitial();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The ad panel is the first child of the dialog's content frame; ImobileSdkAd.showAd
            // adds its Close button as the panel's first child.
            ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            ad.performClick();
            ad.getChildAt(0).performClick();
            // Releases the adapter after the ad has been closed and before the server stops.
            customEvent.onDestroy();
        }
    }
}
