/*
 * Holds one pay-server request (url, method, form parameters) and converts it to and from a
 * JSONObject so OrderTaskQueue can store it as text; toJson and fromJson are inverses over the
 * three keys url, method and params.
 */
package oms.mmc.pay;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the pay server that failed and is kept to be sent again: url, method and form
 * parameters.
 */
public class OrderTask {

    final String url;
    final String method;
    final HashMap<String, String> params;

    public OrderTask(String url, String method, HashMap<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Nests params as a JSON object of its own, so a map {a=1} becomes "params":{"a":"1"} inside
     * the task object.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("method", method);
        json.put("params", new JSONObject(params));
        return json;
    }

    /**
     * Each of url, method and params must be present or a JSONException is thrown; every parameter
     * value is read back as a string.
     */
    static OrderTask fromJson(JSONObject json) throws JSONException {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jParams = json.getJSONObject("params");
        Iterator<String> keys = jParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, jParams.getString(key));
        }
        return new OrderTask(json.getString("url"), json.getString("method"), params);
    }
}
