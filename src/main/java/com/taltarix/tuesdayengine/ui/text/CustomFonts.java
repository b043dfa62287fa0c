/*
 * Number display built from digit tiles. setText clamps the value to 0..mMaxValue and records the
 * target width. It then either lays out the digits at once through showValue or starts a count,
 * which onManagedUpdate moves each frame from the shown value to the target. showValue sets each
 * sprite's tile and position, hides the unused sprites and updates mDisplayedValue and
 * mDisplayedWidth, which the next count and getDisplayedWidth read.
 */
package com.taltarix.tuesdayengine.ui.text;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A number drawn with a digit sheet of 10 tiles, tile n being the digit n. The digits run left to
 * right from x = 0, one tile width plus the spacing apart (the spacing may be negative). getWidth()
 * is the width of the last value set; while a value is counted up or down, getDisplayedWidth() is
 * the width of the digits shown now.
 */
public class CustomFonts extends Entity {

	/** Time taken to count to a new value that is not shown directly. */
	private static final float COUNT_DURATION = 0.5f;

	/**
	 * One sprite for each possible digit, created once; a shorter value hides the sprites it does
	 * not use.
	 */
	private final TiledSprite[] mDigits;
	private final float mDigitWidth;
	private final float mSpacing;
	private final float mHeight;
	private final int mMinDigits;
	private final int mMaxValue;

	private int mValue;
	private int mDisplayedValue;
	private int mCountFrom;
	private float mCountTime;
	private boolean mCounting;
	private float mWidth;
	private float mDisplayedWidth;

	public CustomFonts(ITiledTextureRegion pFont, int pMaxDigits, float pSpacing, VertexBufferObjectManager pVertexBufferObjectManager) {
		// A minimum of one digit means zero shows as "0" rather than as nothing.
		this(pFont, pMaxDigits, pSpacing, (short) 1, pVertexBufferObjectManager);
	}

	/**
	 * @param pMinDigits the fewest digits shown, with leading zeros.
	 */
	public CustomFonts(ITiledTextureRegion pFont, int pMaxDigits, float pSpacing, short pMinDigits, VertexBufferObjectManager pVertexBufferObjectManager) {
		mDigits = new TiledSprite[pMaxDigits];
		for (int i = 0; i < pMaxDigits; i++) {
			mDigits[i] = new TiledSprite(0, 0, pFont, pVertexBufferObjectManager);
			mDigits[i].setVisible(false);
			attachChild(mDigits[i]);
		}
		mDigitWidth = mDigits[0].getWidth();
		mHeight = mDigits[0].getHeight();
		mSpacing = pSpacing;
		// Capped at the sprite count, so leading zeros never need more sprites than exist. For the
		// maximum, 10 or more digits would give 10^n - 1 beyond int range, so the
		// Integer.MAX_VALUE cap applies.
		mMinDigits = Math.min(pMinDigits, pMaxDigits);
		// The largest value that fits, e.g. 999 for 3 digits; larger values show as this one.
		mMaxValue = (int) Math.min(Integer.MAX_VALUE, Math.pow(10, pMaxDigits) - 1);
	}

	public void setText(int pValue) {
		setText(pValue, true);
	}

	/**
	 * @param pDirectUpdate true shows the value at once, false counts to it from the shown value.
	 */
	public void setText(int pValue, boolean pDirectUpdate) {
		// Clamped at both ends: negative values show as 0, and 1234 on 3 digits shows as 999.
		mValue = Math.max(0, Math.min(pValue, mMaxValue));
		mWidth = getDigitsWidth(mValue);
		if (pDirectUpdate) {
			mCounting = false;
			showValue(mValue);
		} else {
			// Counting starts from whatever is on screen now, so a new target set during a count
			// carries on from the shown value without jumping back.
			mCountFrom = mDisplayedValue;
			mCountTime = 0;
			mCounting = true;
		}
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getDisplayedWidth() {
		return mDisplayedWidth;
	}

	/** Greys the digits, e.g. for a hit that does no damage; false restores their colour. */
	public void setGrayMessage(boolean pGray) {
		float lShade = pGray ? 0.5f : 1f;
		for (TiledSprite lDigit : mDigits) {
			lDigit.setColor(lShade, lShade, lShade);
		}
	}

	/** The digits carry the alpha, since an entity draws nothing of its own. */
	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		for (TiledSprite lDigit : mDigits) {
			lDigit.setAlpha(pAlpha);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mCounting) {
			mCountTime += pSecondsElapsed;
			if (mCountTime >= COUNT_DURATION) {
				mCounting = false;
				showValue(mValue);
			} else {
				// Linear interpolation, rounded. Example: counting from 100 to 200, after 0.2 s it
				// shows 100 + round(100 * 0.2 / 0.5) = 140; from 0.5 s on it shows the target.
				showValue(mCountFrom + Math.round((mValue - mCountFrom) * mCountTime / COUNT_DURATION));
			}
		}
	}

	private void showValue(int pValue) {
		String lDigits = getDigits(pValue);
		for (int i = 0; i < mDigits.length; i++) {
			if (i < lDigits.length()) {
				// The tile index is the digit character minus '0', so "7" picks tile 7.
				mDigits[i].setCurrentTileIndex(lDigits.charAt(i) - '0');
				// Digit i sits at i times (tile width plus spacing). Example: 20-pixel tiles with
				// spacing -2 put the third digit at x = 36.
				mDigits[i].setPosition(i * (mDigitWidth + mSpacing), 0);
				mDigits[i].setVisible(true);
			} else {
				mDigits[i].setVisible(false);
			}
		}
		mDisplayedValue = pValue;
		mDisplayedWidth = getDigitsWidth(pValue);
	}

	private String getDigits(int pValue) {
		StringBuilder lDigits = new StringBuilder(String.valueOf(pValue));
		while (lDigits.length() < mMinDigits) {
			lDigits.insert(0, '0');
		}
		return lDigits.toString();
	}

	private float getDigitsWidth(int pValue) {
		int lCount = getDigits(pValue).length();
		// n digits take n tile widths plus n - 1 gaps. Example: "042" with mMinDigits 3, 20-pixel
		// tiles and spacing -2 gives 3 * 20 + 2 * (-2) = 56.
		return lCount * mDigitWidth + (lCount - 1) * mSpacing;
	}
}
