/*
 * Robolectric tests of KonectNotificationsAPI end to end against a stub KonectServer started on
 * the port of the configured server URL. Each test calls the static API, waits for background work
 * with Loopers.waitFor and moves main-looper delays with advance, then checks the callback log,
 * the stored prefs, shadowed system services or the server's records. tearDown disposes the SDK
 * before closing the server, so every test begins again from initialize.
 */
package com.lanvanex.konect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lanvanex.konect.sdk.model.NotificationModel;
import com.lanvanex.konect.sdk.stub.KonectServer;
import com.pelnolio.scandalK.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testutil.Loopers;

@RunWith(RobolectricTestRunner.class)
public class KonectNotificationsAPITest {
    private Application app;
    private KonectServer server;
    /**
     * Wrapped as synchronized because waitFor polls it while SDK callbacks append to it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final IKonectNotificationsCallback callback = new IKonectNotificationsCallback() {
        public void onReady() { calls.add("ready"); }
        // Launch entries join id, message and the extra JSON's string form, so assertions match
        // the whole text.
        public void onLaunchFromNotification(String id, String message, JSONObject extra) { calls.add("launch " + id + " " + message + " " + extra); }
        public void onMessagesUpdated(boolean success) { calls.add("messages " + success); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new KonectServer(Uri.parse(app.getString(R.string.com_lanvanex_konect_sdk_server_url)).getPort());
    }

    @After
    public void tearDown() {
        KonectNotificationsAPI.dispose();
        server.close();
    }

    /**
     * Moves the paused main looper's clock forward, running Handler tasks whose delay falls within
     * the span.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Readiness arrives asynchronously after setupNotifications, so the id is read only once ready
     * has been logged.
     */
    private String setUpNotifications() throws Exception {
        KonectNotificationsAPI.initialize(app, callback);
        KonectNotificationsAPI.setupNotifications();
        Loopers.waitFor(() -> calls.contains("ready"));
        return KonectNotificationsAPI.getRegistrationId();
    }

    /**
     * Both timestamps take the same value; in the message centre test the largest one, m249, is
     * stored first.
     */
    private static JSONObject message(String id, long updatedAt) throws Exception {
        return new JSONObject().put("message_id", id).put("title", "t" + id).put("url", "https://example.org/" + id)
                .put("delivered_at", updatedAt).put("updated_at", updatedAt);
    }

    /**
     * True while a receiver for configuration changes is registered; used to see initialize add
     * one and dispose or a failed initialize leave none.
     */
    private boolean watchesConfiguration() {
        return shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    /**
     * Matches on the event name only, ignoring its params.
     */
    private boolean logged(String name) {
        return server.logs().stream().anyMatch(log -> log.optString("name").equals(name));
    }

    @Test
    public void initializeRegistersReceiverReadiesAndFetchesMessagesLater() throws Exception {
        server.addMessage(message("m1", 100));
        // The fetch checked below runs with this registered id seeded in the prefs file; this test
        // never calls setupNotifications.
        app.getSharedPreferences(UserPrefs.NAME, Context.MODE_PRIVATE).edit().putString("registered_registration_id", "r1").commit();
        KonectNotificationsAPI.initialize(app, callback);
        assertTrue(watchesConfiguration());
        Loopers.waitFor(() -> calls.contains("ready"));
        // At 4000 ms the message is still absent; moving on to 5000 ms lets the delayed fetch run,
        // and waitFor then covers the round trip.
        advance(4000);
        assertNull(KonectNotificationsAPI.getMessage("m1"));
        advance(1000);
        Loopers.waitFor(() -> KonectNotificationsAPI.getMessage("m1") != null);
        KonectNotificationsAPI.dispose();
        assertFalse(watchesConfiguration());
    }

    @Test
    public void initializeOptionsSetDefaultOrRejectUnknownKeys() {
        // Option values are strings; "false" sets the default, and with no explicit choice stored
        // that is what isNotificationsEnabled returns.
        KonectNotificationsAPI.initialize(app, callback, Collections.singletonMap("notificationsEnabled", "false"));
        assertFalse(KonectNotificationsAPI.isNotificationsEnabled());
        KonectNotificationsAPI.dispose();
        try {
            // An unknown key must throw, and the failed initialize must leave no configuration
            // receiver behind.
            KonectNotificationsAPI.initialize(app, callback, Collections.singletonMap("badOption", "1"));
            fail();
        } catch (RuntimeException expected) {
            assertFalse(watchesConfiguration());
        }
    }

    @Test
    public void setupNotificationsRegistersIdAndRenewsExpiredOne() throws Exception {
        String id = setUpNotifications();
        assertTrue(server.notifyOf(id));
        assertEquals("YOUR_SENDER_ID", KonectNotificationsAPI.getSenderId());

        // Expiry 0 makes the copy read as "", so the next setupNotifications must store it again;
        // the same id comes back with a fresh expiry.
        app.getSharedPreferences(UserPrefs.NAME, Context.MODE_PRIVATE).edit().putLong(UserPrefs.REGISTRATION_ID_EXPIRES_AT, 0).commit();
        calls.clear();
        KonectNotificationsAPI.setupNotifications();
        Loopers.waitFor(() -> calls.contains("ready"));
        assertEquals(id, Sdk.getInstance().getPrefs().getRegistrationIdWithExpiration());
    }

    @Test
    public void processIntentHandlesPushLocalAndPlainLaunches() throws Exception {
        server.addMessage(message("m7", 100));
        KonectNotificationsAPI.initialize(app, callback);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with the local notification id is posted first so the remote launch can
        // be seen removing it.
        notifications.notify(KonectLocalNotificationsReceiver.NOTIFICATION_ID, new Notification());

        // A remote launch: the callback gets the extra parsed as JSON, message m7 is fetched, the
        // shown notification is removed, the rich page opens and the launch is logged on the
        // server.
        KonectNotificationsAPI.processIntent(new Intent().putExtra("action", "com.lanvanex.konect.sdk.launch_from_remote_notification")
                .putExtra("id", "p1").putExtra("message", "hello").putExtra("extra", "{\"k\":1}")
                .putExtra("url", "https://example.org/page").putExtra("message_id", "m7"));
        // ShowRichPageCommand posts to the main thread, so the looper clock is advanced before
        // waiting.
        advance(100);
        Loopers.waitFor(() -> calls.contains("launch p1 hello {\"k\":1}") && KonectNotificationsAPI.getMessage("m7") != null
                && shadowOf(notifications).getAllNotifications().isEmpty());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/page", page.getDataString());
        // The app's own package on the view intent keeps the page inside the app, since opening in
        // the browser is off by default.
        assertEquals(app.getPackageName(), page.getPackage());
        Loopers.waitFor(() -> logged("app_launch.by_schedule_push_notification"));

        // A local launch carries its envelope JSON; its label must reach the logged event's
        // params.
        KonectNotificationsAPI.processIntent(new Intent().putExtra("action", "com.lanvanex.konect.sdk.launch_from_local_notification_a")
                .putExtra("envelop", "{\"label\":\"a\"}"));
        advance(100);
        Loopers.waitFor(() -> server.logs().stream().anyMatch(log -> log.optString("name").equals("app_launch.by_schedule_local_notification")
                && log.optJSONObject("params").optString("label").equals("a")));

        // A plain intent, a configuration change broadcast, then another plain intent; the count
        // below allows only one app_launch event from all of it.
        KonectNotificationsAPI.processIntent(new Intent());
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        advance(100);
        KonectNotificationsAPI.processIntent(new Intent());
        advance(100);
        Loopers.waitFor(() -> logged("app_launch"));
        // The pause gives a possible second event time to arrive, since waitFor alone succeeds at
        // the first.
        Thread.sleep(200);
        assertEquals(1, server.logs().stream().filter(log -> log.optString("name").equals("app_launch")).count());
    }

    @Test
    public void openLinkInBrowserOpensRichPageInBrowser() throws Exception {
        KonectNotificationsAPI.initialize(app, callback);
        // With the browser option on, the view intent carries no package, so it is not limited to
        // this app.
        KonectNotificationsAPI.openLinkInBrowser(true);
        KonectNotificationsAPI.processIntent(new Intent().putExtra("action", "com.lanvanex.konect.sdk.launch_from_remote_notification")
                .putExtra("id", "p2").putExtra("url", "https://example.org/news"));
        advance(100);
        Loopers.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/news", page.getDataString());
        assertNull(page.getPackage());
    }

    @Test
    public void setNotificationsEnabledSavesOnServer() throws Exception {
        String id = setUpNotifications();
        // The local state flips, and afterwards the server no longer pushes to the id.
        KonectNotificationsAPI.setNotificationsEnabled(false);
        Loopers.waitFor(() -> !KonectNotificationsAPI.isNotificationsEnabled());
        assertFalse(server.notifyOf(id));
    }

    @Test
    public void localNotificationIsScheduledShownDismissedAndCanceled() throws Exception {
        KonectNotificationsAPI.initialize(app, callback);
        // One minute ahead, so the alarm is pending rather than due.
        Date at = new Date(System.currentTimeMillis() + 60000);
        KonectNotificationsAPI.scheduleLocalNotification("Sale today", at, "sale");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at.getTime(), alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // Firing the alarm by hand and idling the main looper shows the notification without
        // waiting the minute.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale today", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent launch = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.lanvanex.konect.sdk.launch_from_local_notification_sale", launch.getStringExtra("action"));
        // Showing a local notification stores its model until it is dismissed or opened.
        assertNotNull(NotificationModel.load());

        // Each pass saves a model and runs the manage service with cancel, taken from the
        // notification's delete intent, or open; both must clear the stored model.
        for (String action : new String[] {KonectNotificationsManageService.ACTION_NOTIFICATION_CANCEL, KonectNotificationsManageService.ACTION_NOTIFICATION_OPEN}) {
            new NotificationModel("m", "{}").save();
            Intent intent = action.equals(KonectNotificationsManageService.ACTION_NOTIFICATION_CANCEL)
                    ? shadowOf(shown.deleteIntent).getSavedIntent() : new Intent(app, KonectNotificationsManageService.class).setAction(action);
            Robolectric.buildService(KonectNotificationsManageService.class, intent).create().startCommand(0, 1);
            Loopers.waitFor(() -> NotificationModel.load() == null);
        }

        KonectNotificationsAPI.scheduleLocalNotification("Later", at, "later");
        // Cancel returns true for a scheduled label and removes its alarm, false for a label never
        // scheduled.
        assertTrue(KonectNotificationsAPI.cancelLocalNotification("later"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(KonectNotificationsAPI.cancelLocalNotification("never"));
    }

    /**
     * Number of tags still waiting to be sent; a JSON error fails the test.
     */
    private static int unsentTags() {
        try {
            return Sdk.getInstance().getPrefs().getUnsentTags().length();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void localNotificationInForegroundShowsPopupUntilLaunchClearsIt() throws Exception {
        KonectNotificationsAPI.initialize(app, callback);
        KonectNotificationsAPI.processIntent(new Intent("initializeUnity"));
        // With overlay drawing allowed, the fired local notification starts the popup service.
        ShadowSettings.setCanDrawOverlays(true);
        KonectNotificationsAPI.scheduleLocalNotification("Hi there", new Date(System.currentTimeMillis() + 60000), "pop");
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the popup service is built and started
        // here with the recorded intent.
        Robolectric.buildService(KonectNotificationsPopupService.class, popup).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals("Hi there", ((TextView) windows.getViews().get(0)).getText().toString());
        // Within 100 ms of main-looper time the popup's view is gone again.
        advance(100);
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void tagsAreSentByFlushOrTimer() throws Exception {
        String id = setUpNotifications();
        KonectNotificationsAPI.setTag("name", "kim");
        KonectNotificationsAPI.setTag("level", 3);
        // Dates go to the server as whole seconds: 1500000000999 ms becomes 1500000000, dropping
        // the 999 ms.
        KonectNotificationsAPI.setTag("since", new Date(1500000000999L));
        assertEquals(3, unsentTags());
        KonectNotificationsAPI.flushUnsentTags();
        Loopers.waitFor(() -> unsentTags() == 0);
        assertEquals("{\"name\":\"kim\",\"level\":3,\"since\":1500000000}", server.tagsOf(id).toString());

        // Changing one tag makes only that key unsent; the timer sends it after SENDING_DELAY,
        // 3000 ms, and a new request before then restarts the wait.
        KonectNotificationsAPI.setTag("level", 4);
        TagController.getSharedInstance().requestTimerSending();
        advance(TagController.SENDING_DELAY);
        Loopers.waitFor(() -> server.tagsOf(id).optInt("level") == 4);
    }

    @Test
    public void messageCenterStoresReadsAndSendsReadIdsInBatches() throws Exception {
        String id = setUpNotifications();
        List<String> ids = new ArrayList<>();
        // updated_at runs from 1000 to 1249, so m249 is the newest.
        for (int i = 0; i < 250; i++) {
            ids.add("m" + i);
            server.addMessage(message("m" + i, 1000 + i));
        }
        KonectNotificationsAPI.updateMessages();
        Loopers.waitFor(() -> calls.contains("messages true"));
        List<Map<String, Object>> stored = KonectNotificationsAPI.getStoredMessages();
        // Only 100 messages are stored though 250 exist, while the unread count still reports all
        // 250.
        assertEquals(100, stored.size());
        assertEquals("m249", stored.get(0).get("message_id"));
        assertEquals(false, stored.get(0).get("read"));
        assertEquals(100, KonectNotificationsAPI.getMessages().size());
        assertEquals(250, KonectNotificationsAPI.getUnreadMessageCount());

        // Marking read updates the stored message and the count at once; the read id and the new
        // unread count reach the server in the background.
        KonectNotificationsAPI.markMessagesRead(Arrays.asList("m3"));
        assertEquals(true, KonectNotificationsAPI.getMessage("m3").get("read"));
        assertEquals(249, KonectNotificationsAPI.getUnreadMessageCount());
        Loopers.waitFor(() -> server.readBatchesOf(id).size() == 1);
        assertEquals(Integer.valueOf(249), server.unreadCountOf(id));

        // Of the 250 ids only the 249 not yet sent go out, at most 100 per batch: 100 + 100 + 49,
        // after the earlier batch of 1 for m3; the unread count then falls to 0.
        KonectNotificationsAPI.markMessagesRead(ids);
        Loopers.waitFor(() -> server.readBatchesOf(id).size() == 4);
        List<JSONArray> batches = server.readBatchesOf(id);
        assertEquals(Arrays.asList(1, 100, 100, 49), Arrays.asList(batches.get(0).length(), batches.get(1).length(), batches.get(2).length(), batches.get(3).length()));
        assertEquals(Integer.valueOf(0), server.unreadCountOf(id));
    }

    @Test
    public void requestOverlayPermissionShowsDescriptionAndOpensSettings() {
        KonectNotificationsAPI.initialize(app, callback);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(KonectNotificationsAPI.hasOverlayPermission(activity));
        // Passing true shows the description toast before the settings screen opens.
        KonectNotificationsAPI.requestOverlayPermission(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.com_lanvanex_konect_sdk_req_overlays), ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // The request code is PERMISSION_OVERLAY, so the activity's result can be matched to this
        // request.
        assertEquals(KonectNotificationsAPI.PERMISSION_OVERLAY, started.requestCode);
        // Once drawing over other apps is allowed, the check turns true.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(KonectNotificationsAPI.hasOverlayPermission(activity));
    }
}
