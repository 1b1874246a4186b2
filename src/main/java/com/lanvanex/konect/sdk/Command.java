package com.lanvanex.konect.sdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * A request that RequestQueue runs off the main thread.
 */
abstract class Command {
    abstract void execute() throws Exception;

    /**
     * POSTs the parameters (name, value, name, value...), with the registration id, as a form to
     * the server's path and returns its JSON reply.
     */
    static JSONObject post(String path, String... params) throws Exception {
        // registration_id always comes first. Only values are URL-encoded; names go in as given,
        // and a null value or stored id throws.
        StringBuilder form = new StringBuilder("registration_id=")
                .append(URLEncoder.encode(Sdk.getInstance().getPrefs().getRegistrationId(), "UTF-8"));
        // params must come in name/value pairs; an odd count throws. Example: ("since", "0")
        // appends &since=0.
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Sdk.getInstance().getConfig().getServerUrl() + "/" + path).openConnection();
        try {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An empty body counts as {}. A 4xx or 5xx status makes getInputStream throw, which
            // fails the command.
            try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(body.hasNext() ? body.next() : "{}");
            }
        } finally {
            connection.disconnect();
        }
    }
}
