package qsbk.app.remix.ui.adolescent;

import android.app.Activity;
import android.content.Intent;

/** The video list of adolescent mode; its content is outside this part of the app. */
public class AdolescentVideoListActivity extends Activity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AdolescentVideoListActivity.class));
    }
}
