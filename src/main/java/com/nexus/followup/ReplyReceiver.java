/*
 * Reads incoming SMS and groups the parts by sender, so each long message becomes one body with
 * the first part's timestamp. For each sender that Store knows as a customer, it queues a /reply
 * outbox entry. The entry's id is a hash of sender, time and body, so the same message always
 * gives the same key. Any failure is reported in status.
 */
package com.nexus.followup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** Queues a customer's reply for the backend; SMS from numbers this phone did not message are ignored. */
public final class ReplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // getMessagesFromIntent may return null; there is then nothing to queue.
        if (messages == null) return;
        // The parts of one long SMS arrive together and are joined per sender.
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        Map<String, Long> times = new LinkedHashMap<>();
        for (SmsMessage message : messages) {
            // Parts with no sender address cannot be grouped and are skipped.
            if (message == null || message.getOriginatingAddress() == null) continue;
            String from = message.getOriginatingAddress();
            // Parts are appended in the order they arrived.
            bodies.computeIfAbsent(from, key -> new StringBuilder()).append(message.getMessageBody());
            // putIfAbsent keeps the first part's timestamp for the whole message.
            times.putIfAbsent(from, message.getTimestampMillis());
        }
        // try-with-resources closes the Store even when queueing fails.
        try (Store store = new Store(context)) {
            for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
                String from = entry.getKey(), body = entry.getValue().toString();
                if (!store.isCustomer(from)) continue;
                long receivedAt = times.get(from);
                // The id depends only on sender, time and body, so a repeated broadcast of the
                // same SMS produces the same "reply:<id>" key.
                String id = Store.hash(from + "\n" + receivedAt + "\n" + body);
                store.queue("reply:" + id, "/reply", new JSONObject().put("id", id).put("from", from)
                        .put("body", body).put("received_at", receivedAt));
            }
        } catch (Exception e) {
            // A save failure only shows in status; the SMS broadcast itself is not affected.
            Store.prefs(context).edit().putString("status", "Could not save customer reply; check device storage").apply();
        }
    }
}
