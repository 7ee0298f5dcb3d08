/*
 * Thin static wrappers over the framework permission check and request; the answer to a request
 * arrives later in the activity's onRequestPermissionsResult under the same requestCode.
 */
package ud;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
