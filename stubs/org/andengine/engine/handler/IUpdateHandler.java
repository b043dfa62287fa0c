/* Stand-in for AndEngine (GLES2): something updated once per engine tick. */
package org.andengine.engine.handler;

/**
 * Only onUpdate is declared here; AndEngine's IUpdateHandler also declares reset.
 */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
