/*
 * Represents a physics-driven projectile sprite, such as an arrow, ammo, a fireball or a breakable
 * fragment, whose look and collision box depend on an integer type. The constructor builds a Box2D
 * body and links sprite and body both ways through user data, which the later methods rely on to
 * find the body. initDisplay reactivates an existing projectile at a new position with a new
 * strength. die and directDie fade it out, then stop, deactivate and hide the body and pass the
 * projectile to the current game scene's removeProjectile.
 */
package com.taltarix.treeofmana.modele.nmi;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class Projectile extends Sprite{

	public boolean isDead;
	public short rebound=0;
	public final short mType;
	public int mStrength;

	public Projectile(final float pX, final float pY, int pStrength, final int pType, final GameScene pParentScene)
    {
        // The sprite starts at 0,0 because its real place comes from the body transform set below,
        // which the physics connector copies onto the sprite; getTexture has to be static because
        // it is called inside the super call.
        super(0, 0, getTexture(pType, pParentScene), pParentScene.mVertexBufferObjectManager);        
        
    		Body body;
            // Earth and lava bodies are boxes half the sprite's width and height, and every other
            // type gets a thin box two thirds wide and one sixth high; only lava uses the fireball
            // fixture.
            if (pType == Constants.PROJECTILE_EARTH_TYPE)
            {
            	body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight(), this.getWidth()/2, this.getHeight()/2, BodyDef.BodyType.DynamicBody, MagicalWorld.PROJECTILE_FIXTURE_DEF);
            }
            else if(pType == Constants.PROJECTILE_LAVA_TYPE)
            {
                body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight(), this.getWidth()/2, this.getHeight()/2, BodyDef.BodyType.DynamicBody, MagicalWorld.FIREBALL_FIXTURE_DEF);
            }
            else
            {
            	body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight(), 2 * this.getWidth()/3, this.getHeight()/6, BodyDef.BodyType.DynamicBody, MagicalWorld.PROJECTILE_FIXTURE_DEF);
            }
        	// Positions arrive in pixels and are divided by the pixel-to-meter ratio, because
        	// Box2D works in meters.
        	body.setTransform(pX/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
            // This two-way link is required, since initDisplay, die and directDie all cast
            // getUserData back to Body.
            body.setUserData(this);
            this.setUserData(body);
            pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
    		
    	if(pType == Constants.PROJECTILE_ARROW_TYPE)
		{
    		pParentScene.registerTouchArea(this);
    		
		}

    if(Player.getInstance().mDarkWorld)
    {
        setColor(Color.BLACK);
    }
    
    this.mType = (short)pType;
    this.mStrength=pStrength;
    }

    /**
     * Get the Projectile texture
     * @param pType type of the projectile
     * @param pParentScene the scene
     * @return the texture region
     */
    private static ITextureRegion getTexture(int pType, GameScene pParentScene)
    {
    	ITextureRegion lProjTexture;
    	if(pType == Constants.PROJECTILE_ARROW_TYPE)
    	{
    	    int lRandom;
    		// With ORC_MUST_DIE_ON_TUESDAY the range shrinks to 0 to 4, and every such value falls
    		// in one of the novelty branches, so the plain arrow is never chosen; otherwise only
    		// values below 5 give a novelty texture.
    		if(Player.getInstance().isSkillEquiped(AchievementType.ORC_MUST_DIE_ON_TUESDAY))
	    	{
	    		lRandom = Utils.randomRange(0, 4);
	    	}
	    	else
	    	{
	    		lRandom = Utils.randomRange(0, 100);
	    	}
	
    	    if(lRandom < 1)
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.BANANA.getTextureId());
    	    }
    	    else if(lRandom < 2)
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.CAT.getTextureId());
    	    }
    	    else if	(lRandom < 3)
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.LADLE.getTextureId());
    		}
    	    else if(lRandom < 4)
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.SWORD.getTextureId());
    	    }
    	    else if(lRandom < 5)
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.AXE.getTextureId());
    	    }
    	    else
    	    {
    	    	lProjTexture = pParentScene.getTexture(Textures.ARROW.getTextureId());
    	    }
    	}
    	else if(pType == Constants.PROJECTILE_EARTH_TYPE)  	
    	{
        	lProjTexture = pParentScene.getTexture( Textures.AMMO.getTextureId());
    	}
    	else if(pType == Constants.PROJECTILE_CLOUD_TYPE)
    	{
    		lProjTexture = pParentScene.getTexture(Textures.AMMO_ICE.getTextureId());
    	}
    	else if(pType == Constants.PROJECTILE_ICE_TYPE)
        {
    		// The random value 0, 1 or 2 picks fragment variant 01, 02 or 03, and the wood and
    		// stone branches follow the same scheme.
    		int lRandom = Utils.randomRange(0, 2);
    		if(lRandom < 1)
        	{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_ICE_01.getTextureId());
        	}
    		else if(lRandom < 2)
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_ICE_02.getTextureId());
    		}
    		else
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_ICE_03.getTextureId());
    		}
        }
    	else if(pType == Constants.PROJECTILE_WOOD_TYPE)
        {
    		int lRandom = Utils.randomRange(0, 2);
    		if(lRandom < 1)
        	{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_WOOD_01.getTextureId());
        	}
    		else if(lRandom < 2)
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_WOOD_02.getTextureId());
    		}
    		else
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_WOOD_03.getTextureId());
    		}
        }
    	else if(pType == Constants.PROJECTILE_STONE_TYPE)
        {
    		int lRandom = Utils.randomRange(0, 2);
    		if(lRandom < 1)
        	{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_STONE_01.getTextureId());
        	}
    		else if(lRandom < 2)
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_STONE_02.getTextureId());
    		}
    		else
    		{
    			lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_STONE_03.getTextureId());
    		}
        }
		else if(pType == Constants.PROJECTILE_LAVA_TYPE)
		{
         lProjTexture = pParentScene.getTexture( Textures.FIREBALL_FX_UPGRADE_1.getTextureId());
		}
    	else
    	{
    		// orc fragments start at type 6
    		lProjTexture = pParentScene.getTexture(Textures.FRAGMENT_ORC_01.getTextureId() + pType - Constants.PROJECTILE_ORC_1_TYPE);
    	}
    	// In the fallback branch the texture id is offset from FRAGMENT_ORC_01 by the type's
    	// distance from PROJECTILE_ORC_1_TYPE, so type PROJECTILE_ORC_1_TYPE + 2 maps to
    	// FRAGMENT_ORC_01's id + 2, and the orc fragment textures need consecutive ids.
    	return lProjTexture;
    }
    
    public void initDisplay(final float pX, final float pY, int pStrength)
    {
        // Clearing modifiers first cancels any fade started by die or directDie, so its finish
        // callback cannot deactivate the body after it is reused.
        setVisible(false);
        this.clearEntityModifiers();

        // position initial + body
    	Body body = (Body) this.getUserData(); 
    	body.setActive(true);                		
		body.setTransform(pX/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		this.isDead=false;
        rebound=0;
        this.mStrength = pStrength;
        setVisible(true);
        // A 0.01-second fade from alpha 0 to 1 restores the full opacity that an earlier death
        // fade left at zero; its listener does nothing.
        this.registerEntityModifier( new SequenceEntityModifier(
                new IEntityModifier.IEntityModifierListener()                        
                {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){
                    }
                }, new AlphaModifier(0.01f, 0f, 1f)));
    }
    
    public void directDie()
    {
    	final Body body =  (Body) this.getUserData();
		 //animation de death
		 this.clearEntityModifiers();
		 // isDead is set at once, so the projectile already counts as dead during the 0.1-second
		 // fade before the body stops.
		 this.isDead = true;
		 
		 final float lTimer = 0.1f;
			
		 this.registerEntityModifier( new SequenceEntityModifier(
		              new IEntityModifier.IEntityModifierListener()                        
		              {
		    			@Override
		    			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
		    			@Override
		    			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		    				
		    				// Unlike in die, the body keeps its last position and is only stopped
		    				// and deactivated.
		    				body.setLinearVelocity(0, 0);
		    				body.setAngularVelocity(0);
		    				body.setActive(false);
                            Projectile.this.setVisible(false);
                            // Removal happens only while the engine's current scene is a
                            // GameScene; otherwise the projectile is just hidden.
                            if(MainActivity.getInstance().getEngine().getScene() instanceof GameScene)
                            {
                                ((GameScene) MainActivity.getInstance().getEngine().getScene()).removeProjectile(Projectile.this);
                            }
		    			} 
		    		 }, 
		              	new AlphaModifier(lTimer, 1, 0)));
    }
    
    public void die()
    {
		 final Body body =  (Body) this.getUserData();
		 //animation de death
		 this.clearEntityModifiers();
		 this.isDead = true;
		 
		 // The fade lasts 0.5 seconds by default, 0.25 for earth ammo and 0.05 for lava, and
		 // starts from the current alpha rather than 1.
		 float lTimer = 0.5f;
		 
		 if(mType == Constants.PROJECTILE_EARTH_TYPE)
		 {
			 lTimer = 0.25f;
		 }
		 else if(mType == Constants.PROJECTILE_LAVA_TYPE)
		 {
			 lTimer = 0.05f;
		 }

		 this.registerEntityModifier( new SequenceEntityModifier(
		              new IEntityModifier.IEntityModifierListener()                        
		              {
		    			@Override
		    			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
		    			@Override
		    			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		    				
		    				// The body is moved to -100,-100 pixels, converted to meters, before
		    				// it is stopped and deactivated, so it no longer rests where the
		    				// projectile died.
		    				body.setTransform(-100f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, -100f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		    				body.setLinearVelocity(0, 0);
		    				body.setAngularVelocity(0);
		    				body.setActive(false);
                             Projectile.this.setVisible(false);
                            if(MainActivity.getInstance().getEngine().getScene() instanceof GameScene)
                            {
                                ((GameScene) MainActivity.getInstance().getEngine().getScene()).removeProjectile(Projectile.this);
                            }
		    			} 
		    		 }, 
		              	new AlphaModifier(lTimer, this.getAlpha(), 0)));
    }


}
