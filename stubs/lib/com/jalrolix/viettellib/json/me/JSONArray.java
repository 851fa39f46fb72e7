/*
 * Stand-in for the vendor's JSON library (com.jalrolix.viettellib.json.me), which no registry
 * serves. It hands every call on to the org.json that Android has.
 */
package com.jalrolix.viettellib.json.me;

public class JSONArray {
    final org.json.JSONArray array;

    public JSONArray(String source) throws JSONException {
        try {
            array = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(array.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String toString() {
        return array.toString();
    }
}
