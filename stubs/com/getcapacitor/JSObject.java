/*
 * Stand-in for Capacitor's JSObject (Capacitor is the host and its jars are not served here): an
 * org.json.JSONObject whose put throws no checked exception.
 */
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // a String key never fails
        }
        return this;
    }

    @Override
    public JSObject put(String key, int value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // a String key never fails
        }
        return this;
    }

    public JSObject put(String key, String value) {
        try {
            super.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
            // a String key never fails
        }
        return this;
    }

    public String getString(String key, String defaultValue) {
        Object value = opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
