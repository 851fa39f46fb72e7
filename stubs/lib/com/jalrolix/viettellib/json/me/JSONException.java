/*
 * Stand-in for the vendor's JSON library (com.jalrolix.viettellib.json.me), which no registry
 * serves. It hands every call on to the org.json that Android has.
 */
package com.jalrolix.viettellib.json.me;

public class JSONException extends Exception {
    private static final long serialVersionUID = 1L;

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
