/*
 * Base button for the game: a ButtonSprite built on the activity's vertex buffer object manager
 * that lets touches pass through while it is hidden.
 */
package com.taltarix.tuesdayengine.ui.button;

import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A ButtonSprite built on the activity's vertex buffer object manager. Scenes register it as a
 * touch area themselves.
 */
public class TButtonSprite extends ButtonSprite {

	public TButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, OnClickListener pOnClickListener) {
		// Needs MainActivity.getInstance() to be set already, so buttons can only be built after
		// the activity's onCreate.
		super(pX, pY, pTextureRegion, MainActivity.getInstance().getVertexBufferObjectManager(), pOnClickListener);
	}

	/**
	 * A hidden button stays registered as a touch area but ignores touches, which then reach the
	 * areas behind it.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!isVisible()) {
			return false;
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
}
