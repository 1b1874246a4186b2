package com.lanvanex.konect.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Sends the ids of read messages to the server and marks their read state sent.
 */
class SendReadMessageIdsCommand extends Command {
    private final List<String> messageIds;

    SendReadMessageIdsCommand(List<String> messageIds) {
        // Copies the list so that later changes by the caller cannot alter which ids are posted
        // and then marked sent.
        this.messageIds = new ArrayList<>(messageIds);
    }

    @Override
    void execute() throws Exception {
        post("read", "message_ids", new JSONArray(messageIds).toString());
        Message.markMessagesSent(messageIds);
    }
}
