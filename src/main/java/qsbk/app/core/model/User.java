package qsbk.app.core.model;

/** A signed-in user as the server describes it; loginType and trtcUserSig are set by the app. */
public class User {
    public long id;
    public int isYoungBoys;
    public String loginType;
    public String trtcUserSig;

    public String getPlatformIdStr() {
        return String.valueOf(id);
    }
}
