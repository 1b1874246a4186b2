/*
 * Stand-in for the jalreza ad server (an ad service, not rebuilt) that serves a media's
 * interstitial mediation settings: for each adapter class, its spots with their parameters
 * (apiKey, publisherId, mediaId, spotId). It serves the settings handed to it for its media id,
 * and an empty list for any other.
 */
package com.jalreza.interstitial.stub;

import java.io.IOException;
import java.util.Map;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediationServer extends LocalServer {
    private final String mediaId;
    private final JSONArray adapters;

    public MediationServer(int port, String mediaId, JSONArray adapters) throws IOException {
        super(port);
        this.mediaId = mediaId;
        this.adapters = adapters;
    }

    @Override
    protected Object answer(String path, Map<String, String> params) throws Exception {
        return new JSONObject().put("adapters", mediaId.equals(params.get("media_id")) ? adapters : new JSONArray());
    }
}
