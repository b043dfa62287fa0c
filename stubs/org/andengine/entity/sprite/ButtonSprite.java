/* Stand-in for AndEngine (GLES2): a sprite that clicks when touched down then up inside it. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	/**
	 * Only this flag tracks the press; AndEngine's ButtonSprite also shows the normal, pressed or
	 * disabled tile, which this stub never changes.
	 */
	private boolean mPressed;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		mOnClickListener = pOnClickListener;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }

	public void setEnabled(final boolean pEnabled) {
		mEnabled = pEnabled;
		mPressed = false;
	}

	/** Takes every event it receives; clicks on UP inside after a DOWN, unless disabled. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!mEnabled) {
			return true;
		}
		if (pSceneTouchEvent.isActionDown()) {
			mPressed = true;
		} else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			mPressed = false;
		} else if (pSceneTouchEvent.isActionUp() && mPressed) {
			mPressed = false;
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
