package c3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import i3.AuthUiConfig;
import ud.ScreenUtil;
import util.AppEnvironment;

/**
 * Stand-in for the one-key phone sign-in SDK, a sign-in service that can't be had here. It answers
 * from this device: a ready SIM with a line-1 number is the phone to sign in with (1022, else 1023),
 * and its auth page is a plain dialog holding the custom views, a privacy box and a login button,
 * whose token carries that number. 1000 is success, 1011 is back on the auth page.
 */
public class OneKeyLoginHelper {
    public interface Listener {
        void onResult(int code, String msg);
    }

    public interface ActionListener {
        void onAction(int type, int code, String msg);
    }

    private static final OneKeyLoginHelper INSTANCE = new OneKeyLoginHelper();
    private Context mContext;
    private boolean mDebug;
    private AuthUiConfig mConfig;
    private ActionListener mActionListener;
    private Listener mLoginListener;
    private Dialog mAuthPage;

    public static OneKeyLoginHelper getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, Listener listener) {
        mContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> answer(listener, 1022, "init " + appId));
    }

    public void getPhoneInfo(Listener listener) {
        boolean hasPhone = phoneNumber() != null;
        new Handler(Looper.getMainLooper()).post(() -> answer(listener, hasPhone ? 1022 : 1023, hasPhone ? "ready" : "no SIM with a number"));
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setAuthThemeConfig(AuthUiConfig portrait, AuthUiConfig landscape) {
        mConfig = portrait;
    }

    public void openLoginAuth(boolean finishOnLogin, Listener openListener, Listener loginListener) {
        mLoginListener = loginListener;
        Activity activity = AppEnvironment.getInstance().getAttachedActivity();
        RelativeLayout page = new RelativeLayout(activity);
        for (View view : mConfig.customViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.addView(view);
        }
        CheckBox privacy = new CheckBox(activity);
        privacy.setId(android.R.id.checkbox);
        String[] text = mConfig.privacyText;
        privacy.setText(text[0] + mConfig.privacyOne + text[2] + mConfig.privacyTwo + text[4]);
        privacy.setChecked(mConfig.privacyState);
        privacy.setVisibility(mConfig.checkBoxHidden ? View.GONE : View.VISIBLE);
        if (mConfig.checkedImg != null) {
            privacy.setButtonDrawable(mConfig.checkedImg);
        }
        privacy.setOnCheckedChangeListener((box, checked) -> {
            if (mActionListener != null) {
                mActionListener.onAction(2, checked ? 1 : 0, "privacy");
            }
        });
        page.addView(privacy, atBottom(mConfig.privacyOffsetBottomY));
        Button login = new Button(activity);
        login.setId(android.R.id.button1);
        login.setText(mConfig.logBtnText);
        login.setTextColor(mConfig.logBtnTextColor);
        login.setBackground(mConfig.logBtnImg);
        login.setOnClickListener(v -> {
            if (!privacy.isChecked()) {
                mConfig.privacyToast.show();
                return;
            }
            if (finishOnLogin) {
                finishAuthActivity();
            }
            String number = phoneNumber();
            if (number == null) {
                answer(mLoginListener, 1023, "no SIM with a number");
            } else {
                answer(mLoginListener, 1000, "{\"token\":\"okl_" + number + "\"}");
            }
        });
        page.addView(login, atBottom(mConfig.logBtnOffsetBottomY));
        mAuthPage = new Dialog(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        mAuthPage.setContentView(page);
        mAuthPage.setOnCancelListener(dialog -> answer(mLoginListener, 1011, "back"));
        mAuthPage.show();
        answer(openListener, 1000, "open");
    }

    public void finishAuthActivity() {
        if (mAuthPage != null) {
            mAuthPage.dismiss();
            mAuthPage = null;
        }
    }

    public void removeAllListener() {
        mActionListener = null;
        mLoginListener = null;
    }

    /** No privacy-click listener can be registered with this stand-in, so there is none to drop. */
    public void unregisterOnClickPrivacyListener() {
    }

    private void answer(Listener listener, int code, String msg) {
        if (mDebug) {
            Log.d("OneKeyLogin", code + " " + msg);
        }
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    private String phoneNumber() {
        TelephonyManager telephony = mContext.getSystemService(TelephonyManager.class);
        try {
            String number = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static RelativeLayout.LayoutParams atBottom(int offsetDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = ScreenUtil.dp2Px(offsetDp);
        return params;
    }
}
