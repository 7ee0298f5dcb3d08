/*
 * Runs at process start. It first sets up AppEnvironment, which other helpers read the app context
 * from, then refreshes the API domain. Last, it registers the two login paths with Router, so that
 * build can find them.
 */
package qsbk.app.remix;

import android.app.Application;

import d0.Router;
import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.app.remix.ui.login.MobileLoginActivity;
import util.AppEnvironment;
import wg.DomainHelper;

public class RemixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppEnvironment.getInstance().init(this);
        DomainHelper.refreshDomain(this);
        Router.getInstance().register("/user/login", LoginActivity.class);
        Router.getInstance().register("/user/mobile/login", MobileLoginActivity.class);
    }
}
