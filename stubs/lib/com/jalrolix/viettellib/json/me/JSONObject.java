/*
 * Stand-in for the vendor's JSON library (com.jalrolix.viettellib.json.me), which no registry
 * serves. It hands every call on to the org.json that Android has.
 */
package com.jalrolix.viettellib.json.me;

public class JSONObject {
    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(final String source) throws JSONException {
        json = handOn(() -> new org.json.JSONObject(source));
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public String getString(final String key) throws JSONException {
        return handOn(() -> json.getString(key));
    }

    public int getInt(final String key) throws JSONException {
        return handOn(() -> json.getInt(key));
    }

    public long getLong(final String key) throws JSONException {
        return handOn(() -> json.getLong(key));
    }

    public double getDouble(final String key) throws JSONException {
        return handOn(() -> json.getDouble(key));
    }

    public boolean getBoolean(final String key) throws JSONException {
        return handOn(() -> json.getBoolean(key));
    }

    public JSONObject getJSONObject(final String key) throws JSONException {
        return new JSONObject(handOn(() -> json.getJSONObject(key)));
    }

    public JSONArray getJSONArray(final String key) throws JSONException {
        return new JSONArray(handOn(() -> json.getJSONArray(key)));
    }

    /** Values may be strings, numbers, booleans, or this library's objects and arrays. */
    public JSONObject put(String key, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            value = ((JSONObject) value).json;
        } else if (value instanceof JSONArray) {
            value = ((JSONArray) value).array;
        }
        final Object v = value;
        handOn(() -> json.put(key, v));
        return this;
    }

    public String toString() {
        return json.toString();
    }

    interface Call<T> {
        T call() throws org.json.JSONException;
    }

    /** Runs an org.json call, handing its failure on as this library's JSONException. */
    static <T> T handOn(Call<T> call) throws JSONException {
        try {
            return call.call();
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }
}
