/*
 * Keeps the message center's messages in a SQLite table, opened through a helper tied to the SDK's
 * current context. Server replies come in through save, which inserts new rows and refreshes the
 * server fields of rows that exist. Reads return rows as maps from column name to Long, String or
 * null. Read marks are set locally, and markMessagesSent flags them as sent, so getUnsentMessages
 * lists the ones still to report.
 */
package com.lanvanex.konect.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message center's store in SQLite. Times are Unix seconds. A message is active until its
 * expire_at; read_sent tells whether its read state was sent to the server.
 */
class Message {
    /**
     * The bound time is text, but SQLite compares it with the INTEGER column numerically: a
     * message expiring at 1700000100 is active at now 1700000000 and inactive from 1700000100 on.
     */
    private static final String ACTIVE = "(expire_at IS NULL OR expire_at > ?)";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db() {
        Context context = Sdk.getInstance().getContext();
        // A new SDK context closes the old helper and opens one for the new context;
        // synchronization keeps all threads on one helper.
        if (helperContext != context) {
            helperContext = context;
            if (helper != null) {
                helper.close();
            }
            helper = new SQLiteOpenHelper(context, "konect_messages.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE messages (message_id TEXT PRIMARY KEY, title TEXT, url TEXT, extra TEXT,"
                            + " delivered_at INTEGER, updated_at INTEGER, expire_at INTEGER, read_at INTEGER,"
                            + " read_sent INTEGER NOT NULL DEFAULT 0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String now() {
        // Unix seconds as text: 1700000000123 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static List<Map<String, Object>> query(String where, String... args) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT * FROM messages WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int type = cursor.getType(i);
                    // NULL becomes null, INTEGER becomes a Long, and any other type is read as a
                    // String.
                    row.put(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_NULL ? null
                            : type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The newest updated_at of the stored messages, or null when none is stored.
     */
    static Date getLastUpdatedAt() {
        try (Cursor cursor = db().rawQuery("SELECT MAX(updated_at) FROM messages", null)) {
            // MAX over an empty table still yields one row holding NULL, hence the isNull check;
            // an updated_at of 1700000000 becomes a Date of 1700000000000 ms.
            return cursor.moveToFirst() && !cursor.isNull(0) ? new Date(cursor.getLong(0) * 1000) : null;
        }
    }

    static Map<String, Object> getMessage(String messageId) {
        List<Map<String, Object>> rows = query("message_id = ?", messageId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<Map<String, Object>> getActiveMessages(int limit) {
        return query(ACTIVE + " ORDER BY delivered_at DESC LIMIT ?", now(), String.valueOf(limit));
    }

    static List<Map<String, Object>> getActiveUnreadMessages() {
        return query(ACTIVE + " AND read_at IS NULL", now());
    }

    static void markMessagesRead(List<String> messageIds) {
        for (String messageId : messageIds) {
            // The read_at IS NULL condition keeps the first read time, so marking a message again
            // changes nothing.
            db().execSQL("UPDATE messages SET read_at = ? WHERE message_id = ? AND read_at IS NULL", new Object[] {now(), messageId});
        }
    }

    /**
     * Read messages whose read state is not sent yet.
     */
    static List<Map<String, Object>> getUnsentMessages() {
        return query("read_at IS NOT NULL AND read_sent = 0");
    }

    static void markMessagesSent(List<String> messageIds) {
        for (String messageId : messageIds) {
            db().execSQL("UPDATE messages SET read_sent = 1 WHERE message_id = ?", new Object[] {messageId});
        }
    }

    /**
     * Stores the server's messages; a message already stored keeps its read state.
     */
    static void save(JSONArray messages) throws JSONException {
        SQLiteDatabase db = db();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (String key : new String[] {"message_id", "title", "url", "extra", "delivered_at", "updated_at", "expire_at"}) {
                // A key that is missing from the JSON or set to null is stored as NULL; numbers
                // arrive as text, and the INTEGER columns convert them to integers.
                values.put(key, message.isNull(key) ? null : message.getString(key));
            }
            // An existing message_id makes the insert return -1, and the update then rewrites only
            // these columns, so read_at and read_sent keep their values.
            if (db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                db.update("messages", values, "message_id = ?", new String[] {message.getString("message_id")});
            }
        }
    }
}
