/*
 * Exposes the SDK's static entry points for setup, launch handling, local notifications, tags, the
 * message inbox and overlay permission, delegating to the Sdk singleton, its UserPrefs and its
 * request queue. initialize must run first: it starts the Sdk, registers a receiver that flags
 * configuration changes, and may schedule a delayed message fetch. processIntent stores the launch
 * Intent in a static slot, and 100 ms later processIntentInternal classifies the launch, logs it,
 * queues a rich-page command and marks the first launch done, unless a configuration change
 * arrived in between. Most public methods catch every Throwable, pass it to
 * UnexpectedExceptionHandler and return a fallback value instead of throwing.
 */
package com.lanvanex.konect.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvanex.konect.sdk.model.NotificationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class KonectNotificationsAPIBase {
    /**
     * Upper bound on how many active messages getStoredMessages asks Message for.
     */
    private static final int MAX_MESSAGES = 100;
    private static final String OPTION_NOTIFICATIONS_ENABLED = "notificationsEnabled";
    /**
     * Only key accepted in the options map of initialize; any other key makes initialize throw
     * before the SDK starts.
     */
    private static final List<String> VALID_OPTIONS = Collections.singletonList(OPTION_NOTIFICATIONS_ENABLED);
    private static final String CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";
    /**
     * Request code passed to startActivityForResult by requestOverlayPermission, so the caller's
     * onActivityResult can recognise the overlay settings result by this value.
     */
    public static final int PERMISSION_OVERLAY = 1;
    /**
     * Kept in a static field so dispose can unregister the same instance that initialize
     * registered.
     */
    private static BroadcastReceiver broadcastReceiver;
    /**
     * Set by the configuration-change receiver and reset by processIntent; the delayed task in
     * processIntent skips launch handling while it is true.
     */
    private static boolean isOrientationChanged = false;
    /**
     * Starts true and is set to false at the end of a successful processIntentInternal run.
     */
    private static boolean isFirstLaunch = true;

    /**
     * Pending launch Intent written by processIntent and consumed once by processIntentInternal,
     * which clears it after reading.
     */
    private static Intent launchIntent;

    static void setLaunchIntent(Intent intent) {
        KonectNotificationsAPIBase.launchIntent = intent;
    }

    static void clearDialogView() {
        KonectNotificationsPopupService.clearView();
    }

    static Intent getLaunchIntent() {
        return launchIntent;
    }

    static void setFirstLaunch(boolean firstLaunch) {
        KonectNotificationsAPIBase.isFirstLaunch = firstLaunch;
    }

    static boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public static void initialize(Application application, IKonectNotificationsCallback callback) {
        initialize(application.getApplicationContext(), application, callback);
    }

    @Deprecated
    public static void initialize(Context context, IKonectNotificationsCallback callback) {
        initialize(context, null, callback);
    }

    /**
     * Initializes the SDK and watches for configuration changes.
     *
     * @param context : context used to register the receiver
     */
    private static void initialize(Context context, Application application, IKonectNotificationsCallback callback) {
        // The Sdk must be initialized before getPrefs, getConfig and getQueue are used below; any
        // failure, including in Sdk.initialize, goes to the handler instead of the caller.
        try {
            Sdk.getInstance().initialize(context, application, callback);

            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Receives only the configuration-change action registered below; a rotation
                    // during the 100 ms delay in processIntent makes the pending launch handling
                    // skip.
                    if (intent.getAction().equals(CONFIGURATION_CHANGED)) {
                        isOrientationChanged = true;
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(CONFIGURATION_CHANGED);
            // The receiver is registered on the given context, while dispose unregisters it
            // through the context held by Sdk.
            context.registerReceiver(broadcastReceiver, filter);

            UserPrefs prefs = Sdk.getInstance().getPrefs();
            boolean isMessageCenterEnabled = Sdk.getInstance().getConfig().isEnableMessageCenter();
            // The inbox refresh is scheduled only when the message center is enabled in config and
            // the prefs report that messages need requesting.
            if (isMessageCenterEnabled && prefs.needsRequestMessagesWithAutoExpiration()) {
                ExceptionSafetyRunnable task = new ExceptionSafetyRunnable() {
                    @Override
                    public void runSafety() {
                        Date lastUpdatedAt = Message.getLastUpdatedAt();
                        GetMessagesCommand command = new GetMessagesCommand(lastUpdatedAt);
                        Sdk.getInstance().getQueue().request(command, null, 1);
                    }
                };
                // Runs 5 seconds after initialize on the main thread, fetching messages newer than
                // the last stored update time.
                Sdk.getInstance().postToMainThreadDelayed(task, 5 * 1000);
            }

            // onReady fires here only for an already registered device; with an empty stored
            // registration id no callback is made at this point.
            if (!prefs.getRegisteredRegistrationId().equals("")) {
                Sdk.getInstance().getCallback().onReady();
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    /**
     * Initializes the SDK with options.
     *
     * @param application : application
     * @param options     : settings, only "notificationsEnabled" is accepted
     */
    public static void initialize(Application application, IKonectNotificationsCallback callback, Map<String, String> options) {
        initialize(application.getApplicationContext(), application, callback, options);
    }

    @Deprecated
    public static void initialize(Context context, IKonectNotificationsCallback callback, Map<String, String> options) {
        initialize(context, null, callback, options);
    }

    private static void initialize(Context context, Application application, IKonectNotificationsCallback callback, Map<String, String> options) {
        // Validation runs outside the try block, so an unknown key throws a RuntimeException to
        // the caller instead of being passed to the handler, and the SDK is not initialized.
        if (options != null) {
            for (String key : options.keySet()) {
                if (!VALID_OPTIONS.contains(key)) {
                    throw new RuntimeException("無効なオプションです: " + key);
                }
            }
        }

        try {
            initialize(context, application, callback);
            UserPrefs prefs = Sdk.getInstance().getPrefs();

            // Only exactly "false" disables notifications by default; null, empty or any other
            // value enables them. For example "False" gives true because equals is case-sensitive,
            // and "false" gives false. Without the key the stored default is left unchanged.
            if (options != null && options.containsKey(OPTION_NOTIFICATIONS_ENABLED)) {
                String enabledOption = options.get(OPTION_NOTIFICATIONS_ENABLED);
                prefs.setDefaultNotificationsEnabled((enabledOption == null || enabledOption.equals("")) || !enabledOption.equals("false"));
            }

        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static void dispose() {
        try {
            // The field stays non-null after unregistering.
            if (broadcastReceiver != null) {
                Sdk.getInstance().getContext()
                        .unregisterReceiver(broadcastReceiver);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    /**
     * Requests a registration token when none is stored or the stored one has expired.
     */
    public static void setupNotifications() {
        // Does nothing before the SDK is initialized.
        if (Sdk.isInitialized()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    Context context = Sdk.getInstance().getContext();

                    UserPrefs prefs = Sdk.getInstance().getPrefs();
                    String registrationId = prefs.getRegistrationId();
                    // An empty stored id means the device was never registered, so a token request
                    // is queued.
                    if (registrationId.equals("")) {
                        RegistrationTokenCommand command = new RegistrationTokenCommand(context);
                        Sdk.getInstance().getQueue().request(command, null, 1);
                    } else if (!registrationId.equals(prefs.getRegistrationIdWithExpiration())) {
                        prefs.setRegistrationId(registrationId);
                        RegistrationTokenCommand command = new RegistrationTokenCommand(context);
                        Sdk.getInstance().getQueue().request(command, null, 1);
                    }
                }
            } catch (Throwable t) {
                UnexpectedExceptionHandler.handleUnexpectedClientException(t);
            }
        }
    }





    public static void processIntent(Intent intent) {
        if (Sdk.isInitialized()) {
            // The "initializeUnity" action marks the SDK as in the foreground before the launch is
            // handled.
            if (intent != null && TextUtils.equals(intent.getAction(), "initializeUnity")) {
                Sdk.getInstance().setForegroundForcibly();
            }
            // Reset before posting, so only a configuration change arriving within the 100 ms
            // delay suppresses the launch handling.
            isOrientationChanged = false;
            setLaunchIntent(intent);
            ExceptionSafetyRunnable task = new ExceptionSafetyRunnable() {
                @Override
                public void runSafety() {
                    if (!isOrientationChanged) {
                        KonectNotificationsAPI.processIntentInternal();
                    }
                }
            };
            // The 100 ms delay gives a configuration-change broadcast time to arrive and cancel
            // handling of this Intent.
            Sdk.getInstance().postToMainThreadDelayed(task, 100);
        }
    }

    /**
     * Launch origin chosen in processIntentInternal and passed to getLaunchTask.
     */
    protected enum LaunchCategory {
        Normal,
        PushNotification,
        LocalNotification
    }

    static void processIntentInternal() {
        try {
            // Falls back to an empty Intent when no launch Intent is stored, which makes the
            // launch Normal; the slot is cleared so the same Intent is not handled twice.
            Intent kIntent = (null != KonectNotificationsAPI.getLaunchIntent()) ? KonectNotificationsAPI.getLaunchIntent() : new Intent();
            KonectNotificationsAPI.setLaunchIntent(null);

            LaunchCategory category;
            String urlString = null;
            // The category comes from the "action" string extra, not from the Intent's own action;
            // the push case needs an exact match, the local case a prefix because a label is
            // appended.
            String action = kIntent.getStringExtra("action");
            if (action != null && action.equals("com.lanvanex.konect.sdk.launch_from_remote_notification")) {
                category = LaunchCategory.PushNotification;

                INotificationsAsyncCallback callback = Sdk.getInstance().getCallback();
                urlString = kIntent.getStringExtra("url");
                String id = kIntent.getStringExtra("id");
                String message = kIntent.getStringExtra("message");
                JSONObject extra = null;
                JSONObject param = new JSONObject();
                // A malformed "extra" JSON is ignored and extra stays null; the callback is still
                // called with id and message.
                try {
                    param.put("id", id);
                    if (kIntent.hasExtra("extra")) {
                        extra = new JSONObject(kIntent.getStringExtra("extra"));
                    }
                } catch (JSONException ignore) {
                }
                Sdk.getInstance().sendLog("app_launch.by_schedule_push_notification", param);
                callback.onLaunchFromNotification(id, message, extra);

                String messageId = kIntent.getStringExtra("message_id");
                // Fetching by message id happens only when the push carried a non-empty
                // message_id; the callback is passed to the command.
                if (messageId != null && !messageId.equals("")) {
                    Date lastUpdatedAt = Message.getLastUpdatedAt();
                    GetMessagesCommand command = new GetMessagesCommand(lastUpdatedAt, messageId, callback);
                    Sdk.getInstance().getQueue().request(command, null, 1);
                }
                NotificationModel.clear();

            } else if (action != null && action.startsWith("com.lanvanex.konect.sdk.launch_from_local_notification")) {
                category = LaunchCategory.LocalNotification;
                // A missing or invalid "envelop" extra makes this constructor throw, and the outer
                // catch then skips every later step, including setFirstLaunch(false).
                JSONObject jsonObject = new JSONObject(kIntent.getStringExtra("envelop"));
                Sdk.getInstance().sendLog("app_launch.by_schedule_local_notification", jsonObject);
                NotificationModel.clear();
            } else {
                category = LaunchCategory.Normal;
                Sdk.getInstance().sendLog("app_launch", null);
            }

            ExceptionSafetyRunnable launchTask = KonectNotificationsAPI.getLaunchTask(category);

            // urlString is set only for push launches; local and normal launches pass null.
            ShowRichPageCommand command = new ShowRichPageCommand(urlString, launchTask);
            Sdk.getInstance().getQueue().request(command, null, 1);

            TagController controller = TagController.getSharedInstance();
            controller.requestTimerSending();
            KonectNotificationsPopupService.clearView();
            // Reached only when every earlier step succeeded.
            setFirstLaunch(false);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }


    public static String getSenderId() {
        return "YOUR_SENDER_ID";
    }

    /**
     * The stored registration id and the enabled flag are sent to the server through
     * SaveAccountCommand.
     */
    public static void setNotificationsEnabled(boolean enabled) {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            String notificationsId = prefs.getRegistrationId();

            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("notifications_id", notificationsId);
            jsonInfo.put("notify", enabled);

            SaveAccountCommand command = new SaveAccountCommand(notificationsId, enabled);
            Sdk.getInstance().getQueue().request(command, null, 1);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static boolean isNotificationsEnabled() {
        // Returns false when reading prefs fails.
        boolean toReturn = false;

        try {
            toReturn = Sdk.getInstance().getPrefs().isNotificationsEnabled();
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }

        return toReturn;
    }

    public static void scheduleLocalNotification(String title, Date date, String label) {

        try {
            Context context = Sdk.getInstance().getContext().getApplicationContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // scheduled_at is in seconds: a date of 1,700,000,000,500 ms becomes 1,700,000,000
            // after integer division.
            JSONObject record = new JSONObject();
            try {
                record.put("label", label);
                record.put("scheduled_at", date.getTime() / 1000);
                record.put("schedule_id", UUID.randomUUID().toString());
                // Cancels any alarm already set for the same label, so at most one alarm per label
                // stays scheduled.
                cancelLocalNotification(label);

                JSONObject jsonObject = new JSONObject(record.toString());
                jsonObject.put("action", "schedule");
                record.put("message", title);
                record.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent myIntent = new Intent(context, KonectLocalNotificationsReceiver.class);
            // The label is appended to the action so each label has its own PendingIntent;
            // PendingIntent matching compares action and component but not extras.
            myIntent.setAction("com.lanvanex.konect.sdk.launch_from_local_notification_" + label);
            myIntent.putExtra("message", title);
            String envelop = record.toString();
            myIntent.putExtra("envelop", envelop);

            // Request code 1 is shared by every label, so the action alone tells alarms apart;
            // FLAG_CANCEL_CURRENT replaces an existing intent with the same action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC_WAKEUP takes wall-clock milliseconds and can wake the device when the alarm
            // fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);

            UserPrefs prefs = Sdk.getInstance().getPrefs();
            // Prefs keep a single envelop, so it reflects the most recent schedule of any label.
            prefs.setLocalNotificationEnvelop(envelop);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    /**
     * The label is used as the whole action, with no prefix added, so it must equal the action the
     * alarm was scheduled with; FLAG_NO_CREATE returns null when no such intent exists, which
     * makes this a no-op.
     */
    static void completeLocalNotification(Context context, String label) {
        Intent myIntent = new Intent(context.getApplicationContext(), KonectLocalNotificationsReceiver.class);
        myIntent.setAction(label);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, myIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }


    /**
     * Returns true only when an alarm for the label existed and a stored envelop is present;
     * otherwise false, also on failure.
     */
    public static boolean cancelLocalNotification(String label) {
        try {
            Context context = Sdk.getInstance().getContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent myIntent = new Intent(context, KonectLocalNotificationsReceiver.class);
            myIntent.setAction("com.lanvanex.konect.sdk.launch_from_local_notification_" + label);
            // FLAG_NO_CREATE looks up an existing intent without creating one, so a label that was
            // never scheduled yields null.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

            if (pendingIntent != null) {
                // Both the PendingIntent and the alarm are cancelled.
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);

                try {
                    UserPrefs prefs = Sdk.getInstance().getPrefs();
                    String record = prefs.getLocalNotificationEnvelop();
                    if (record != null) {
                        JSONObject jsonObject = new JSONObject(record);
                        jsonObject.put("action", "cancel");
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
        return false;
    }


    public static void setTag(String key, String value) {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            prefs.setTag(key, value);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static void setTag(String key, int value) {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            prefs.setTag(key, value);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static void setTag(String key, Date value) {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            // Dates are stored as Unix seconds, for example 1,700,000,000,999 ms becomes
            // 1,700,000,000.
            long unixtime = value.getTime() / 1000L;
            prefs.setTag(key, unixtime);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    @Deprecated
    public static void flushUnsentTags() {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            JSONObject tags = prefs.getUnsentTags();
            // A command is queued only when there are unsent tags.
            if (tags.length() > 0) {
                SendTagCommand command = new SendTagCommand(tags);
                Sdk.getInstance().getQueue().request(command, null, 1);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    /**
     * Returns null when the message is not found or a failure occurs.
     */
    public static Map<String, Object> getMessage(String messageId) {
        Map<String, Object> o = null;
        try {
            final Map<String, Object> rawMessage = Message.getMessage(messageId);
            if (rawMessage != null) {
                // Copies six fields; "read" is true only when read_at exists and is non-null,
                // since a key holding null still counts as unread.
                o = new HashMap<String, Object>() {
                    {
                        put("message_id", rawMessage.get("message_id"));
                        put("title", rawMessage.get("title"));
                        put("url", rawMessage.get("url"));
                        put("extra", rawMessage.get("extra"));
                        put("delivered_at", rawMessage.get("delivered_at"));
                        put("read", rawMessage.containsKey("read_at") && rawMessage.get("read_at") != null);
                    }
                };
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
        return o;
    }

    @Deprecated
    public static List<Map<String, Object>> getMessages() {
        return getStoredMessages();
    }

    /**
     * Returns an empty list on failure; rows added before a failure in the loop are kept.
     */
    public static List<Map<String, Object>> getStoredMessages() {
        List<Map<String, Object>> messages = new ArrayList<>();
        try {
            List<Map<String, Object>> rawMessages = Message.getActiveMessages(MAX_MESSAGES);
            for (final Map<String, Object> message : rawMessages) {
                Map<String, Object> row = new HashMap<String, Object>() {
                    {
                        put("message_id", message.get("message_id"));
                        put("title", message.get("title"));
                        put("url", message.get("url"));
                        put("extra", message.get("extra"));
                        put("delivered_at", message.get("delivered_at"));
                        put("read", message.containsKey("read_at") && message.get("read_at") != null);
                    }
                };
                messages.add(row);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }

        return messages;
    }

    public static void updateMessages() {
        try {
            // Requests messages newer than the last stored update and reports through the SDK
            // callback.
            Date lastUpdatedAt = Message.getLastUpdatedAt();
            INotificationsAsyncCallback callback = Sdk.getInstance().getCallback();
            UpdateMessagesCommand command = new UpdateMessagesCommand(lastUpdatedAt, callback);
            Sdk.getInstance().getQueue().request(command, null, 1);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static int getUnreadMessageCount() {
        // -1 is returned when counting fails, so callers can tell a failure apart from zero unread
        // messages.
        int count = -1;
        try {
            count = Message.getActiveUnreadMessages().size();
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
        return count;
    }

    public static void markMessagesRead(List<String> messageIds) {
        try {
            // Local read state is updated first so that the unread count below already reflects
            // it.
            Message.markMessagesRead(messageIds);
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            String registrationId = prefs.getRegistrationId();

            int unreadCount = Message.getActiveUnreadMessages().size();

            // The unread count is sent only when it differs from the cached value, which is
            // updated first.
            if (unreadCount != prefs.getUnreadCount()) {
                prefs.setUnreadCount(unreadCount);
                SendUnreadCountCommand command = new SendUnreadCountCommand(registrationId, unreadCount);
                Sdk.getInstance().getQueue().request(command, null, 1);
            }

            // All unsent messages are collected, not only the ids given, and sent in batches of at
            // most 100 ids.
            List<Map<String, Object>> unsentMessages = Message.getUnsentMessages();
            List<String> unsentMessageIds = new ArrayList<>();
            for (Map<String, Object> unsentMessage : unsentMessages) {
                unsentMessageIds.add((String) unsentMessage.get("message_id"));
            }
            int step = 100;
            int total = unsentMessageIds.size();
            // Number of batches rounded up: 250 ids give ceil(2.5) = 3 batches.
            int loop = (int) Math.ceil((float) total / step);

            for (int i = 0; i < loop; i++) {
                int from = i * step;
                // The last batch ends at total: with 250 ids the third batch has from = 200, only
                // 50 remain, so it covers 200 to 250; the first two cover 0 to 100 and 100 to 200.
                // No ids means no batches.
                int to = (total - from < step) ? total : from + step;

                // subList is a view on unsentMessageIds, not a copy, and is handed to the command
                // as is.
                List<String> split = unsentMessageIds.subList(from, to);
                SendReadMessageIdsCommand command = new SendReadMessageIdsCommand(split);
                Sdk.getInstance().getQueue().request(command, null, 1);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static String getRegistrationId() {
        // Returns an empty string when reading prefs fails.
        String toReturn = "";
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            toReturn = prefs.getRegistrationId();
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
        return toReturn;
    }

    @Deprecated
    public static void openLinkInBrowser(boolean openInBrowser) {
        try {
            UserPrefs prefs = Sdk.getInstance().getPrefs();
            prefs.setOpenLinkInBrowser(openInBrowser);
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static void requestOverlayPermission(final Activity activity, boolean requestWithDescription) {
        try {
            // Before API 23 overlays need no runtime grant, and when already granted nothing
            // happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                if (requestWithDescription) {
                    final String description = Sdk.getInstance().getString("com_lanvanex_konect_sdk_req_overlays");
                    // The toast is posted to the main thread so the method can be called from any
                    // thread; the settings screen opens right after.
                    Sdk.getInstance().postToMainThread(new ExceptionSafetyRunnable() {
                        @Override
                        public void runSafety() {
                            Toast.makeText(activity, description, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                activity.startActivityForResult(intent, PERMISSION_OVERLAY);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }
    }

    public static boolean hasOverlayPermission(Activity activity) {
        // Starts true so that devices below API 23, and a failure during the check, report the
        // permission as available.
        boolean availableOverlay = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                availableOverlay = Settings.canDrawOverlays(activity);
            }
        } catch (Throwable t) {
            UnexpectedExceptionHandler.handleUnexpectedClientException(t);
        }

        return availableOverlay;
    }
}
