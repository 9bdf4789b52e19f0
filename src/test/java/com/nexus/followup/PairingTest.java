/*
 * Tests that SmsActivity pairs this phone with a merchant through a MerchantBackend started fresh
 * for each test and stopped after it. The phone is paired by a pasted or opened connection link,
 * by a registration link, or by typed address and code. Each flow answers the activity's
 * confirmation dialog, chosen by its title, then polls until the stored status names the bound
 * device. The backend then has to accept the stored token. Replacing a binding and unpairing are
 * checked on the backend too: the old token must stop working and local preferences and the
 * database must be gone.
 */
package com.nexus.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import merchant.MerchantBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pairing, replacing and unpairing through SmsActivity against the merchant backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * Port 0 lets the OS pick a free port, so base() and the links always read the bound port back
     * from the server.
     */
    private MerchantBackend backend;
    /**
     * The app's own preferences, cleared mid-test so that the next link or entry is handled as a
     * first pairing, not as the replacement prompt.
     */
    private final SharedPreferences prefs = Store.prefs(Support.app());

    @Before public void start() throws Exception {
        backend = new MerchantBackend(0);
    }

    @After public void stop() {
        backend.stop();
    }

    /**
     * Fails when the newest dialog has another title, which tells a first connection from a
     * replacement or registration. Then it answers yes.
     */
    private void confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void awaitBound(String device) throws Exception {
        // The backend numbers devices in the order they pair, counting pairings and registrations
        // alike. In each test the second binding is therefore device-2.
        Support.await(() -> ("Bound and confirmed by the server · device " + device).equals(prefs.getString("status", "")));
        assertEquals(MerchantBackend.MERCHANT_ID, prefs.getString("merchant", ""));
        // The token must be one the backend issued and has not revoked.
        assertTrue(backend.authorised(prefs.getString("token", "")));
    }

    @Test public void pastedLinkAndRegistrationLinkPair() throws Exception {
        SmsActivity activity = Support.open(null);
        // A one-time code, so this link can bind only once.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", backend.link(backend.newCode())));
        Support.button(activity, "Paste connection link").performClick();
        confirm("Connect this merchant?");
        awaitBound("device-1");

        prefs.edit().clear().commit();
        Support.open(new Intent().putExtra("connection_link", backend.enrollLink()));
        confirm("Register this phone?");
        // Also device-2, since clearing the phone's preferences does not forget device-1 on the
        // backend.
        awaitBound("device-2");
    }

    @Test public void manualEntryIsCheckedAndPairs() throws Exception {
        String used = backend.newCode();
        // Spends this code outside the screen and binds device-1. Typing it later must be refused
        // with 403, and the final manual pairing becomes device-2.
        Support.pair(backend, used);
        prefs.edit().clear().commit();
        SmsActivity activity = Support.open(null);
        Support.button(activity, "Enter details manually").performClick();
        // Rows of address, code and expected toast: plain http, a wrong path on the right host, an
        // empty code, and a code already used.
        String[][] cases = {
            {"http://localhost/api/sms-phone", "1", "Enter the complete HTTPS channel address from the backend"},
            {backend.base() + "/other", "1", "Enter the complete HTTPS channel address from the backend"},
            {backend.base(), "", "Enter the pairing code"},
            {backend.base(), used, "Pairing failed: HTTP 403"},
        };
        for (String[] entry : cases) {
            type(activity, entry[0], entry[1]);
            // Waits rather than reading at once, because the last row needs a round trip to the
            // backend before its toast appears.
            Support.await(() -> entry[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        type(activity, backend.base(), backend.newCode());
        awaitBound("device-2");
    }

    private static void type(SmsActivity activity, String address, String code) {
        // The form is found through its "Merchant address" label. Children 1 and 3 of the label's
        // parent are taken as the address and code fields, so reordering that layout breaks this
        // helper.
        android.view.ViewGroup manual = (android.view.ViewGroup) Support.button(activity, "Merchant address").getParent();
        ((EditText) manual.getChildAt(1)).setText(address);
        ((EditText) manual.getChildAt(3)).setText(code);
        Support.button(activity, "Confirm connection").performClick();
    }

    @Test public void newLinkReleasesOldBindingAndPairsAgain() throws Exception {
        Support.open(new Intent().putExtra("connection_link", backend.link(backend.newCode())));
        confirm("Connect this merchant?");
        awaitBound("device-1");
        // Kept to prove below that the replacement revoked it on the backend.
        String old = prefs.getString("token", "");
        Support.open(new Intent().putExtra("connection_link", backend.link(backend.newCode())));
        // A second link while already bound asks to replace rather than to connect.
        confirm("Replace the current merchant?");
        awaitBound("device-2");
        assertFalse(backend.authorised(old));
    }

    @Test public void unpairRevokesAndClearsLocalData() throws Exception {
        SmsActivity activity = Support.open(new Intent().putExtra("connection_link", backend.link(backend.newCode())));
        confirm("Connect this merchant?");
        awaitBound("device-1");
        String token = prefs.getString("token", "");
        try (Store store = new Store(activity)) {
            // Records a local follow-up so the database file exists before unpairing and its
            // removal can be checked.
            store.begin("job", "lease", "+1555", 1);
        }
        Support.button(activity, "Unpair this phone").performClick();
        // The unpair confirmation has an empty title.
        confirm("");
        Support.await(() -> "Unpaired; local follow-up data cleared".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.authorised(token));
        assertTrue(prefs.getAll().isEmpty());
        assertFalse(activity.getDatabasePath("sms-phone.db").exists());
    }
}
