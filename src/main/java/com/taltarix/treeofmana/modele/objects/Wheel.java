/*
 * Makes a breakable wheel sprite driven by a dynamic circular Box2D body whose radius is half the
 * sprite width. The physics connector copies the body's position and rotation onto the sprite each
 * update. The sprite and body point to each other through their user data, and die() reads the
 * body back from it. Death fades the wheel over one second, then stops and deactivates the body,
 * hides the sprite and removes it from the current GameScene. Unlike Vehicule.die(), it neither
 * marks isDead nor plays a sound.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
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

public class Wheel extends BreakableObject {

	public Wheel(final float pX, final float pY, final GameScene pParentScene, final int pHitPoints) {
		// The body is first created with its center at half the sprite's size; the transform a few
		// lines below then moves it to the given position, converted from pixels to meters.
		super(pX, pY, pParentScene.getTiledTexture(TiledTextures.WHEEL.getId()), pHitPoints);
		//Create physics
		Body body = PhysicsFactory.createCircleBody(pParentScene.mPhysicsWorld, 
				this.getWidth() / 2, 
				this.getHeight() / 2, 
				this.getWidth() / 2,
				0, BodyDef.BodyType.DynamicBody, MagicalWorld.NMI_FIXTURE_DEF);
		body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		// Both flags are true, so the sprite follows the body's rotation as well as its position.
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
		
		// die() casts this user data back to Body, so it has to stay the wheel's body.
		setUserData(body);
		body.setUserData(this);
		if (Player.getInstance().mDarkWorld) {
    		setColor(Color.BLACK);
    	}
	}
	
	@Override
	public void die() {
		// Stops any running modifiers, such as a hit effect, so only the fade below is active.
		clearEntityModifiers();
		
		final Body body = (Body) getUserData();
		
		// Body cleanup and scene removal wait until the one-second fade from alpha 1 to 0 has
		// finished.
		registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				body.setLinearVelocity(0, 0);
				body.setAngularVelocity(0);
				body.setActive(false);
				Wheel.this.setVisible(false);
				
				if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
					final GameScene scene = (GameScene) MainActivity.getInstance().getEngine().getScene();
					scene.removeBreakableObject(Wheel.this);
				}
			}
		}, new AlphaModifier(1, 1, 0, EaseStrongOut.getInstance())));
	}
}
