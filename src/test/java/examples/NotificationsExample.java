/*
 * Walks KonectNotificationsAPI through one session against a local KonectServer. It initializes
 * and sets up notifications, waits for onReady, then takes the registration id the later server
 * checks use. It schedules an alarm an hour ahead, sends a tag, fetches and reads the message
 * center, and finally disposes the SDK. Two AtomicBooleans set by the callback (ready, updated)
 * let the main looper be pumped until each asynchronous step has reported.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.lanvanex.konect.sdk.IKonectNotificationsCallback;
import com.lanvanex.konect.sdk.KonectNotificationsAPI;
import com.lanvanex.konect.sdk.stub.KonectServer;
import com.pelnolio.scandalK.R;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Loopers;

/**
 * Initializes the notification SDK against the stand-in server, sets up notifications, schedules a
 * local notification, sends a tag, then updates and reads the message center, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server listens on the port of the SDK's server URL string; the try closes it after
        // dispose.
        try (KonectServer server = new KonectServer(Uri.parse(app.getString(R.string.com_lanvanex_konect_sdk_server_url)).getPort())) {
            // Seconds, because KonectServer compares updated_at with the numeric "since"
            // parameter.
            long now = System.currentTimeMillis() / 1000;
            // KonectServer returns a message when its updated_at is later than "since" or its
            // message_id equals the requested one.
            server.addMessage(new JSONObject().put("message_id", "welcome").put("title", "Welcome")
                    .put("url", "https://example.org/welcome").put("delivered_at", now).put("updated_at", now));
            AtomicBoolean ready = new AtomicBoolean();
            AtomicBoolean updated = new AtomicBoolean();
            KonectNotificationsAPI.initialize(app, new IKonectNotificationsCallback() {
                public void onReady() { ready.set(true); System.out.println("onReady"); }
                public void onLaunchFromNotification(String id, String message, JSONObject extra) { System.out.println("onLaunchFromNotification " + id); }
                public void onMessagesUpdated(boolean success) { updated.set(true); System.out.println("onMessagesUpdated " + success); }
            });
            KonectNotificationsAPI.setupNotifications();
            Loopers.waitFor(ready::get);
            // Taken after onReady; KonectServer issues a random UUID when register arrives without
            // an id.
            String id = KonectNotificationsAPI.getRegistrationId();
            System.out.println("registration id " + id);

            // 3600000 ms puts the alarm one hour from now.
            KonectNotificationsAPI.scheduleLocalNotification("Your daily bonus", new Date(System.currentTimeMillis() + 3600000), "bonus");
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // The shadow AlarmManager exposes the next pending alarm so its trigger time can be
            // printed.
            System.out.println("alarm at " + new Date(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs()));

            KonectNotificationsAPI.setTag("level", 12);
            KonectNotificationsAPI.flushUnsentTags();
            // tagsOf creates an empty object for an id it has not seen, so length() stays 0 until
            // the tags request has been merged.
            Loopers.waitFor(() -> server.tagsOf(id).length() > 0);
            System.out.println("server tags " + server.tagsOf(id));

            KonectNotificationsAPI.updateMessages();
            // onMessagesUpdated sets the flag whether or not the update succeeded.
            Loopers.waitFor(updated::get);
            System.out.println("messages " + KonectNotificationsAPI.getStoredMessages());
            System.out.println("unread " + KonectNotificationsAPI.getUnreadMessageCount());
            KonectNotificationsAPI.markMessagesRead(Collections.singletonList("welcome"));
            // The server appends each batch of read ids it receives, so a non-empty list means the
            // read request arrived.
            Loopers.waitFor(() -> !server.readBatchesOf(id).isEmpty());
            System.out.println("unread after reading " + KonectNotificationsAPI.getUnreadMessageCount()
                    + ", server got read ids " + server.readBatchesOf(id));
            KonectNotificationsAPI.dispose();
        }
    }
}
