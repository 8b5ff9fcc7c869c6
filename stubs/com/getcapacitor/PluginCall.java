/*
 * Stand-in for Capacitor's PluginCall (Capacitor is the host and its jars are not served here):
 * holds the call's options and hands the single answer, resolve or reject, to the host's listener.
 */
package com.getcapacitor;

public class PluginCall {
    /** Receives the answer; data is the resolved object, or null with the reject message. */
    public interface Answer {
        void answered(JSObject data, String rejectMessage, Exception exception);
    }

    private final JSObject data;
    private final Answer answer;

    public PluginCall(JSObject data, Answer answer) {
        this.data = data;
        this.answer = answer;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public JSObject getObject(String name, JSObject defaultValue) {
        org.json.JSONObject value = data.optJSONObject(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return new JSObject(value.toString());
        } catch (org.json.JSONException e) {
            return defaultValue;
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        answer.answered(result, null, null);
    }

    public void reject(String message, String code, Exception exception, JSObject data) {
        answer.answered(null, message, exception);
    }
}
