package qsbk.app.remix.ui.mobilebind;

import android.app.Activity;
import android.content.Intent;

/** Binding a phone number to the account; its content is outside this part of the app. */
public class MobileBindActivity extends Activity {
    public static void launch(Activity activity, int from) {
        activity.startActivity(new Intent(activity, MobileBindActivity.class).putExtra("from", from));
    }
}
