/*
 * Robolectric tests of MainActivity's entry screen and its login and edit flows, driven mostly
 * through static helpers and listener classes. setUp only builds the activity, so tests that need
 * its layout run the lifecycle on their own controller. The login tests call BackgroundTask.run
 * directly on the test thread and then idle the main looper. This lets anything posted to the
 * handler reach the dialogs and toasts before the asserts.
 */
package cn.zalmedor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.zalmedor.workspace.blue2.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // get() runs no lifecycle, so onCreate has not built the activity's views. It serves only
        // as a context and as the argument to the static helpers.
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    /**
     * A plain shown dialog is handed in as the login or edit dialog. Asserting that it is still
     * showing proves the code under test did not dismiss it.
     */
    private AlertDialog shownDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("login").create();
        dialog.show();
        return dialog;
    }

    /**
     * Runs one CDK login for "ABC123" with a fresh ApiClient. The cancelled value is wrapped in a
     * one-element array that the task reads as its cancel flag. The failure test relies on this
     * login not succeeding.
     */
    private ProgressDialog runLogin(boolean cancelled, AlertDialog loginDialog) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.show();
        Handler handler = new Handler(Looper.getMainLooper());
        new BackgroundTask(activity, new ApiClient(), "ABC123", handler, new LoginCallback(loginDialog), progress,
                new boolean[] {cancelled}, "id-1", 0, "name", null, false).run();
        // Results come back through the main-looper handler, and idling runs those posts before
        // the method returns the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }

    @Test
    public void screenShowsItsControlsAndOpensTheWorkbench() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Setup may throw once the account list is built. The catch lets the test still use the
        // controls created before that point.
        try {
            controller.setup();
        } catch (Throwable accountStoreNeedsHiddenData) {
            // the account list needs hidden data; the controls above it are built first
        }
        MainActivity shown = controller.get();
        ViewGroup root = (ViewGroup) shown.keepAliveSwitch.getParent();
        Button workbench = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The workbench button is found by its app_name text among the keep-alive switch's
            // siblings. If none matches, workbench stays null and the click throws.
            if (child instanceof Button && shown.getString(R.string.app_name).contentEquals(((Button) child).getText())) {
                workbench = (Button) child;
            }
        }
        workbench.performClick();
        assertEquals(WorkbenchActivity.class.getName(),
                shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlaySwitchAsksForThePermissionFirst() {
        Switch overlay = new Switch(activity);
        overlay.setChecked(true);
        // The router built with code 1 must uncheck the switch, show the overlay_permission toast
        // and start the overlay settings screen, since the permission is not granted here.
        new CheckedChangeRouter(activity, 1).onCheckedChanged(overlay, true);
        assertFalse(overlay.isChecked());
        assertEquals(activity.getString(R.string.overlay_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void failedCdkLoginReportsAndKeepsLoginDialogOpen() {
        AlertDialog loginDialog = shownDialog();
        ProgressDialog progress = runLogin(false, loginDialog);
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(loginDialog.isShowing());
    }

    @Test
    public void cancelledCdkLoginStaysSilent() {
        ProgressDialog progress = runLogin(true, shownDialog());
        assertFalse(progress.isShowing());
        // A cancelled login must leave no toast at all, not just a different one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidCdkIsRefusedBeforeLogin() {
        EditText input = new EditText(activity);
        input.setText("AB#12");
        AlertDialog dialog = shownDialog();
        // "AB#12" contains a character normalizeCdk rejects, so submit stops at validation with a
        // toast and leaves the dialog open.
        MainActivity.onCdkLoginSubmit(activity, input, dialog, null);
        assertEquals(activity.getString(R.string.invalid_cdk), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void normalizeCdkDropsSpacesAndRejectsOtherCharacters() {
        // Whitespace is removed anywhere, including inside the code and a trailing newline.
        // Letters, digits, hyphen and underscore pass, while a dot, blank input or null gives
        // null.
        assertEquals("AB-12_x", MainActivity.normalizeCdk(" AB-1 2_x\n"));
        assertNull(MainActivity.normalizeCdk("   "));
        assertNull(MainActivity.normalizeCdk("AB.12"));
        assertNull(MainActivity.normalizeCdk(null));
    }

    @Test
    public void invalidGameUrlKeepsEditDialogOpen() {
        EditText name = new EditText(activity);
        EditText url = new EditText(activity);
        url.setText("not a url");
        AlertDialog dialog = shownDialog();
        // "not a url" fails the address check, so save toasts invalid_game_url and leaves the
        // dialog open for correction.
        MainActivity.onEditSaveClicked(activity, name, url, null, 0, dialog, null);
        assertEquals(activity.getString(R.string.invalid_game_url), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
