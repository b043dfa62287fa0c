/*
 * Sprite for one ground tile whose texture and gameplay traits come from its GroundBlockTypes
 * value, which it asks for damage, bounce and reload timing. Calling activate marks the block
 * busy, plays a short bounce for bounce types, and schedules a timer that sets isReady back to
 * true after the type's reload time, so isReady is the state callers read between those two
 * moments.
 */
package com.taltarix.treeofmana.modele.level;

import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class GroundBlock extends Sprite {

	private GroundBlockTypes mType;
	/**
	 * False from activate until the reload timer fires; starts true for a freshly built block.
	 */
	public boolean isReady = true;

	public GroundBlock(final GroundBlockTypes pGroundBlockType, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, GameTextureManager.getInstance(MainActivity.getInstance()).getTexture(pGroundBlockType.getTextureId()), pVertexBufferObjectManager);
		setType(pGroundBlockType);

		// Projectile blocks get five red 3x3 particles at a random x across the width and a random
		// y between -height/4 and height/3, each moving 50 px along y while its x scale shrinks
		// from 1 to 0 over 2.5 to 6 seconds, looping forever.
		if (pGroundBlockType == GroundBlockTypes.GROUND_SMALL_PROJ) {
			for (int i = 0; i < 5; i++) {
				float x = Utils.randomRange(0, getWidth());
				float y = Utils.randomRange(-getHeight() / 4, getHeight() / 3);
				float time = Utils.randomRange(2.5f, 6f);
				Rectangle rect = new Rectangle(x, y, 3, 3, MainActivity.getInstance().getVertexBufferObjectManager());
				rect.setColor(Color.RED);
				attachChild(rect);
				rect.clearEntityModifiers();
				rect.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new MoveYModifier(time, y, y - 50), new ScaleModifier(time, 1, 0, 1, 1))));
			}
		}
	}

	public void setType(GroundBlockTypes pType) {
		mType = pType;
	}

	public GroundBlockTypes getType() {
		return mType;
	}

	/**
	 * Uses the scaled damage from the type, so a base damage of 0 always gives false, while a
	 * nonzero base also depends on the player's modifiers.
	 */
	public boolean isDamageType() {
		return mType.getDamages() != 0;
	}

	public boolean isBounceType() {
		return mType.isBounceType();
	}

	public boolean isSpeedType() {
		return mType == GroundBlockTypes.GROUND_SPEED;
	}

	public int getDamages() {
		return mType.getDamages();
	}

	public void activate() {
		isReady = false;
		if (isBounceType()) {
			// Clears earlier modifiers so repeated activations don't stack; the sprite jumps 10 px
			// from its current y and moves back to it over 0.2 s.
			clearEntityModifiers();
			registerEntityModifier(new MoveYModifier(0.2f, getY() + 10, getY()));
		}
		// Drops any pending reload timer, and every other update handler on this sprite, so a new
		// activation restarts the countdown instead of an older timer setting isReady early.
		clearUpdateHandlers();
		registerUpdateHandler(new TimerHandler(mType.getReloadTimer(), false, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				isReady = true;
			}
		}));
	}
}
