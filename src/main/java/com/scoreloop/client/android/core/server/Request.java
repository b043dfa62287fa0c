/*
 * Describes one server call: a path, parameters, a body, a method that defaults to GET, a tag and
 * a completion callback, plus a unique id and a timestamp. Its state goes from IDLE through
 * ENQUEUED and EXECUTING to COMPLETED, FAILED or CANCELLED. Assertions check each step when they
 * are enabled. complete and fail store one outcome and clear the other. computeCacheKey hashes the
 * path and parameters of GET requests only.
 */
package com.scoreloop.client.android.core.server;

import com.scoreloop.client.android.core.util.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class Request {
    /**
     * Shared by all instances. The first request gets id 0.
     */
    private static int idCounter = 0;
    private String path;
    private JSONObject parameters;
    private Exception error;
    private JSONObject body;
    private Response response;
    private Object tag;
    private RequestCompletionCallback callback;
    private State state;
    private RequestMethod method;
    private long timestamp;
    private final int id;

    public enum State {
        CANCELLED,
        COMPLETED,
        ENQUEUED,
        EXECUTING,
        FAILED,
        IDLE
    }

    public Request(RequestCompletionCallback callback) {
        this.callback = callback;
        this.state = State.IDLE;
        this.method = RequestMethod.GET;
        this.timestamp = 0;
        this.id = generateId();
    }

    /**
     * Returns the current value, then advances it. The first call gives 0 and the second gives 1.
     */
    public static int generateId() {
        int i = idCounter;
        idCounter = i + 1;
        return i;
    }

    public String getPath() {
        return this.path;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void complete(Response response) {
        // The assert runs only when the JVM has assertions enabled. Otherwise the state changes
        // regardless of where it started.
        assert this.state == State.EXECUTING;
        this.state = State.COMPLETED;
        this.response = response;
        this.error = null;
    }

    public void fail(Exception ex) {
        assert this.state == State.EXECUTING;
        this.state = State.FAILED;
        this.response = null;
        this.error = ex;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public JSONObject getParameters() {
        return this.parameters;
    }

    public RequestMethod getMethod() {
        return this.method;
    }

    public RequestCompletionCallback getCallback() {
        // Throws if the callback was null at construction or has since been removed by
        // clearCallback.
        if (this.callback == null) {
            throw new IllegalStateException();
        }
        return this.callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public Exception getError() {
        return this.error;
    }

    public JSONObject getBody() {
        return this.body;
    }

    public int getId() {
        return this.id;
    }

    public Response getResponse() {
        return this.response;
    }

    public synchronized State getState() {
        return this.state;
    }

    public Object getTag() {
        return this.tag;
    }

    /**
     * True only for the three terminal states. IDLE, ENQUEUED and EXECUTING give false.
     */
    public boolean isFinished() {
        State currentState = getState();
        return currentState == State.COMPLETED || currentState == State.CANCELLED || currentState == State.FAILED;
    }

    public void cancel() {
        assert this.state == State.EXECUTING || this.state == State.ENQUEUED;
        // Both response and error are cleared, so a cancelled request reports no outcome.
        this.state = State.CANCELLED;
        this.response = null;
        this.error = null;
    }

    public void enqueue() {
        assert this.state == State.IDLE;
        this.state = State.ENQUEUED;
    }

    public void execute() {
        assert this.state == State.IDLE || this.state == State.ENQUEUED;
        this.state = State.EXECUTING;
    }

    /* MD5 hex key of path and parameters; only GET requests have one. */
    public String computeCacheKey() {
        MessageDigest digest;
        // Non-GET requests get no key, so they can never match a cached entry.
        if (this.method != RequestMethod.GET) {
            return null;
        }
        String keySource;
        try {
            // A null parameters object is appended as the text "null", so path "/x" with no
            // parameters hashes "/xnull".
            keySource = getPath() + getParameters();
        } catch (Exception e) {
            return null;
        }
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            Logger.debug("Request", " MD5(" + keySource + ")");
            // getBytes uses the platform default charset.
            digest.update(keySource.getBytes());
            // Signum 1 treats the digest as positive. toString(16) drops leading zeros, so a key
            // can be shorter than 32 hex digits.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
