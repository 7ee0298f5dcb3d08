package qsbk.app.remix.ui.login;

import android.app.Activity;
import android.app.AlertDialog;

import qsbk.app.remix.R;
import ud.PreferenceStore;

/** Asks to accept the user agreement and privacy policy; agreeing is stored, and either button closes it. */
public class LoginUserProtocolDialog extends AlertDialog {
    public LoginUserProtocolDialog(Activity activity) {
        super(activity);
        setTitle(R.string.login_privacy_dialog_title);
        setMessage(activity.getString(R.string.login_privacy_dialog_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.agree), (dialog, which) -> PreferenceStore.INSTANCE.setUserPrivacyPolicy(true));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.disagree), (dialog, which) -> {
        });
    }
}
