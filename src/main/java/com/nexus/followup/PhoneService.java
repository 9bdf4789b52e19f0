/*
 * Runs a foreground service whose single worker thread loops over sync passes with the merchant
 * backend until the service stops. Each pass posts the queued receipts and reads which ones were
 * accepted, then hands each job to Android as a multipart SMS on the chosen SIM, or on the other
 * SIM every second job in dual mode. Shared preferences carry the state shared with the UI and
 * receivers: enabled, status, subscription, the auto-pause fields and rebind_required. The Store
 * database holds jobs and the outbox of receipts. Errors from a pass decide the outcome: 401 or
 * 403 stops the service, other 4xx pauses sending, and anything else retries after 5 s.
 */
package com.nexus.followup;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The foreground channel: syncs with the merchant backend, sends the jobs it hands out as SMS on
 * the chosen SIM, and returns the outbox of receipts and replies.
 */
public final class PhoneService extends Service {
    /**
     * After this many automatic resumes, sending stays paused until the user starts it again.
     */
    static final int MAX_AUTO_RESUMES = 3;
    /**
     * Thirty minutes, measured from auto_paused_at.
     */
    private static final long AUTO_RESUME_AFTER = 30 * 60_000L;
    /**
     * Used as the sync's "wait" only when no results are outstanding.
     */
    private static final int LONG_POLL_SECONDS = 10;
    private static final long RETRY_MS = 5_000L;

    /**
     * Volatile because onDestroy and pause set it from one thread while the worker reads it.
     */
    private volatile boolean running;
    private Thread worker;
    private Store store;
    /** Counts the jobs sent while "dual" is on, so they alternate between the two SIMs. */
    private int turn;

    /**
     * The foreground notification is posted before the worker starts. Tapping it opens SmsActivity
     * on its home view.
     */
    @Override public void onCreate() {
        super.onCreate();
        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("channel",
                I18n.t(this, "Merchant SMS follow-up"), NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, SmsActivity.class).putExtra(SmsActivity.HOME, true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        startForeground(1, new Notification.Builder(this, "channel")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(I18n.t(this, "Merchant SMS device"))
                .setContentText(I18n.t(this, "Channel service active; tasks and limits are managed in the backend"))
                .setContentIntent(open).setOngoing(true).build());
        // The Store must exist before the worker starts, since work uses it at once.
        store = new Store(this);
        running = true;
        worker = new Thread(this::work, "phone-channel");
        worker.start();
    }

    /**
     * onStartCommand creates no thread, so repeated start requests add no second worker;
     * START_STICKY asks Android to recreate the service after it is killed.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Clearing running and then interrupting wakes a worker that is sleeping in pause, so the loop
     * ends.
     */
    @Override public void onDestroy() {
        running = false;
        worker.interrupt();
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The worker's loop: it prunes the store once, then runs passes until running is cleared, and
     * chooses the outcome of each failure from the exception message.
     */
    private void work() {
        SharedPreferences prefs = Store.prefs(this);
        try {
            // A failed prune only shows in status; the loop still starts.
            store.prune();
        } catch (RuntimeException e) {
            status("Channel error: " + e.getMessage());
        }
        while (running) {
            try {
                pass(prefs);
            } catch (Exception e) {
                // Failures that arrive while stopping are dropped, so they do not overwrite the
                // status.
                if (!running) return;
                // String.valueOf turns a null message into "null", so the matches below never hit
                // a null.
                String message = String.valueOf(e.getMessage());
                // The token is no longer accepted: sending is disabled, re-pairing is flagged and
                // the service stops itself.
                if (message.equals("HTTP 401") || message.equals("HTTP 403")) {
                    prefs.edit().putBoolean("rebind_required", true).putBoolean("enabled", false)
                            .putString("status", "No longer authorised by the merchant backend. Scan or paste the connection link again to reconnect.")
                            .apply();
                    running = false;
                    stopSelf();
                    return;
                }
                // Other 4xx replies, for example "HTTP 409", disable sending but keep syncing, so
                // receipts can still be delivered.
                if (message.matches("HTTP 4\\d\\d")) {
                    prefs.edit().putBoolean("enabled", false).putString("status", "Server rejected request ("
                            + message + "). Channel paused; review backend records before restarting. Stored receipts are retained.").apply();
                } else {
                    // Network errors and 5xx replies leave sending enabled and are retried.
                    status("Channel error: " + message);
                }
                pause(RETRY_MS);
            }
        }
    }

    /** One round: overdue jobs, auto-resume, then one /sync and its answer. */
    private void pass(SharedPreferences prefs) throws Exception {
        // Overdue jobs are settled and auto-resume is checked before enabled is read, so a resume
        // counts in this same pass.
        store.recoverUnknown(this);
        autoResume(prefs);
        boolean enabled = prefs.getBoolean("enabled", false);
        // While results are outstanding the sync asks for no wait, so receipts go out as soon as
        // they exist.
        boolean outstanding = store.hasOutstanding();
        JSONObject answer = Api.call(this, "POST", "/sync", new JSONObject()
                .put("sending_enabled", enabled).put("wait", outstanding ? 0 : LONG_POLL_SECONDS)
                .put("receipts", receipts()));
        // Each outbox row accepted by the server is removed by its type and id; String.valueOf
        // makes numeric ids match their text form.
        JSONArray accepted = answer.optJSONArray("accepted");
        for (int i = 0; accepted != null && i < accepted.length(); i++) {
            JSONObject receipt = accepted.getJSONObject(i);
            store.dropReceipt(receipt.optString("type"), String.valueOf(receipt.opt("id")));
        }
        if (answer.has("device_id")) {
            prefs.edit().putString("device", String.valueOf(answer.get("device_id"))).apply();
        }
        // The pass stops here only when the phone had sending on and the server says off; a
        // missing key counts as on.
        if (enabled && !answer.optBoolean("sending_enabled", true)) {
            prefs.edit().putBoolean("enabled", false)
                    .putString("status", "Paused by the merchant console; review the records before restarting").apply();
            return;
        }
        JSONArray jobs = answer.optJSONArray("jobs");
        // enabled is read again before each job, so a pause set partway through a batch stops the
        // rest.
        for (int i = 0; jobs != null && i < jobs.length() && running && prefs.getBoolean("enabled", false); i++) {
            take(prefs, jobs.getJSONObject(i));
        }
        // While results are awaited the sync does not wait, so this keeps it from spinning.
        if (outstanding) pause(1_000L);
    }

    /**
     * Collects every outbox row in insertion order and parses its stored body back into JSON; a
     * body that does not parse throws and fails the pass.
     */
    private JSONArray receipts() throws Exception {
        JSONArray receipts = new JSONArray();
        try (android.database.Cursor c = store.getReadableDatabase().rawQuery(
                "SELECT path,body FROM outbox ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                receipts.put(new JSONObject().put("path", c.getString(0))
                        .put("body", new JSONObject(c.getString(1))));
            }
        }
        return receipts;
    }

    /** After 30 minutes of a failure pause, sending resumes by itself, up to MAX_AUTO_RESUMES times. */
    private void autoResume(SharedPreferences prefs) {
        long pausedAt = prefs.getLong("auto_paused_at", 0);
        if (pausedAt == 0 || prefs.getBoolean("enabled", false) || prefs.getBoolean("paused_by_user", false)
                || System.currentTimeMillis() - pausedAt < AUTO_RESUME_AFTER) {
            return;
        }
        int resumes = prefs.getInt("auto_resumes", 0);
        // Clearing auto_paused_at here stops further checks, and sending stays off.
        if (resumes >= MAX_AUTO_RESUMES) {
            prefs.edit().putLong("auto_paused_at", 0).putString("status", "Still failing after "
                    + MAX_AUTO_RESUMES + " automatic retries. Check the SIM, then tap Start follow-up channel.").apply();
            return;
        }
        // For example, auto_resumes 0 becomes 1 and the status reads "retry 1/3".
        prefs.edit().putBoolean("enabled", true).putLong("auto_paused_at", 0)
                .putInt("auto_resumes", resumes + 1).putString("status", "Resumed automatically after a pause (retry "
                        + (resumes + 1) + "/" + MAX_AUTO_RESUMES + ")").apply();
    }

    /**
     * Sends one job: it splits the body into parts, records the job, refuses it if the phone
     * cannot send, and otherwise submits one sent and one delivery report intent per part.
     */
    private void take(SharedPreferences prefs, JSONObject job) throws Exception {
        String id = job.getString("id"), lease = job.optString("lease_token"), to = job.getString("to");
        int saved = prefs.getInt("subscription", -1);
        // The part count comes from the saved SIM's manager and is recorded with the job before
        // any refusal.
        ArrayList<String> parts = SmsManager.getSmsManagerForSubscriptionId(saved).divideMessage(job.getString("body"));
        List<Integer> active = activeSubscriptions();
        // Refusals are checked in this order: missing SEND_SMS permission, then no SIM chosen
        // (-1), then a SIM that is no longer active.
        String refusal = checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                ? "SEND_SMS permission missing" : saved == -1 ? "Choose a SIM before sending"
                : !active.contains(saved) ? "Selected SIM is no longer active" : null;
        // begin runs even for refused jobs, so each refusal is recorded against the job and lease.
        boolean fresh = store.begin(id, lease, to, parts.size());
        if (refusal != null) {
            store.abandon(id, lease, refusal);
            return;
        }
        // When begin reports that the job is not fresh, nothing is sent again.
        if (!fresh) return;
        int subscription = saved;
        // turn advances only while dual is on and two SIMs are active, and odd turns use the other
        // SIM. With active [5,6] and saved 5, the sends go to 5, 6, 5.
        if (prefs.getBoolean("dual", false) && active.size() >= 2 && turn++ % 2 == 1) {
            subscription = active.get(active.indexOf(saved) == 0 ? 1 : 0);
        }
        ArrayList<PendingIntent> sent = new ArrayList<>(), delivered = new ArrayList<>();
        for (int part = 0; part < parts.size(); part++) {
            sent.add(result(id, part, false));
            delivered.add(result(id, part, true));
        }
        try {
            SmsManager.getSmsManagerForSubscriptionId(subscription)
                    .sendMultipartTextMessage(to, null, parts, sent, delivered);
        } catch (RuntimeException refused) {
            store.abandon(id, lease, String.valueOf(refused.getMessage()));
            return;
        }
        status("Task received; awaiting Android sending receipt");
    }

    /** The sent or delivery report of one part; Android adds pdu and format to delivery ones. */
    private PendingIntent result(String id, int part, boolean delivery) {
        // The data URI differs for each id, part and kind. Without it these intents would compare
        // equal, and FLAG_UPDATE_CURRENT would make them share one PendingIntent.
        Intent intent = new Intent(this, SmsResultReceiver.class)
                .setData(Uri.fromParts("sms-result", id + "/" + part, delivery ? "delivery" : "sent"))
                .putExtra("id", id).putExtra("part", part).putExtra("delivery", delivery);
        // Delivery intents are mutable on API 31 and above so that Android can add pdu and format;
        // sent intents stay immutable.
        int mutability = delivery ? (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)
                : PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
    }

    /**
     * Returns the IDs of the active SIMs; a null list from the system gives an empty list.
     */
    private List<Integer> activeSubscriptions() {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            List<SubscriptionInfo> active = getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
            if (active != null) for (SubscriptionInfo info : active) ids.add(info.getSubscriptionId());
        } catch (SecurityException ignored) {
            // Without READ_PHONE_STATE no SIM counts as active.
        }
        return ids;
    }

    private void status(String value) {
        Store.prefs(this).edit().putString("status", value).apply();
    }

    /**
     * An interrupt during the sleep clears running, which ends the work loop.
     */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException stopped) {
            running = false;
        }
    }
}
