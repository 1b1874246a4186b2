package com.lanvanex.konect.sdk;

import java.util.Date;

/**
 * Brings the messages updated after lastUpdatedAt into the store and reports to the callback.
 */
class UpdateMessagesCommand extends GetMessagesCommand {
    UpdateMessagesCommand(Date lastUpdatedAt, INotificationsAsyncCallback callback) {
        super(lastUpdatedAt, null, callback);
    }
}
