package com.lanvanex.konect.sdk;

import android.content.Context;

/**
 * Gets a registration id from the server (the stored one is sent along and kept there), stores
 * and registers it, then tells the app that notifications are ready.
 */
class RegistrationTokenCommand extends Command {
    RegistrationTokenCommand(Context context) {
    }

    @Override
    void execute() throws Exception {
        UserPrefs prefs = Sdk.getInstance().getPrefs();
        // A reply without registration_id throws before anything is stored, so RequestQueue may
        // retry.
        String registrationId = post("register", "notify", String.valueOf(prefs.isNotificationsEnabled())).getString("registration_id");
        prefs.setRegistrationId(registrationId);
        prefs.setRegisteredRegistrationId(registrationId);
        prefs.setRegistrationIdWithExpiration(registrationId);
        // Goes through Sdk's proxy, so onReady reaches the app later on the main thread.
        Sdk.getInstance().getCallback().onReady();
    }
}
