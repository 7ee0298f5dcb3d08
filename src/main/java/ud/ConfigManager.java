package ud;

import md.HttpRequest;

/** The app's configuration from the server, cached in PreferenceStore. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final String KEY = "config";

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** Drops the cached configuration and fetches it again, for the user now signed in. */
    public void deleteConfigAndUpdate() {
        PreferenceStore.INSTANCE.setValue(KEY, "");
        HttpRequest.url("https://api.app.example/v1/config").tag("Config").silent()
                .onSuccessCallback(response -> PreferenceStore.INSTANCE.setValue(KEY, response.getData("config").toString()))
                .request();
    }
}
