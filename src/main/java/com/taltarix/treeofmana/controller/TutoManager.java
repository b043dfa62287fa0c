/*
 * Drives the tutorial overlay on the HUD: a spinning target sprite, a pointing hand and a message
 * text, all created hidden at construction. The current step comes from the player's saved
 * tutorial state and selects, in displayAnimation, which text and animation are shown.
 * switchToFireAnimation shows the fire step and sets hasDoneAirTuto. Every hand animation centres
 * the hand on the target's current position, so displayAnimationAt must place the target before a
 * hand animation starts.
 */
package com.taltarix.treeofmana.controller;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.R;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class TutoManager {
	
	/**
	 * The constructor uses the state as an index into the message array, so it needs one of the
	 * non-negative states when a TutoManager is built.
	 */
	public static final short TUTO_STATE_DESACTIVATE = -1;
	public static final short TUTO_STATE_FIRE_BALL = 0;
	public static final short TUTO_STATE_WATER_FROZZ = 1;
	public static final short TUTO_STATE_EARTH_BOX = 2;
	public static final short TUTO_STATE_AIR_TELEK = 3;
	

	/**
	 * Copied from the player once at construction; displayAnimation and switchToFireAnimation read
	 * it.
	 */
	public short mTutoState;

	private final GameScene mParentScene;
	private Sprite mTargetSprite;
	private Sprite mHandSprite;
	/**
	 * Set only by switchToFireAnimation.
	 */
	public boolean hasDoneAirTuto = false;
	
	public TutoManager(GameScene pParentScene) {
		mParentScene = pParentScene;
		mTutoState = Player.getInstance().mTutoState;
		
		// Creation des sprites
		
		mTargetSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.DOOR_BUTTON.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		pParentScene.hudView.attachChild(mTargetSprite);
		mTargetSprite.setVisible(false);
		// Parked off-screen and hidden until a step positions it.
		mTargetSprite.setPosition(-200, -200);
		
		mHandSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.SELECT_HAND.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		pParentScene.hudView.attachChild(mHandSprite);
		mHandSprite.setVisible(false);
		// Turns the hand by -90 degrees.
		mHandSprite.setRotation(-90);
		mHandSprite.setPosition(-200, -200);

		// 300 is the text's character capacity, so later setText calls must fit within it.
		mTutoMessage = new Text(0,0, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()),
				MainActivity.getInstance().getResources().getStringArray(R.array.tuto_desc_msg)[mTutoState],
				300, MainActivity.getInstance().getVertexBufferObjectManager());
		pParentScene.hudView.attachChild(mTutoMessage);
		mTutoMessage.setPosition(10, 100);
		mTutoMessage.setVisible(false);
		
	}

	/**
	 * The message becomes visible for every state. The fire state only swaps the text, and other
	 * states change nothing else. With an 800-pixel-wide camera, the water target sits at x=480,
	 * vertically centred.
	 */
	public void displayAnimation() {
		
		mTutoMessage.setVisible(true);

		
		switch (mTutoState) {
		case TUTO_STATE_FIRE_BALL:
			mTutoMessage.setText(MainActivity.getInstance().getResources().getString(R.string.tuto_desc_telek));
			break;
		case TUTO_STATE_WATER_FROZZ:
			displayAnimationAt(GameScene.CAMERA_WIDTH * 6  /10, 
					GameScene.CAMERA_HEIGHT /2 - mTargetSprite.getHeight() / 2);
			displayIceHandAnimation();
			break;
		case TUTO_STATE_EARTH_BOX:
			// Adds the crate view's x to its parent's x to get a HUD position, then centres the
			// target 70 pixels left of it and 30 pixels above the parent.
			displayAnimationAt(mParentScene.hudView.mSelectCrateView.getParent().getX() + 
					mParentScene.hudView.mSelectCrateView.getX() - 70 - mTargetSprite.getWidth() / 2, 
					mParentScene.hudView.mSelectCrateView.getParent().getY() - 30);
			displayEarthHandAnimation();

			break;
		default:
			break;
		}
	}
	
	private void displayTelekHandAnimation() {
		mHandSprite.clearEntityModifiers();
		mHandSprite.setScale(1.5f);
		mHandSprite.setVisible(true);
		//		 display the select hand over target
		mHandSprite.setPosition(mTargetSprite.getX() + mTargetSprite.getWidth() /2 - mHandSprite.getWidth() /2,
				mTargetSprite.getY() + mTargetSprite.getHeight() + 10);
		
		
		// Each loop drops the hand from below the target to its centre in 0.5 s, shrinks it from
		// 1.5 to 1 with an elastic ease, then grows it back in 0.1 s. The start values are
		// captured here, so every loop restarts below the target.
		mHandSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
				new MoveModifier(0.5f, mHandSprite.getX(), mHandSprite.getX(), mHandSprite.getY(), mTargetSprite.getY() + mTargetSprite.getHeight() /2 ),
				new ScaleModifier(0.5f, 1.5f, 1f, EaseElasticOut.getInstance()),
				new ScaleModifier(0.1f, 1f, 1.5f)
			)));
		
	}

	/**
	 * Uses mTutoState as the index into the message array, then places the target and starts the
	 * fire hand.
	 */
	public void switchToFireAnimation() {
		hasDoneAirTuto = true;
		mTutoMessage.setText(MainActivity.getInstance().getResources().getStringArray(R.array.tuto_desc_msg)[mTutoState]);
		displayAnimationAt(GameScene.CAMERA_WIDTH * 6 /10, 
				GameScene.CAMERA_HEIGHT /2 - mTargetSprite.getHeight() / 2);
		displayFireHandAnimation();
		
	}
	
	public void hideHandAndTarget() {
		mHandSprite.setVisible(false);
		mTargetSprite.setVisible(false);
	}

	public void showHandAndTarget() {
		mHandSprite.setVisible(true);
		mTargetSprite.setVisible(true);
	}
	
	private void displayFireHandAnimation() {
		mHandSprite.clearEntityModifiers();
		mHandSprite.setScale(1.5f);
		mHandSprite.setVisible(true);
		//		 display the select hand over target
		mHandSprite.setPosition(mTargetSprite.getX() + mTargetSprite.getWidth() /2 - mHandSprite.getWidth() /2,
				mTargetSprite.getY() + mTargetSprite.getHeight() + 10);
		
		
		mHandSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
				new MoveModifier(0.5f, mHandSprite.getX(), mHandSprite.getX(), mHandSprite.getY(), mTargetSprite.getY() + mTargetSprite.getHeight() /2 ),
				new ScaleModifier(0.5f, 1.5f, 1f, EaseElasticOut.getInstance()),
				new ScaleModifier(0.1f, 1f, 1.5f)
			)));
		
	}

	private void displayIceHandAnimation() {
		mHandSprite.clearEntityModifiers();
		mHandSprite.setScale(1.5f);
		mHandSprite.setVisible(true);
		//		 display the select hand over target
		mHandSprite.setPosition(mTargetSprite.getX() + mTargetSprite.getWidth() /2 - mHandSprite.getWidth() /2,
				mTargetSprite.getY() + mTargetSprite.getHeight() + 10);
		
		// Unlike the fire loop, the shrink is not eased, and the hand holds scale 1 for 1 s before
		// growing back.
		mHandSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
				new MoveModifier(0.5f, mHandSprite.getX(), mHandSprite.getX(), mHandSprite.getY(), mTargetSprite.getY() + mTargetSprite.getHeight() /2 ),
				new ScaleModifier(0.5f, 1.5f, 1f),
				new DelayModifier(1.0f),
				new ScaleModifier(0.1f, 1f, 1.5f)
			)));
	}
	private void displayEarthHandAnimation() {
		mHandSprite.clearEntityModifiers();
		mHandSprite.setScale(1.5f);
		mHandSprite.setVisible(true);
		//		 display the select hand over target
		mHandSprite.setPosition(mTargetSprite.getX() + mTargetSprite.getWidth() /2 - mHandSprite.getWidth() /2,
				mTargetSprite.getY() + mTargetSprite.getHeight() + 10);
		
		
		// Drops the hand onto the target in 0.2 s and presses it. It then drags it over 1 s to two
		// thirds of the camera's width and height, grows it back, waits 0.2 s and jumps back below
		// the target in 0.01 s.
		mHandSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
				new MoveYModifier(0.2f, mHandSprite.getY(), mTargetSprite.getY() + mTargetSprite.getHeight() /2),
				new ScaleModifier(0.5f, 1.5f, 1f, EaseElasticOut.getInstance()),
				new MoveModifier(1f, mHandSprite.getX(), 
						MainActivity.getCameraWidth() * 2/3, 
						mTargetSprite.getY() + mTargetSprite.getHeight() /2,
						MainActivity.getCameraHeight() * 2/3),
				new ScaleModifier(0.5f, 1, 1.5f, EaseElasticOut.getInstance()),
				new DelayModifier(0.2f),
				new MoveModifier(0.01f, mTargetSprite.getX(), mTargetSprite.getX() + mTargetSprite.getWidth() /2 - mHandSprite.getWidth() /2,
						mHandSprite.getY(), mTargetSprite.getY() + mTargetSprite.getHeight() + 10)
			)));
		
	}

	private void displayAnimationAt(float pX, float pY ) {
		mTargetSprite.setPosition(pX, pY);
		// Clearing first keeps a repeated call from stacking rotations.
		mTargetSprite.clearEntityModifiers();
		mTargetSprite.setVisible(true);
		// One full turn every 2.5 s, repeated until cleared.
		mTargetSprite.registerEntityModifier(new LoopEntityModifier(
				new ParallelEntityModifier(
						new RotationModifier(2.5f, 0, 360)
						)));
	}

	public void displayMessage() {
		
	}
	

	/**
	 * One text shared by all steps; only its content changes through setText.
	 */
	private Text mTutoMessage;
}
