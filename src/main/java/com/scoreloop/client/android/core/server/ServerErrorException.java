/*
 * Subtype of ServerException that adds only the four standard constructors, so callers can catch
 * it apart from ServerFailureException.
 */
package com.scoreloop.client.android.core.server;

class ServerErrorException extends ServerException {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = -3439230897708955860L;

    public ServerErrorException() {
    }

    public ServerErrorException(String detailMessage) {
        super(detailMessage);
    }

    public ServerErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServerErrorException(Throwable throwable) {
        super(throwable);
    }
}
