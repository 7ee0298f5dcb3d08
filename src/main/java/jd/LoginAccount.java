package jd;

import qsbk.app.core.model.User;

/** An account signed in on this device, kept for switching back to it. */
public class LoginAccount {
    public final User user;
    public final String token;
    public final int platform;

    public LoginAccount(User user, String token, int platform) {
        this.user = user;
        this.token = token;
        this.platform = platform;
    }
}
