/*
 * Stand-in for the error reader bundled with the app's okgo build (a utils class): the code
 * and message of a failed reply, read from a JSON body {"code": .., "msg": ..}, else from the
 * HTTP status and the failure.
 */
package com.lzy.okgo.utils;

import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {

    public static ErrorInfo parse(Response<String> response) {
        int code = response == null ? -1 : response.code();
        String msg = null;
        String body = response == null ? null : response.body();
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                code = json.optInt("code", code);
                msg = json.has("msg") ? json.optString("msg") : json.optString("message", null);
            } catch (JSONException e) {
                // not a JSON reply: fall back to the status and the failure
            }
        }
        if (msg == null || msg.isEmpty()) {
            Throwable e = response == null ? null : response.getException();
            msg = e != null && e.getMessage() != null ? e.getMessage() : "request failed (" + code + ")";
        }
        return new ErrorInfo(code, msg);
    }

    public static class ErrorInfo {
        private final int code;
        private final String msg;

        ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
