/*
 * Builds one HTTP call fluently, then request runs it. The pre-execute hook and the parameter
 * supplier run on the calling thread, the connection on a shared thread pool, and deliver on the
 * main looper. Parameters go in the query string for GET and in a form body for POST. A 200 answer
 * is parsed as JSON, and its "err" and "err_msg" replace the HTTP code and message; any other
 * status, or an exception, becomes a failure.
 */
package md;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import qsbk.app.core.net.response.BaseResponse;
import ud.DebugLogger;
import ud.ToastHelper;

/**
 * One call to the app's server. The I/O runs off the main thread and the callbacks on it; they are
 * dropped once the lifecycle activity is destroyed. An answer whose "err" is not 0 is a failure.
 */
public class HttpRequest {
    public interface OnSuccess {
        void onSuccess(BaseResponse response);
    }

    public interface OnFailed {
        void onFailed(int errCode, String errMsg);
    }

    /**
     * Shared by every request; a cached pool adds a thread when none is idle, so concurrent calls
     * don't queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final String mUrl;
    private final boolean mPost;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, String> mParams = new HashMap<>();
    /**
     * Read once, at request time; its entries overwrite same-named ones added with params(key,
     * value).
     */
    private Supplier<Map<String, String>> mParamsSupplier;
    /**
     * When set, deliver drops every callback, onFinished included, once this activity is
     * destroyed.
     */
    private Activity mLifecycle;
    private String mTag = "HttpRequest";
    private boolean mSilent;
    private Runnable mPreExecute, mFinished;
    private OnSuccess mOnSuccess;
    private OnFailed mOnFailed;

    private HttpRequest(String url, boolean post) {
        // The host is rewritten here, at construction, so a later host change doesn't reach a
        // request that is already built.
        mUrl = UrlHelper.handleRequestUrl(url);
        mPost = post;
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, true);
    }

    public static HttpRequest url(String url) {
        return new HttpRequest(url, false);
    }

    public HttpRequest lifecycle(Activity activity) {
        mLifecycle = activity;
        return this;
    }

    public HttpRequest tag(String tag) {
        mTag = tag;
        return this;
    }

    public HttpRequest header(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public HttpRequest params(Supplier<Map<String, String>> supplier) {
        mParamsSupplier = supplier;
        return this;
    }

    public HttpRequest params(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /** No toast on failure. */
    public HttpRequest silent() {
        mSilent = true;
        return this;
    }

    public HttpRequest onPreExecute(Runnable preExecute) {
        mPreExecute = preExecute;
        return this;
    }

    public HttpRequest onSuccessCallback(OnSuccess onSuccess) {
        mOnSuccess = onSuccess;
        return this;
    }

    public HttpRequest onFailed(OnFailed onFailed) {
        mOnFailed = onFailed;
        return this;
    }

    public HttpRequest onFinished(Runnable finished) {
        mFinished = finished;
        return this;
    }

    public void request() {
        if (mPreExecute != null) {
            mPreExecute.run();
        }
        if (mParamsSupplier != null) {
            mParams.putAll(mParamsSupplier.get());
        }
        // Bound to the main looper whatever thread calls request, so deliver always runs on the UI
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            JSONObject json = null;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    // A null value skips the whole pair, key included.
                    if (param.getValue() == null) {
                        continue;
                    }
                    // Key and value are both URL-encoded: {a=1, b=x y} gives a=1&b=x+y, in HashMap
                    // iteration order.
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                String url = mPost || body.length() == 0 ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + body;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (mPost) {
                    // setDoOutput switches HttpURLConnection from GET to POST; the body written
                    // may be empty.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                msg = connection.getResponseMessage();
                // Only a 200 body is read; any other status, such as 404, keeps the HTTP code and
                // reason, which are non-zero and so delivered as a failure.
                if (code == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(bytes);
                    }
                    json = new JSONObject(bytes.toString("UTF-8"));
                    // optInt gives 0 when "err" is absent, so a JSON answer without it counts as
                    // success.
                    code = json.optInt("err");
                    msg = json.optString("err_msg");
                }
            } catch (Exception e) {
                // Network errors, bad URLs and unparsable bodies all land here as -1 with the
                // exception text; json is still null then.
                code = -1;
                msg = e.toString();
            }
            DebugLogger.d(mTag, mUrl + " -> " + code + " " + msg);
            // Copied to final locals so that the posted lambda can capture them.
            final int errCode = code;
            final String errMsg = msg;
            final JSONObject answer = json;
            main.post(() -> deliver(errCode, errMsg, answer));
        });
    }

    private void deliver(int errCode, String errMsg, JSONObject answer) {
        // No callback runs for a destroyed lifecycle activity, so nothing touches its views after
        // onDestroy.
        if (mLifecycle != null && mLifecycle.isDestroyed()) {
            return;
        }
        // Success needs err 0 and a parsed answer together; a -1 or an HTTP error code always goes
        // to the failure branch.
        if (errCode == 0 && answer != null) {
            if (mOnSuccess != null) {
                mOnSuccess.onSuccess(new BaseResponse(answer));
            }
        } else {
            if (!mSilent) {
                // The toast shows err_msg, the HTTP reason or the exception text, whichever set
                // msg last.
                ToastHelper.Short(errMsg);
            }
            if (mOnFailed != null) {
                mOnFailed.onFailed(errCode, errMsg);
            }
        }
        // Runs after either branch, after the other callbacks.
        if (mFinished != null) {
            mFinished.run();
        }
    }
}
