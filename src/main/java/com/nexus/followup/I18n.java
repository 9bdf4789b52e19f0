package com.nexus.followup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.Locale;

/** The UI language: kept in Store.prefs, the phone's own language until one is picked. */
final class I18n {
    private I18n() {}

    static String code(Context context) {
        return I18nTable.resolve(Store.prefs(context).getString("language", null),
                Locale.getDefault().getISO3Language());
    }

    static String t(Context context, String text) {
        return I18nTable.translate(code(context), text);
    }

    /** Lays the activity out right-to-left for Urdu and Arabic. */
    static void direction(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(I18nTable.rtl(code(activity))
                ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    static String pickerLabel(Context context) {
        return t(context, "Language") + " · " + I18nTable.NAMES[I18nTable.index(code(context))];
    }

    /** Stores the chosen language and rebuilds the activity in it. */
    static void pick(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(t(activity, "Language"))
                .setItems(I18nTable.NAMES, (dialog, which) -> {
                    Store.prefs(activity).edit().putString("language", I18nTable.CODES[which]).commit();
                    activity.recreate();
                }).show();
    }
}
