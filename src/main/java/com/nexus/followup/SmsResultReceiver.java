package com.nexus.followup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Traduce el resultado de envío o de entrega de cada parte de un SMS
 * a una entrada «ack/delivery» en la cola de salida.
 */
public final class SmsResultReceiver extends BroadcastReceiver {
    /**
     * Handles both sent and delivery reports, and the "delivery" extra tells which. Any storage
     * error turns sending off through "enabled" and leaves a status.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Store store;
        try { store = new Store(context); }
        catch (Exception e) {
            // The Receiver has no activity to complain from: surface it
            // through preferences and pause.
            Store.prefs(context).edit().putBoolean("enabled", false)
                    .putString("status", "Receipt storage error; paused")
                    .apply();
            return;
        }
        try (Store db = store) {
            boolean delivery = intent.getBooleanExtra("delivery", false);
            int code = getResultCode();
            boolean ok = code == android.app.Activity.RESULT_OK;
            if (delivery) {
                // A delivery report with no PDU, or with one that does not parse, is ignored.
                byte[] pdu = intent.getByteArrayExtra("pdu");
                if (pdu == null) return;
                SmsMessage msg = SmsMessage
                        .createFromPdu(pdu, intent.getStringExtra("format"));
                if (msg == null) return;
                code = msg.getStatus();
                if (code >= 0x20 && code < 0x40) return; // pending carrier status
                // A TP-Status below 0x20 means delivered. A status of 0x40 and above is a final
                // failure and is recorded as not ok, with that status as the code.
                ok = code >= 0 && code < 0x20;
            }
            db.result(context, intent.getStringExtra("id"),
                    intent.getIntExtra("part", 0), ok, delivery, code);
        } catch (Exception e) {
            Store.prefs(context).edit().putBoolean("enabled", false)
                    .putString("status", "Receipt storage error; paused")
                    .apply();
        }
    }
}
