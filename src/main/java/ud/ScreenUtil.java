/*
 * Pixel helpers based on the system display metrics. For example, dp2Px(10) at density 2.0 gives
 * Math.round(20.0) = 20.
 */
package ud;

import android.content.res.Resources;

public class ScreenUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
