/*
 * Subtype of ServerException with only the standard constructors, used as a separate catchable
 * kind beside ServerErrorException.
 */
package com.scoreloop.client.android.core.server;

class ServerFailureException extends ServerException {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 8700753495479391505L;

    public ServerFailureException() {
    }

    public ServerFailureException(String detailMessage) {
        super(detailMessage);
    }

    public ServerFailureException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServerFailureException(Throwable throwable) {
        super(throwable);
    }
}
