/*
 * Builds the setup screen's views in code, with no layout XML. hero, card, button and text each
 * create a view, style it with the fixed palette and rounded GradientDrawables, and add it to the
 * given parent. Every label passes through I18n.t, so callers pass English text. safe pads the
 * root view by the system-bar insets.
 */
package com.nexus.followup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The look of the setup screen: colours, rounded panels, buttons and texts. */
final class ConnectUi {
    /**
     * The fixed palette is shared by every builder below.
     */
    static final int BG = Color.rgb(0xF2, 0xF4, 0xF7);
    static final int TEXT = Color.rgb(0x17, 0x1E, 0x2B);
    static final int MUTED = Color.rgb(0x5B, 0x66, 0x75);
    static final int GREEN = Color.rgb(0x1B, 0x7F, 0x3B);
    static final int ACCENT = Color.rgb(0x1D, 0x4E, 0xD8);
    static final int PANEL = Color.WHITE;

    private ConnectUi() {}

    /**
     * Converts dp to pixels with the screen density and rounds the result; at density 2.75, 16 dp
     * becomes 44 px.
     */
    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The corner radius is given in dp and is converted here.
     */
    static GradientDrawable shape(Context context, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, radiusDp));
        return drawable;
    }

    /** The screen title with the channel subtitle under it. */
    static void hero(LinearLayout parent, String title) {
        Context context = parent.getContext();
        parent.addView(text(context, title, 26, TEXT, true));
        TextView subtitle = text(context, "Merchant connection · Phone SMS channel", 14, MUTED, false);
        subtitle.setPadding(0, dp(context, 4), 0, dp(context, 12));
        parent.addView(subtitle);
    }

    /** A rounded panel with a title, added to the parent and returned. */
    static LinearLayout card(LinearLayout parent, String title) {
        Context context = parent.getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(shape(context, PANEL, 16));
        int pad = dp(context, 16);
        card.setPadding(pad, pad, pad, pad);
        card.addView(text(context, title, 18, TEXT, true));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card takes the full width and only the
        // height its content needs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(context, 12);
        parent.addView(card, lp);
        return card;
    }

    /** A full-width button: primary ones filled, others outlined. */
    static Button button(LinearLayout parent, String label, boolean primary, Runnable action) {
        Context context = parent.getContext();
        Button button = new Button(context);
        // The label is translated here, so callers pass the untranslated text.
        button.setText(I18n.t(context, label));
        button.setAllCaps(false);
        button.setTextSize(15);
        button.setTextColor(primary ? Color.WHITE : ACCENT);
        GradientDrawable background = shape(context, primary ? ACCENT : PANEL, 12);
        // Secondary buttons keep the white panel fill and get a 1 dp accent outline.
        if (!primary) background.setStroke(dp(context, 1), ACCENT);
        button.setBackground(background);
        button.setOnClickListener(v -> action.run());
        // Every button is full width and a fixed 48 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(context, 48));
        lp.topMargin = dp(context, 10);
        parent.addView(button, lp);
        return button;
    }

    /**
     * The size is in sp and the value is translated before it is shown.
     */
    static TextView text(Context context, String value, int sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(I18n.t(context, value));
        view.setTextSize(sp);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    /** Pads the root by the system-bar insets. */
    static void safe(Activity activity, View root) {
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            // API 30 and above read systemBars insets; older versions use the system-window inset
            // getters.
            if (Build.VERSION.SDK_INT >= 30) {
                android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            } else {
                v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Requesting insets makes the listener run now, not only on the next layout change.
        root.requestApplyInsets();
    }
}
