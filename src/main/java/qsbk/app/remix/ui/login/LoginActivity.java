/*
 * Runs the login screen, which tries a carrier one-key phone login first and falls back to a row
 * of login buttons over a looping background video. On start it checks the privacy consent when
 * opened from the splash, then runs a chain of callbacks on the one-key helper: init, prefetch of
 * the phone number, opening its own auth page, and exchanging the returned token with the server.
 * Button clicks, one-key results and third-party binds all end in onLoginSuccess, which stores the
 * account and routes through next() before finishing. Shared flags such as mOneKeyLoginChecked and
 * mOneKeyLoginPageOpen decide whether the local options are shown and how the phone button
 * behaves.
 */
package qsbk.app.remix.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import c3.OneKeyLoginHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.exoplayer2.Player;
import com.google.gson.reflect.TypeToken;

import gd.UserStateManager;

import i3.AuthUiConfig;

import java.util.HashMap;
import java.util.Map;

import jd.LoginAccount;

import jk.LoginFlowManager;
import jk.LoginSession;
import jk.UserManager;
import jk.UserNavigation;

import md.HttpRequest;
import md.UrlHelper;

import oj.LoginStats;

import org.json.JSONException;
import org.json.JSONObject;

import app.permission.ReadPhoneStatePermissionHelper;

import qd.AnalyticsLogger;
import qd.EventTracker;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.adolescent.AdolescentVideoListActivity;
import qsbk.app.remix.ui.mobilebind.MobileBindActivity;

import ud.ConfigManager;
import ud.DebugLogger;
import ud.DeviceUtil;
import ud.LoginDataStore;
import ud.PermissionUtil;
import ud.PreferenceStore;
import ud.ScreenUtil;
import ud.ToastHelper;

import wg.DomainHelper;

import zj.LiveNavigator;

/**
 * 登录界面
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseBindActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * Values read from the "from" intent extra in initData. FROM_SPLASH adds the privacy-policy
     * gate before any login attempt. FROM_ACCOUNT_MANAGER stops finish() from reporting an
     * unfinished login flow.
     */
    public static final int FROM_NORMAL = 0, FROM_ACCOUNT_MANAGER = 1, FROM_SPLASH = 2;
    /** 打开登录页的来源, 取值见 FROM_* */
    public int mFromType = FROM_NORMAL;
    /**
     * Background video. It only plays once a URL is known, and until its first frame is ready
     * mLoginBgIV covers it.
     */
    public LoginAutoPlayVideoView mVideoView;
    public ImageView mLoginBgIV;

    /**
     * The five login buttons. onClick disables all of them together to stop repeat taps, and
     * onResume and onWindowFocusChanged enable them again. A clickable mLoginPhone is also a
     * precondition for opening the one-key auth page.
     */
    public View mLoginQiubai, mLoginPhone, mLoginWechat, mLoginSina, mLoginQQ;
    public CheckBox mCbUserProtocol;
    /**
     * onActivityResult checks this value, together with REQUEST_CODE_INFO_COMPLETE, to decide
     * whether a finished login should continue to next().
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_INFO_COMPLETE = 1000;
    private static final int REQ_CODE_PERMISSION = 1100;

    /**
     * Becomes true once the one-key path has settled: either the auth page opened, or phone-info
     * prefetch returned 1023 or 200027. When it is true, the phone button goes straight to the
     * mobile login route instead of waiting on another one-key attempt.
     */
    private boolean mOneKeyLoginChecked;
    /**
     * True while the one-key auth page is showing. onResume reads it so the local login options
     * stay hidden behind that page. onClick and onLoginSuccess clear it when they close the page.
     */
    private boolean mOneKeyLoginPageOpen;
    /**
     * Set only after playLoginVideo has started a non-empty URL, so resumeVideoPlay never starts a
     * view that has no source.
     */
    private boolean mLoginVideoPlayable;
    /**
     * Kept as a field so permission results can be forwarded to it and it can be released in
     * onDestroy. It stays null when READ_PHONE_STATE was already granted.
     */
    private ReadPhoneStatePermissionHelper mStartUpPermissionPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.onEvent("mobile_login_page_visit");
    }

    /**
     * Posted rather than run at once, so it runs after the current layout pass or callback. It
     * shows the option container, restores the view hidden by hideUpView, and dismisses any
     * loading dialog.
     */
    private void showLoginOptions() {
        postDelayed(() -> {

            //显示登录方式按钮
            setVisible(R.id.container_login_options);

            showUpView();

            hideSavingDialog();
        });
    }

    /**
     * An empty url means the config request gave no video, so the cached URL is used. A non-empty
     * url is played and then cached, because from_type is 1. If both are empty nothing plays,
     * mLoginVideoPlayable stays false and the background image remains.
     */
    private void playLoginVideo(String url) {
        int from_type = 0;
        if (TextUtils.isEmpty(url)) {
            url = PreferenceStore.INSTANCE.getLoginPageVideoUrl();
        } else {
            from_type = 1;
        }
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setAutoPlay(true);
            mVideoView.setMute(false);
            mVideoView.setVideoPath(url);
            mVideoView.setHidePlayIcon(true);
            mVideoView.start();
            mLoginVideoPlayable = true;
            if (from_type != 0) {
                PreferenceStore.INSTANCE.setLoginPageVideoUrl(url);
            }
        }
    }

    /**
     * Dismissing the dialog re-reads the stored consent flag. If consent was not saved the
     * activity finishes; otherwise the one-key check starts, just as initData does when consent
     * already exists.
     */
    private void showUserPrivacyPolicyDialog() {
        LoginUserProtocolDialog dialog = new LoginUserProtocolDialog(this);
        dialog.setOnDismissListener(dialog1 -> {
            if (!PreferenceStore.INSTANCE.getUserPrivacyPolicy()) {
                finish();
            } else {
                checkOneKeyLogin();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Appends package and app name, choosing the separator from whether a query already exists.
     * For example "a.html" becomes "a.html?package=…&appname=…", while "a.html?x=1" gets
     * "&package=…". The result then passes through UrlHelper.
     */
    private String handleRequestUrl(String url) {
        boolean isContainParam = url.contains("?");
        url += (isContainParam ? "&" : "?") + "package=" + getPackageName() + "&appname=" + getString(R.string.app_name);
        return UrlHelper.handleRequestUrl(url);
    }

    /**
     * Maps a login platform to the default share platform for live push: 1→2, 2→3, 3→5. Platforms
     * 4 and 5 leave sharePlatform at -1, so the stored value stays unchanged.
     */
    private void saveLastLoginPlatform(int platform) {
        int sharePlatform = -1;
        switch (platform) {
            case 1:
                sharePlatform = 2;
                break;
            case 2:
                sharePlatform = 3;
                break;
            case 3:
                sharePlatform = 5;
                break;
        }
        if (sharePlatform > 0) {
            PreferenceStore.INSTANCE.setLivePushDefaultSharePlatform(sharePlatform);
        }
    }

    /**
     * Reports one step of the one-key flow twice: once with the raw code and message, and once as
     * a readable step name. Step strings outside "1" to "4" are reported under the name used for
     * "1".
     */
    private void statOneKeyLogin(String step, int code, String errorMsg) {
        // 1: init, 2: getPhoneInfo, 3: openLoginAuth, 4: oneKeyLogin
        JSONObject params = new JSONObject();
        try {
            params.put("loginOneKeyInitStep", step);
            // Concatenation turns the int code into a string, so the event carries, for example,
            // "1022" rather than a number.
            params.put("loginOneKeyInitCode", "" + code);
            params.put("loginOneKeyInitErrorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsLogger.onEvent("loginOneKeyInitResult", params);

        String name;
        switch (step) {
            case "1":
                name = "初始化";
                break;
            case "2":
                name = "预取号";
                break;
            case "3":
                name = "拉起授权页";
                break;
            case "4":
                name = "获取成功";
                break;
            default:
                name = "初始化";
                break;
        }
        AnalyticsLogger.onEvent("mobile_phone_get_finish", "steps", name);
    }

    /**
     * Opens the mobile login route for a result with REQUEST_CODE_REGISTER. onActivityResult then
     * either continues to next() or restarts the one-key check.
     */
    private void toMobileLogin() {
        statLoginOptionEvent("ph");
        d0.Router.getInstance().build("/user/mobile/login").navigation(this, REQUEST_CODE_REGISTER);
    }

    /**
     * Starts the one-key chain on each call: init, then phone-info prefetch, then the auth page.
     * It is called again after activity results and from toBindPhone, so its callbacks can arrive
     * after the user has already acted. Any code other than 1022 at either step only records an
     * event.
     */
    public void checkOneKeyLogin() {
        OneKeyLoginHelper.getInstance().setDebug(ed.AppEnv.isTestMode());
        OneKeyLoginHelper.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", (code, msg) -> {
            DebugLogger.d(TAG, "getInitStatus " + code + " - " + msg);
            statOneKeyLogin("1", code, msg);
            if (code == 1022) {
                OneKeyLoginHelper.getInstance().getPhoneInfo((status, message) -> {
                    DebugLogger.d(TAG, "getPhoneInfoStatus " + status + " - " + message);
                    statOneKeyLogin("2", status, message);
                    if (status == 1022) {
                        getOneKeyLoginPhoneSuccess();
                    } else {
                        // 1023 and 200027 mark the check as settled even though prefetch failed,
                        // so toBindPhone goes to mobile login at once. Other failure codes leave
                        // the flag false, and toBindPhone's two-second timer makes that decision
                        // instead.
                        mOneKeyLoginChecked = status == 1023 || status == 200027;
                        EventTracker.onEvent("OneKeyLogin", "getPhoneInfoStatus", status, message);
                    }
                });
            } else {
                EventTracker.onEvent("OneKeyLogin", "init", code, msg);
            }
        });
    }

    /**
     * Opens the one-key auth page only when this activity is resumed, not finishing, has window
     * focus, and has a clickable phone button. When only focus is missing it re-posts itself and
     * retries. In every other case the call does nothing, and the local options stay as they are.
     */
    private void getOneKeyLoginPhoneSuccess() {
        boolean isFocus = hasWindowFocus();
        DebugLogger.d(TAG, "getOneKeyLoginPhoneSuccess isOnResume=" + isOnResume
                + ", isFinishing=" + isFinishing()
                + ", btnClickable=" + mLoginPhone.isClickable()
                + ", hasWindowFocus=" + isFocus);
        if (isOnResume && !isFinishing() && mLoginPhone.isClickable() && isFocus) {
            // The local options and the up view are hidden first, because the auth page is drawn
            // with a transparent background over this screen.
            View view = findViewById(R.id.container_login_options);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            hideUpView();
            hideSavingDialog();

            AuthUiConfig.Builder builder = new AuthUiConfig.Builder();
            builder.setAuthBGImgPath(new ColorDrawable(Color.TRANSPARENT));
            builder.setStatusBarColor(Color.TRANSPARENT);
            builder.setLightColor(true);
            builder.setAuthNavTransparent(true);
            builder.setLogoHidden(true);
            builder.setShanYanSloganHidden(true);
            builder.setNavReturnBtnHeight(12);
            builder.setNavReturnBtnWidth(12);
            builder.setNavReturnBtnOffsetX(12);
            builder.setNavReturnImgPath(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_login_close, null));
            builder.setNavText("");


            // Button width in pixels is the screen width minus 70dp of margin, converted to dp for
            // the helper. On a 1080px screen at density 3 that is (1080 − 210) / 3 = 290. A
            // density of 0 falls back to 3 to avoid dividing by zero.
            int login_btn_width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2Px(70);
            float density = getResources().getDisplayMetrics().density;
            int density_btn_width = (int) (login_btn_width / (density > 0 ? density : 3));

            //手机号码
            builder.setNumberBold(true);
            builder.setNumberColor(Color.WHITE);
            builder.setNumberSize(24);
            builder.setNumFieldHeight(50);

            // 调整横纵坐标
            builder.setNumFieldOffsetX(151);
            // This bottom offset matches the 293dp bottom margin of otherTextView below, so the
            // number field sits inside that custom label's background.
            builder.setNumFieldOffsetBottomY(293);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(login_btn_width, ScreenUtil.dp2Px(50));
            layoutParams.setMargins(0, 0, 0, ScreenUtil.dp2Px(293));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            TextView otherTextView = new TextView(getActivity());
            otherTextView.setTextColor(Color.WHITE);
            otherTextView.setTextSize(16);
            otherTextView.setText("本机号码  |");
            otherTextView.setBackgroundResource(R.drawable.login_phone_btn_bg);
            otherTextView.setGravity(Gravity.CENTER_VERTICAL);
            otherTextView.setPadding(ScreenUtil.dp2Px(30), 0, 0, 0);
            otherTextView.setLayoutParams(layoutParams);

            // Adds a plain label with a button background and left padding. It sits behind the
            // number field, so the number reads as part of it.
            builder.addCustomView(otherTextView, false, false, null);

            // 一键登录按钮
            builder.setLogBtnImgPath(ResourcesCompat.getDrawable(getResources(), R.drawable.login_wechat_btn_bg, null));
            builder.setLogBtnWidth(density_btn_width);
            builder.setLogBtnHeight(50);
            builder.setLogBtnText("一键登录");
            builder.setLogBtnTextColor(Color.WHITE);
            builder.setLogBtnTextSize(16);
            builder.setLogBtnTextBold(true);
            builder.setLogBtnOffsetBottomY(223);

            RelativeLayout.LayoutParams customParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            customParams.setMargins(0, 0, 0, ScreenUtil.dp2Px(94));
            customParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            customParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The buttons in this layout use the same ids as the local buttons and share this
            // activity as their listener. Taps on the auth page therefore run through the same
            // onClick switch.
            View customContainer = getLayoutInflater().inflate(R.layout.item_login_one_key_custom_view, null, false);
            customContainer.setLayoutParams(customParams);

            customContainer.findViewById(R.id.btn_phone).setOnClickListener(this);
            customContainer.findViewById(R.id.btn_wechat).setOnClickListener(this);
            customContainer.findViewById(R.id.btn_qq).setOnClickListener(this);
            customContainer.findViewById(R.id.btn_sina).setOnClickListener(this);
            customContainer.findViewById(R.id.btn_qiubai).setOnClickListener(this);

            builder.addCustomView(customContainer, false, false, null);

            builder.setAppPrivacyColor(getResources().getColor(R.color.transparent_50_percent_white), Color.parseColor("#32C5FF"));
            // Both policy links get the package and app name appended by handleRequestUrl, just
            // like other pages opened from here.
            String protocolUrl = handleRequestUrl("https://static.app.example/html/policy.html");
            builder.setAppPrivacyOne(getResources().getString(R.string.setting_about_user_protocol), protocolUrl);
            String policyUrl = handleRequestUrl("https://static.app.example/html/remix-policy.html");
            builder.setAppPrivacyTwo(getResources().getString(R.string.setting_about_privacy_policy), policyUrl);
            builder.setPrivacyTextSize(12);
            // 调整隐私条款的位置
            builder.setPrivacyOffsetBottomY(37);
            Toast toast = Toast.makeText(getApplicationContext(), R.string.login_protocol_toast, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            builder.setPrivacyCustomToast(toast);
            builder.setCheckBoxMargin(0, 0, 2, 0);
            // The auth page checkbox starts from the stored choice, and the local checkbox is
            // synced to it. The else branch auto-accepts and hides the box, but the method above
            // always returns true, so only the first branch runs today.
            if (isUserProtocolCheckBoxVisible()) {
                boolean cbUserProtocolChecked = PreferenceStore.INSTANCE.getUserProtocolCheckBox();
                builder.setPrivacyState(cbUserProtocolChecked);
                if (mCbUserProtocol != null) {
                    mCbUserProtocol.setChecked(cbUserProtocolChecked);
                }
                builder.setCheckBoxHidden(false);
                builder.setCheckedImgPath(ResourcesCompat.getDrawable(getResources(), R.drawable.login_user_protocol_checkbox, null));
            } else {
                builder.setPrivacyState(true);
                if (mCbUserProtocol != null) {
                    mCbUserProtocol.setChecked(true);
                }
                builder.setCheckBoxHidden(true);
            }
            builder.setOperatorPrivacyAtLast(true);
            builder.setPrivacyGravityHorizontalCenter(true);
            builder.setPrivacyText("我已阅读并同意", "、", "和", "、", "并授权本平台获取手机号码");

            builder.setSloganHidden(false);
            builder.setSloganTextSize(12);
            builder.setSloganTextColor(getResources().getColor(R.color.transparent_50_percent_white));
            builder.setSloganOffsetBottomY(15);
            // Action type 2 carries the auth page's checkbox state, with code > 0 meaning checked.
            // Setting the local checkbox fires its change listener, which saves the choice, so
            // both checkboxes and the stored value stay in step.
            OneKeyLoginHelper.getInstance().setActionListener((type, code, msg) -> {
                // 授权页中协议勾选框状态变化
                if (type == 2) {
                    if (mCbUserProtocol != null) {
                        mCbUserProtocol.setChecked(code > 0);
                    }
                }
            });
            OneKeyLoginHelper.getInstance().setAuthThemeConfig(builder.build(), null);

            // The first callback reports whether the auth page opened, and the second reports the
            // login attempt made on it. Code 1000 counts as success in both.
            OneKeyLoginHelper.getInstance().openLoginAuth(false, (code, message) -> {
                DebugLogger.d(TAG, "getOpenLoginAuthStatus " + code + " - " + message);
                statOneKeyLogin("3", code, message);
                // Both flags follow the open result. If the page opened, the phone button later
                // goes straight to mobile login. If it failed, the local options are shown again.
                mOneKeyLoginChecked = mOneKeyLoginPageOpen = code == 1000;
                if (mOneKeyLoginPageOpen) {
                    // The activity can be finishing by the time this callback arrives. The page is
                    // then closed at once so it does not outlive its host.
                    if (isFinishing()) {
                        OneKeyLoginHelper.getInstance().finishAuthActivity();
                    } else {
                        resumeVideoPlay(20);
                    }
                } else {
                    EventTracker.onEvent("OneKeyLogin", "getOpenLoginAuthStatus", code, message);
                    //一键登录授权页拉起失败
                    showLoginOptions();
                }

            }, (code, message) -> {
                // 成功时 message 中带有 token, 不写入日志和统计
                String logMessage = code == 1000 ? "" : message;
                // On success the message is blanked in both log and statistics, because it carries
                // the token.
                DebugLogger.d(TAG, "getOneKeyLoginStatus " + code + " - " + logMessage);
                statOneKeyLogin("4", code, logMessage);
                if (code == 1000) {
                    try {
                        JSONObject json = new JSONObject(message);
                        // Parses the token into the token field shared with requestBind. If
                        // parsing fails the field keeps its previous value, and the request below
                        // still sends it.
                        token = json.optString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //移除授权页
                    OneKeyLoginHelper.getInstance().finishAuthActivity();
                    statLoginOptionEvent("okl");
                    // Exchanges the carrier token for an account. Success goes to onLoginSuccess
                    // as platform 5, which getLoginTypeForStat reports as one-key login. Failure
                    // brings back the local options.
                    HttpRequest.post("https://api.app.example/v1/user/phone/fast/signin")
                            .lifecycle(this)
                            .params("phone_token", token)
                            .onSuccessCallback(response -> LoginActivity.this.onLoginSuccess(response, 5))
                            .onFailed((errCode, errMsg) -> showLoginOptions()).request();
                } else if (code == 1011) {
                    // Code 1011 from the auth page finishes this activity. Through finish(), that
                    // also reports an unfinished login unless the screen was opened from the
                    // account manager.
                    finish();
                } else {
                    ToastHelper.Short(message);
                    EventTracker.onEvent("OneKeyLogin", "getOneKeyLoginStatus", code, message);
                    // The open callback already set mOneKeyLoginChecked, so toBindPhone goes
                    // straight to the mobile login route here.
                    toBindPhone();
                }
            });
        } else if (isOnResume && !isFinishing() && mLoginPhone.isClickable() && !isFocus) {
            // 窗口尚未获得焦点, 稍后重试
            postDelayed(() -> getOneKeyLoginPhoneSuccess());
        }
    }

    /**
     * Makes the two policy phrases inside the protocol text clickable. Each span finds its phrase
     * with indexOf on the displayed text, so the string resources must appear in that text exactly
     * as written. The checkbox is wired up afterwards.
     */
    public void initUserProtocol() {
        TextView tvUserProtocol = findViewById(R.id.tv_user_protocol);
        if (tvUserProtocol == null) {
            DebugLogger.e(TAG, "initUserProtocol: tvUserProtocol is null and return immediately");
            return;
        }
        String text = tvUserProtocol.getText().toString();
        String userProtocol = getString(R.string.login_user_protocol);
        int userProtocolIndex = text.indexOf(userProtocol);
        int endIndex = userProtocolIndex + userProtocol.length();
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://static.app.example/html/policy.html?package=" + LoginActivity.this.getPackageName();
                LoginSession.toOpenLocalWeb(getActivity(), url, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link color without underline or shadow, drawn over the normal text style.
                ds.setColor(Color.parseColor("#32C5FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, userProtocolIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicy = getString(R.string.login_privacy_policy);
        int privacyPolicyIndex = text.indexOf(privacyPolicy);
        endIndex = privacyPolicyIndex + privacyPolicy.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://static.app.example/html/remix-policy.html?package=" + LoginActivity.this.getPackageName();
                LoginSession.toOpenLocalWeb(getActivity(), url, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#32C5FF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, privacyPolicyIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps through LinkMovementMethod. The transparent highlight
        // stops a colored block from flashing when a link is pressed.
        tvUserProtocol.setText(spannableString);
        tvUserProtocol.setHighlightColor(Color.TRANSPARENT);
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        initUserProtocolCheckBox(tvUserProtocol);
    }

    /**
     * Restores the checkbox from preferences and saves every change back. The container and the
     * text both toggle it, so a tap outside the links also changes the consent state.
     */
    private void initUserProtocolCheckBox(TextView tvUserProtocolTv) {
        mCbUserProtocol = findViewById(R.id.cb_user_protocol);
        if (mCbUserProtocol == null) {
            DebugLogger.d(TAG, "initUserProtocolCheckBox: mCbUserProtocol is null, return");
            return;
        }
        mCbUserProtocol.setChecked(PreferenceStore.INSTANCE.getUserProtocolCheckBox());
        mCbUserProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceStore.INSTANCE.setUserProtocolCheckBox(isChecked));

        bindClick(R.id.container_user_protocol, v -> mCbUserProtocol.setChecked(!mCbUserProtocol.isChecked()));
        bindClick(tvUserProtocolTv, v -> mCbUserProtocol.setChecked(!mCbUserProtocol.isChecked()));
    }

    /**
     * After another login screen returns, a logged-in user continues to next(). Otherwise the
     * one-key chain starts again, so the auth page can reopen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LoginSession.isLogin() && (requestCode == REQUEST_CODE_INFO_COMPLETE
                || requestCode == REQUEST_CODE_REGISTER || requestCode == Activity.RESULT_CANCELED)) {
            next();
        } else {
            checkOneKeyLogin();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Reads the source, then either starts the one-key check or, when opened from the splash
     * without stored consent, shows the policy dialog first. The video setup runs on every path.
     */
    @Override
    public void initData() {
        super.initData();
        mFromType = getIntent().getIntExtra("from", FROM_NORMAL);
        getWindow().setBackgroundDrawableResource(R.color.white);
        if (mFromType != FROM_SPLASH) {
            checkOneKeyLogin();
        } else {
            if (!PreferenceStore.INSTANCE.getUserPrivacyPolicy()) {
                showUserPrivacyPolicyDialog();
            } else {
                checkOneKeyLogin();
            }
        }
        setupVideoPlayerView();
    }

    /**
     * Hides the background image only when playback reaches STATE_READY, so no black frame shows
     * before the video starts. Then it fetches the video URL.
     */
    private void setupVideoPlayerView() {
        if (mVideoView == null) {
            DebugLogger.d(TAG, "setupVideoPlayerView: mVideoPlayerView is null and return immediately");
            return;
        }
        mVideoView.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    mLoginBgIV.setVisibility(View.GONE);
                }
            }
        });
        requestBackgroundVideo();
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    /**
     * Left empty so the base class never navigates on its own. next() calls the parent version
     * only when no other destination was chosen.
     */
    @Override
    public void finishNavigateWhenIsTaskRoot() {
        // 由 next() 显式调用父类实现
    }

    /** 是否启用用户协议 CheckBox */
    private boolean isUserProtocolCheckBoxVisible() {
        return true;
    }

    @Override
    public void initView() {
        setUp();

        mVideoView = findViewById(R.id.video_player_view);
        mLoginBgIV = findViewById(R.id.iv_login_bg);
        mLoginPhone = findViewById(R.id.btn_phone);
        mLoginWechat = findViewById(R.id.btn_wechat);
        mLoginSina = findViewById(R.id.btn_sina);
        mLoginQQ = findViewById(R.id.btn_qq);
        mLoginQiubai = findViewById(R.id.btn_qiubai);

        mLoginPhone.setOnClickListener(this);
        mLoginWechat.setOnClickListener(this);
        mLoginSina.setOnClickListener(this);
        mLoginQQ.setOnClickListener(this);
        mLoginQiubai.setOnClickListener(this);

        initUserProtocol();

        // The permission request waits one second after the view is built, posted on the
        // background image view. The helper is kept for result forwarding and release.
        if (!PermissionUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            mLoginBgIV.postDelayed(() -> {
                mStartUpPermissionPresenter = new ReadPhoneStatePermissionHelper(this);
                mStartUpPermissionPresenter.requestPermission(REQ_CODE_PERMISSION);
            }, 1000);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (isUserProtocolCheckBoxVisible() && mCbUserProtocol != null && !mCbUserProtocol.isChecked()) {
            ToastHelper.Short(R.string.login_protocol_toast);
            return;
        }

        // Phone login skips the loading dialog because it may open a screen right away. Every
        // other id shows the dialog until the chosen flow hides it.
        switch (view.getId()) {
            case R.id.register:
            case R.id.btn_phone:
                break;
            default:
                showSavingDialog(getResources().getString(R.string.login_ready));
        }

        // The buttons stay disabled until onResume or a window focus gain enables them again. That
        // also blocks getOneKeyLoginPhoneSuccess from opening the auth page while a flow is
        // running.
        mLoginPhone.setClickable(false);
        mLoginWechat.setClickable(false);
        mLoginSina.setClickable(false);
        mLoginQQ.setClickable(false);
        mLoginQiubai.setClickable(false);
        switch (view.getId()) {
            case R.id.btn_phone:
                toBindPhone();
                break;
            case R.id.btn_wechat:
                toBindWechat();
                break;
            case R.id.btn_qq:
                toBindQQ();
                break;
            case R.id.btn_sina:
                toBindSina();
                break;
            case R.id.btn_qiubai:
                toBindQiubai();
                break;
            default:
                hideSavingDialog();
                break;
        }
        // Runs after dispatch, so a click from the auth page closes that page and onResume can
        // show the local options again.
        mOneKeyLoginPageOpen = false;
        OneKeyLoginHelper.getInstance().finishAuthActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the auth page is open, the local options stay hidden beneath it.
        if (!mOneKeyLoginPageOpen) {
            showLoginOptions();
        }
        hideSavingDialog();
        mLoginPhone.setClickable(true);
        mLoginWechat.setClickable(true);
        mLoginSina.setClickable(true);
        mLoginQQ.setClickable(true);
        mLoginQiubai.setClickable(true);
        // The 20ms delay lets the resume finish before playback restarts. The focus-change path
        // starts it without delay.
        resumeVideoPlay(20);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change, whether focus is gained or lost.
        DomainHelper.refreshDomain(getApplicationContext());

        if (hasFocus) {
            hideSavingDialog();
            mLoginPhone.setClickable(true);
            mLoginWechat.setClickable(true);
            mLoginSina.setClickable(true);
            mLoginQQ.setClickable(true);
            mLoginQiubai.setClickable(true);
            resumeVideoPlay(0);
        }
    }

    /**
     * Does nothing until a video source is set. A delay of 0 or less starts playback at once on
     * the calling thread.
     */
    private void resumeVideoPlay(long delayMs) {
        if (mLoginVideoPlayable) {
            if (delayMs > 0) {
                postDelayed(() -> mVideoView.start(), delayMs);
            } else {
                mVideoView.start();
            }
        }
    }

    /**
     * Sends the third-party credentials held in the token, sns, openid and expires fields. The map
     * is built inside the lambda, so the values are read when the request runs. "pre" carries the
     * previously logged-in uid only when one is stored.
     */
    @Override
    public void requestBind(int platform) {
        HttpRequest.post("https://api.app.example/v1/user/signin")
                .lifecycle(this)
                .tag("Third_Part_Login")
                .header("Source", "android_" + DeviceUtil.getSystemVersion())
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("sns", sns);
                    params.put("openid", openid);
                    params.put("expires", Long.toString(expires));
                    String lastLoginUid = PreferenceStore.INSTANCE.getLastLoginUid();
                    if (!TextUtils.isEmpty(lastLoginUid)) {
                        params.put("pre", lastLoginUid);
                    }
                    return params;
                })
                .onPreExecute(() -> {
                    // No dialog is shown on a finishing activity. onFinished hides it after both
                    // success and failure.
                    if (!isFinishing()) {
                        showSavingDialog(R.string.login_processing);
                    }
                })
                .onSuccessCallback(response -> onLoginSuccess(response, platform))
                .onFailed((errCode, errMsg) -> LoginStats.statLoginFail(true, getLoginTypeForStat(platform), errMsg))
                .onFinished(this::hideSavingDialog).request();
    }

    /**
     * Stores the new session, then chooses where to go. The old account is cleared before the new
     * user and token are set, so nothing from the previous login carries over. The uid saved here
     * becomes the "pre" parameter of the next requestBind.
     */
    private void onLoginSuccess(BaseResponse response, int platform) {
        ToastHelper.Long(R.string.login_success);
        saveLastLoginPlatform(platform);
        //移除授权页
        OneKeyLoginHelper.getInstance().finishAuthActivity();
        mOneKeyLoginPageOpen = false;

        String loginType = getLoginTypeForStat(platform);
        // This local token is the session token from the response. It shadows the token field that
        // holds the third-party or carrier token.
        String token = response.getSimpleDataStr("token");
        User user = BaseResponseExKt.getResponse(response, "user", new TypeToken<User>() {
        });
        user.loginType = loginType;
        user.trtcUserSig = response.getSimpleDataStr("user_sig");

        UserManager.getInstance().clearAccount(false);
        UserManager.getInstance().setUser(user);
        UserManager.getInstance().setToken(token);

        LoginDataStore.getInstance().addNewLoginDataIfNotExists(new LoginAccount(user, token, platform));

        PreferenceStore.INSTANCE.setLastLoginUid(user.getPlatformIdStr());

        //绑定推送的uid
        toPushUserBind();
        ConfigManager.instance().deleteConfigAndUpdate();

        boolean isNew = response.getSimpleDataBoolean("isnew");
        UserNavigation.setForceUpdate(isNew);

        long userId = UserManager.getInstance().getUserId();
        UserStateManager.setState(getActivity(), userId, isNew);
        final PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
        preferenceStore.setRcmdFollow(response.getSimpleDataBoolean("isrcmdfollow"));

        EventTracker.onEvent("login_success", platform, isNew);
        LoginStats.statLoginSuccess(true, loginType);

        JSONObject userData = response.getData("user");
        // A missing user object or missing bound_ph defaults to 1, which stores false. Only an
        // explicit 0 stores true, and next() then opens the phone-binding screen first.
        int boundPhone = userData != null ? userData.optInt("bound_ph", 1) : 1;
        preferenceStore.setPhoneBind(boundPhone == 0);

        CommonVideo commonVideo = BaseResponseExKt.getResponse(response, "room_recomm", new TypeToken<CommonVideo>() {
        });
        // update receives a callback that runs next() with the new-user flag, adolescent flag and
        // recommended room. When update returns false, this method navigates itself: to the live
        // room if one was sent, otherwise to the main screen.
        if (!UserNavigation.update(this, () -> next(isNew, user.isYoungBoys == 1, commonVideo))) {
            if (commonVideo != null) {
                LiveNavigator.toLive(this, commonVideo);
            } else {
                UserNavigation.navToMain(this);
            }
        }
    }

    private void next() {
        next(false, false, null);
    }

    /**
     * Checks destinations in order: phone binding, then adolescent video list, then live room,
     * then the base task-root navigation when this is the task root. Only the first match runs. In
     * every case the result is RESULT_OK and the activity finishes.
     */
    private void next(boolean isNew, boolean isAdolescent, CommonVideo commonVideo) {
        UserManager.getInstance().getUser();
        // 登录完成, 设置青少年模式状态
        UserManager.getInstance().setAdolescentMode(isAdolescent);

        final PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
        if (preferenceStore.getPhoneBind()) {
            MobileBindActivity.launch(this, 2);
        } else if (UserManager.getInstance().isAdolescentMode()) {
            AdolescentVideoListActivity.launch(this);
        } else if (commonVideo != null) {
            LiveNavigator.toLive(this, commonVideo);
        } else if (isTaskRoot()) {
            super.finishNavigateWhenIsTaskRoot();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // After finishing, a user who is still logged out is reported to LoginFlowManager, unless
        // the account manager opened this screen.
        super.finish();
        if (mFromType != FROM_ACCOUNT_MANAGER) {
            if (!UserManager.getInstance().isLogin()) {
                LoginFlowManager.getInstance().onBackPressed(null, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stop();
        }
        // The one-key helper is a shared instance whose listeners capture this activity, so they
        // are removed here. This keeps late callbacks away from a destroyed activity.
        OneKeyLoginHelper.getInstance().removeAllListener();
        OneKeyLoginHelper.getInstance().unregisterOnClickPrivacyListener();
        if (mStartUpPermissionPresenter != null) {
            mStartUpPermissionPresenter.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mStartUpPermissionPresenter != null) {
            mStartUpPermissionPresenter.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
    }

    /**
     * When the one-key check has not settled, it shows a loading dialog and retries the check. If
     * that check opens the auth page, it sets the flag in time. Otherwise the mobile login route
     * opens after two seconds.
     */
    public void toBindPhone() {
        if (mOneKeyLoginChecked) {
            toMobileLogin();
        } else {
            showSavingDialog();
            postDelayed(() -> {
                hideSavingDialog();
                if (!mOneKeyLoginChecked) {
                    toMobileLogin();
                }
            }, 2000);
            checkOneKeyLogin();
        }
    }

    /**
     * Each outcome leads to a video choice. A failed request or an empty video_url falls back to
     * the cached URL. A successful response without the loginpagevideo object plays nothing at
     * all.
     */
    private void requestBackgroundVideo() {
        HttpRequest.url("https://api.app.example/v1/config/loginpagevideo").lifecycle(this).tag(TAG).silent()
                .onSuccessCallback(response -> {
                    JSONObject jsonObject = response.parent.optJSONObject("loginpagevideo");
                    if (jsonObject != null) {
                        playLoginVideo(jsonObject.optString("video_url"));
                    }
                }).onFailed((errCode, errMsg) -> {
            // 请求失败时使用缓存的视频地址
            playLoginVideo("");
        }).request();
    }

    /**
     * Maps a platform to the label used in login statistics. 1 to 5 are WeChat, Weibo, QQ, Qiubai
     * and one-key login; any other value, such as 0, is reported as phone number login.
     */
    private String getLoginTypeForStat(int platform) {
        String loginType;
        switch (platform) {
            case 1:
                loginType = "微信";
                break;
            case 2:
                loginType = "微博";
                break;
            case 3:
                loginType = "QQ";
                break;
            case 4:
                loginType = "糗百";
                break;
            case 5:
                loginType = "手机一键登录";
                break;
            default:
                loginType = "手机号登录";
                break;
        }
        return loginType;
    }
}
