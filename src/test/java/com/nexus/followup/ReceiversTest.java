/*
 * Checks the receivers declared for the app by sending real broadcasts in Robolectric. An incoming
 * SMS is queued in the outbox only when its sender matches a customer recorded through
 * Store.begin. A paired PhoneService then syncs that reply to a MerchantBackend, which keeps it
 * with its sender and text. A boot broadcast restarts the service for a paired phone but not after
 * the user stopped the channel.
 */
package com.nexus.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import merchant.MerchantBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Customer replies and the restart after boot, through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /** A GSM SMS from +31641600986 saying "How are you?". */
    private static final String REPLY = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    /**
     * Delivers the single PDU as a 3GPP SMS, then idles the main looper so the manifest receiver
     * runs before the caller checks the outbox.
     */
    private static void receive() {
        Support.app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {Support.hex(REPLY)}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void replyFromRecentCustomerIsSyncedAndStrangerIgnored() throws Exception {
        MerchantBackend backend = new MerchantBackend(0);
        try (Store store = new Store(Support.app())) {
            receive();
            // No customer is recorded yet, so the reply is dropped.
            assertEquals(0, Support.outbox());
            // Written with spaces while the SMS sender has none, so the match does not depend on
            // that formatting.
            store.begin("job-1", "lease", "+31 641 600 986", 1);
            receive();
            assertEquals(1, Support.outbox());
            Support.pair(backend, backend.newCode());
            ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class).create();
            // The service sends the queued reply; an empty outbox means the backend accepted it.
            Support.await(() -> Support.outbox() == 0);
            service.destroy();
        } finally {
            backend.stop();
        }
        // The record list is still readable after stop, since it is held in the backend object.
        JSONObject reply = backend.received().get(0);
        assertEquals("reply", reply.getString("type"));
        assertEquals("+31641600986", reply.getJSONObject("body").getString("from"));
        assertEquals("How are you?", reply.getJSONObject("body").getString("body"));
    }

    @Test public void bootRestartsPairedChannelButNotAfterStop() {
        // A token alone is enough for the boot receiver to treat the phone as paired.
        Store.prefs(Support.app()).edit().putString("token", "t").commit();
        SmsActivity activity = Support.open(null);
        Support.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the start it returns, so the later null check sees only
        // starts made after this one.
        assertEquals(new ComponentName(activity, PhoneService.class), shadowOf(Support.app()).getNextStartedService().getComponent());
        assertEquals("Restarted after boot (sending paused)", Store.prefs(activity).getString("status", ""));

        Support.button(activity, "Stop channel").performClick();
        Support.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After Stop channel, the same boot broadcast starts nothing.
        assertNull(shadowOf(Support.app()).getNextStartedService());
    }
}
