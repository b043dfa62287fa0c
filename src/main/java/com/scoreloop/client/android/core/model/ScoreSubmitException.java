/*
 * Checked exception signalling a failed score submission, carrying a descriptive message together
 * with the underlying cause.
 */
package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.PublishedFor__2_3_0;

public class ScoreSubmitException extends Exception {

    private static final long serialVersionUID = 1L;

    @PublishedFor__2_3_0
    public ScoreSubmitException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
