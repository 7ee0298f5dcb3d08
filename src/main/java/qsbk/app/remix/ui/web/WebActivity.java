/*
 * Shows one page in a WebView built in code and filling the screen. The URL comes from the "url"
 * extra that LoginSession.toOpenLocalWeb sets, and the title from "title".
 */
package qsbk.app.remix.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/** Shows the page of the "url" extra. */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title keeps the activity's own label.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
