/*
 * Told once a Request finishes, through one method for success and one for failure.
 */
package com.scoreloop.client.android.core.server;

public interface RequestCompletionCallback {
    void requestCompleted(Request request);

    void requestFailed(Request request);
}
