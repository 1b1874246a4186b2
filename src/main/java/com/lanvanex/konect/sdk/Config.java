package com.lanvanex.konect.sdk;

import android.content.Context;

/**
 * The SDK's settings, read from the app's resources: the bool
 * com_lanvanex_konect_sdk_enable_message_center and the string com_lanvanex_konect_sdk_server_url.
 */
class Config {
    private final boolean enableMessageCenter;
    private final String serverUrl;

    Config(Context context) {
        int id = context.getResources().getIdentifier("com_lanvanex_konect_sdk_enable_message_center", "bool", context.getPackageName());
        // A missing bool resource (id 0) means disabled rather than an error.
        enableMessageCenter = id != 0 && context.getResources().getBoolean(id);
        // Sdk sets its context before building this. Unlike the bool, a missing server url
        // resource throws.
        serverUrl = Sdk.getInstance().getString("com_lanvanex_konect_sdk_server_url");
    }

    boolean isEnableMessageCenter() {
        return enableMessageCenter;
    }

    String getServerUrl() {
        return serverUrl;
    }
}
