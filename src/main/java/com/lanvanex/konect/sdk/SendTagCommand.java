package com.lanvanex.konect.sdk;

import org.json.JSONObject;

/**
 * Sends tags to the server; once it has them they are no longer unsent.
 */
class SendTagCommand extends Command {
    private final JSONObject tags;

    SendTagCommand(JSONObject tags) {
        this.tags = tags;
    }

    @Override
    void execute() throws Exception {
        post("tags", "tags", tags.toString());
        // Reached only when post does not throw, so after a failed send the tags stay among the
        // unsent ones.
        Sdk.getInstance().getPrefs().removeUnsentTags(tags);
    }
}
