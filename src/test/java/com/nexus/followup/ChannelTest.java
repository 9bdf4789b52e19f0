/*
 * Robolectric tests for the sending channel. Each test pairs against a local MerchantBackend,
 * chooses SIM 5 of active SIMs 5 and 6, and grants permissions. It then starts PhoneService,
 * queues messages on the backend, and waits until ShadowSmsManager records the hand-off. Sent and
 * delivery results are replayed by re-broadcasting the saved intents with a result code. The tests
 * then check the receipts the backend received, the outbox size and preference state.
 */
package com.nexus.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import java.util.List;
import java.util.stream.Collectors;

import merchant.MerchantBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The sending channel: PhoneService against the merchant backend stand-in, and its receipts. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /** A GSM status report for a message to 15550001: TP-Status 0, delivered. */
    private static final String DELIVERED = "00060108915155001062102131000000621021310000000000";

    /**
     * A new backend per test, stopped in stop, so no test sees another test's queue.
     */
    private MerchantBackend backend;
    private ServiceController<PhoneService> service;
    private final SharedPreferences prefs = Store.prefs(Support.app());

    /**
     * Sending is enabled up front, so a started service sends at once.
     */
    @Before public void pairAndChooseSim() throws Exception {
        backend = new MerchantBackend(0);
        Support.pair(backend, backend.newCode());
        prefs.edit().putInt("subscription", 5).putBoolean("enabled", true).commit();
        Support.grantAll();
        Support.sims(5, 6);
    }

    @After public void stop() {
        if (service != null) service.destroy();
        backend.stop();
    }

    /**
     * create runs onCreate, which starts the worker thread.
     */
    private void startService() {
        service = Robolectric.buildService(PhoneService.class).create();
    }

    /** Queues a message on the backend and waits until the phone hands it to Android on that SIM. */
    private ShadowSmsManager.TextMultipartParams sent(String to, int subscription) throws Exception {
        return sent(to, subscription, "Your order is ready");
    }

    /**
     * The last params are cleared first, so the wait ends only on this message and not an earlier
     * one.
     */
    private ShadowSmsManager.TextMultipartParams sent(String to, int subscription, String body) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(subscription));
        sms.clearLastSentMultipartTextMessageParams();
        backend.queue(to, body);
        Support.await(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals(to, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        return sms.getLastSentMultipartTextMessageParams();
    }

    /**
     * Sends the stored intent as an ordered broadcast with the given result code, the way Android
     * reports a send result; the extras carry delivery data.
     */
    private static void report(PendingIntent result, int code, Intent extra) {
        Intent intent = shadowOf(result).getSavedIntent();
        if (extra != null) intent.putExtras(extra);
        Support.app().sendOrderedBroadcast(intent, null, null, null, code, null, null);
    }

    /**
     * Formats each receipt as "type status error", for example "ack failed SEND_SMS permission
     * missing".
     */
    private List<String> received() {
        return backend.received().stream().map(r -> r.optString("type") + " " + r.optJSONObject("body").optString("status")
                + " " + r.optJSONObject("body").optString("error")).collect(Collectors.toList());
    }

    /**
     * Checks the refusals in order (not paired, permission missing, no valid SIM) before the start
     * goes through.
     */
    @Test public void startSendingChecksPairingPermissionsAndSim() {
        prefs.edit().remove("token").putBoolean("enabled", false).commit();
        Support.sims();
        SmsActivity activity = Support.open(null);
        // Matches the button label exactly as it is shown on screen.
        String start = "6  Start sending";
        Support.button(activity, start).performClick();
        assertEquals("Pair this phone first", ShadowToast.getTextOfLatestToast());
        prefs.edit().putString("token", "t").putBoolean("enabled", false).putBoolean("paused_by_user", true).commit();
        shadowOf(Support.app()).denyPermissions(Manifest.permission.SEND_SMS);
        Support.button(activity, start).performClick();
        assertEquals("Grant the required permissions first", ShadowToast.getTextOfLatestToast());
        Support.grantAll();
        Support.button(activity, start).performClick();
        assertEquals("Select a valid SIM", ShadowToast.getTextOfLatestToast());
        // No refusal may start the service.
        assertNull(shadowOf(Support.app()).getNextStartedService());
        Support.sims(5, 6);
        // The activity is opened again so that it sees the SIMs added just before.
        activity = Support.open(null);
        Support.button(activity, start).performClick();
        assertTrue(prefs.getBoolean("enabled", false));
        assertFalse(prefs.getBoolean("paused_by_user", true));
        assertEquals(new ComponentName(activity, PhoneService.class), shadowOf(Support.app()).getNextStartedService().getComponent());
    }

    /**
     * With dual on and active SIMs 5 and 6, the sends go to 5, 6, 5, as turn alternates in
     * PhoneService.take.
     */
    @Test public void queuedMessageIsSentOnChosenSimAlternatingWhenDualAndRefusedWithoutPermission() throws Exception {
        prefs.edit().putBoolean("dual", true).commit();
        startService();
        PendingIntent open = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        assertTrue(shadowOf(open).getSavedIntent().getBooleanExtra(SmsActivity.HOME, false));
        ShadowSmsManager.TextMultipartParams first = sent("+15550001", 5);
        // A short body is one part, so there is one sent intent and one delivery intent.
        assertEquals(1, first.getSentIntents().size());
        assertEquals(1, first.getDeliveryIntents().size());
        assertEquals("Task received; awaiting Android sending receipt", prefs.getString("status", ""));
        sent("+15550002", 6);
        sent("+15550003", 5);

        // With permission revoked, the next job is refused and reported as a failed ack.
        shadowOf(Support.app()).denyPermissions(Manifest.permission.SEND_SMS);
        backend.queue("+15550004", "Refused");
        Support.await(() -> received().contains("ack failed SEND_SMS permission missing"));
    }

    @Test public void sentAndDeliveredReceiptsReachBackendAndLeaveOutbox() throws Exception {
        startService();
        ShadowSmsManager.TextMultipartParams message = sent("+15550001", 5);
        report(message.getSentIntents().get(0), Activity.RESULT_OK, null);
        Support.await(() -> received().contains("ack sent null"));
        // The delivery report carries a 3gpp status-report PDU, as Android attaches to delivery
        // results.
        report(message.getDeliveryIntents().get(0), Activity.RESULT_OK, new Intent().putExtra("format", "3gpp")
                .putExtra("pdu", Support.hex(DELIVERED)));
        Support.await(() -> received().contains("delivery delivered null") && Support.outbox() == 0);
    }

    /**
     * Three generic failures in a row pause sending. Backdating auto_paused_at by 31 minutes, past
     * the 30-minute threshold, makes a new service resume on its first pass.
     */
    @Test public void threeFailuresPauseAndOldPauseResumes() throws Exception {
        startService();
        for (int i = 1; i <= 3; i++) {
            report(sent("+1555000" + i, 5).getSentIntents().get(0), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
            // Idling the main looper runs the result receiver before the next message is queued.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(prefs.getBoolean("enabled", true));
        assertTrue(prefs.getString("status", "").startsWith("3 messages in a row were not sent"));
        service.destroy();
        prefs.edit().putLong("auto_paused_at", System.currentTimeMillis() - 31 * 60_000L).commit();
        startService();
        Support.await(() -> prefs.getBoolean("enabled", false));
        assertEquals("Resumed automatically after a pause (retry 1/3)", prefs.getString("status", ""));
    }

    @Test public void lastPartSentAfterAnEarlierPartFailedLeavesTheJobFailed() throws Exception {
        startService();
        // Ten copies of the sentence make 210 characters, which splits into two parts.
        List<PendingIntent> parts = sent("+15550001", 5, "Your order is ready. ".repeat(10)).getSentIntents();
        assertEquals(2, parts.size());
        report(parts.get(0), SmsManager.RESULT_ERROR_NO_SERVICE, null);
        // A failed first part is reported at once with the Android result code in the error.
        Support.await(() -> received().contains("ack failed ANDROID_RESULT_4") && Support.outbox() == 0);
        report(parts.get(1), Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The later success of part two leaves the streak at 1 and adds no receipt.
        assertEquals(1, prefs.getInt("fail_streak", 0));
        assertEquals(0, Support.outbox());
    }

    /**
     * A console pause disables sending. After the /unpair call the next sync is refused, so
     * re-pairing is flagged and the service stops itself.
     */
    @Test public void revokedTokenAsksToPairAgainAndConsolePauseStopsSending() throws Exception {
        startService();
        // Waits for a quiet first sync, with no status and no receipts, before changing the
        // backend.
        Support.await(() -> prefs.getString("status", "").isEmpty() && backend.received().isEmpty());
        backend.pause(true);
        Support.await(() -> !prefs.getBoolean("enabled", true));
        assertEquals("Paused by the merchant console; review the records before restarting", prefs.getString("status", ""));

        Api.call(Support.app(), "POST", "/unpair", new JSONObject());
        Support.await(() -> prefs.getBoolean("rebind_required", false));
        assertFalse(prefs.getBoolean("enabled", true));
        assertEquals("No longer authorised by the merchant backend. Scan or paste the connection link again to reconnect.", prefs.getString("status", ""));
        Support.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
