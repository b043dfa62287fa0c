/*
 * Builds a bar from three child rectangles drawn in attach order: the black background, which
 * reaches pBorder past the gauge on every side, then the grey track the size of the gauge, then
 * the green fill on top, whose width is scaled from the value. Every change of value goes through
 * forceUpdateCurrentValue, which clamps it, resizes the fill and rewrites the optional text.
 * updateCurrentValue skips that work when the clamped value is unchanged. The colour setters and
 * the rectangle getters give access to the three parts for restyling.
 */
package com.taltarix.tuesdayengine.ui.widget;

import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A progress bar of the given pixel size: a background frame around it, the empty track and the
 * fill, whose width is value * width / max. The value is kept within 0..max. The gauge itself
 * draws nothing (alpha 0), and its alpha is not passed on to the three parts. It may show the
 * value as "value/max".
 */
public class Gauge extends Rectangle {

	private static final int DEFAULT_BORDER = 2;
	/**
	 * The text's buffer is sized for this many characters, room for "value/max".
	 */
	private static final int TEXT_MAX_CHARS = 24;

	private final Rectangle mBackground;
	private final Rectangle mFiller;
	private final Rectangle mGauge;
	private final Text mProgressText;
	/**
	 * This is fixed at construction, so the fill keeps scaling to the width given then even if the
	 * gauge's own width changes later.
	 */
	private final float mGaugeWidth;
	private int mMaximumValue;
	private int mCurrentValue;

	public Gauge(float pX, float pY, int pMaximumValue, int pWidth, int pHeight) {
		this(pX, pY, pMaximumValue, pWidth, pHeight, 0, DEFAULT_BORDER);
	}

	public Gauge(float pX, float pY, int pMaximumValue, int pWidth, int pHeight, int pCurrentValue, int pBorder) {
		this(pX, pY, pMaximumValue, pWidth, pHeight, pCurrentValue, pBorder, false, null);
	}

	/**
	 * @param pCurrentValue the value at the start.
	 * @param pBorder the width of the background frame around the bar.
	 * @param pShowText whether "value/max" is written on the bar, in pFont.
	 */
	public Gauge(float pX, float pY, int pMaximumValue, int pWidth, int pHeight, int pCurrentValue, int pBorder, boolean pShowText, Font pFont) {
		super(pX, pY, pWidth, pHeight, MainActivity.getInstance().getVertexBufferObjectManager());
		VertexBufferObjectManager lVbom = getVertexBufferObjectManager();
		setAlpha(0);
		mGaugeWidth = pWidth;
		mMaximumValue = pMaximumValue;
		// The negative position puts the frame above and left of the gauge's origin; e.g. border 2
		// on a 100 x 10 gauge gives a 104 x 14 frame at (-2, -2).
		mBackground = new Rectangle(-pBorder, -pBorder, pWidth + 2 * pBorder, pHeight + 2 * pBorder, lVbom);
		mBackground.setColor(0, 0, 0);
		attachChild(mBackground);
		mFiller = new Rectangle(0, 0, pWidth, pHeight, lVbom);
		mFiller.setColor(0.3f, 0.3f, 0.3f);
		attachChild(mFiller);
		// The fill starts 0 wide; the forced update at the end of the constructor gives it its
		// real width.
		mGauge = new Rectangle(0, 0, 0, pHeight, lVbom);
		mGauge.setColor(0, 1, 0);
		attachChild(mGauge);
		if (pShowText) {
			mProgressText = new Text(0, 0, pFont, "", TEXT_MAX_CHARS, lVbom);
			attachChild(mProgressText);
		} else {
			mProgressText = null;
		}
		// The update is forced, not updateCurrentValue, so the text is written even when the
		// starting value is 0, the same as the field's initial value.
		forceUpdateCurrentValue(pCurrentValue);
		// Centring runs after the first text is set because it needs the text's width; text of a
		// different length later is not centred again.
		setProgressTextToCenter();
	}

	/** Sets the value, kept within 0..max; nothing is redrawn when it does not change. */
	public void updateCurrentValue(int pValue) {
		// The clamped value is compared, so e.g. setting 150 on a max of 100 while already at 100
		// does nothing.
		if (clamp(pValue) != mCurrentValue) {
			forceUpdateCurrentValue(pValue);
		}
	}

	/** Sets the value, kept within 0..max, and redraws the fill and the text. */
	public void forceUpdateCurrentValue(int pValue) {
		mCurrentValue = clamp(pValue);
		// e.g. value 30, max 120 and width 200 give a 50 px fill; a max of 0 or less gives no fill
		// instead of a division by zero.
		mGauge.setWidth(mMaximumValue > 0 ? mCurrentValue * mGaugeWidth / mMaximumValue : 0);
		if (mProgressText != null) {
			mProgressText.setText(mCurrentValue + "/" + mMaximumValue);
		}
	}

	public int getCurrentValue() {
		return mCurrentValue;
	}

	public int getMaximumValue() {
		return mMaximumValue;
	}

	/** Changes the maximum; the value is clamped to it again and the bar redrawn. */
	public void setMaximumValue(int pMaximumValue) {
		mMaximumValue = pMaximumValue;
		// Re-clamps the stored value; e.g. lowering the max from 100 to 50 with the value at 80
		// leaves 50.
		forceUpdateCurrentValue(mCurrentValue);
	}

	/** @return the width of the fill now. */
	public float getGaugeSize() {
		return mGauge.getWidth();
	}

	public void changeGaugeColor(float pRed, float pGreen, float pBlue) {
		mGauge.setColor(pRed, pGreen, pBlue);
	}

	public void changeFillerColor(float pRed, float pGreen, float pBlue) {
		mFiller.setColor(pRed, pGreen, pBlue);
	}

	public void changeBgColor(float pRed, float pGreen, float pBlue) {
		mBackground.setColor(pRed, pGreen, pBlue);
	}

	public Rectangle getBackgroundRectangle() {
		return mBackground;
	}

	public Rectangle getGaugeFillerRectangle() {
		return mFiller;
	}

	public Rectangle getGaugeRectangle() {
		return mGauge;
	}

	/** Centres the text on the bar; the text does not move by itself when the value changes. */
	public void setProgressTextToCenter() {
		if (mProgressText != null) {
			mProgressText.setPosition(getWidth() / 2 - mProgressText.getWidth() / 2, getHeight() / 2 - mProgressText.getHeight() / 2);
		}
	}

	private int clamp(int pValue) {
		// The lower bound is applied last, so with a negative max the value is 0.
		return Math.max(0, Math.min(pValue, mMaximumValue));
	}
}
