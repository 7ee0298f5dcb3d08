/*
 * Keeps the accounts signed in on this device as one Gson JSON list under "login_accounts". Each
 * call reads and parses the list afresh, and adding an account rewrites the whole list.
 */
package ud;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import jd.LoginAccount;

/** The accounts signed in on this device, one per user id, kept in PreferenceStore. */
public class LoginDataStore {
    private static final LoginDataStore INSTANCE = new LoginDataStore();
    private static final String KEY = "login_accounts";

    public static LoginDataStore getInstance() {
        return INSTANCE;
    }

    public List<LoginAccount> getLoginData() {
        // Defaults to "[]", so an empty store parses to an empty list that add can append to.
        return new Gson().fromJson(PreferenceStore.INSTANCE.getValue(KEY, "[]"), new TypeToken<List<LoginAccount>>() {
        }.getType());
    }

    public void addNewLoginDataIfNotExists(LoginAccount account) {
        List<LoginAccount> accounts = getLoginData();
        for (LoginAccount saved : accounts) {
            // Matching on user id alone means a newer token for a saved user is not stored; the
            // first entry stays.
            if (saved.user.id == account.user.id) {
                return;
            }
        }
        accounts.add(account);
        PreferenceStore.INSTANCE.setValue(KEY, new Gson().toJson(accounts));
    }
}
