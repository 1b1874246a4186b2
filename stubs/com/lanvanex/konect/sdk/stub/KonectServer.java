/*
 * Stand-in for the notification SDK's server (a push service's back end, replaced by a small
 * working server on 127.0.0.1). It issues registration ids and keeps, for each, its notify flag,
 * tags, unread count and the batches of read message ids it was sent; it records logs, and serves
 * the messages handed to it (addMessage) that were updated after the time asked for, or that have
 * the id asked for. Requests of an id it never issued get 404.
 */
package com.lanvanex.konect.sdk.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class KonectServer extends LocalServer {
    private final Map<String, Boolean> notify = new HashMap<>();
    private final Map<String, JSONObject> tags = new HashMap<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private final Map<String, List<JSONArray>> readBatches = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();

    public KonectServer(int port) throws IOException {
        super(port);
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> params) throws Exception {
        String command = path.substring(path.lastIndexOf('/') + 1);
        String id = params.getOrDefault("registration_id", "");
        if (command.equals("register")) {
            id = id.isEmpty() ? UUID.randomUUID().toString() : id;
            notify.put(id, Boolean.valueOf(params.get("notify")));
            return new JSONObject().put("registration_id", id);
        } else if (command.equals("log")) {
            logs.add(new JSONObject().put("registration_id", id).put("name", params.get("name"))
                    .put("params", new JSONObject(params.get("params"))));
        } else if (command.equals("messages")) {
            JSONArray found = new JSONArray();
            long since = Long.parseLong(params.get("since"));
            for (JSONObject message : messages) {
                if (message.getLong("updated_at") > since || message.getString("message_id").equals(params.get("message_id"))) {
                    found.put(message);
                }
            }
            return new JSONObject().put("messages", found);
        } else if (!notify.containsKey(id)) {
            return null;
        } else if (command.equals("account")) {
            notify.put(id, Boolean.valueOf(params.get("notify")));
        } else if (command.equals("tags")) {
            JSONObject sent = new JSONObject(params.get("tags"));
            JSONObject held = tagsOf(id);
            for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                held.put(key, sent.get(key));
            }
        } else if (command.equals("unread")) {
            unreadCounts.put(id, Integer.valueOf(params.get("unread_count")));
        } else if (command.equals("read")) {
            readBatchesOf(id).add(new JSONArray(params.get("message_ids")));
        } else {
            return null;
        }
        return new JSONObject();
    }

    public synchronized void addMessage(JSONObject message) {
        messages.add(message);
    }

    public synchronized Boolean notifyOf(String id) {
        return notify.get(id);
    }

    public synchronized JSONObject tagsOf(String id) {
        return tags.computeIfAbsent(id, k -> new JSONObject());
    }

    public synchronized Integer unreadCountOf(String id) {
        return unreadCounts.get(id);
    }

    public synchronized List<JSONArray> readBatchesOf(String id) {
        return readBatches.computeIfAbsent(id, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }
}
