/*
 * Asks for READ_PHONE_STATE at most once every two days, showing an explanatory dialog beside the
 * system prompt and logging the outcome. requestPermission stores the time and request code and
 * opens the dialog; the owning activity must forward its result to onRequestPermissionsResult,
 * which hides the dialog and logs whether the permission is now held. release drops the activity
 * and the dialog.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import qd.AnalyticsLogger;

import qsbk.app.remix.ui.widget.ReadPhoneStateDialog;

import ud.PreferenceStore;
import ud.PermissionUtil;

public class ReadPhoneStatePermissionHelper {

    private Activity mActivity;
    private ReadPhoneStateDialog mReadPhoneStateDialog;
    /**
     * Code of the latest request; results carrying any other code are ignored.
     */
    private int mRequestCode;

    public ReadPhoneStatePermissionHelper(Activity activity) {
        mActivity = activity;
    }

    private void hideReadPhoneStateView() {
        if (mReadPhoneStateDialog != null) {
            mReadPhoneStateDialog.dismiss();
        }
    }

    private void showReadPhoneStateView() {
        if (mReadPhoneStateDialog == null) {
            mReadPhoneStateDialog = new ReadPhoneStateDialog(mActivity);
        }
        if (!mReadPhoneStateDialog.isShowing()) {
            mReadPhoneStateDialog.show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Below API 23 this returns at once, so the dialog is not hidden here.
        if (Build.VERSION.SDK_INT < 23)
            return;
        if (requestCode == mRequestCode) {
            hideReadPhoneStateView();

            String phoneStateResult = "cancel";
            // The outcome comes from the current permission state, not from grantResults.
            if (PermissionUtil.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                phoneStateResult = "agree";
            }
            AnalyticsLogger.onEvent("androidPhoneGrandRequest", "userAction", phoneStateResult);
        }
    }

    public void release() {
        mActivity = null;
        hideReadPhoneStateView();
        mReadPhoneStateDialog = null;
    }

    /**
     * 请求读取手机信息权限。
     *
     * @param requestCode 请求码。
     * @return true表示成功执行请求；false表示请求被忽略了。
     */
    public boolean requestPermission(int requestCode) {
        long lastIgnoredTime = PreferenceStore.INSTANCE.getValue("ignore_request_permission_time", 0l);
        long currentTime = System.currentTimeMillis();
        // The window is 2*24*3600*1000 = 172,800,000 ms, which fits in an int; with no stored time
        // the default 0 lets the first call through.
        if (currentTime - lastIgnoredTime > 2 * 24 * 3600 * 1000) {
            // The time is saved only when the request is made, so an ignored call does not
            // restart the two-day window.
            PreferenceStore.INSTANCE.setValue("ignore_request_permission_time", currentTime);
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };
            showReadPhoneStateView();
            mRequestCode = requestCode;
            PermissionUtil.requestPermissions(mActivity, permissions, requestCode);
            return true;
        } else {
            return false;
        }
    }
}
