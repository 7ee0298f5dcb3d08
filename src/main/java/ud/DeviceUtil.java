/*
 * Reports the user-visible Android release string of the running device.
 */
package ud;

import android.os.Build;

public class DeviceUtil {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
