package com.lanvanex.konect.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification being shown, kept until it is opened, dismissed or its launch handled.
 */
public class NotificationModel {
    /**
     * Null until setContext runs; prefs() dereferences it, so save, load and clear throw
     * NullPointerException before that.
     */
    private static Context context;
    private final String message;
    private final String envelop;

    public NotificationModel(String message, String envelop) {
        this.message = message;
        this.envelop = envelop;
    }

    /**
     * Set by the SDK's initialization; the model is stored in this context's preferences.
     */
    public static void setContext(Context context) {
        NotificationModel.context = context;
    }

    private static SharedPreferences prefs() {
        // A file apart from UserPrefs, so clear() wipes only this model.
        return context.getSharedPreferences("com.lanvanex.konect.sdk.notification", Context.MODE_PRIVATE);
    }

    public void save() {
        prefs().edit().putString("message", message).putString("envelop", envelop).apply();
    }

    /**
     * The stored model, or null when none is stored.
     */
    public static NotificationModel load() {
        SharedPreferences prefs = prefs();
        // Presence is decided by the message key alone; envelop may still read as null.
        return prefs.contains("message") ? new NotificationModel(prefs.getString("message", null), prefs.getString("envelop", null)) : null;
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
