/*
 * Opens LiveActivity from the given activity, carrying the room as the "room" extra; putExtra
 * accepts a CommonVideo only if it is Parcelable or Serializable.
 */
package zj;

import android.app.Activity;
import android.content.Intent;

import live.LiveActivity;
import qsbk.app.core.model.CommonVideo;

public class LiveNavigator {
    public static void toLive(Activity activity, CommonVideo room) {
        activity.startActivity(new Intent(activity, LiveActivity.class).putExtra("room", room));
    }
}
