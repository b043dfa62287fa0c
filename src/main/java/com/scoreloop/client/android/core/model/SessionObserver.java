/*
 * Empty interface declaring no methods, so implementing it obliges a class to nothing.
 */
package com.scoreloop.client.android.core.model;

public interface SessionObserver {

}
