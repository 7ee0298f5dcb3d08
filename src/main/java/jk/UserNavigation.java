package jk;

import android.app.Activity;
import android.content.Intent;

import qsbk.app.remix.ui.main.MainActivity;

public class UserNavigation {
    private static boolean sForceUpdate;

    /** Set for a new account, whose setup must run once after signing in. */
    public static void setForceUpdate(boolean forceUpdate) {
        sForceUpdate = forceUpdate;
    }

    /** Runs the new account's setup (next) once; false when there is nothing to update. */
    public static boolean update(Activity activity, Runnable next) {
        if (!sForceUpdate) {
            return false;
        }
        sForceUpdate = false;
        next.run();
        return true;
    }

    public static void navToMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
