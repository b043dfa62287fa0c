/*
 * Builds a see-through black banner that holds a sprite and a text, sizes it to them and places it
 * on screen. Layout runs at construction and again whenever the image scale changes, because the
 * banner's width, height and position all depend on the scaled image. getDuration only reports the
 * stored time; nothing here takes the banner off screen.
 */
package com.taltarix.tuesdayengine.ui.widget;

import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A banner with an image and a text, shown by TuesdayScene.createAchievement for getDuration()
 * seconds. It sizes itself to its content and centres itself horizontally, a fifth of the camera
 * height from the top.
 */
public class AchievementMessage extends Rectangle {

	private static final float PADDING = 10;

	private final Sprite mImage;
	private final Text mText;
	private final float mDuration;

	public AchievementMessage(String pText, int pFontId, int pTextureId, float pDuration) {
		// Resolves the texture id through MainActivity and hands the region to the other
		// constructor.
		this(pText, pFontId, MainActivity.getInstance().getTexture(pTextureId), pDuration);
	}

	public AchievementMessage(String pText, int pFontId, ITextureRegion pImage, float pDuration) {
		super(0, 0, 0, 0, MainActivity.getInstance().getVertexBufferObjectManager());
		mDuration = pDuration;
		setColor(0, 0, 0, 0.6f);
		mImage = new Sprite(0, 0, pImage, getVertexBufferObjectManager());
		attachChild(mImage);
		mText = new Text(0, 0, MainActivity.getInstance().getFont(pFontId), pText, getVertexBufferObjectManager());
		attachChild(mText);
		layout();
	}

	/** Scales the image, e.g. 0.5 for the large achievement runes. */
	public void setScaleImage(float pScale) {
		mImage.setScale(pScale);
		layout();
	}

	/** @return the time in seconds the message stays on screen. */
	public float getDuration() {
		return mDuration;
	}

	/**
	 * The image, then the text, both centred vertically, with a margin all round. The image scales
	 * about its centre, so its position is offset by half the size it lost.
	 */
	private void layout() {
		// The taller of the scaled image and the text sets the height; e.g. a 64-high image at
		// scale 0.5 (32) beside a 40-high text gives 40 + 20 = 60.
		float lHeight = Math.max(mImage.getHeightScaled(), mText.getHeight()) + 2 * PADDING;
		// e.g. a 64-wide image at scale 0.5 is drawn starting 16 px right of its x, so x = 10 - 16
		// = -6 shows it at 10; the y uses the unscaled height because scaling about the centre
		// keeps it centred.
		mImage.setPosition(PADDING - (mImage.getWidth() - mImage.getWidthScaled()) / 2, lHeight / 2 - mImage.getHeight() / 2);
		mText.setPosition(2 * PADDING + mImage.getWidthScaled(), lHeight / 2 - mText.getHeight() / 2);
		// The width runs to the text's right edge plus the right margin.
		setWidth(mText.getX() + mText.getWidth() + PADDING);
		setHeight(lHeight);
		// Positioning comes last so it uses the new width, which keeps the banner centred after a
		// rescale.
		setPosition(MainActivity.getCameraWidth() / 2 - getWidth() / 2, MainActivity.getCameraHeight() / 5);
	}
}
