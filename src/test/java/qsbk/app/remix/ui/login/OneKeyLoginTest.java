/*
 * Drives the one-key phone sign-in, whose auth page uses the ids OneKeyLoginHelper assigns, with
 * the phone read from the shadow TelephonyManager set up here. A ready SIM with a number leads
 * through that page to a signed-in user and MainActivity. An absent SIM sends the phone button to
 * MobileLoginActivity instead.
 */
package qsbk.app.remix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jk.UserManager;
import qsbk.app.remix.AppTestCase;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.main.MainActivity;
import ud.PreferenceStore;

public class OneKeyLoginTest extends AppTestCase {
    private static void setSim(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission keeps OneKeyLoginHelper's telephony reads from being refused; a
        // SecurityException there makes its phoneNumber give null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(state);
        shadowOf(telephony).setLine1Number(number);
    }

    @Test
    public void authPageSignsInThePhoneOfThisDevice() throws Exception {
        setSim(TelephonyManager.SIM_STATE_READY, "13800000000");
        PreferenceStore.INSTANCE.setUserProtocolCheckBox(false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true).get();
        idleFor(300);
        Dialog authPage = ShadowDialog.getLatestDialog();
        assertTrue(authPage.isShowing());
        // The box is expected to start unticked, matching the stored false, and a click on login
        // is expected to give only the protocol toast.
        CheckBox privacy = authPage.findViewById(android.R.id.checkbox);
        assertFalse(privacy.isChecked());
        authPage.findViewById(android.R.id.button1).performClick();
        assertEquals(activity.getString(R.string.login_protocol_toast), ShadowToast.getTextOfLatestToast());

        // Ticking the box fires OneKeyLoginHelper's action listener with type 2 and code 1, and
        // the activity is expected to tick its own box from that.
        privacy.performClick();
        assertTrue(activity.mCbUserProtocol.isChecked());
        // With the box ticked, OneKeyLoginHelper answers 1000 with a JSON token holding the SIM's
        // number, and await runs the looper until the user is logged in.
        authPage.findViewById(android.R.id.button1).performClick();
        await(() -> UserManager.getInstance().isLogin());
        assertEquals("手机一键登录", UserManager.getInstance().getUser().loginType);
        assertFalse(authPage.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneButtonWithoutSimOpensMobileLogin() {
        setSim(TelephonyManager.SIM_STATE_ABSENT, null);
        PreferenceStore.INSTANCE.setUserProtocolCheckBox(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // idleFor(0) delivers the answers OneKeyLoginHelper posts to the main looper, such as
        // getPhoneInfo's 1023 for the absent SIM, before the click.
        idleFor(0);
        activity.findViewById(R.id.btn_phone).performClick();
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
