/*
 * Starts PhoneService in the foreground once boot completes, but only for a paired phone whose
 * channel was not stopped by the user. It writes a status telling whether sending resumes or stays
 * paused.
 */
package com.nexus.followup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Restarts the channel after the phone boots, unless it is unpaired or the user stopped it. */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        SharedPreferences prefs = Store.prefs(context);
        // A missing token means the phone is unpaired.
        if (prefs.getString("token", "").isEmpty() || prefs.getBoolean("stopped_by_user", false)) return;
        try {
            prefs.edit().putString("status", prefs.getBoolean("enabled", false)
                    ? "Restarted after boot" : "Restarted after boot (sending paused)").apply();
            context.startForegroundService(new Intent(context, PhoneService.class));
        } catch (RuntimeException e) {
            prefs.edit().putString("status", "Could not restart after boot; open the app").apply();
        }
    }
}
