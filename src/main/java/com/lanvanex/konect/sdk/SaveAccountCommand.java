package com.lanvanex.konect.sdk;

/**
 * Saves whether notifications are enabled on the server, then in the preferences.
 */
class SaveAccountCommand extends Command {
    private final String notificationsId;
    private final boolean enabled;

    SaveAccountCommand(String notificationsId, boolean enabled) {
        this.notificationsId = notificationsId;
        this.enabled = enabled;
    }

    @Override
    void execute() throws Exception {
        // The form then carries registration_id twice, the stored one first. The preference
        // changes only after the post succeeds.
        post("account", "registration_id", notificationsId, "notify", String.valueOf(enabled));
        Sdk.getInstance().getPrefs().setNotificationsEnabled(enabled);
    }
}
