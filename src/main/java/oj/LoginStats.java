/*
 * Logs login outcomes as analytics events, named by whether the login page started the login.
 */
package oj;

import qd.AnalyticsLogger;

public class LoginStats {
    public static void statLoginSuccess(boolean fromLoginPage, String loginType) {
        AnalyticsLogger.onEvent(fromLoginPage ? "login_page_success" : "login_success", "loginType", loginType);
    }

    public static void statLoginFail(boolean fromLoginPage, String loginType, String errMsg) {
        // Unlike the success event, the login type is the key here and the error message its
        // value.
        AnalyticsLogger.onEvent(fromLoginPage ? "login_page_fail" : "login_fail", loginType, errMsg);
    }
}
