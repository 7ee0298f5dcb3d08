package qsbk.app.remix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jk.LoginSession;
import jk.UserNavigation;
import qsbk.app.remix.ui.login.LoginActivity;

/** The launcher: the login screen while nobody is signed in, else the main screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginSession.isLogin()) {
            UserNavigation.navToMain(this);
        } else {
            startActivity(new Intent(this, LoginActivity.class).putExtra("from", LoginActivity.FROM_SPLASH));
        }
        finish();
    }
}
