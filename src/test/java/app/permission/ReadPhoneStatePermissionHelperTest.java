/*
 * Tests the phone-state request made from the login screen. The request must come with a
 * ReadPhoneStateDialog, granting it must close the dialog and log the agreement, and repeated asks
 * must be held back. All timing runs on the main looper's clock, moved through idleFor.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.app.remix.ui.widget.ReadPhoneStateDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadPhoneStatePermissionHelperTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void loginScreenAsksExplainsAndLogsTheAnswer() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The request is expected to be pending after one second of main-looper time; idleFor
        // advances that clock and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PHONE_STATE[0], request.requestedPermissions[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReadPhoneStateDialog && dialog.isShowing());

        // The shadow grant is what checkSelfPermission, and so PermissionUtil.checkPermission,
        // reports afterwards. The results array below only reaches the callback, which is why both
        // are set.
        shadowOf(activity).grantPermissions(PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("androidPhoneGrandRequest userAction=agree")));
    }

    @Test
    @Config(instrumentedPackages = "app.permission") // its clock then moves with the looper's
    public void asksAtMostOnceInTwoDays() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        // Traced from create: at 3 days the ask is allowed. One day later, 24 h after it, a fresh
        // helper is refused. After 36 h more, 60 h after it, the ask is allowed again. The
        // last-ask time therefore outlives each helper object, and the waiting gap lies between 24
        // and 60 h.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));
        assertTrue(new ReadPhoneStatePermissionHelper(activity).requestPermission(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertFalse(new ReadPhoneStatePermissionHelper(activity).requestPermission(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(36));
        assertTrue(new ReadPhoneStatePermissionHelper(activity).requestPermission(1));
    }
}
