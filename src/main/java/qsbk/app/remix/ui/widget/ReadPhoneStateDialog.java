package qsbk.app.remix.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;

import qsbk.app.remix.R;

/** Says why the app asks for the phone-state permission, while the system asks. */
public class ReadPhoneStateDialog extends AlertDialog {
    public ReadPhoneStateDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.read_phone_state_reason));
    }
}
