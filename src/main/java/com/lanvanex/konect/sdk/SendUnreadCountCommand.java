package com.lanvanex.konect.sdk;

/**
 * Sends the unread message count of a registration id to the server.
 */
class SendUnreadCountCommand extends Command {
    private final String registrationId;
    private final int unreadCount;

    SendUnreadCountCommand(String registrationId, int unreadCount) {
        this.registrationId = registrationId;
        this.unreadCount = unreadCount;
    }

    @Override
    void execute() throws Exception {
        // The count is sent as decimal text, e.g. 249 becomes "249"; a negative count is sent as
        // it is.
        post("unread", "registration_id", registrationId, "unread_count", String.valueOf(unreadCount));
    }
}
