/*
 * Base for sign-in screens. onCreate sets the subclass layout, then calls initView and then
 * initData, so views exist before data code runs. A third-party sign-in goes from toBindX to
 * toBind, which picks the sns code, logs the option, and authorizes through SnsAuth. It then
 * copies the result into the public fields and passes the platform number to the subclass's
 * requestBind. Delayed runnables and the saving dialog are both cleared in onDestroy.
 */
package qsbk.app.remix.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import jk.UserManager;
import jk.UserNavigation;
import push.PushClient;
import qd.AnalyticsLogger;
import qsbk.app.remix.R;
import sns.SnsAuth;

/**
 * A screen that signs the user in: its layout, the close ("up") view, a saving dialog, and the
 * third-party sign-ins, which fill token, sns, openid and expires and then call requestBind.
 */
public abstract class BaseBindActivity extends Activity {
    /** By platform: 1 WeChat, 2 Weibo, 3 QQ, 4 Qiubai. */
    private static final String[] SNS = {"", "wx", "sina", "qq", "qiubai"};
    /**
     * Filled by toBind just before requestBind, so requestBind reads the sns code, token, openid
     * and expiry of the platform just chosen.
     */
    public String token, sns, openid;
    public long expires;
    /**
     * True only between onResume and onPause, for subclasses to check before acting.
     */
    protected boolean isOnResume;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mSavingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    public abstract void requestBind(int platform);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending postDelayed runnables, so none runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Dismisses a dialog that is still showing, so it doesn't outlive its window.
        hideSavingDialog();
    }

    public void setUp() {
        if (isStatusBarTransparent()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // bindClick ignores a missing view, so a layout without R.id.up gets no listener rather
        // than a crash.
        bindClick(R.id.up, v -> onBackPressed());
    }

    public boolean isStatusBarTransparent() {
        return false;
    }

    public void finishNavigateWhenIsTaskRoot() {
        // Starts main in a cleared task only when this screen is its task's root; with another
        // screen beneath, it does nothing.
        if (isTaskRoot()) {
            UserNavigation.navToMain(this);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void postDelayed(Runnable runnable) {
        // Uses a 200 ms default delay.
        postDelayed(runnable, 200);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    public void setVisible(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    public void showUpView() {
        findViewById(R.id.up).setVisibility(View.VISIBLE);
    }

    public void hideUpView() {
        findViewById(R.id.up).setVisibility(View.GONE);
    }

    public void showSavingDialog() {
        showSavingDialog(null);
    }

    public void showSavingDialog(int resId) {
        showSavingDialog(getString(resId));
    }

    public void showSavingDialog(String message) {
        // A finishing screen gets no new dialog.
        if (isFinishing()) {
            return;
        }
        // Created once and reused. It is not cancelable, so back doesn't close it; only
        // hideSavingDialog or onDestroy does.
        if (mSavingDialog == null) {
            mSavingDialog = new ProgressDialog(this);
            mSavingDialog.setCancelable(false);
        }
        mSavingDialog.setMessage(message);
        mSavingDialog.show();
    }

    public void hideSavingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.dismiss();
        }
    }

    public void bindClick(int id, View.OnClickListener listener) {
        bindClick(findViewById(id), listener);
    }

    public void bindClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void statLoginOptionEvent(String option) {
        AnalyticsLogger.onEvent("login_option_click", "option", option);
    }

    public void toPushUserBind() {
        PushClient.bindUser(this, UserManager.getInstance().getUserId());
    }

    public void toBindWechat() {
        toBind(1);
    }

    public void toBindSina() {
        toBind(2);
    }

    public void toBindQQ() {
        toBind(3);
    }

    public void toBindQiubai() {
        toBind(4);
    }

    private void toBind(int platform) {
        // The four callers pass 1 to 4; index 0 is unused.
        sns = SNS[platform];
        statLoginOptionEvent(sns);
        // The result's fields are read as soon as authorize returns, so requestBind sees this
        // attempt's values.
        SnsAuth auth = SnsAuth.authorize(this, sns);
        token = auth.accessToken;
        openid = auth.openid;
        expires = auth.expires;
        requestBind(platform);
    }
}
