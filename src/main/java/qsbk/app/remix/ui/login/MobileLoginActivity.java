package qsbk.app.remix.ui.login;

import android.app.Activity;

/** Signing in with a phone number and a code ("/user/mobile/login"); its content is outside this part of the app. */
public class MobileLoginActivity extends Activity {
}
