/*
 * Callbacks that a BayeuxClient makes to its observer: on connection failure, on each received
 * message, and before sending, where the observer may replace the outgoing JSON.
 */
package com.scoreloop.client.android.core.server;

import org.json.JSONObject;

interface BayeuxConnectionObserver {

    /**
     * Marker subtype that adds no methods of its own.
     */
    public interface SecureBayeuxConnectionObserver extends BayeuxConnectionObserver {
    }

    void onConnectionFailed(BayeuxClient bayeuxClient, Integer errorCode, Object body, String statusMessage, int statusCode);

    void onMessageReceived(BayeuxClient bayeuxClient, JSONObject message);

    JSONObject transformOutgoing(BayeuxClient bayeuxClient, JSONObject message);
}
