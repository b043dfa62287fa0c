/*
 * Holds the fixed result of a server call: a body that may be a JSONArray or a JSONObject, a
 * status message, a numeric status code and an optional error code.
 */
package com.scoreloop.client.android.core.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
    private final Object body;
    private final boolean bodyIsArray;
    private final Integer errorCode;
    private final int statusCode;
    private final String statusMessage;

    public Response(Object body, String statusMessage, int statusCode, Integer errorCode) {
        this.body = body;
        this.statusMessage = statusMessage;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        // Computed once here. getJsonArray and getJsonObject cast without checking, so a caller
        // should test isBodyArray first to avoid a ClassCastException.
        this.bodyIsArray = body instanceof JSONArray;
    }

    public Object getBody() {
        return this.body;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public boolean isBodyArray() {
        return this.bodyIsArray;
    }

    public JSONArray getJsonArray() {
        return (JSONArray) this.body;
    }

    public JSONObject getJsonObject() {
        return (JSONObject) this.body;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

}
