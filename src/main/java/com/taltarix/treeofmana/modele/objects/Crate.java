/*
 * Base class for the breakable crates, whose Box2D body is kept in the sprite's user data. The
 * constructor places the crate and tints it black in the dark world, and getType turns the runtime
 * subclass into one of the type codes. die plays a short fade and then deactivates the crate and
 * removes it from the game scene. directDie skips the fade and queues the crate in the wizard's
 * pool of waiting crates instead. Both routes go through desactivate, which hides the sprite and
 * parks and disables its body.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class Crate extends BreakableObject {
    public static final short CRATE_IRON_TYPE = 0;
    public static final short CRATE_BOMB_TYPE = 1;
    public static final short CRATE_CLOUD_TYPE = 2;
    public static final short CRATE_BASE_TYPE = 3;

    public boolean canShoot = false;

    public Crate(float pX, float pY, ITiledTextureRegion pTexture , int pLife) {
        super(pX, pY, pTexture, pLife);
	    // Shifts the sprite left by half its width so the given x becomes its horizontal centre:
	    // getX() 100 with width 40 puts the crate at 80, spanning 80 to 120.
	    setPosition(getX()-getWidth()/2f, getY());
	    if(Player.getInstance().mDarkWorld){
		    setColor(Color.BLACK);
	    }
    }

	/**
	 * Subclasses are tested in this order and the first match wins; any other class yields -1, and
	 * CRATE_BASE_TYPE is never returned here.
	 */
	public short getType(){
		return this instanceof ExplosionBox ? CRATE_BOMB_TYPE
				: this instanceof CloudBox ? CRATE_CLOUD_TYPE
				: this instanceof IronBox ? CRATE_IRON_TYPE
				: -1;
	}


    public void die() {
	    // Drops any running modifier so only the death fade acts on the crate.
	    clearEntityModifiers();
        registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
	            // Runs only once the 0.1 s fade ends, so the crate stays visible while fading.
	            desactivate();
                // Outside a GameScene the crate is deactivated but not removed.
                if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene)
                    ((GameScene) MainActivity.getInstance().getEngine().getScene())
                            .removeBreakableObject(Crate.this);
            }
        }, new AlphaModifier(0.1f, 1f, 0f, EaseStrongOut.getInstance())));
    }

	public void desactivate(){
		setVisible(false);
		// Precondition: the user data must be this crate's Body, or the cast throws.
		final Body body = (Body) getUserData();
		// Moves the body to (-3.125, -3.125) with zero angle and stops all motion, so it no longer
		// sits where the crate was.
		body.setTransform(-5 * 0.625f, -5 * 0.625f, 0.f);
		body.setLinearVelocity(0, 0);
		body.setAngularVelocity(0);
		// The body is disabled later on the update thread rather than right away.
		MainActivity.getInstance().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				body.setActive(false);
			}
		});
		clearUpdateHandlers();
	}

    public void shoot() {

    }
    public void shootShooting(){

    }

	public void directDie(){
		isDead = true;
		desactivate();
		((GameScene)MainActivity.getInstance().getEngine().getScene()).mLevelManager.mWizard.poolOfWaitingCrates.add(this);
	}

}
