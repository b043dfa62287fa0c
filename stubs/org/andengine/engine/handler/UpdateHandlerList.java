/* Stand-in for AndEngine (GLES2): a list of update handlers that may change while it runs. */
package org.andengine.engine.handler;

import java.util.ArrayList;

/**
 * Runs its handlers last-registered first. Handlers added during a pass first run on the next pass;
 * handlers removed during a pass do not run in it. Duplicates are allowed.
 */
public class UpdateHandlerList extends ArrayList<IUpdateHandler> {
	public void onUpdate(final float pSecondsElapsed) {
		final IUpdateHandler[] handlers = toArray(new IUpdateHandler[size()]);
		for (int i = handlers.length - 1; i >= 0; i--) {
			if (contains(handlers[i])) {
				handlers[i].onUpdate(pSecondsElapsed);
			}
		}
	}
}
