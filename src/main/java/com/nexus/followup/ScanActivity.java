/*
 * Adds a rounded "Close" button over the barcode library's full-screen capture view, placed below
 * the status bar and any display cutout. Any throwable raised while the capture screen is created
 * or resumed becomes a status message in preferences and a Toast, then the screen finishes. The
 * button and the back key both return RESULT_CANCELED with USER_CLOSED set to true, so a caller
 * can tell a user dismissal from a failed open.
 */
package com.nexus.followup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Lector QR a pantalla completa con un botón "Cerrar" propio.
 * Si el lector no puede abrir, deja el motivo en las preferencias,
 * avisa con un Toast y se cierra.
 */
public final class ScanActivity extends CaptureActivity {
    /** Resultado: el usuario cerró el lector (botón Cerrar o atrás). */
    static final String USER_CLOSED = "nexus_user_closed";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library setup and the button overlay share one try, so an error from either ends in
        // report() and finish() rather than an uncaught crash.
        try {
            super.onCreate(savedInstanceState);
            addCloseButton();
        } catch (Throwable t) {
            // The message is appended only when present, giving for example "Scanner could not
            // open (RuntimeException: busy)".
            report("Scanner could not open (" + t.getClass().getSimpleName()
                    + (t.getMessage() == null ? "" : ": " + t.getMessage()) + ")");
            finish();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Throwable t) {
            // A camera failure during resume must not close Nexus.
            report("Camera unavailable (" + t.getClass().getSimpleName() + ")");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through close() instead of super, so it returns the same USER_CLOSED extra as
        // the button.
        close();
    }

    private void close() {
        setResult(RESULT_CANCELED, new Intent().putExtra(USER_CLOSED, true));
        finish();
    }

    private void addCloseButton() {
        // The content view exists only after super.onCreate has run. If it is missing, no button
        // is added, but back still closes the screen.
        ViewGroup root = findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        Button close = new Button(this);
        close.setText(I18n.t(this, "✕  Close"));
        close.setAllCaps(false);
        close.setTextSize(15);
        close.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(170, 0, 0, 0));
        bg.setCornerRadius(ConnectUi.dp(this, 22));
        close.setBackground(bg);
        close.setPadding(ConnectUi.dp(this, 18), 0, ConnectUi.dp(this, 18), 0);

        final int margin = ConnectUi.dp(this, 16);
        // The button is 44dp high and wraps its text. With a 22dp corner radius, its ends are
        // fully rounded.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ConnectUi.dp(this, 44), Gravity.TOP | Gravity.START);
        lp.setMargins(margin, margin, margin, margin);

        close.setOnClickListener(v -> close());
        close.setOnApplyWindowInsetsListener((v, insets) -> {
            // API 30 and later read the combined system bar and cutout insets. Older versions fall
            // back to the system window top inset.
            int top = Build.VERSION.SDK_INT >= 30
                    ? insets.getInsets(WindowInsets.Type.systemBars()
                            | WindowInsets.Type.displayCutout()).top
                    : insets.getSystemWindowInsetTop();
            // Setting margins recreates the start state, not an ever
            // growing delta: repeated insets callbacks cannot drift down.
            FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams)
                    v.getLayoutParams();
            // At 3x density, a 16dp margin (48px) plus a 72px status bar gives a top margin of
            // 120px.
            clp.topMargin = margin + top;
            v.setLayoutParams(clp);
            return insets;
        });
        root.addView(close, lp);
        // The request makes the listener run once the button is attached, so the first layout
        // already clears the status bar.
        close.requestApplyInsets();
    }

    private void report(String status) {
        // Only preferences get the hint about the connection link. The Toast shows just the
        // translated status.
        Store.prefs(this).edit()
                .putString("status", status + " — use Paste connection link instead")
                .apply();
        Toast.makeText(this, I18n.t(this, status), Toast.LENGTH_LONG).show();
    }
}
