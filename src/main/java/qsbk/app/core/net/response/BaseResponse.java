package qsbk.app.core.net.response;

import org.json.JSONObject;

/** A server answer: the whole JSON object is the parent, its fields the data. */
public class BaseResponse {
    public final JSONObject parent;

    public BaseResponse(JSONObject parent) {
        this.parent = parent;
    }

    public String getSimpleDataStr(String key) {
        return parent.optString(key);
    }

    public boolean getSimpleDataBoolean(String key) {
        return parent.optBoolean(key);
    }

    public JSONObject getData(String key) {
        return parent.optJSONObject(key);
    }
}
