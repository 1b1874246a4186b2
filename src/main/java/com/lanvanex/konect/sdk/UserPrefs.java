/*
 * Keeps the SDK's persisted state in one private SharedPreferences file: registration ids,
 * notification switches, tags, the unread count, the local notification envelope and the browser
 * choice. Setters write with apply(), so later reads see the value at once while the disk write
 * runs in the background. Two values expire: the registration id copy lasts
 * REGISTRATION_ID_LIFETIME after it is set, and needsRequestMessagesWithAutoExpiration both checks
 * and restarts its own window. Tags are kept twice, as all tags and as unsent tags; setTag adds to
 * both and removeUnsentTags drops only those the server received unchanged.
 */
package com.lanvanex.konect.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stored state, in SharedPreferences.
 */
class UserPrefs {
    /** How long a registration id holds before setupNotifications requests it anew. */
    static final long REGISTRATION_ID_LIFETIME = 7L * 24 * 60 * 60 * 1000;
    /** How long fetched messages hold before initialize requests them again. */
    static final long MESSAGES_LIFETIME = 60L * 60 * 1000;
    /**
     * Preference file name; the tests open the same file through it to seed or expire values
     * directly.
     */
    static final String NAME = "com.lanvanex.konect.sdk";
    /**
     * Key of the expiry time in epoch millis; package-visible so it can be reset, and a stored 0
     * makes the copy read as expired.
     */
    static final String REGISTRATION_ID_EXPIRES_AT = "registration_id_expires_at";
    private final SharedPreferences prefs;

    UserPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to the empty string rather than null when nothing is stored.
     */
    String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    void setRegistrationId(String registrationId) {
        prefs.edit().putString("registration_id", registrationId).apply();
    }

    String getRegisteredRegistrationId() {
        return prefs.getString("registered_registration_id", "");
    }

    void setRegisteredRegistrationId(String registrationId) {
        prefs.edit().putString("registered_registration_id", registrationId).apply();
    }

    /**
     * The copy of the registration id, or "" once it has expired.
     */
    String getRegistrationIdWithExpiration() {
        // Using 0 as the default expiry means a copy never set, or reset to 0, counts as expired.
        // Example: set at time T, it reads back until T + 604,800,000 ms (7 days); from that exact
        // instant on, >= makes it read as "".
        if (System.currentTimeMillis() >= prefs.getLong(REGISTRATION_ID_EXPIRES_AT, 0)) {
            return "";
        }
        return prefs.getString("registration_id_with_expiration", "");
    }

    void setRegistrationIdWithExpiration(String registrationId) {
        // Id and expiry go through one editor so they are written together; each call restarts the
        // 7-day window.
        prefs.edit().putString("registration_id_with_expiration", registrationId)
                .putLong(REGISTRATION_ID_EXPIRES_AT, System.currentTimeMillis() + REGISTRATION_ID_LIFETIME).apply();
    }

    boolean isNotificationsEnabled() {
        // A stored user choice wins; without one the value from setDefaultNotificationsEnabled
        // applies, and without that, true.
        return prefs.getBoolean("notifications_enabled", prefs.getBoolean("default_notifications_enabled", true));
    }

    void setNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("notifications_enabled", enabled).apply();
    }

    /**
     * Only changes the fallback, so it has no effect once setNotificationsEnabled has stored a
     * value.
     */
    void setDefaultNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("default_notifications_enabled", enabled).apply();
    }

    /**
     * Stores the tag among the tags and among the unsent ones.
     */
    synchronized void setTag(String key, Object value) throws JSONException {
        // Both JSON strings are read, updated and written in one editor; the tag methods share
        // this instance's lock, so removeUnsentTags cannot interleave between this read and write.
        // Setting a key again replaces its value in both objects.
        prefs.edit().putString("tags", getJson("tags").put(key, value).toString())
                .putString("unsent_tags", getUnsentTags().put(key, value).toString()).apply();
    }

    synchronized JSONObject getUnsentTags() throws JSONException {
        return getJson("unsent_tags");
    }

    /**
     * Removes the sent tags from the unsent ones, unless they were set again since.
     */
    synchronized void removeUnsentTags(JSONObject sent) throws JSONException {
        // Values are compared by their string form, so a tag set to a new value after sending
        // stays unsent. Example: level 3 sent, then level 4 set locally: "3" differs from "4", so
        // level waits for the next send.
        JSONObject unsent = getUnsentTags();
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (String.valueOf(sent.get(key)).equals(String.valueOf(unsent.opt(key)))) {
                unsent.remove(key);
            }
        }
        prefs.edit().putString("unsent_tags", unsent.toString()).apply();
    }

    private JSONObject getJson(String key) throws JSONException {
        // A missing key yields an empty object, so callers can put into it directly.
        return new JSONObject(prefs.getString(key, "{}"));
    }

    int getUnreadCount() {
        // Returns -1 when no count has been stored, keeping that apart from a stored 0.
        return prefs.getInt("unread_count", -1);
    }

    void setUnreadCount(int count) {
        prefs.edit().putInt("unread_count", count).apply();
    }

    String getLocalNotificationEnvelop() {
        // Returns null when none is stored, unlike the id getters, which default to "".
        return prefs.getString("local_notification_envelop", null);
    }

    void setLocalNotificationEnvelop(String envelop) {
        prefs.edit().putString("local_notification_envelop", envelop).apply();
    }

    boolean isOpenLinkInBrowser() {
        // Off by default, so ShowRichPageCommand limits rich pages to this app's package unless
        // this is turned on.
        return prefs.getBoolean("open_link_in_browser", false);
    }

    void setOpenLinkInBrowser(boolean openInBrowser) {
        prefs.edit().putBoolean("open_link_in_browser", openInBrowser).apply();
    }

    /**
     * True when messages were not requested within MESSAGES_LIFETIME; it then starts a new one.
     */
    boolean needsRequestMessagesWithAutoExpiration() {
        long now = System.currentTimeMillis();
        // Example: with nothing stored the first call compares against 0, returns true and stores
        // now + 3,600,000 ms; a call ten minutes later returns false; one an hour after the first
        // returns true again.
        if (now < prefs.getLong("messages_expire_at", 0)) {
            return false;
        }
        // The check also consumes the window: the new expiry is stored here, so a second call
        // straight after returns false.
        prefs.edit().putLong("messages_expire_at", now + MESSAGES_LIFETIME).apply();
        return true;
    }
}
