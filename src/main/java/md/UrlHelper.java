package md;

import wg.DomainHelper;

public class UrlHelper {
    /** Points a URL of the app's API host at the host in use. */
    public static String handleRequestUrl(String url) {
        return url.replace(DomainHelper.API_HOST, DomainHelper.getApiHost());
    }
}
