/*
 * Covers WeChat sign-in, a failed sign-in, and the order in which LoginActivity's private next
 * picks the following screen. The first test signs the same account in twice. It checks that the
 * stored login list and last uid stay consistent, and that a returning account with a recommended
 * room set goes to LiveActivity.
 */
package qsbk.app.remix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import jk.UserManager;
import live.LiveActivity;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.remix.AppTestCase;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.adolescent.AdolescentVideoListActivity;
import qsbk.app.remix.ui.main.MainActivity;
import qsbk.app.remix.ui.mobilebind.MobileBindActivity;
import ud.LoginDataStore;
import ud.PreferenceStore;

public class ThirdPartyLoginTest extends AppTestCase {
    @Test
    public void wechatSignsInKeepsUserAndMovesOn() throws Exception {
        PreferenceStore.INSTANCE.setUserProtocolCheckBox(true);
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.btn_wechat).performClick();
        await(() -> UserManager.getInstance().isLogin());
        assertEquals("微信", UserManager.getInstance().getUser().loginType);
        // One entry in LoginDataStore and the last uid, stored as a string in PreferenceStore,
        // record this sign-in.
        assertEquals(1, LoginDataStore.getInstance().getLoginData().size());
        assertEquals(String.valueOf(UserManager.getInstance().getUserId()), PreferenceStore.INSTANCE.getLastLoginUid());
        // A new account without a phone goes through next() to phone binding.
        assertStarted(first, MobileBindActivity.class);

        server.settings.setProperty("room_recomm", "42");
        long userId = UserManager.getInstance().getUserId();
        // A second LoginActivity repeats the sign-in with the same account, now with the server
        // offering a recommended room.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.btn_wechat).performClick();
        // peek leaves the intent queued, so assertStarted can still take it below.
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(userId, UserManager.getInstance().getUserId());
        // There is still one entry, so signing in with the same account again does not add to the
        // list.
        assertEquals(1, LoginDataStore.getInstance().getLoginData().size());
        // A known account goes straight to the recommended room.
        assertStarted(again, LiveActivity.class);
    }

    @Test
    public void serverRefusalFailsTheLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fields are set directly and requestBind is called without any button. With openid
        // null, the attempt is expected to fail, which shows only in the Analytics log.
        activity.token = "token";
        activity.openid = null;
        activity.requestBind(2);
        await(() -> ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("login_page_fail 微博")));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void nextPrefersPhoneBindThenAdolescentThenRoomThenMain() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // next is private, so it is reached by reflection. Each assertStarted takes the oldest
        // started intent off the queue, which keeps every check in step with the invoke just
        // before it.
        Method next = LoginActivity.class.getDeclaredMethod("next", boolean.class, boolean.class, CommonVideo.class);
        next.setAccessible(true);
        // The phoneBind setting wins over both flags and the room.
        PreferenceStore.INSTANCE.setPhoneBind(true);
        next.invoke(activity, true, true, new CommonVideo());
        assertStarted(activity, MobileBindActivity.class);
        PreferenceStore.INSTANCE.setPhoneBind(false);
        next.invoke(activity, true, true, new CommonVideo());
        assertStarted(activity, AdolescentVideoListActivity.class);
        next.invoke(activity, true, false, new CommonVideo());
        assertStarted(activity, LiveActivity.class);
        // With no room and the second flag false, MainActivity is the fallback, and this path also
        // finishes the login screen.
        next.invoke(activity, true, false, null);
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
