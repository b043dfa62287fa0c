/*
 * Checked base exception for server problems, with the four usual Exception constructors forwarded
 * to the superclass.
 */
package com.scoreloop.client.android.core.server;

class ServerException extends Exception {
    /**
     * A fixed id keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -2669708330654835714L;

    public ServerException() {
    }

    public ServerException(String detailMessage) {
        super(detailMessage);
    }

    public ServerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServerException(Throwable throwable) {
        super(throwable);
    }
}
