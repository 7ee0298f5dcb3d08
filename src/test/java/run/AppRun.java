/*
 * A scripted walk through the app. It follows each started activity by building it from the very
 * Intent that started it, so extras carry over. For every screen and for the privacy dialog, it
 * prints a header and the visible texts. Like the tests, it relies on fixed looper waits and on
 * await for the sign-in.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.remix.AppTestCase;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.SplashActivity;

/**
 * The start command (not a test): the app from its launcher under Robolectric, against the server
 * replacement on 127.0.0.1, as a new user: agree to the policy, tick the box, sign in with WeChat.
 * It prints each screen it reaches and the texts it shows.
 */
public class AppRun extends AppTestCase {
    @Test
    public void run() throws Exception {
        server.settings.setProperty("loginpagevideo", "https://cdn.app.example/login.mp4");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash, splash.getWindow().getDecorView());
        Activity login = follow(splash);
        idleFor(300);
        Dialog privacy = ShadowDialog.getLatestDialog();
        print(privacy, privacy.getWindow().getDecorView());
        ((AlertDialog) privacy).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(300);
        print(login, login.getWindow().getDecorView());
        login.findViewById(R.id.cb_user_protocol).performClick();
        login.findViewById(R.id.btn_wechat).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login);
    }

    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds whichever class the intent names. asSubclass throws ClassCastException if that
        // class is not an Activity, and if the previous step started nothing, next is null and
        // this line fails.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen, screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(Object screen, View root) {
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden container
        // skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents print too; views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
