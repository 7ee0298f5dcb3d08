/*
 * Collects auth page settings in one AuthUiConfig through a chained Builder. Each setter that
 * keeps a value writes it to a public field of the same config object and returns the builder.
 * build() hands back that object itself rather than a copy, so setter calls made after build()
 * still change a config already handed out.
 */
package i3;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the one-key sign-in SDK's auth page settings (see c3.OneKeyLoginHelper). It keeps
 * what its plain auth page shows; setters that only style the page return the builder.
 */
public class AuthUiConfig {
    public final List<View> customViews = new ArrayList<>();
    public Drawable logBtnImg, checkedImg;
    public String logBtnText, privacyOne, privacyTwo;
    public String[] privacyText = {"", "", "", "", ""};
    public int logBtnTextColor, logBtnOffsetBottomY, privacyOffsetBottomY;
    public boolean privacyState, checkBoxHidden;
    public Toast privacyToast;

    public static class Builder {
        private final AuthUiConfig mConfig = new AuthUiConfig();

        public AuthUiConfig build() {
            return mConfig;
        }

        public Builder addCustomView(View view, boolean finishAuthPage, boolean type, Object listener) {
            mConfig.customViews.add(view);
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            mConfig.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnText(String text) {
            mConfig.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            mConfig.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnOffsetBottomY(int dp) {
            mConfig.logBtnOffsetBottomY = dp;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int dp) {
            mConfig.privacyOffsetBottomY = dp;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mConfig.privacyOne = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            mConfig.privacyTwo = name;
            return this;
        }

        public Builder setPrivacyText(String start, String first, String second, String third, String end) {
            mConfig.privacyText = new String[]{start, first, second, third, end};
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            mConfig.privacyState = checked;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            mConfig.checkBoxHidden = hidden;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            mConfig.checkedImg = drawable;
            return this;
        }

        public Builder setPrivacyCustomToast(Toast toast) {
            mConfig.privacyToast = toast;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setAuthNavTransparent(boolean transparent) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setShanYanSloganHidden(boolean hidden) { return this; }
        public Builder setNavReturnBtnHeight(int dp) { return this; }
        public Builder setNavReturnBtnWidth(int dp) { return this; }
        public Builder setNavReturnBtnOffsetX(int dp) { return this; }
        public Builder setNavReturnImgPath(Drawable drawable) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int sp) { return this; }
        public Builder setNumFieldHeight(int dp) { return this; }
        public Builder setNumFieldOffsetX(int dp) { return this; }
        public Builder setNumFieldOffsetBottomY(int dp) { return this; }
        public Builder setLogBtnWidth(int dp) { return this; }
        public Builder setLogBtnHeight(int dp) { return this; }
        public Builder setLogBtnTextSize(int sp) { return this; }
        public Builder setLogBtnTextBold(boolean bold) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyTextSize(int sp) { return this; }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean last) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setSloganTextSize(int sp) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetBottomY(int dp) { return this; }
    }
}
