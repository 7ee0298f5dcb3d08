package ed;

import android.content.pm.ApplicationInfo;

import util.AppEnvironment;

public class AppEnv {
    /** A debuggable build is the test build. */
    public static boolean isTestMode() {
        return (AppEnvironment.getInstance().getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
