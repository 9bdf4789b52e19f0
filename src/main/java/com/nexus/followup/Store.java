/*
 * SQLite tracking of outgoing SMS jobs, plus an outbox of JSON receipts waiting to be posted to a
 * path. begin registers a job with its lease token, phone digits and part count. result records
 * each part's send or delivery outcome in per-job JSON maps keyed by part index. It queues at most
 * one receipt per job and kind, under keys such as "ack:id" or "delivery:id". abandon and
 * recoverUnknown close jobs left without results, and dropReceipt removes a queued receipt. Shared
 * preferences named "phone" hold the enabled flag, the status text and a failure streak.
 * sendFailed and sendOk update the streak, and three failures in a row disable sending. Instance
 * methods synchronize on the Store instance.
 */
package com.nexus.followup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

final class Store extends SQLiteOpenHelper {
    Store(Context context) {
        // Schema version 1. Opening a file with a different version reaches onUpgrade, which
        // throws.
        super(context, "sms-phone.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE jobs(id TEXT PRIMARY KEY,lease TEXT NOT NULL,"
                + "phone TEXT NOT NULL,parts INTEGER NOT NULL,"
                + "results TEXT NOT NULL,delivery TEXT NOT NULL,"
                + "created INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE outbox(key TEXT PRIMARY KEY,path TEXT NOT NULL,"
                + "body TEXT NOT NULL)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Never drop customer data implicitly; make the path explicit.
        throw new IllegalStateException("Unsupported schema upgrade");
    }

    @Override public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Indexes are created on every open with IF NOT EXISTS, so opens after the first do
        // nothing here. (phone,created) serves isCustomer, and created serves the time-window
        // queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS jobs_phone_created ON jobs(phone,created)");
        db.execSQL("CREATE INDEX IF NOT EXISTS jobs_created ON jobs(created)");
    }

    private static String recent() {
        // The cutoff is 24 hours (86,400,000 ms) before now. It is a string because rawQuery takes
        // string arguments.
        return String.valueOf(System.currentTimeMillis() - 86_400_000L);
    }

    /** Un envío salió bien: rompe la racha de fallos. */
    static void sendOk(Context context) {
        // Also clears the auto_resumes counter.
        prefs(context).edit().putInt("fail_streak", 0).putInt("auto_resumes", 0)
                .apply();
    }

    /** Racha de fallos seguidos antes de detener. */
    static final int FAIL_STREAK_PAUSE = 3;

    /** Un envío falló. Detener después de 3 fallos seguidos.
     *  Devuelve true si detuvo. */
    static boolean sendFailed(Context context, String why) {
        SharedPreferences p = prefs(context);
        // A stored 1 becomes 2, which is below 3, so the status reads "(2/3)" and the method
        // returns false. A stored 2 becomes 3 and disables sending.
        int streak = p.getInt("fail_streak", 0) + 1;
        if (streak < FAIL_STREAK_PAUSE) {
            p.edit().putInt("fail_streak", streak)
                    .putString("status", "Last message not sent (" + why
                            + "); continuing (" + streak + "/" + FAIL_STREAK_PAUSE + ")")
                    .apply();
            return false;
        }
        // The streak is reset to 0, so after sending is re-enabled, another pause needs three new
        // failures. auto_paused_at records when this pause happened.
        p.edit().putInt("fail_streak", 0).putBoolean("enabled", false)
                .putLong("auto_paused_at", System.currentTimeMillis())
                .putString("status", FAIL_STREAK_PAUSE + " messages in a row were not sent ("
                        + why + "). Paused; retries by itself in 30 minutes. "
                        + "Check the SIM credit and signal.")
                .apply();
        return true;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("phone", Context.MODE_PRIVATE);
    }

    static String digits(String value) {
        // Keeps only ASCII digits, so "+34 600-11" becomes "3460011". Null becomes the empty
        // string.
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    synchronized boolean begin(String id, String lease, String to, int parts) {
        ContentValues v = new ContentValues();
        v.put("id", id); v.put("lease", lease); v.put("phone", digits(to));
        v.put("parts", parts); v.put("results", "{}");
        v.put("delivery", "{}"); v.put("created", System.currentTimeMillis());
        // Returns false when the id already exists. The existing row and its results stay
        // untouched.
        return getWritableDatabase().insertWithOnConflict(
                "jobs", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    synchronized void queue(String key, String path, JSONObject body) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("key", key); v.put("path", path); v.put("body", body.toString());
        // CONFLICT_IGNORE keeps the first body under a key. Later queues with the same key are
        // dropped until dropReceipt deletes the entry.
        db.insertWithOnConflict("outbox", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        // Cap the outbox at the newest 500 entries.
        db.execSQL("DELETE FROM outbox WHERE rowid NOT IN"
                + " (SELECT rowid FROM outbox ORDER BY rowid DESC LIMIT 500)");
    }

    /** Remove a queued result from the outbox. */
    synchronized void dropReceipt(String type, String id) {
        // A missing type, a null id or the literal text "null" as id leaves the outbox unchanged.
        if (type == null || type.isEmpty() || id == null || id.equals("null")) {
            return;
        }
        String key = ("reply".equals(type) ? "reply:" : type + ":") + id;
        getWritableDatabase().delete("outbox", "key=?", new String[] { key });
    }

    /**
     * Only the first result for each part counts, and repeats are ignored. The first failed part
     * queues its receipt at once, and the job's later parts queue none; otherwise the receipt is
     * queued when all parts have results. The key is per job and kind, so later queues under it
     * are ignored while one is waiting.
     */
    synchronized void result(Context context, String id, int part, boolean ok,
                             boolean delivery, int code) throws JSONException {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT lease,parts,results,delivery FROM jobs "
                + "WHERE id=?", new String[] { id })) {
            // An id with no job row is ignored.
            if (!c.moveToFirst()) return;
            String column = delivery ? "delivery" : "results";
            JSONObject map = new JSONObject(c.getString(delivery ? 3 : 2));
            // A part that already has an outcome of this kind keeps it.
            if (map.has(String.valueOf(part))) return;
            // A part that failed before has already queued this job's failed receipt.
            boolean failed = map.toString().contains("false");
            map.put(String.valueOf(part), ok);
            ContentValues v = new ContentValues(); v.put(column, map.toString());
            getWritableDatabase().update("jobs", v, "id=?", new String[] { id });
            // Complete means every part has an outcome. With parts=3 and results
            // {"0":true,"1":true}, a true for part 2 makes the length 3, so "sent" is queued.
            boolean complete = map.length() == c.getInt(1);
            // With 3 parts, a failure on part 0 queues "failed" at once. A later true for part 1
            // finds the stored false, so nothing more is queued.
            if (!failed && (!ok || complete)) {
                String status = delivery ? (ok ? "delivered" : "failed")
                        : (ok ? "sent" : "failed");
                // On failure the error is "ANDROID_RESULT_" plus the code. On success it is JSON
                // null.
                queue((delivery ? "delivery:" : "ack:") + id,
                        delivery ? "/delivery" : "/ack",
                        new JSONObject().put("id", id).put("lease_token", c.getString(0))
                                .put("status", status)
                                .put("error", !ok
                                        ? ("ANDROID_RESULT_" + code) : JSONObject.NULL));
                // Solo el ACK de envío mueve la racha, no el delivery.
                if (!delivery) {
                    if (!ok) sendFailed(context, "Android result " + code);
                    else sendOk(context);
                }
            }
        }
    }

    /** Marks every part of a job without results as failed and queues a failed ack. */
    synchronized void abandon(String id, String lease, String message)
            throws JSONException {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT parts,results FROM jobs WHERE id=?", new String[] { id })) {
            // Does nothing for an unknown job or one where any part already has a send result.
            if (!cursor.moveToFirst()
                    || new JSONObject(cursor.getString(1)).length() > 0) {
                return;
            }
            JSONObject results = new JSONObject();
            // Filling every part with false makes the job complete for hasOutstanding. It also
            // makes later result calls for these parts count as repeats.
            for (int i = 0; i < cursor.getInt(0); i++) {
                results.put(String.valueOf(i), false);
            }
            ContentValues values = new ContentValues();
            values.put("results", results.toString());
            getWritableDatabase().update("jobs", values, "id=?", new String[] { id });
            // This uses the same "ack:" key as result, so an ack already waiting keeps its body.
            queue("ack:" + id, "/ack", new JSONObject().put("id", id)
                    .put("lease_token", lease).put("status", "failed")
                    .put("error", message));
        }
    }

    synchronized boolean hasOutstanding() {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT parts,results FROM jobs WHERE created>?", new String[] { recent() })) {
            while (c.moveToNext()) {
                try {
                    // Returns at the first job from the last 24 hours whose recorded parts fall
                    // short of its part count.
                    if (new JSONObject(c.getString(1)).length() < c.getInt(0)) return true;
                } catch (JSONException e) {
                    // A damaged receipt counts as outstanding.
                    return true;
                }
            }
        }
        return false;
    }

    synchronized void prune() {
        getWritableDatabase().execSQL("DELETE FROM jobs WHERE created<?",
                new Object[] { System.currentTimeMillis() - 2_592_000_000L });
        getWritableDatabase().execSQL("DELETE FROM outbox WHERE rowid NOT IN"
                + " (SELECT rowid FROM outbox ORDER BY rowid DESC LIMIT 500)");
    }

    synchronized void recoverUnknown(Context context) throws JSONException {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id,lease,parts,results,"
                + "created FROM jobs WHERE created>?", new String[] { recent() })) {
            while (c.moveToNext()) {
                JSONObject results = new JSONObject(c.getString(3));
                // Only jobs still missing results two minutes after creation.
                if (results.length() >= c.getInt(2)
                        || System.currentTimeMillis() - c.getLong(4) < 120_000L) {
                    continue;
                }
                queue("ack:" + c.getString(0), "/ack", new JSONObject()
                        .put("id", c.getString(0)).put("lease_token", c.getString(1))
                        .put("status", "unknown")
                        .put("error", "PHONE_RESULT_TIMEOUT_NO_RESEND"));
                // Marca como fallidas las partes que no tienen resultado.
                for (int part = 0; part < c.getInt(2); part++) {
                    // Only missing parts become false, so the job counts as complete and is not
                    // queued again on the next pass.
                    if (!results.has(String.valueOf(part))) {
                        results.put(String.valueOf(part), false);
                    }
                }
                ContentValues values = new ContentValues(); values.put("results", results.toString());
                getWritableDatabase().update("jobs", values, "id=?", new String[] { c.getString(0) });
                // Each recovered job counts as one failure, so several in one pass can reach the
                // pause threshold.
                sendFailed(context, "no sending result from Android; not resent");
            }
        }
    }

    synchronized boolean isCustomer(String phone) {
        // Matches any job to the same digits in the last 30 days, so different formatting of one
        // number still matches.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM jobs WHERE "
                + "phone=? AND created>? LIMIT 1", new String[] {
                        digits(phone), String.valueOf(System.currentTimeMillis() - 2_592_000_000L) })) {
            return c.moveToFirst();
        }
    }

    static String hash(String value) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256")
                .digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the SHA-256 result is 64 characters. A
        // null value throws before hashing.
        for (byte b : d) out.append(String.format("%02x", b));
        return out.toString();
    }
}
