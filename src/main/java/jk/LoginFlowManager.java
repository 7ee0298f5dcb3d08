package jk;

import android.app.Activity;
import android.app.ActivityManager;

import util.AppEnvironment;

/** Leaving the login flow while signed out. */
public class LoginFlowManager {
    private static final LoginFlowManager INSTANCE = new LoginFlowManager();

    public static LoginFlowManager getInstance() {
        return INSTANCE;
    }

    /** Closes the given screen, and with exitApp every task of the app, as no other screen serves a signed-out user. */
    public void onBackPressed(Activity activity, boolean exitApp) {
        if (activity != null) {
            activity.finish();
        }
        if (exitApp) {
            ActivityManager manager = AppEnvironment.getInstance().getAppContext().getSystemService(ActivityManager.class);
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        }
    }
}
