/*
 * Runs Siliconadsdk against a local AdServer and prints every listener callback. An AtomicInteger
 * counts isdloaded calls, so the waits can tell the first load from the second one that follows
 * showing the ad.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.solvevia.adsdk.Adsdklistener;
import com.solvevia.adsdk.Siliconadsdk;
import com.solvevia.adsdk.stub.AdServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Loopers;

/** Loads an image ad from the stand-in ad server, shows it, taps it, and prints each callback. */
@RunWith(RobolectricTestRunner.class)
public class ImageAdExample {
    @Test
    public void run() throws Exception {
        // try-with-resources closes the server's HTTP listener even when a wait times out.
        try (AdServer server = new AdServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The anonymous listener can only capture effectively final locals, so the count lives
            // in a mutable holder.
            AtomicInteger loads = new AtomicInteger();
            Siliconadsdk ad = new Siliconadsdk(activity, "publisher-1", server.url("/api/index"));
            ad.setListener(new Adsdklistener() {
                public void onComplete(String response) { System.out.println("onComplete " + response); }
                public void isdloaded(JSONObject response) { loads.incrementAndGet(); System.out.println("isdloaded " + response); }
                public void isstarted(String adlink) { System.out.println("isstarted " + adlink); }
                public void isdisplayed(String adimagelink) { System.out.println("isdisplayed " + adimagelink); }
                public void isclosed(String adlink) { System.out.println("isclosed " + adlink); }
                public void iscanceled(String adlink) { System.out.println("iscanceled " + adlink); }
                public void onError(Throwable e) { System.out.println("onError " + e); }
            });
            // Shows the ad only after the first load, because displaying earlier opens no dialog.
            Loopers.waitFor(() -> loads.get() == 1);
            ad.displayInterstitialAdWithRegistrationID(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog is the one just opened.
            Loopers.waitFor(dialog::isShowing);
            // The user taps the ad image; the next ad loads meanwhile.
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Loopers.waitFor throws after ten seconds if the second load never comes.
            Loopers.waitFor(() -> loads.get() == 2);
        }
    }
}
