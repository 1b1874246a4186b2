/*
 * Builds HouseAdapter by its class name through AdapterFactory with a "zone" parameter, fetches
 * with a printing listener, then prints what the factory returns for a class name that does not
 * exist.
 */
package examples;

import android.app.Activity;

import com.jalreza.legacyintersitial.mediationadapter.AdapterBase;
import com.jalreza.legacyintersitial.mediationadapter.AdapterFactory;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creates an adapter by class name through the legacy factory and prints its report. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFactoryExample {
    /** The caller's own adapter: it reports a received ad when its "zone" parameter is set. */
    public static class HouseAdapter extends AdapterBase {
        public HouseAdapter(Map<String, String> params) {
            super(params);
        }

        @Override
        protected void fetch(Activity activity) {
            System.out.println("HouseAdapter fetching zone " + getParameters().get("zone"));
            if (getParameters().containsKey("zone")) {
                onRecived();
            } else {
                onFailed();
            }
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getName gives the binary name of the nested class, with '$' before HouseAdapter. The
        // singleton map holds "zone" = "top", so fetch takes the onRecived branch.
        AdapterBase adapter = AdapterFactory.getAdapter(HouseAdapter.class.getName(), Collections.singletonMap("zone", "top"));
        adapter.fetch(activity, new AdapterBase.AdapterListener() {
            public void onReceived() { System.out.println("listener: onReceived"); }
            public void onFailed() { System.out.println("listener: onFailed"); }
            public void onClosed() { System.out.println("listener: onClosed"); }
        });
        // Passes null parameters as well as an unknown name and prints whatever comes back.
        System.out.println("unknown class gives " + AdapterFactory.getAdapter("com.example.Missing", null));
    }
}
