/*
 * Button that carries a Text child, kept centred by centerText after construction and after each
 * setText. Clicks pass through a wrapper that setOnClickListener installs around the caller's
 * listener; the wrapper also keeps the toggle state.
 */
package com.taltarix.tuesdayengine.ui.button;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A button with a label centred on it. It can act as a toggle, whose state flips after the
 * listener has run, so the listener still sees the state from before the click.
 */
public class ButtonText extends TButtonSprite {

	/** Label capacity when none is given; labels often start empty and get longer texts later. */
	private static final int DEFAULT_MAX_CHARS = 30;

	private final Text mText;
	private boolean mToggle;
	private boolean mToggleOn;

	public ButtonText(float pX, float pY, ITextureRegion pTextureRegion, String pText, Font pFont, OnClickListener pOnClickListener) {
		this(pX, pY, pTextureRegion, pText, pFont, DEFAULT_MAX_CHARS, pOnClickListener);
	}

	public ButtonText(float pX, float pY, ITextureRegion pTextureRegion, String pText, Font pFont, int pMaxChars, OnClickListener pOnClickListener) {
		// The listener is passed as null here and set on the next line through the override, so it
		// is wrapped.
		super(pX, pY, pTextureRegion, null);
		setOnClickListener(pOnClickListener);
		// The capacity is fixed when the Text is built: the given maximum, but never less than the
		// first label. Example: pMaxChars 10 with a 14-character label gives room for 14.
		mText = new Text(0, 0, pFont, pText, Math.max(pMaxChars, pText.length()), getVertexBufferObjectManager());
		attachChild(mText);
		centerText();
	}

	/** Wraps the listener so that a toggle flips once the listener has run. */
	@Override
	public void setOnClickListener(final OnClickListener pOnClickListener) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				pOnClickListener.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				if (mToggle) {
					mToggleOn = !mToggleOn;
				}
			}
		});
	}

	public void setText(String pText) {
		mText.setText(pText);
		centerText();
	}

	public void setToggle(boolean pToggle) {
		mToggle = pToggle;
	}

	public void setToggleOn(boolean pToggleOn) {
		mToggleOn = pToggleOn;
	}

	public boolean isToggleOn() {
		return mToggleOn;
	}

	private void centerText() {
		// The text's position is relative to the button, so this centres it within the button's
		// own size. Example: a 200x60 button with 80x20 text places the text at (60, 20).
		mText.setPosition(getWidth() / 2 - mText.getWidth() / 2, getHeight() / 2 - mText.getHeight() / 2);
	}
}
