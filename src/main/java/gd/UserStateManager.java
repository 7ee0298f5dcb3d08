package gd;

import android.app.Activity;

import ud.PreferenceStore;

/** Remembers whether a user signed in as a new account. */
public class UserStateManager {
    public static void setState(Activity activity, long userId, boolean isNew) {
        PreferenceStore.INSTANCE.setValue("user_state_new_" + userId, isNew);
    }
}
