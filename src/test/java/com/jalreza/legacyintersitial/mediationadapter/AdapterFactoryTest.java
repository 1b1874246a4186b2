/*
 * Tests that AdapterFactory.getAdapter builds an adapter from a class name and a parameter map,
 * and returns null for names it cannot use. EchoAdapter takes the success or failure path of the
 * base class depending on its "result" parameter, so the listener shows which path ran.
 */
package com.jalreza.legacyintersitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {
    public static class EchoAdapter extends AdapterBase {
        public EchoAdapter(Map<String, String> params) {
            super(params);
        }

        @Override
        protected void fetch(Activity activity) {
            // Any other value, or none, takes the failure path.
            if ("ok".equals(getParameters().get("result"))) {
                onRecived();
            } else {
                onFailed();
            }
        }
    }

    /**
     * Offers only a no-argument constructor, so it cannot be built with a map.
     */
    public static class NoMapAdapter extends EchoAdapter {
        public NoMapAdapter() {
            super(null);
        }
    }

    @Test
    public void createsNamedAdapterThatReportsThroughListener() {
        AdapterBase adapter = AdapterFactory.getAdapter(EchoAdapter.class.getName(), Collections.singletonMap("result", "ok"));
        final List<String> reports = new ArrayList<>();
        adapter.fetch(Robolectric.buildActivity(Activity.class).setup().get(), new AdapterBase.AdapterListener() {
            public void onReceived() { reports.add("received"); }
            public void onFailed() { reports.add("failed"); }
            public void onClosed() { reports.add("closed"); }
        });
        // fetch reports synchronously here, so the list is checked straight away.
        assertEquals(Collections.singletonList("received"), reports);
    }

    @Test
    public void returnsNullForUnusableClasses() {
        // Null covers a class that does not exist, one that is no AdapterBase, and one without a
        // map constructor.
        assertNull(AdapterFactory.getAdapter("com.example.Missing", null));
        assertNull(AdapterFactory.getAdapter(String.class.getName(), null));
        assertNull(AdapterFactory.getAdapter(NoMapAdapter.class.getName(), null));
    }
}
