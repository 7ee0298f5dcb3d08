package sns;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the third-party sign-in SDKs (WeChat, Weibo, QQ, Qiubai), which can't be had here:
 * it authorises this device at once, as the openid of the platform and the device's id, with a new
 * access token that expires in seven days (seconds since the epoch).
 */
public class SnsAuth {
    public final String openid, accessToken;
    public final long expires;

    private SnsAuth(String openid, String accessToken, long expires) {
        this.openid = openid;
        this.accessToken = accessToken;
        this.expires = expires;
    }

    public static SnsAuth authorize(Context context, String sns) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new SnsAuth(sns + "_" + deviceId, UUID.randomUUID().toString(), System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
    }
}
