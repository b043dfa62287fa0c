/*
 * Draws a jagged bolt from a fixed start to a moving target as five chained child segments, with a
 * spinning sprite marking the target. The base line is fully transparent and only anchors the
 * children at the start. move redraws the zigzag at most once per 0.05-second timer period, while
 * the target sprite follows every call.
 */
package com.taltarix.treeofmana.modele.spells;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ThunderBolt extends Line {
	private final float mXinit;
	private final float mYinit;
	private Line[] mLines;
	private static short LINE_NUMBER = 5;
	/**
	 * Cleared after each redraw and set again by the timer in moveLines.
	 */
	protected boolean canMove;
	private Sprite mTargetSprite;
	private IUpdateHandler timerHandler;

	public ThunderBolt(final float pXinit, final float pYinit, final float pX,
			final float pY, int pLevel,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pXinit, pYinit, pX, pY, pVertexBufferObjectManager);
		mXinit = pXinit;
		mYinit = pYinit;
		setColor(1.0f, 1.0f, 1.0f);
		setAlpha(0.0f);
		canMove = true;

		mLines = new Line[LINE_NUMBER];
		for (int i = 0; i < LINE_NUMBER; i++) {
			mLines[i] = new Line(0, 0, 0, 0, pVertexBufferObjectManager);
			attachChild(mLines[i]);
			// Widths 1 to 5, so the bolt thickens toward the target.
			mLines[i].setLineWidth(i + 1);
			mLines[i].setColor(Utils.convertIntColorToFloat(90),
					Utils.convertIntColorToFloat(58), 1.0f);
		}
		mTargetSprite = new Sprite(
				0,
				0,
				MainActivity.getInstance().getTexture(
						Textures.TELEKINESIE_EFFECT.getTextureId()),
				pVertexBufferObjectManager);
		mTargetSprite.setPosition(-mTargetSprite.getWidth() / 2.0f,
				-mTargetSprite.getHeight() / 2.0f);
		attachChild(mTargetSprite);
		mTargetSprite.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(5, 0, -360)));
	}

	public void moveLines(final float pX, final float pY) {
		if (canMove) {
			// Splits the start-to-target offset into five equal bands. Segment i ends at a random
			// point inside band i and starts where the previous one ended, the first starting at
			// local (0, 0). For a target 100 right and 50 down, segment 2 ends with x in 40 to 60
			// and y in 20 to 30.
			final float lTotalWidth = pX - mXinit;
			final float lTotalHeight = pY - mYinit;
			final float width = lTotalWidth / LINE_NUMBER;
			final float height = lTotalHeight / LINE_NUMBER;

			float x = 0;
			float y = 0;
			float oldX = 0;
			float oldY = 0;
			for (int i = 0; i < LINE_NUMBER; i++) {
				x = Utils.randomRange(i * width, (i + 1) * width);
				y = Utils.randomRange(i * height, (i + 1) * height);
				mLines[i].setPosition(oldX, oldY, x, y);
				oldX = x;
				oldY = y;
			}
			// Drops any earlier timer, then arms a one-shot 0.05-second timer that allows
			// redrawing again.
			unregisterUpdateHandler(timerHandler);
			canMove = false;
			timerHandler = new TimerHandler(0.05f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					canMove = true;
				}
			});
			registerUpdateHandler(timerHandler);
		}
		mTargetSprite.setPosition(pX - mXinit - mTargetSprite.getWidth()
				/ 2.0f, pY - mYinit - mTargetSprite.getHeight() / 2.0f);

	}

	public void move(final float pX, final float pY) {
		moveLines(pX, pY);
	}

}
