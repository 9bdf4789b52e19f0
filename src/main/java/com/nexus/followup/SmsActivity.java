/*
 * Runs the phone-side setup screen: it pairs this device with a merchant server, collects the SMS
 * and phone permissions, picks a sending SIM, and starts or stops PhoneService. All setup state
 * lives in Store's shared preferences, such as the token, merchant, subscription, enabled flag,
 * status text and pause flags. Every handler writes those preferences, and refreshHealth reads
 * them back to mark six checklist rows and pick one next action. While the activity is started, a
 * repeating runnable re-reads the preferences every three seconds, so writes from worker threads
 * or the service appear without callbacks. Links from the scanner, the clipboard or an intent
 * extra are confirmed in showConnection and end in pair or replaceBinding, which call the server
 * on worker threads.
 */
package com.nexus.followup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs entirely on programmatically built views; no layout resource is inflated.
 */
public final class SmsActivity extends Activity {
    /**
     * Intent extra key checked in onBackPressed; when it is true, Back moves the task to the
     * background instead of finishing.
     */
    static final String HOME = "home";
    private Spinner sim; private TextView status;
    private TextView pairingStatus, permissionStatus, simStatus, batteryStatus, autostartStatus, runningStatus, cameraStatus;
    private Button nextButton, settingsButton, changeButton, connectButton, startButton;
    private EditText server, code; private CheckBox dual;
    private LinearLayout manual, pairingCard;
    /**
     * Set by the change button; keeps the pairing card visible after pairing so a new link can be
     * scanned or pasted.
     */
    private boolean pairingOpen;
    /**
     * Blocks a second concurrent pair call and disables the connect button and both fields. It is
     * set on the UI thread in pair and cleared by the runnable that pair's finally block posts to
     * the UI thread.
     */
    private boolean pairingInProgress;
    /**
     * Copied from the last link confirmed in showConnection and read by pair to choose between
     * /enroll with an "enroll" field and /pair with a "code" field. Manual entry reuses whatever
     * value the last link left, which is false if no link was shown.
     */
    private boolean enrollMode;
    /**
     * Action behind the main setup button, rebuilt on every refreshHealth; null disables the
     * button.
     */
    private Runnable next;
    /**
     * Active subscription ids in spinner order, so spinner position i maps to
     * subscriptions.get(i). When there is no SIM, the spinner shows a placeholder label while this
     * list stays empty, so every position check fails.
     */
    private final ArrayList<Integer> subscriptions = new ArrayList<>();

    /**
     * The no-argument constructor binds to the looper of the constructing thread, which is the
     * main thread for an activity's field initializers, so refresh may touch views.
     */
    private final Handler ui = new Handler();
    /**
     * Shows the status and merchant text, rebuilds the checklist, and reposts itself every 3000
     * ms. The loop runs from onStart until onStop or onDestroy removes it.
     */
    private final Runnable refresh = new Runnable() {
        public void run() { status.setText(tr(Store.prefs(SmsActivity.this).getString("status", "Not paired")) + "\n" + tr("Merchant: " + Store.prefs(SmsActivity.this).getString("merchant", "Not bound"))); refreshHealth(); ui.postDelayed(this, 3000L); } };

    private String tr(String value) { return I18n.t(this, value); }

    /**
     * Views are created in a fixed order. The sim spinner exists before loadSims first runs, but
     * the dual checkbox is created afterwards, so its visibility is set separately below.
     */
    public void onCreate(Bundle b) {
        super.onCreate(b); I18n.direction(this);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setBackgroundColor(ConnectUi.BG);
        ScrollView sv = new ScrollView(this); sv.setFillViewport(true);
        root.addView(sv, new LinearLayout.LayoutParams(-1, -1));
        LinearLayout main = new LinearLayout(this); main.setOrientation(LinearLayout.VERTICAL);
        int pad = ConnectUi.dp(this, 20); main.setPadding(pad, pad, pad, pad);
        sv.addView(main); setContentView(root); ConnectUi.safe(this, root);

        ConnectUi.hero(main, "Connect your phone");
        ConnectUi.button(main, I18n.pickerLabel(this), false, () -> I18n.pick(this));
        LinearLayout setupCard = ConnectUi.card(main, "Set up this phone");
        // The label starts empty; refreshHealth fills it in with the first missing step.
        nextButton = ConnectUi.button(setupCard, "", true, this::doNext);
        LinearLayout.LayoutParams nextLp = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        nextLp.topMargin = 0; nextLp.bottomMargin = ConnectUi.dp(this, 6); nextButton.setLayoutParams(nextLp);
        // Each row runs its action only while its step is not done, because row checks the tag
        // that mark sets.
        pairingStatus = row(setupCard, this::scanQr);
        permissionStatus = row(setupCard, this::grantPermissions);
        // Tapping the SIM step opens the spinner's dropdown.
        simStatus = row(setupCard, () -> { if (sim != null) sim.performClick(); });
        batteryStatus = row(setupCard, this::askBattery);
        autostartStatus = row(setupCard, this::openAutoStart);
        runningStatus = row(setupCard, this::startChannel);
        cameraStatus = ConnectUi.text(this, "", 12, ConnectUi.MUTED, false); cameraStatus.setPadding(0, ConnectUi.dp(this, 6), 0, 0); setupCard.addView(cameraStatus);
        settingsButton = ConnectUi.button(setupCard, "Open app permissions", false, this::openPermissionSettings);
        // Toggling pairingOpen and refreshing shows or hides the pairing card even though the
        // phone is already paired.
        changeButton = ConnectUi.button(setupCard, "Connected — change merchant", false, () -> { pairingOpen = !pairingOpen; refreshHealth(); });

        // Once paired, the pairing card stays hidden until the change button opens it again.
        pairingCard = ConnectUi.card(main, "Connect to your merchant");
        pairingCard.addView(ConnectUi.text(this, "In the workspace, choose SMS → Phone connection. Scan the QR code with this phone, or copy the connection link and paste it here. You do not need to type a server address.", 13, ConnectUi.MUTED, false));
        ConnectUi.button(pairingCard, "Scan QR code", true, this::scanQr);
        ConnectUi.button(pairingCard, "Paste connection link", true, this::pasteConnection);
        // Hidden until "Enter details manually" toggles it; refreshHealth makes connectButton
        // follow this visibility.
        manual = new LinearLayout(this); manual.setOrientation(LinearLayout.VERTICAL); pairingCard.addView(manual); manual.setVisibility(View.GONE);
        // Prefilled with the last base that pair stored, so a retry after a failed pairing keeps
        // the address.
        server = field(manual, "Merchant address", "Address supplied by your merchant"); server.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI); server.setSingleLine(true); server.setText(Store.prefs(this).getString("base", ""));
        code = field(manual, "Connection code", "One-time code"); code.setSingleLine(true);
        ConnectUi.button(pairingCard, "Enter details manually", false, () -> { manual.setVisibility(manual.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE); refreshHealth(); });
        connectButton = ConnectUi.button(pairingCard, "Confirm connection", true, this::pair);

        LinearLayout simCard = ConnectUi.card(main, "SIM and sending");
        simCard.addView(ConnectUi.text(this, "Sending SIM", 13, ConnectUi.MUTED, false));
        // loadSims runs here while dual is still null, so it skips the checkbox; the explicit
        // visibility call after dual is created covers that case.
        sim = new Spinner(this); sim.setBackground(ConnectUi.shape(this, ConnectUi.BG, 12)); LinearLayout.LayoutParams simLp = new LinearLayout.LayoutParams(-1, ConnectUi.dp(this, 48)); simLp.topMargin = ConnectUi.dp(this, 8); simCard.addView(sim, simLp); loadSims();
        // The listener stores the subscription id, not the position. A selection of the
        // placeholder entry is ignored because subscriptions is empty.
        sim.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() { public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) { if (pos >= 0 && pos < subscriptions.size()) { Store.prefs(SmsActivity.this).edit().putInt("subscription", subscriptions.get(pos)).apply(); refreshHealth(); } } public void onNothingSelected(android.widget.AdapterView<?> parent) {} });
        dual = new CheckBox(this); dual.setText(tr("Also send from the other SIM (each SIM has its own daily limit)")); dual.setTextSize(13); dual.setChecked(Store.prefs(this).getBoolean("dual", false));
        dual.setOnCheckedChangeListener((v, c) -> Store.prefs(SmsActivity.this).edit().putBoolean("dual", c).apply()); simCard.addView(dual);
        dual.setVisibility(subscriptions.size() >= 2 ? View.VISIBLE : View.GONE);
        startButton = ConnectUi.button(simCard, "Start sending", true, this::startChannel);
        LinearLayout controls = new LinearLayout(this); simCard.addView(controls);
        LinearLayout pauseColumn = new LinearLayout(this); pauseColumn.setOrientation(LinearLayout.VERTICAL); LinearLayout stopColumn = new LinearLayout(this); stopColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, -2, 1); leftLp.rightMargin = ConnectUi.dp(this, 6); controls.addView(pauseColumn, leftLp); controls.addView(stopColumn, new LinearLayout.LayoutParams(0, -2, 1));
        // Pause stores enabled=false and paused_by_user=true, which autoStartOnOpen honours. The
        // service is not stopped here.
        ConnectUi.button(pauseColumn, "Pause sending", false, () -> Store.prefs(SmsActivity.this).edit().putBoolean("enabled", false).putBoolean("paused_by_user", true).putString("status", "New messages paused; receipt sync remains active").apply());
        // Stop sets the same flags plus stopped_by_user and also stops PhoneService.
        ConnectUi.button(stopColumn, "Stop channel", false, () -> { Store.prefs(SmsActivity.this).edit().putBoolean("enabled", false).putBoolean("paused_by_user", true).putBoolean("stopped_by_user", true).putString("status", "Channel stopped; start again to resume receipt sync").apply(); stopService(new Intent(SmsActivity.this, PhoneService.class)); });
        status = ConnectUi.text(this, "", 13, ConnectUi.MUTED, false); status.setPadding(0, ConnectUi.dp(this, 14), 0, 0); simCard.addView(status);

        LinearLayout deviceCard = ConnectUi.card(main, "Device management");
        deviceCard.addView(ConnectUi.text(this, "Only replies from customers contacted by this phone are synchronized.", 13, ConnectUi.MUTED, false));
        // Unpairing is destructive, so it runs only from the dialog's positive button.
        ConnectUi.button(deviceCard, "Unpair this phone", false, () -> new AlertDialog.Builder(SmsActivity.this).setMessage(tr("Revoke device credentials and clear local follow-up data? Messages already dispatched will not be resent.")).setNegativeButton(tr("Cancel"), null).setPositiveButton(tr("Unpair"), (x, y) -> unpair()).show());
        ConnectUi.button(main, "Back to workspace", false, this::finish);

        // A caller can open this screen with a link in the connection_link extra; it goes straight
        // to the confirmation dialog.
        String link = getIntent().getStringExtra("connection_link");
        if (link != null) showConnection(link);
    }

    /**
     * Adds a label and a 48dp single-row input to parent and returns the input. The hint is
     * translated, and the label is passed to ConnectUi.text as given.
     */
    private EditText field(LinearLayout parent, String label, String hint) {
        TextView labelView = ConnectUi.text(this, label, 13, ConnectUi.MUTED, true); labelView.setPadding(0, ConnectUi.dp(this, 16), 0, ConnectUi.dp(this, 8)); parent.addView(labelView);
        EditText edit = new EditText(this); edit.setHint(tr(hint)); edit.setTextSize(15); edit.setTextColor(ConnectUi.TEXT); edit.setHintTextColor(ConnectUi.MUTED); edit.setPadding(ConnectUi.dp(this, 14), 0, ConnectUi.dp(this, 14), 0); edit.setBackground(ConnectUi.shape(this, ConnectUi.BG, 12));
        parent.addView(edit, new LinearLayout.LayoutParams(-1, ConnectUi.dp(this, 48))); return edit;
    }

    /**
     * Checks three preconditions in order: a stored token, every required permission, and a
     * spinner position inside subscriptions. Each failure shows a toast and returns without
     * starting.
     */
    private void startChannel() {
        if (Store.prefs(this).getString("token", "").isEmpty()) { toast("Pair this phone first"); return; }
        for (String permission : required()) if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { toast("Grant the required permissions first"); return; }
        int selected = sim.getSelectedItemPosition();
        if (selected < 0 || selected >= subscriptions.size()) { toast("Select a valid SIM"); return; }
        // A manual start clears both user pause flags and zeroes auto_paused_at, fail_streak and
        // auto_resumes. For example, with two SIMs and position 1 selected, the subscription
        // stored is subscriptions.get(1).
        Store.prefs(this).edit().putInt("subscription", subscriptions.get(selected)).putBoolean("enabled", true).putBoolean("paused_by_user", false).putBoolean("stopped_by_user", false).putLong("auto_paused_at", 0).putInt("fail_streak", 0).putInt("auto_resumes", 0).putString("status", "Connecting to merchant backend").apply();
        startForegroundService(new Intent(this, PhoneService.class));
    }

    /**
     * Builds one checklist row. The click listener reads the tag at click time, so the same row
     * switches between active and inert as mark updates it.
     */
    private TextView row(LinearLayout parent, Runnable action) {
        TextView view = ConnectUi.text(this, "", 14, ConnectUi.MUTED, false); view.setPadding(0, ConnectUi.dp(this, 9), 0, ConnectUi.dp(this, 9)); view.setMinHeight(ConnectUi.dp(this, 40)); view.setGravity(Gravity.CENTER_VERTICAL);
        // mark stores Boolean.TRUE for completed steps; null or FALSE lets the click through.
        view.setOnClickListener(v -> { if (!Boolean.TRUE.equals(view.getTag())) action.run(); }); parent.addView(view); return view;
    }

    /**
     * For number 2, not done, the row reads "2  Allow SMS and phone   ·  needed to send and to
     * read replies" in the normal text colour. When the step is done, the number becomes a check
     * mark, the colour turns green and alpha drops to 0.85. A null or empty detail adds no
     * separator.
     */
    private void mark(TextView view, int number, boolean done, String text, String detail) {
        view.setTag(done); view.setText((done ? "✓  " : number + "  ") + tr(text) + (detail == null || detail.isEmpty() ? "" : "   ·  " + tr(detail)));
        view.setTextColor(done ? ConnectUi.GREEN : ConnectUi.TEXT); view.setAlpha(done ? 0.85f : 1f);
    }

    private void doNext() { if (next != null) next.run(); }

    /** Setup state is rebuilt from stored preferences, OS permissions and the active subscriptions. */
    private void refreshHealth() {
        // Every flag below is read fresh, so the method can run at any time, including from the
        // refresh loop.
        android.content.SharedPreferences prefs = Store.prefs(this);
        boolean paired = !prefs.getString("token", "").isEmpty();
        boolean permissionsOk = true;
        for (String permission : required()) permissionsOk &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        int savedSubscription = Store.prefs(this).getInt("subscription", -1);
        // Counts as selected when the stored id is still active, or when there is exactly one SIM,
        // which loadSims auto-selects. For example, a stored -1 with one SIM gives true, and a
        // stored -1 with two SIMs gives false.
        boolean simSelected = subscriptions.contains(savedSubscription) || subscriptions.size() == 1;
        // autostartOk only records that openAutoStart was called; the app cannot read the vendor
        // setting itself.
        boolean batteryOk = batteryFree(); boolean autostartOk = Store.prefs(this).getBoolean("autostart_opened", false);
        boolean running = Store.prefs(this).getBoolean("enabled", false);
        mark(pairingStatus, 1, paired, "Connect to the merchant", paired ? "merchant " + Store.prefs(this).getString("merchant", "") : "scan the code from the workspace");
        mark(permissionStatus, 2, permissionsOk, "Allow SMS and phone", permissionsOk ? "" : "needed to send and to read replies");
        mark(simStatus, 3, simSelected && !subscriptions.isEmpty(), "Choose the sending SIM", subscriptions.isEmpty() ? "no active SIM found" : subscriptions.size() + " SIM(s) in this phone");
        mark(batteryStatus, 4, batteryOk, "Allow background running", batteryOk ? "" : "otherwise the phone stops the channel");
        mark(autostartStatus, 5, autostartOk, "Allow auto-start", autostartOk ? "" : "OPPO / vivo / Xiaomi / realme / Infinix");
        mark(runningStatus, 6, running, running ? "Sending" : "Start sending", running ? "keep it charging, on Wi-Fi" : "");

        // Only the first missing step is offered; without an action the button stays grayed out.
        if (!paired) { next = this::scanQr; nextButton.setText(tr("Scan the code to connect")); }
        else if (!permissionsOk) { next = this::grantPermissions; nextButton.setText(tr("Allow SMS and phone")); }
        else if (subscriptions.isEmpty()) { next = null; nextButton.setText(tr("Insert an active SIM")); }
        else if (!batteryOk) { next = this::askBattery; nextButton.setText(tr("Allow background running")); }
        else if (!autostartOk) { next = this::openAutoStart; nextButton.setText(tr("Allow auto-start")); }
        else if (!running) { next = this::startChannel; nextButton.setText(tr("Start sending")); }
        else { next = null; }
        // The button stays visible but disabled when nothing can be offered yet, for example with
        // no active SIM. It disappears only once the channel is running and no step is missing.
        nextButton.setVisibility(next != null || !running ? View.VISIBLE : View.GONE);
        nextButton.setEnabled(next != null); nextButton.setAlpha(next != null ? 1f : 0.45f);
        // The shortcut to app settings is shown only while a required permission is missing.
        settingsButton.setVisibility(permissionsOk ? View.GONE : View.VISIBLE);
        boolean camera = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        // The camera hint appears only before pairing: it reports readiness, a prompt on the first
        // scan, or no camera at all.
        cameraStatus.setText(tr(paired ? "" : hasCamera ? (camera ? "Camera ready for scanning" : "The camera is asked for when you scan") : "No camera: use Paste connection link")); cameraStatus.setVisibility(paired ? View.GONE : View.VISIBLE);

        boolean rebind = Store.prefs(this).getBoolean("rebind_required", false);
        // The pairing card shows when unpaired, when opened by the change button, or when
        // verifyBinding set rebind_required after a 401/403.
        pairingCard.setVisibility(!paired || pairingOpen || rebind ? View.VISIBLE : View.GONE);
        changeButton.setVisibility(paired ? View.VISIBLE : View.GONE);
        // Manual confirm works only while unpaired. A paired phone reaches replaceBinding only
        // through the showConnection dialog.
        connectButton.setEnabled(!paired && !pairingInProgress); connectButton.setVisibility(manual.getVisibility());
        server.setEnabled(!paired && !pairingInProgress); code.setEnabled(!paired && !pairingInProgress);
        // Start needs pairing, permissions and at least one SIM; the alpha mirrors the enabled
        // state.
        startButton.setEnabled(paired && permissionsOk && !subscriptions.isEmpty()); startButton.setAlpha(startButton.isEnabled() ? 1f : 0.45f);
        startButton.setVisibility(running ? View.GONE : View.VISIBLE);
    }

    /**
     * Any failure, including a missing PowerManager, counts as not exempt, so the battery step
     * stays open.
     */
    private boolean batteryFree() {
        try { PowerManager power = getSystemService(PowerManager.class); return power != null && power.isIgnoringBatteryOptimizations(getPackageName()); }
        catch (Throwable ignored) { return false; }
    }

    /**
     * Tries the per-app exemption request first, then the general optimization list, and finally
     * shows manual instructions.
     */
    private void askBattery() {
        try { startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName()))); }
        catch (Throwable ignored) {
            try { startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)); }
            catch (Throwable inner) { toast("Open Settings, Battery, NEXUS Connect and choose Unrestricted"); }
        }
    }

    /**
     * Tries fixed component names in order and stops at the first that starts. The list reflects
     * device-maker screens; nothing is queried beforehand.
     */
    private void openAutoStart() {
        String[][] targets = { {"com.coloros.safecenter","com.coloros.safecenter.startupapp.StartupAppListActivity"}, {"com.coloros.safecenter","com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.oppo.safe","com.oppo.safe.permission.startup.StartupAppListActivity"}, {"com.coloros.oppoguardelf","com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"},
                {"com.vivo.permissionmanager","com.vivo.permissionmanager.activity.BgStartUpManagerActivity"}, {"com.iqoo.secure","com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
                {"com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity"}, {"com.huawei.systemmanager","com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.transsion.phonemaster","com.cyin.himgr.autostart.AutoStartActivity"} };
        // Stored before any launch attempt, so step 5 shows as done even when every target fails
        // and only the settings fallback opens.
        Store.prefs(this).edit().putBoolean("autostart_opened", true).apply();
        // startActivity throws when a component does not exist on this device; the catch moves on
        // to the next target.
        for (String[] item : targets) { try { startActivity(new Intent().setComponent(new ComponentName(item[0], item[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); toast("Turn on NEXUS Connect here"); return; } catch (Throwable ignored) {} }
        toast("Open Battery / Auto launch for NEXUS Connect and allow it");
        // When every target fails, the app details screen is the last resort.
        openPermissionSettings();
    }

    /**
     * Three permissions are always required; POST_NOTIFICATIONS is added from API 33, where it
     * became a runtime permission.
     */
    private String[] required() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE));
        if (Build.VERSION.SDK_INT >= 33) list.add(Manifest.permission.POST_NOTIFICATIONS);
        return list.toArray(new String[0]);
    }
    private void toast(String value) { Toast.makeText(this, tr(value), Toast.LENGTH_LONG).show(); }

    /** Opens the QR scanner, asking for the camera first; without a camera the paste flow is suggested. */
    private void scanQr() {
        // Checks for a camera first, then camera permission, then launches; each step that cannot
        // proceed returns early.
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                toast("This device has no camera; use Paste connection link instead"); Store.prefs(this).edit().putString("status", "No camera on this device — use Paste connection link").apply(); return;
            }
            // Request code 8 is matched in onRequestPermissionsResult, which calls scanQr again
            // once the camera is granted.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { toast("Allow the camera to scan the code"); requestPermissions(new String[]{Manifest.permission.CAMERA}, 8); return; }
            ScanOptions options = new ScanOptions(); options.setDesiredBarcodeFormats("QR_CODE"); options.setPrompt(tr("Scan the QR code shown in the merchant workspace")); options.setBeepEnabled(false); options.setOrientationLocked(false);
            // The library builds the scan intent and the class is switched to ScanActivity. The
            // result returns to onActivityResult under request code 7.
            Intent intent = options.createScanIntent(this); intent.setClass(this, ScanActivity.class); startActivityForResult(intent, 7);
        } catch (Throwable scannerFailure) {
            // A scanner failure is only reported; the pairing screen stays open for the paste flow.
            String reason = scannerFailure.getClass().getSimpleName() + (scannerFailure.getMessage() == null ? "" : ": " + scannerFailure.getMessage());
            // The exception's class and message go into status, so the refresh loop displays why
            // the scanner failed.
            Store.prefs(this).edit().putString("status", "Scanner could not start (" + reason + ") — use Paste connection link instead").apply();
            toast("Scanner could not start; use Paste connection link instead");
        }
    }
    /**
     * Handles only request code 7, the scanner.
     */
    @Override protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request != 7) return;
        // A scanner the user closed on purpose returns silently with no dialog.
        if (result != RESULT_OK && data != null && data.getBooleanExtra(ScanActivity.USER_CLOSED, false)) return;
        if (result == RESULT_OK && data != null) {
            String value = data.getStringExtra("SCAN_RESULT");
            // A trimmed non-empty result goes to showConnection; an empty one only gets a toast.
            if (value != null && !value.trim().isEmpty()) { showConnection(value.trim()); return; }
            toast("Nothing was scanned"); return;
        }
        // Any other return without a code keeps the state and offers paste or retry.
        Store.prefs(this).edit().putString("status", "Scanner returned no code").apply();
        // Offers both ways forward: paste the link or scan again.
        new AlertDialog.Builder(this).setTitle(tr("No code was scanned")).setMessage(tr("The camera closed without reading a code. You can try again, or paste the connection link from the merchant workspace instead.")).setNegativeButton(tr("Paste link"), (x, y) -> pasteConnection()).setPositiveButton(tr("Try again"), (x, y) -> scanQr()).show();
    }

    /**
     * Reads the first clipboard item as text and passes it through the same parser as a scanned
     * code.
     */
    private void pasteConnection() {
        ClipboardManager clipboard = getSystemService(ClipboardManager.class); ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) { toast("Copy the connection link from your merchant workspace first"); return; }
        showConnection(clip.getItemAt(0).coerceToText(this).toString());
    }

    /** Falls back to reading base, code and mode from the fragment, or else the query, of an HTTPS link. */
    private PairingLink fromScanned(String value) { PairingLink link = PairingLink.parse(value); if (link != null) return link; try { java.net.URI uri = new java.net.URI(String.valueOf(value).trim());
            // The fallback accepts only https links that have a host and no user-info part.
            if (!"https".equals(uri.getScheme()) || uri.getHost() == null || uri.getUserInfo() != null) return null;
            // The fragment is preferred over the query. A fragment of "base=B&code=C&mode=M"
            // yields base B, code C and mode M, and the query is then ignored.
            String query = uri.getRawFragment() != null ? uri.getRawFragment() : uri.getRawQuery(); if (query == null) return null; String base = null, connectionCode = null; String mode = null;
            // Pairs without "=" are skipped, and the limit of 2 keeps any "=" inside a value.
            // Unknown keys are ignored, and a repeated key keeps its last value. URLDecoder turns
            // "+" into a space.
            for (String pair : query.split("&")) { String[] parts = pair.split("=", 2); if (parts.length != 2) continue; String decoded = java.net.URLDecoder.decode(parts[1], "UTF-8"); if (parts[0].equals("base")) base = decoded; else if (parts[0].equals("code")) connectionCode = decoded; else if (parts[0].equals("mode")) mode = decoded; }
            // Any parse or decode exception makes the value unusable and returns null.
            return PairingLink.of(base, connectionCode, mode); } catch (Exception ignored) { return null; } }

    /**
     * Every link source ends here; nothing is sent until the user confirms the dialog.
     */
    private void showConnection(String value) {
        PairingLink link = fromScanned(value); if (link == null) { toast("This QR code is not a NEXUS Connect connection code"); return; }
        // The replacement note appears only when a token already exists, naming the stored
        // merchant.
        String token = Store.prefs(this).getString("token", ""); String replaceNote = token.isEmpty() ? "" : "\n\n" + tr("This phone is already connected to merchant "
                + Store.prefs(this).getString("merchant", "") + ". Confirming replaces that binding.");
        // Set before the dialog, so enrollMode keeps this link's value even if the user cancels.
        enrollMode = link.enroll;
        // The dialog shows only the host of link.base. Confirming fills server and code first,
        // because pair reads both fields.
        new AlertDialog.Builder(this).setTitle(tr(token.isEmpty() ? (enrollMode ? "Register this phone?" : "Connect this merchant?") : "Replace the current merchant?")).setMessage(tr("Merchant server: " + java.net.URI.create(link.base).getHost()) + replaceNote
                + (enrollMode ? "\n\n" + tr("This is a registration code: the phone is added to the merchant and starts working as soon as a SIM is selected.") : "") + "\n\n" + tr("Sending stays off until you select a SIM and start the channel.")).setNegativeButton(tr("Cancel"), null).setPositiveButton(tr(token.isEmpty() ? "Connect" : "Replace"), (x, y) -> { server.setText(link.base); code.setText(link.code); if (token.isEmpty()) pair(); else replaceBinding(); }).show();
    }

    private void grantPermissions() {
        // Only the permissions still missing are requested, under request code 1.
        ArrayList<String> missing = new ArrayList<>(); for (String permission : required()) if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        if (missing.isEmpty()) { toast("SMS and SIM permissions are already granted"); refreshHealth(); return; }
        requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Opens this app's details page; if no activity handles it, a toast gives the path instead.
     */
    private void openPermissionSettings() { try { startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))); } catch (ActivityNotFoundException ignored) { toast("Open Android Settings, Apps, NEXUS Connect, Permissions"); } }

    /**
     * SIMs are reloaded first, because READ_PHONE_STATE may have just been granted and loadSims
     * gets an empty list without it.
     */
    @Override public void onRequestPermissionsResult(int request, String[] perms, int[] grants) {
        super.onRequestPermissionsResult(request, perms, grants); loadSims(); refreshHealth();
        // Camera result: on grant the scan restarts; on denial the paste flow is suggested and
        // saved in status.
        if (request == 8) { if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED) scanQr(); else { toast("Camera permission denied; use Paste connection link instead"); Store.prefs(this).edit().putString("status", "Camera permission denied — use Paste connection link").apply(); } return; }
        // An empty grants array, as after an interrupted request, counts as denied.
        if (request != 1) return; boolean denied = grants.length == 0; for (int value : grants) if (value != PackageManager.PERMISSION_GRANTED) denied = true;
        if (denied) new AlertDialog.Builder(this).setTitle(tr("Permission required")).setMessage(tr("One or more required permissions were not granted. If Android no longer shows the permission prompt, open this app's permission settings to review SMS, Phone and notification access. Sending stays disabled until permissions are granted.")).setNegativeButton(tr("Cancel"), null).setPositiveButton(tr("Open settings"), (x, y) -> openPermissionSettings()).show(); else toast("Permissions granted. Pair the device and select a SIM to start.");
    }

    /**
     * The runnable is removed before posting so repeated starts never run two refresh loops.
     */
    protected void onStart() { super.onStart(); ui.removeCallbacks(refresh); ui.post(refresh); }
    protected void onStop() { ui.removeCallbacks(refresh); super.onStop(); }

    /**
     * Returning from system settings can change SIMs, permissions and battery state, so all three
     * are re-evaluated and an automatic start is attempted.
     */
    @Override protected void onResume() { super.onResume(); if (sim != null) { loadSims(); refreshHealth(); autoStartOnOpen(); } }

    /** The SIM choice is stored as a subscription id, not as a spinner position. */
    private void loadSims() {
        // Rebuilds subscriptions and labels together so their positions stay aligned.
        if (sim == null) return; subscriptions.clear(); ArrayList<String> labels = new ArrayList<>();
        try { List<SubscriptionInfo> active = getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
            // Labels use the slot index plus one, so slot 0 shows as "SIM 1".
            if (active != null) for (SubscriptionInfo info : active) { subscriptions.add(info.getSubscriptionId()); labels.add("SIM " + (info.getSimSlotIndex() + 1) + " — " + info.getCarrierName()); }
        } catch (SecurityException ignored) {}
        if (labels.isEmpty()) labels.add(tr("No active SIM available"));
        sim.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        int storedSubscription = Store.prefs(this).getInt("subscription", -1);
        // The stored id is mapped back to its current position. With no stored match and a single
        // SIM, that SIM is chosen.
        if (subscriptions.contains(storedSubscription)) sim.setSelection(subscriptions.indexOf(storedSubscription));
        else if (subscriptions.size() == 1) sim.setSelection(0);
        if (dual != null) dual.setVisibility(subscriptions.size() < 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Validates input on the UI thread, then runs the network call on a worker thread.
     */
    private void pair() {
        if (pairingInProgress) { toast("Pairing is already in progress"); return; }
        // Refuses while a token exists. replaceBinding removes the token before it calls pair.
        if (!Store.prefs(this).getString("token", "").isEmpty()) { toast("Already paired. Revoke the original merchant binding before pairing with another merchant."); return; }
        // Trailing slashes are stripped, so an address ending "/api/sms-phone//" becomes one
        // ending "/api/sms-phone" and passes the path check below.
        String base = server.getText().toString().trim().replaceAll("/+$", ""); String pairing = code.getText().toString().trim();
        try {
            java.net.URI uri = new java.net.URI(base);
            // The address must be https with a host, no user info, no query, no fragment, and a
            // path ending in /api/sms-phone.
            if (!"https".equals(uri.getScheme()) || uri.getHost() == null || uri.getUserInfo() != null || uri.getQuery() != null || uri.getFragment() != null || !uri.getPath().endsWith("/api/sms-phone")) throw new Exception();
        } catch (Exception ignored) { toast("Enter the complete HTTPS channel address from the backend"); return; }
        if (pairing.isEmpty()) { toast("Enter the pairing code"); return; }
        // The busy flag is set and the screen refreshed before the thread starts, so the fields
        // disable at once. The base is saved before the request.
        pairingInProgress = true; refreshHealth(); Store.prefs(this).edit().putString("base", base).apply();
        new Thread(() -> { try {
            // The device is named from the manufacturer and model.
            JSONObject body = new JSONObject().put("name", Build.MANUFACTURER + " " + Build.MODEL);
            body.put(enrollMode ? "enroll" : "code", pairing);
            JSONObject result = Api.call(SmsActivity.this, "POST", enrollMode ? "/enroll" : "/pair", body);
            // The credentials are committed synchronously before the UI is updated.
            Store.prefs(SmsActivity.this).edit().putString("token", result.getString("token")).putString("device", String.valueOf(result.get("device_id"))).putString("merchant", String.valueOf(result.get("merchant_id"))).putBoolean("rebind_required", false).putString("status", "Paired. Grant permissions and select a SIM before starting").commit();
            // After success, verifyBinding confirms the binding in the background and
            // autoStartIfReady may start sending right away.
            runOnUiThread(() -> { code.setText(""); toast("Merchant device paired successfully"); verifyBinding(); autoStartIfReady(); }); }
            catch (Exception e) { runOnUiThread(() -> toast("Pairing failed: " + e.getMessage())); }
            finally { runOnUiThread(() -> { pairingInProgress = false; refreshHealth(); }); } }, "pair").start();
    }

    /**
     * When the HOME extra is absent, Back behaves as usual and finishes the activity.
     */
    public void onBackPressed() {
        // Started with the home flag: Back moves the task to the background instead of closing the screen.
        if (getIntent().getBooleanExtra(HOME, false)) { moveTaskToBack(true); return; }
        super.onBackPressed();
    }
    /**
     * Removing the callback stops the refresh loop from touching this activity's views after
     * destruction.
     */
    protected void onDestroy() { ui.removeCallbacks(refresh); super.onDestroy(); }

    /** Starts the channel after pairing only when permissions are granted and a valid SIM is selected. */
    private void autoStartIfReady() {
        // Unlike startChannel, this changes neither the pause flags nor the counters; it only sets
        // enabled and the subscription.
        boolean permissionsReady = true; for (String permission : required()) permissionsReady &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        // Without permissions or an active SIM, the phone stays paired and idle until the user
        // finishes setup.
        if (!permissionsReady || subscriptions.isEmpty()) return;
        int selected = sim.getSelectedItemPosition();
        // The spinner position is checked against subscriptions, so the placeholder entry never
        // starts the service.
        if (selected >= 0 && selected < subscriptions.size()) { Store.prefs(this).edit().putInt("subscription", subscriptions.get(selected)).putBoolean("enabled", true).putString("status", "Channel running — device " + Store.prefs(this).getString("device", "?")).apply(); startForegroundService(new Intent(this, PhoneService.class)); refreshHealth(); }
    }

    /** Pairing with another merchant starts only after the current binding is revoked, or already rejected, by the server. */
    private void replaceBinding() {
        // A revoke answered with exactly "HTTP 401" or "HTTP 403" counts as already revoked. Any
        // other error aborts before local data changes.
        new Thread(() -> { try { try { Api.call(SmsActivity.this, "POST", "/unpair", new JSONObject()); }
                catch (Exception revoked) { if (!"HTTP 401".equals(revoked.getMessage()) && !"HTTP 403".equals(revoked.getMessage())) throw revoked; }
                // Token, device and merchant are removed and sending is disabled. Then pair, on
                // the UI thread, uses the server and code fields that showConnection filled.
                Store.prefs(SmsActivity.this).edit().remove("token").remove("device").remove("merchant").putBoolean("enabled", false).apply();
                runOnUiThread(SmsActivity.this::pair);
            } catch (Exception e) { runOnUiThread(() -> toast("Could not release the current binding: " + e.getMessage())); } }, "rebind").start();
    }

    /** Resumes the channel on open unless the user paused it, provided the phone is paired, permitted and has a valid SIM. */
    private void autoStartOnOpen() {
        // Skips when the user paused, when unpaired, or when the channel is already enabled.
        if (Store.prefs(this).getBoolean("paused_by_user", false) || Store.prefs(this).getString("token", "").isEmpty() || Store.prefs(this).getBoolean("enabled", false)) return;
        boolean permissionsReady = true; for (String permission : required()) permissionsReady &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        // Like autoStartIfReady, this needs all permissions and a spinner position inside
        // subscriptions.
        if (!permissionsReady || subscriptions.isEmpty()) return; int selected = sim.getSelectedItemPosition();
        if (selected >= 0 && selected < subscriptions.size()) { Store.prefs(this).edit().putInt("subscription", subscriptions.get(selected)).putBoolean("enabled", true).putString("status", "Channel started").apply(); startForegroundService(new Intent(this, PhoneService.class)); }
    }

    /** One authenticated sync call confirms the binding, or marks it for rebinding when the server rejects it. */
    private void verifyBinding() {
        // Sends one sync with the current sending flag, wait 0 and no receipts. On success, the
        // device id from the response, or else the stored one, is saved. An error message
        // containing "401" or "403" sets rebind_required and disables sending. Other failures only
        // update the status text.
        new Thread(() -> { try { try { JSONObject result = Api.call(SmsActivity.this, "POST", "/sync", new JSONObject().put("sending_enabled", Store.prefs(SmsActivity.this).getBoolean("enabled", false)).put("wait", 0).put("receipts", new JSONArray()));
                String device = String.valueOf(result.opt("device_id") != null ? result.opt("device_id") : Store.prefs(SmsActivity.this).getString("device", "?"));
                Store.prefs(SmsActivity.this).edit().putBoolean("rebind_required", false).putString("device", device).putString("status", "Bound and confirmed by the server · device " + device).apply(); }
                catch (Exception e) { String message = String.valueOf(e.getMessage()); if (message.contains("401") || message.contains("403")) Store.prefs(SmsActivity.this).edit().putBoolean("rebind_required", true).putBoolean("enabled", false).putString("status", "The merchant rejected this phone (" + message + "). Scan or paste the connection link again.").apply();
                else Store.prefs(SmsActivity.this).edit().putString("status", "Bound, but the server did not confirm (" + message + ")").apply(); }
                } finally { runOnUiThread(SmsActivity.this::refreshHealth); } }, "verify").start();
    }

    /** Local binding is erased only after the server has revoked the credentials or already rejects them. */
    private void unpair() {
        // Sending is disabled and the service stopped before the server call, so both stay off
        // even if revocation fails.
        Store.prefs(this).edit().putBoolean("enabled", false).apply(); stopService(new Intent(this, PhoneService.class));
        new Thread(() -> {
            // The revoke call runs off the UI thread; 401 and 403 are treated as success, as in
            // replaceBinding.
            try { try { Api.call(SmsActivity.this, "POST", "/unpair", new JSONObject()); }
                // HTTP 401/403 means the current credential is already invalid, so local data can be erased.
                catch (Exception revoked) { String code = revoked.getMessage(); if (!"HTTP 401".equals(code) && !"HTTP 403".equals(code)) throw revoked; }
                // commit writes synchronously, so the cleared preferences are stored before the
                // local database is deleted.
                Store.prefs(SmsActivity.this).edit().clear().commit(); deleteDatabase("sms-phone.db");
                // The server field is cleared on the UI thread, because it would otherwise keep
                // showing the old address.
                runOnUiThread(() -> { server.setText(""); toast("Unpaired; local follow-up data cleared"); });
            } catch (Exception e) { runOnUiThread(() -> toast("Unpairing failed. Check the connection or revoke credentials in the backend")); }
        }, "unpair").start();
    }
}
