/*
 * Draws an ice beam from a fixed start point to a moving target. The beam is a wide white line
 * between two translucent tinted lines, with spinning effect sprites at the start and an animated
 * snow sprite at the target. All children use coordinates local to the start point, so each target
 * is turned into an offset by subtracting mXinit and mYinit. The constructor builds a fixed pool
 * of hidden pike sprites and a set of small rectangles once. Each move re-aims the lines and, when
 * the throttle flag allows, sends the rectangles drifting from the target to the start and pops
 * one pike from the pool at the target. A pike goes back into the pool when its animation ends,
 * and a 0.1-second timer reopens the throttle.
 */
package com.taltarix.treeofmana.modele.spells;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class IceRay extends Line {
	private final float mXinit;
	private final float mYinit;
	public Line topLine;
	public Line bottomLine;
	private final static int NUMBER_OF_PIKES = 10;
	/**
	 * Pool of idle pikes used as a queue: the head is the next one shown, it leaves the pool while
	 * animating, and it is appended again when done.
	 */
	private LinkedList<Sprite> listOfPikes;
	private final static int NUMBER_OF_RECT_FX = 10;
	private ArrayList<Rectangle> listOfRectFX;
	private IUpdateHandler timerHandler;
	/**
	 * Starts true, is set false when a pike animation starts, and is set back to true by the
	 * 0.1-second timer in move, so at most one pike launches per timer period.
	 */
	private boolean canCreatePikes;
	public AnimatedSprite mParticuleTarget;
	/**
	 * The pike most recently started; before any move it is the last pike built.
	 */
	public Sprite mLastPikeTarget;

	public IceRay(final float pXinit, final float pYinit, final float pX,
			final float pY, int pLevel,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pXinit, pYinit, pX, pY, pVertexBufferObjectManager);
		mXinit = pXinit;
		mYinit = pYinit;
		setColor(1.0f, 1.0f, 1.0f);
		setLineWidth(40.0f);

		// Offsets of 10 above and below the start and the target keep both side lines parallel to
		// the 40-wide center line.
		topLine = new Line(0, 0 - 10, pX - pXinit, pY - pYinit - 10,
				pVertexBufferObjectManager);
		topLine.setColor(0.0f, Utils.convertIntColorToFloat(170),
				Utils.convertIntColorToFloat(203));
		topLine.setAlpha(0.5F);
		topLine.setLineWidth(10.0f);
		attachChild(topLine);

		bottomLine = new Line(0, 0 + 10, pX - pXinit, pY - pYinit + 10,
				pVertexBufferObjectManager);
		bottomLine.setColor(0.0f, Utils.convertIntColorToFloat(170),
				Utils.convertIntColorToFloat(203));
		bottomLine.setAlpha(0.5F);
		bottomLine.setLineWidth(10.0f);
		attachChild(bottomLine);

		Sprite lParticuleSource = new Sprite(
				0.0f,
				0.0f,
				MainActivity.getInstance().getTexture(
						Textures.ICE_EFFECT.getTextureId()),
				pVertexBufferObjectManager);
		lParticuleSource.setPosition(-lParticuleSource.getWidth() / 2.0f,
				-lParticuleSource.getHeight() / 2.0f);
		lParticuleSource.setColor(0.0f, Utils.convertIntColorToFloat(170),
				Utils.convertIntColorToFloat(203));
		attachChild(lParticuleSource);
		lParticuleSource.setScale(1.2f);
		lParticuleSource.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(2.0f, 0, -360)));
		Sprite lParticuleSource2 = new Sprite(
				0.0f,
				0.0f,
				MainActivity.getInstance().getTexture(
						Textures.ICE_EFFECT.getTextureId()),
				pVertexBufferObjectManager);
		lParticuleSource2.setPosition(-lParticuleSource2.getWidth() / 2.0f,
				-lParticuleSource2.getHeight() / 2.0f);
		attachChild(lParticuleSource2);
		lParticuleSource2.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(1.0f, 0, -360)));

		listOfPikes = new LinkedList<Sprite>();
		for (int i = 0; i < NUMBER_OF_PIKES; i++) {
			final Sprite lPike = new Sprite(
					0.0f,
					0.0f,
					MainActivity.getInstance().getTexture(
							Textures.ICE_PIKE.getTextureId()),
					pVertexBufferObjectManager);
			// Centered horizontally on the target with its bottom edge on it, since y is the
			// target minus the full height.
			lPike.setPosition(pX - mXinit - lPike.getWidth()
					/ 2.0f, pY - mYinit - lPike.getHeight());
			listOfPikes.add(lPike);
			lPike.setVisible(false);
			attachChild(lPike);
			mLastPikeTarget = lPike;
		}
		setCanCreatePikes(true);
		listOfRectFX = new ArrayList<Rectangle>();
		for (int i = 0; i < NUMBER_OF_RECT_FX; i++) {
			// Tiny 2x2 rectangles reused as particles by move; they stay at the start until the
			// first move.
			Rectangle rect = new Rectangle(0, 0, 2, 2, MainActivity
					.getInstance().getVertexBufferObjectManager());
			attachChild(rect);
			listOfRectFX.add(rect);
		}
		mParticuleTarget = new AnimatedSprite(0, 0,
				MainActivity.getInstance().getTiledTexture(
						TiledTextures.SNOW_ANIM.getId()),
				pVertexBufferObjectManager);
		mParticuleTarget.setPosition(pX - mXinit - mParticuleTarget.getWidth()
				/ 2.0f, pY - mYinit - mParticuleTarget.getHeight() / 2.0f);
		mParticuleTarget.animate(TiledTextures.SNOW_ANIM.getAnim());
		attachChild(mParticuleTarget);
		mParticuleTarget.registerEntityModifier(new LoopEntityModifier(
				new ParallelEntityModifier(new RotationModifier(0.8f, 0,
						-360), new ScaleModifier(0.3f, 1.2f, 1.0f))));

	}

	public void move(final float pX, final float pY,
			boolean pMustDisplayFreeze) {
		// Both ends are set again because the start stays at the constructor point while only the
		// target changes.
		setPosition(mXinit, mYinit, pX, pY);
		bottomLine.setPosition(0, 0 + 10, pX - mXinit, pY - mYinit + 10);
		topLine.setPosition(0, 0 - 10, pX - mXinit, pY - mYinit - 10);

		try {
			// While the flag is false the whole try block is skipped; the lines and the snow
			// sprite still follow the target.
			if (isCanCreatePikes()) {
				for (int i = 0; i < NUMBER_OF_PIKES; i++) {
					// Each rectangle jumps to a point within 10 of the target, then slides to the
					// start (local 0, 0) over 0.3 seconds; clearing first cancels a slide still
					// running.
					Rectangle rect = listOfRectFX.get(i);
					rect.setPosition(pX - mXinit + Utils.randomRange(-10, 10),
							pY - mYinit + Utils.randomRange(-10, 10));
					rect.clearEntityModifiers();
					rect.registerEntityModifier(new MoveModifier(0.3f, rect
							.getX(), 0, rect.getY(), 0));
				}
				// move des li PIKE
				final Sprite lPike = listOfPikes.getFirst();
				float randomScale = Utils.randomRange(0.6f, 1.0f);
				// The pike is raised by its scaled height; for example a 40-high pike at scale
				// 0.75 is raised by 30.
				final float yDest = pY - mYinit - lPike.getHeight()
						* randomScale;

				lPike.setPosition(pX - mXinit
						- lPike.getWidth() / 2.0f, yDest);
				lPike.setScale(0f);
				// The pike stays at the head of the pool until its started callback runs, so a
				// second move before then gets the same pike, and this clear replaces its pending
				// animation.
				lPike.clearEntityModifiers();
				// Grows to the random scale in 0.1 seconds with a bounce, holds for 0.1, then
				// shrinks to zero over 0.9, so each pike is shown for about 1.1 seconds.
				lPike
						.registerEntityModifier(new SequenceEntityModifier(
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										// Removing the pike here is what hands the next move a
										// different pike.
										lPike.setVisible(true);
										listOfPikes.remove(lPike);
										setCanCreatePikes(false);
										mLastPikeTarget = lPike;
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										listOfPikes.add(lPike);
										lPike.setVisible(false);
									}
								}, new ScaleModifier(0.1f, 0, randomScale,
										EaseBounceOut.getInstance()),
								new DelayModifier(0.1f), new ScaleModifier(0.9f,
										randomScale, 0,
										EaseStrongOut.getInstance())));

				// Drops any earlier timer before arming a new one-shot 0.1-second timer.
				unregisterUpdateHandler(timerHandler);
				timerHandler = new TimerHandler(0.1f, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						setCanCreatePikes(true);
					}
				});
				registerUpdateHandler(timerHandler);

			}
		} catch (Exception e) {

		}
		// Runs on every call, throttled or not, so the snow sprite stays centered on the target.
		mParticuleTarget.setPosition(pX - mXinit - mParticuleTarget.getWidth()
				/ 2.0f, pY - mYinit - mParticuleTarget.getHeight() / 2.0f);

	}

	public void setCanCreatePikes(boolean canCreatePikes) {
		this.canCreatePikes = canCreatePikes;
	}

	public boolean isCanCreatePikes() {
		return canCreatePikes;
	}
}
