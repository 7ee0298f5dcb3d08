/*
 * Runs LoginActivity against the local server set up by AppTestCase and checks the login video,
 * the protocol box and the privacy dialog. The video URL flows from the server's "loginpagevideo"
 * setting into both the video view and PreferenceStore. When the request fails, the URL stored
 * earlier is played instead.
 */
package qsbk.app.remix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.remix.AppTestCase;
import qsbk.app.remix.R;
import ud.PreferenceStore;

public class LoginActivityTest extends AppTestCase {
    private static final String VIDEO = "https://cdn.app.example/login.mp4";

    @Test
    public void opensWithOptionsSavedBoxAndServerVideo() throws Exception {
        server.settings.setProperty("loginpagevideo", VIDEO);
        PreferenceStore.INSTANCE.setUserProtocolCheckBox(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // await keeps running the main looper until the server's answer has set the video path,
        // and fails after 250 rounds of 20 ms, about five seconds.
        await(() -> VIDEO.equals(shadowOf(activity.mVideoView).getVideoPath()));
        assertEquals(VIDEO, PreferenceStore.INSTANCE.getLoginPageVideoUrl());
        // The options container is expected to be visible only after 300 ms of looper time have
        // run.
        idleFor(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_login_options).getVisibility());
        assertTrue(activity.mCbUserProtocol.isChecked());

        // Calling the registered prepared listener directly, as the player would, is expected to
        // hide the background image.
        shadowOf(activity.mVideoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, activity.mLoginBgIV.getVisibility());
        activity.findViewById(R.id.container_user_protocol).performClick();
        assertFalse(PreferenceStore.INSTANCE.getUserProtocolCheckBox());
    }

    @Test
    public void failedVideoRequestPlaysTheCachedUrl() throws Exception {
        PreferenceStore.INSTANCE.setLoginPageVideoUrl(VIDEO);
        // The server is stopped after AppTestCase started it, so the video request fails and only
        // the stored URL can reach the view.
        server.stop();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> VIDEO.equals(shadowOf(activity.mVideoView).getVideoPath()));
    }

    @Test
    public void untickedBoxRefusesEveryLogin() {
        // Nothing is stored, so userProtocolCheckBox reads pref's default of false. The WeChat
        // button is therefore expected to show the protocol toast and stay clickable.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_wechat).performClick();
        assertEquals(activity.getString(R.string.login_protocol_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mLoginWechat.isClickable());
    }

    @Test
    public void privacyDialogAgreeGoesOnAndDisagreeCloses() {
        Intent fromSplash = new Intent().putExtra("from", LoginActivity.FROM_SPLASH);
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // idleFor(0) runs tasks that are already posted without advancing the clock, which lets
        // the dialog's click take effect.
        idleFor(0);
        assertTrue(refused.isFinishing());

        LoginActivity agreed = Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(PreferenceStore.INSTANCE.getUserPrivacyPolicy());
        assertFalse(agreed.isFinishing());
    }
}
