package wg;

import android.content.Context;

/** The API host in use: the "api.host" setting (a system property such as http://127.0.0.1:8080), else the app's own. */
public class DomainHelper {
    public static final String API_HOST = "https://api.app.example";
    private static String sApiHost = API_HOST;

    public static void refreshDomain(Context context) {
        sApiHost = System.getProperty("api.host", API_HOST);
    }

    public static String getApiHost() {
        return sApiHost;
    }
}
