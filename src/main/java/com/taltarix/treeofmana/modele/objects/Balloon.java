/*
 * A dynamic circle body tied to an Nmi body by a revolute joint and pushed at a fixed velocity, so
 * it carries the Nmi along while a half-transparent line runs from the balloon's bottom to the
 * Nmi. On every physics update the connector moves the line's far end to follow the Nmi. It pops
 * the balloon once either side is dead or the Nmi leaves the play area, which runs die(), hides
 * the line and destroys the joint. die() hands the body shutdown and scene removal to the update
 * thread.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Line;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.color.Color;

public class Balloon extends BreakableObject{

	public Balloon(float pX, float pY, int pLife, final GameScene pParentScene, final Nmi pConnectedNmi) {
		super(pX, pY, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(Balloon.getTextureId()), pLife);
		// Shifts left by half the width so pX becomes the sprite's horizontal center.
		this.setPosition(getX() - getWidth() / 2, getY());
		final Body body = PhysicsFactory.createCircleBody(pParentScene.mPhysicsWorld, getWidth() / 2, getHeight(), getWidth()/2, getHeight() / 2, BodyDef.BodyType.DynamicBody, MagicalWorld.BALLOON_FIXTURE_DEF);
		// Moves the body to the sprite's center in meters; e.g. with the default ratio of 32, a
		// sprite at x=100 that is 64 px wide lands at (100+32)/32 = 4.125 m.
		body.setTransform((getX() + getWidth() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (getY() + getHeight() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		body.setUserData(this);
		setUserData(body);
		body.setFixedRotation(true);
		// The line is in the balloon's local coordinates and starts at its bottom center; its end
		// is replaced on every physics update.
		final Line connectionLine = new Line(getWidth() / 2f, getHeight(), pConnectedNmi.getWidth()/2f - getX(), -1*getY() , this.getVertexBufferObjectManager());
		connectionLine.setColor(Color.BLACK);
		connectionLine.setAlpha(0.5f);
		this.attachChild(connectionLine);
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				// If either side is dead, the balloon pops; once die() has marked the balloon
				// dead, later frames skip this branch.
				if (pConnectedNmi.isDead || isDead){
					if (!isDead){
						die();
						connectionLine.setVisible(false);
						pParentScene.mPhysicsWorld.destroyJoint(mNmiJoint);
					}
				} else {
					Vector2 movingBodyWorldCenter = ((Body)pConnectedNmi.getUserData()).getWorldCenter();
					//Suppression du ballon de l'écran
					if (movingBodyWorldCenter.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT > GameScene.CAMERA_WIDTH - 200 || movingBodyWorldCenter.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT < -(GameScene.CAMERA_HEIGHT/2)) {
						die();
						connectionLine.setVisible(false);
						pParentScene.mPhysicsWorld.destroyJoint(mNmiJoint);
					} else {
						// Converts the Nmi center from meters to pixels and into the balloon's
						// local frame, shifted by half the Nmi height.
						connectionLine.setPosition(connectionLine.getX1(), connectionLine.getY1(), movingBodyWorldCenter.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - getX(), movingBodyWorldCenter.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - getY() - pConnectedNmi.getHeight()/2f);
					}
				}
			}
		});
		

		RevoluteJointDef jointDef = new RevoluteJointDef();
		// Anchors the joint at the balloon's center; the Nmi's user data must be its Body.
		jointDef.initialize(body, (Body) pConnectedNmi.getUserData(), body.getWorldCenter());
		jointDef.enableMotor = false;
		
		// Assigned after the connector is registered; the connector reads this field only when it
		// updates.
		mNmiJoint = pParentScene.mPhysicsWorld.createJoint(jointDef);
		
		// Overwrites the velocity every 0.1 s, so any change from collisions or the joint lasts at
		// most that long.
		registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				body.setLinearVelocity(new Vector2(0.9f, -1.8f));
			}
		}));
		
		//Si l'utilisateur est dans le mode sombre
		if (Player.getInstance().mDarkWorld){
			setColor(Color.BLACK);
		}
		
	}
	
	private Joint mNmiJoint;

	public static int getTextureId(){
		// Picks the heart texture when the draw is below 20, about one balloon in five; e.g. a
		// draw of 13 gives a heart and 57 the plain balloon.
		return Utils.randomRange(0, 100) < 20? TiledTextures.BALLOON_HEART.getId() : TiledTextures.BALLOON.getId();
	}
	
	public void attachNmi() {
		
		
	}

	private boolean isDead = false;
	@Override
	public void die() {
		if (!isDead){
			clearEntityModifiers();
			// Modifiers stop at once, but the isDead flag, the body changes and the removal are
			// posted to the update thread, where the physics step runs.
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					isDead = true;
					Body lBody = (Body)getUserData();
					lBody.setLinearVelocity(0, 0);
					lBody.setAngularVelocity(0);
					// A deactivated body takes no part in collisions or the physics step until it
					// is activated again.
					lBody.setActive(false);
					setVisible(false);
					// Removal is skipped when the engine's current scene is not a GameScene.
					if(MainActivity.getInstance().getEngine().getScene() instanceof GameScene){
						GameScene lEngineGameScene = (GameScene) MainActivity.getInstance().getEngine().getScene();
						lEngineGameScene.removeBreakableObject(Balloon.this);
					}
				}
			});
		}
	}
}
