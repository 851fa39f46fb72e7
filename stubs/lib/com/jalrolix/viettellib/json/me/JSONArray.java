/*
 * Stand-in for the vendor's JSON library (com.jalrolix.viettellib.json.me), which no registry
 * serves. It hands every call on to the org.json that Android has.
 */
package com.jalrolix.viettellib.json.me;

public class JSONArray {
    final org.json.JSONArray array;

    public JSONArray(final String source) throws JSONException {
        array = JSONObject.handOn(() -> new org.json.JSONArray(source));
    }

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JSONObject getJSONObject(final int index) throws JSONException {
        return new JSONObject(JSONObject.handOn(() -> array.getJSONObject(index)));
    }

    public String toString() {
        return array.toString();
    }
}
