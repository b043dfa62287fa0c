/*
 * Image source whose name is always the empty string.
 */
package com.scoreloop.client.android.core.model;

final class EmptyImageSource implements ImageSource {

    @Override
    public String getName() {
        return "";
    }

}
