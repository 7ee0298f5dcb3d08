/*
 * Shows toasts through the application context that AppEnvironment holds, so its init must run
 * first. Short(resId) looks up the string and hands it on to Short(String).
 */
package ud;

import android.widget.Toast;

import util.AppEnvironment;

public class ToastHelper {
    public static void Short(int resId) {
        Short(AppEnvironment.getInstance().getAppContext().getString(resId));
    }

    public static void Short(String text) {
        Toast.makeText(AppEnvironment.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void Long(int resId) {
        Toast.makeText(AppEnvironment.getInstance().getAppContext(), resId, Toast.LENGTH_LONG).show();
    }
}
