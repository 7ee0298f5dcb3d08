/*
 * One shared instance, reached through getInstance, serves the whole process. init stores the
 * application and registers the instance for lifecycle callbacks; until it runs, getAppContext
 * gives null and no activity is tracked. PreferenceStore, ToastHelper and OneKeyLoginHelper all
 * read through this instance.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The app context, and the activity the user is on: set when an activity is created or resumed,
 * cleared when it is destroyed.
 */
public class AppEnvironment implements Application.ActivityLifecycleCallbacks {
    private static final AppEnvironment INSTANCE = new AppEnvironment();
    private Context mAppContext;
    private Activity mAttachedActivity;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mAppContext = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Activity getAttachedActivity() {
        return mAttachedActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mAttachedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mAttachedActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field, so destroying an older activity lower in the
        // stack leaves the current one in place.
        if (mAttachedActivity == activity) {
            mAttachedActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
