/* Stand-in for AndEngine (GLES2): the engine's view; a plain View that hands its touches to the engine. */
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** View pixels become camera coordinates: x * camera width / view width (likewise y). */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setEngine(final Engine pEngine) { mEngine = pEngine; }

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (mEngine == null) {
			return false;
		}
		final Camera camera = mEngine.getCamera();
		final float x = getWidth() > 0 ? pEvent.getX() * camera.getWidthRaw() / getWidth() : pEvent.getX();
		final float y = getHeight() > 0 ? pEvent.getY() * camera.getHeightRaw() / getHeight() : pEvent.getY();
		mEngine.onTouch(pEvent.getActionMasked(), x, y);
		return true;
	}
}
