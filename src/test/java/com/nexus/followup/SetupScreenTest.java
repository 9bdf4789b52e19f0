/*
 * Drives the setup screen of SmsActivity and ScanActivity in Robolectric, and reads what a user
 * would see: visible texts, dialogs, toasts, and activities or services started or stopped. Each
 * test reopens the activity through Support.open, so anything that survives a reopen was saved to
 * the app's preferences. The flows covered are language choice and layout direction, a rejected
 * link, camera scanning and its results, permissions, SIM choice, background and auto-start
 * settings, pause and stop, and leaving the screen. Looper idling and the start queues of
 * Robolectric's shadows are drained in a set order so that each assertion sees the intent or
 * dialog its own step made.
 */
package com.nexus.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The setup screen's own jobs, through SmsActivity and ScanActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {
    private static String text(SmsActivity activity) {
        // All visible texts in tree order, one per line. The checks can therefore rely on line
        // breaks to prove which texts sit next to each other.
        return Support.screen(activity.getWindow().getDecorView());
    }

    private static void click(SmsActivity activity, String label) {
        // Fails, naming the label, when the view runs no click listener.
        assertTrue(label, Support.button(activity, label).performClick());
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // The first view of that type found depth-first, so with several of a type it is the
        // topmost in layout order.
        return Support.find(view, type, any -> true);
    }

    private static void paired() {
        // Both a token and a merchant are written so that the screen opens as bound.
        Store.prefs(Support.app()).edit().putString("token", "t").putString("merchant", "m").commit();
    }

    @Test public void opensUnpairedWithFirstStepAndStatus() {
        String screen = text(Support.open(null));
        assertTrue(screen.startsWith("Connect your phone\n"));
        // The heading comes directly before step 1; step 6 shows that all steps are listed.
        assertTrue(screen.contains("Scan the code to connect\n1  Connect to the merchant"));
        assertTrue(screen.contains("6  Start sending"));
        assertTrue(screen.contains("Not paired\nMerchant: Not bound"));
    }

    @Test public void pickedLanguageTranslatesAndUrduIsRightToLeft() {
        SmsActivity activity = Support.open(null);
        click(activity, "Language · English");
        // Picks the second language of the list. The fresh activities opened next prove that the
        // choice was stored.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(text(Support.open(null)).startsWith("আপনার ফোন সংযুক্ত করুন\n"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, Support.open(null).getWindow().getDecorView().getLayoutDirection());
        // The language is set directly in preferences, since the check is only about layout
        // direction.
        Store.prefs(activity).edit().putString("language", "ur").commit();
        SmsActivity urdu = Support.open(null);
        assertEquals(View.LAYOUT_DIRECTION_RTL, urdu.getWindow().getDecorView().getLayoutDirection());
        assertTrue(text(urdu).startsWith("اپنا فون جوڑیں\n"));
    }

    @Test public void linkThatIsNoConnectionCodeIsRefused() {
        Support.open(new Intent().putExtra("connection_link", "https://example.com/page"));
        assertEquals("This QR code is not a NEXUS Connect connection code", ShadowToast.getTextOfLatestToast());
        // The link is refused before any confirmation dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test public void scanAsksCameraOpensScannerAndHandlesItsResults() {
        // Without this feature the scan button only shows the no-camera toast checked at the end.
        shadowOf(Support.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SmsActivity activity = Support.open(null);
        ShadowActivity shadow = shadowOf(activity);
        click(activity, "Scan QR code");
        // Camera permission is missing, so the first tap asks for it with request code 8 and opens
        // no scanner.
        assertEquals(8, shadow.getLastRequestedPermission().requestCode);
        shadowOf(Support.app()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, "Scan QR code");
        // After the grant, the same tap starts ScanActivity for a result with request code 7.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(7, scan.requestCode);
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        // The first Button of the scanner closes it and returns RESULT_CANCELED with USER_CLOSED
        // set.
        first(scanner.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra(ScanActivity.USER_CLOSED, false));
        ScanActivity backed = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        // Back also ends the scanner.
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        // The scanner's own dialog tells that Robolectric has no camera; closing adds none.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // A cancel without USER_CLOSED counts as nothing scanned and offers pasting or another
        // try.
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No code was scanned", shadowOf(retry).getTitle());
        assertEquals("Paste link", retry.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("Try again", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // A scan holding JSON with base and code leads to the same confirmation as a connection
        // link.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "{\"base\":\"https://shop.test/api/sms-phone\",\"code\":\"42\"}"));
        assertEquals("Connect this merchant?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(Support.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        click(activity, "Scan QR code");
        // With the feature off, the tap gives this toast instead of a permission request or the
        // scanner.
        assertEquals("This device has no camera; use Paste connection link instead", ShadowToast.getTextOfLatestToast());
    }

    @Test public void permissionsAreRequestedAndDenialLeadsToSettings() {
        SmsActivity activity = Support.open(null);
        click(activity, "2  Allow SMS and phone   ·  needed to send and to read replies");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // One request with code 1 covers sending, receiving, phone state and notifications.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)));
        // Denies every permission asked for, whatever their number.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required", shadowOf(dialog).getTitle());
        // Drains any activity started earlier, so the next read returns the one the dialog button
        // starts.
        shadowOf(activity).getNextStartedActivity();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the button posted to the main looper before its intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details screen of the app's own package.
        assertEquals("package:com.nexus.followup", settings.getDataString());
    }

    @Test public void twoSimsAreListedKeptByIdAndOfferDual() throws Exception {
        // Needed before the screen can list SIMs. sims then places subscription 11 in slot 0 and
        // 22 in slot 1.
        Support.grantAll();
        Support.sims(11, 22);
        SmsActivity activity = Support.open(null);
        Spinner spinner = first(activity.getWindow().getDecorView(), Spinner.class);
        assertEquals(2, spinner.getCount());
        // The dual option shows only when two SIMs are present.
        assertEquals(View.VISIBLE, first(activity.getWindow().getDecorView(), CheckBox.class).getVisibility());
        spinner.setSelection(1);
        // The subscription id is saved, not the list position.
        Support.await(() -> Store.prefs(activity).getInt("subscription", -1) == 22);
        Support.sims(22, 11);
        // With the slots swapped, id 22 is now first and the reopened list selects position 0, so
        // the choice follows the id.
        assertEquals(0, first(Support.open(null).getWindow().getDecorView(), Spinner.class).getSelectedItemPosition());
        Support.sims(22);
        // With one SIM the dual option is hidden.
        assertEquals(View.GONE, first(Support.open(null).getWindow().getDecorView(), CheckBox.class).getVisibility());
    }

    @Test public void batteryExemptionAndAutoStartFallBackToAppSettings() {
        SmsActivity activity = Support.open(null);
        click(activity, "4  Allow background running   ·  otherwise the phone stops the channel");
        Intent battery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());

        // From here on, starting an intent that no activity resolves throws. Only the app-details
        // intent registered below can open, so the auto-start step has to fall back to it.
        shadowOf(Support.app()).checkActivities(true);
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.nexus.followup"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppInfo";
        shadowOf(Support.app().getPackageManager()).addResolveInfoForIntent(settings, info);
        click(activity, "5  Allow auto-start   ·  OPPO / vivo / Xiaomi / realme / Infinix");
        // The step records that the settings were opened.
        assertTrue(Store.prefs(activity).getBoolean("autostart_opened", false));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Open Battery / Auto launch for NEXUS Connect and allow it", ShadowToast.getTextOfLatestToast());
    }

    @Test public void pauseKeepsServiceAndStopEndsIt() {
        paired();
        Store.prefs(Support.app()).edit().putBoolean("enabled", true).commit();
        SmsActivity activity = Support.open(null);
        click(activity, "Pause sending");
        // Pausing clears enabled and marks the pause as the user's.
        assertFalse(Store.prefs(activity).getBoolean("enabled", true));
        assertTrue(Store.prefs(activity).getBoolean("paused_by_user", false));
        // Pausing leaves PhoneService running.
        assertNull(shadowOf(Support.app()).getNextStoppedService());
        click(activity, "Stop channel");
        // Stopping is marked separately from pausing, and only stopping stops PhoneService.
        assertTrue(Store.prefs(activity).getBoolean("stopped_by_user", false));
        assertEquals(new ComponentName(activity, PhoneService.class), shadowOf(Support.app()).getNextStoppedService().getComponent());
    }

    @Test public void backWithHomeMovesTaskBackAndWorkspaceButtonCloses() {
        // Opened with HOME, the screen acts as the task's home.
        SmsActivity home = Support.open(new Intent().putExtra(SmsActivity.HOME, true));
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        // Back sends the task behind other apps instead of closing the screen.
        assertFalse(home.isFinishing());
        SmsActivity plain = Support.open(null);
        click(plain, "Back to workspace");
        // Without HOME, the workspace button closes the screen.
        assertTrue(plain.isFinishing());
    }
}
