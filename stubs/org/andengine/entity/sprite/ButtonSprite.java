/* Stand-in for AndEngine (GLES2): a sprite that clicks when touched down then up inside it. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private State mState = State.NORMAL;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion, pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		mOnClickListener = pOnClickListener;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }
	public boolean isEnabled() { return mEnabled; }
	public boolean isPressed() { return mState == State.PRESSED; }
	public State getState() { return mState; }

	public void setEnabled(final boolean pEnabled) {
		mEnabled = pEnabled;
		mState = pEnabled ? State.NORMAL : State.DISABLED;
	}

	/** Takes every event it receives; clicks on UP inside after a DOWN, unless disabled. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!mEnabled) {
			return true;
		}
		if (pSceneTouchEvent.isActionDown()) {
			mState = State.PRESSED;
		} else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			mState = State.NORMAL;
		} else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
			mState = State.NORMAL;
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public enum State {
		NORMAL, PRESSED, DISABLED
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
