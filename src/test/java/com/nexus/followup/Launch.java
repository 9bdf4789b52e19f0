package com.nexus.followup;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens SmsActivity as the launcher does, under Robolectric, and prints what the
 * screen shows. With -Dlink=<connection link> (from the merchant backend stand-in) the link is
 * handed in as connection_link and its dialog confirmed, which pairs the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        String link = System.getProperty("link");
        SmsActivity activity = Support.open(link == null ? null : new Intent().putExtra("connection_link", link));
        if (link != null && ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Pairing ends with the status that the binding check writes, or with the app's failure toast.
            Support.await(() -> Store.prefs(activity).getString("status", "").contains("server")
                    || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Pairing failed"));
        }
        // The status and merchant lines are refreshed every 3 s.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println(Support.screen(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
