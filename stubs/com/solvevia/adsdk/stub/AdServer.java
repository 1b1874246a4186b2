/*
 * Stand-in for the solvevia image-ad server (an ad service, not rebuilt). It answers the
 * interstitial request (func_id=1) with an app_url and an image_url made from the registration id
 * it was sent, or with an error object without them for an empty id, and serves a placeholder ad
 * image (ad.png, one solid shape) at each image_url.
 */
package com.solvevia.adsdk.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import localserver.LocalServer;

import org.json.JSONObject;

public class AdServer extends LocalServer {
    public AdServer() throws IOException {
        super(0);
    }

    @Override
    protected Object answer(String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/image/")) {
            try (InputStream in = AdServer.class.getResourceAsStream("ad.png")) {
                return in.readAllBytes();
            }
        }
        String regId = params.get("interstitial_registration_id");
        if (!"1".equals(params.get("func_id")) || regId == null || regId.isEmpty()) {
            return new JSONObject().put("error", "no ad for this registration id");
        }
        return new JSONObject()
                .put("app_url", url("/app/" + regId))
                .put("image_url", url("/image/" + regId + ".png"));
    }
}
