/*
 * Static shortcuts for the login screens: whether someone is signed in, as UserManager reports it,
 * and opening a page in WebActivity with the "url" and "title" extras that screen reads.
 */
package jk;

import android.app.Activity;
import android.content.Intent;

import qsbk.app.remix.ui.web.WebActivity;

public class LoginSession {
    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /** Opens the page in the app's own web screen. */
    public static void toOpenLocalWeb(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", url).putExtra("title", title));
    }
}
