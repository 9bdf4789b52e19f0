package com.nexus.followup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** Shared steps of the tests and the start: the app's screen, its waits and the phone's state. */
final class Support {
    private Support() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens SmsActivity as the launcher does, with optional extras. */
    static SmsActivity open(Intent extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SmsActivity.class);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(SmsActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; threads of the app report through it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out; status: " + Store.prefs(app()).getString("status", ""), condition.getAsBoolean());
    }

    /** Pairs with the backend stand-in through the app's Api, as SmsActivity does. */
    static void pair(merchant.MerchantBackend backend, String code) throws Exception {
        Store.prefs(app()).edit().putString("base", backend.base()).commit();
        org.json.JSONObject paired = Api.call(app(), "POST", "/pair",
                new org.json.JSONObject().put("name", "test").put("code", code));
        Store.prefs(app()).edit().putString("token", paired.getString("token")).commit();
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Active SIMs with these subscription ids, slots in order. */
    static void sims(int... ids) {
        SubscriptionInfo[] infos = new SubscriptionInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            infos[i] = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(ids[i])
                    .setSimSlotIndex(i).setCarrierName("Carrier " + ids[i]).buildSubscriptionInfo();
        }
        ShadowSubscriptionManager shadow = shadowOf(app().getSystemService(SubscriptionManager.class));
        shadow.setReadPhoneStatePermission(true);
        shadow.setActiveSubscriptionInfos(infos);
    }

    /** The texts of the visible views, one a line. */
    static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static View button(SmsActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), View.class,
                view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view of that type in the tree that passes the test. */
    static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(view) && test.test(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many receipts and replies wait in the outbox. */
    static int outbox() {
        try (Store store = new Store(app());
             android.database.Cursor c = store.getReadableDatabase().rawQuery("SELECT key FROM outbox", null)) {
            return c.getCount();
        }
    }

    static byte[] hex(String value) {
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
