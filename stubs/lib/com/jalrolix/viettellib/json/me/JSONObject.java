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

    public JSONObject(String source) throws JSONException {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public String getString(String key) throws JSONException {
        try {
            return json.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) throws JSONException {
        try {
            return json.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(String key) throws JSONException {
        try {
            return json.getLong(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public double getDouble(String key) throws JSONException {
        try {
            return json.getDouble(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean getBoolean(String key) throws JSONException {
        try {
            return json.getBoolean(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(json.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** Values may be strings, numbers, booleans, or this library's objects and arrays. */
    public JSONObject put(String key, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            value = ((JSONObject) value).json;
        } else if (value instanceof JSONArray) {
            value = ((JSONArray) value).array;
        }
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public String toString() {
        return json.toString();
    }
}
