package com.lanvanex.konect.sdk;

import java.util.Date;

/**
 * Fetches the messages updated after lastUpdatedAt (all when null), and the message with the
 * given id, into the message store; the callback, if any, gets the result.
 */
class GetMessagesCommand extends Command {
    private final Date lastUpdatedAt;
    private final String messageId;
    private final INotificationsAsyncCallback callback;

    GetMessagesCommand(Date lastUpdatedAt) {
        this(lastUpdatedAt, null, null);
    }

    GetMessagesCommand(Date lastUpdatedAt, String messageId, INotificationsAsyncCallback callback) {
        this.lastUpdatedAt = lastUpdatedAt;
        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    void execute() throws Exception {
        boolean success = false;
        try {
            // Unix seconds, with 0 asking for everything. Example: 90,500 ms gives "90".
            String since = String.valueOf(lastUpdatedAt == null ? 0 : lastUpdatedAt.getTime() / 1000);
            // An empty message_id is sent when none is asked for.
            Message.save(post("messages", "since", since, "message_id", messageId == null ? "" : messageId).getJSONArray("messages"));
            success = true;
        } finally {
            // Runs on success and failure alike, before the exception reaches RequestQueue, so
            // every retry calls it again.
            if (callback != null) {
                callback.onMessagesUpdated(success);
            }
        }
    }
}
