/*
 * Keeps the signed-in user as Gson JSON under "user", the token under "token", and the
 * adolescent-mode flag, all in PreferenceStore. Every read parses the stored value again, so no
 * copy is held in memory. Signing out writes empty strings rather than removing the keys.
 */
package jk;

import android.text.TextUtils;

import com.google.gson.Gson;

import qsbk.app.core.model.User;
import ud.PreferenceStore;

/** The signed-in user and token, kept in PreferenceStore so that they outlive a restart. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Signs the current account out; the last login uid is forgotten too when asked. */
    public void clearAccount(boolean clearLastLoginUid) {
        PreferenceStore.INSTANCE.setValue("user", "");
        PreferenceStore.INSTANCE.setValue("token", "");
        if (clearLastLoginUid) {
            PreferenceStore.INSTANCE.setLastLoginUid("");
        }
    }

    public void setUser(User user) {
        PreferenceStore.INSTANCE.setValue("user", new Gson().toJson(user));
    }

    public User getUser() {
        // Gson parses an empty string to null, which is how a cleared account reads as no user.
        return new Gson().fromJson(PreferenceStore.INSTANCE.getValue("user", ""), User.class);
    }

    public void setToken(String token) {
        PreferenceStore.INSTANCE.setValue("token", token);
    }

    public long getUserId() {
        User user = getUser();
        // 0 stands for nobody signed in; toPushUserBind passes this value as is.
        return user == null ? 0 : user.id;
    }

    public boolean isLogin() {
        // Both are needed: a parsed user alone, with an emptied token, counts as signed out.
        return getUser() != null && !TextUtils.isEmpty(PreferenceStore.INSTANCE.getValue("token", ""));
    }

    public void setAdolescentMode(boolean adolescentMode) {
        PreferenceStore.INSTANCE.setValue("adolescent_mode", adolescentMode);
    }

    public boolean isAdolescentMode() {
        return PreferenceStore.INSTANCE.getValue("adolescent_mode", false);
    }
}
