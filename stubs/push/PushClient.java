package push;

import android.content.Context;

/** Stand-in for the push service, which can't be had here: it keeps the user id this device is bound to. */
public class PushClient {
    public static void bindUser(Context context, long userId) {
        context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putLong("user_id", userId).apply();
    }
}
