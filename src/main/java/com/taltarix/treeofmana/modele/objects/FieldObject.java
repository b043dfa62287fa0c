/*
 * Builds a breakable rock with a dynamic Box2D box body that a physics connector keeps in step
 * with the sprite. The sprite and the body hold each other as user data, and die() reads the body
 * back from the sprite. On death the rock either is reset in place during the air telekinesis
 * tutorial, or fades out over 0.5 s and then has its body stopped and deactivated. In the dark
 * world it is tinted black, and in tutorial mode its animation stops on frame 1.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.controller.TutoManager;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class FieldObject extends BreakableObject {

	// Fields
	// ===========================================================
	private float	mInitX;
	/**
	 * Spawn position; die() reads only mInitX, to put the rock back during the tutorial.
	 */
	private float	mInitY;

	// Constructor
	// ===========================================================
	public FieldObject(final float pX, final float pY, final GameScene pParentScene, final int pHitPoints) {
		super(pX, pY, pParentScene.getTiledTexture(TiledTextures.ROCK.getId()), pHitPoints);
		mInitX = pX;
		mInitY = pY;

		// The box is sized from the sprite's bounds, so it must be created after super() has set
		// the texture.
		final Body body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, MagicalWorld.BOX_FIXTURE_DEF);
		// Place the body at the sprite position (32 pixels per meter)
		body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0.0f);
		// Both flags set to true make the sprite follow the body's position and its rotation on
		// each physics step.
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
		// die() casts getUserData() to Body, so this slot must keep holding the body.
		setUserData(body);
		body.setUserData(this);

		// Change color just after physic body creation
		if (Player.getInstance().mDarkWorld) {
			setColor(Color.BLACK);
		}

		if (Player.getInstance().mTutoEnabled) {
			stopAnimation(1);
		}
	}

	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void die() {

		// Cancels any modifier still running, such as an earlier fade, before either death path
		// begins.
		clearEntityModifiers();
		final Body body = (Body) getUserData();

		// In the telekinesis tutorial the rock is not destroyed. It is stopped and shown again at its
		// initial X with Y 0. This runs on the update thread because it changes the physics body.
		if (Player.getInstance().mTutoEnabled && Player.getInstance().mTutoState == TutoManager.TUTO_STATE_AIR_TELEK) {
			// Reframe
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					body.setLinearVelocity(0.0f, 0.0f);
					body.setAngularVelocity(0.0f);
					initDisplay(mInitX, 0);
				}
			});
		} else {
			// Fades alpha from 1 to 0 over 0.5 s with a strong ease-out; the body stays active
			// until the fade ends.
			registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					body.setLinearVelocity(0.0f, 0.0f);
					body.setAngularVelocity(0.0f);

					// Deactivation changes the physics world, so it is posted to the update thread
					// instead of being done inside the modifier callback.
					MainActivity.getInstance().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							body.setActive(false);
						}
					});

					// The sprite is hidden but not detached here.
					setVisible(false);
				}
			}, new AlphaModifier(0.5f, 1, 0, EaseStrongOut.getInstance())));
		}
	}
}
