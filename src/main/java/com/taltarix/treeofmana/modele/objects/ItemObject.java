package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.LoopModifier;

/**
 * Base for pickups. Each item owns one dynamic Box2D body, linked both ways through user data.
 * Subclasses decide what a touch does.
 */
public abstract class ItemObject extends AnimatedSprite {
	
	///////////////////////////////////////////
	// Constants
	///////////////////////////////////////////
	
	public static final short TYPE_COIN_BRONZE = 0;
	public static final short TYPE_COIN_SILVER = 1;
	public static final short TYPE_COIN_GOLD = 2;
	public static final short TYPE_POTION = 3;
	
	///////////////////////////////////////////
	// Class Fields
	///////////////////////////////////////////
	
	/** type of this object */
	public short mType;
	public boolean isDead;
	
	public short mBounce;
	
	protected final GameScene mGameScene;

	/** fades the item out when nobody catches it */
	private final TimerHandler mDropTimer;

	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////	

	/**
	 * Contructor
	 * 
	 * @param pX
	 * 			position X of generation
	 * @param pY
	 * 			positiuon Y of generation
	 * @param pTiledTextureRegion
	 * 			texture of this item
	 * @param pParentScene
	 * 			the parent game scene
	 */
	public ItemObject(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, GameScene pParentScene) {
		super(pX, pY, pTiledTextureRegion, pParentScene.mVertexBufferObjectManager );
		
		this.mGameScene =pParentScene;
		this.mBounce = 0;
		
		/* Create body Item */
		Body body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight()/2
							, (this.getWidth()*3)/4, (this.getHeight()*3)/4, BodyDef.BodyType.DynamicBody, MagicalWorld.ITEM_FIXTURE_DEF);
		// Scene pixels are divided by 32 to get physics units, so an item at x = 64 px sits at
		// body x = 2.
		body.setTransform(this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		body.setUserData(this);
		
		// initDisplay() and die() cast the user data back to Body, so it must stay the physics
		// body.
		this.setUserData(body);
		
		// The body drives the sprite's position but not its rotation, so items never spin on
		// screen.
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));	
		
		pParentScene.registerTouchArea(this);
		
		/* register a timer for destroy object without hero catch */
		mDropTimer = new TimerHandler(Constants.DROP_ITEM_TIMER, false, new ITimerCallback() {			
			// The timer is one-shot (autoReset false). If no one catches the item within
			// DROP_ITEM_TIMER seconds, it starts to fade.
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				dieWithoutTouch();
			}
		});
		this.registerUpdateHandler(mDropTimer);
	}		
	
	public void dieWithoutTouch(){
		
		//fade out animation
		this.clearEntityModifiers();
		// One blink is 0.25 s fade out plus 0.25 s fade in, looped 5 times. die() runs from the
		// loop listener once the last loop ends.
		this.registerEntityModifier(
				new LoopEntityModifier(
						new SequenceEntityModifier(
								new AlphaModifier(0.25f,1,0),
								new AlphaModifier(0.25f,0,1)), 5,
								new LoopEntityModifier.ILoopEntityModifierListener() {								
									@Override
									public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}									
									@Override
									public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
										if (pLoop == pLoopCount - 1) {
											die();
										}
									}})
				);
		
	}
	
	public void initDisplay(float pX,float pY){
		
		this.clearEntityModifiers();
		// The drop timer is dropped with the other handlers and started again for this drop.
		this.clearUpdateHandlers();
		mDropTimer.reset();
		this.registerUpdateHandler(mDropTimer);
		
		//update render
		this.setVisible(true);
		this.setScale(1);
		this.setAlpha(1);
		
		//update physics body
		Body body = (Body) this.getUserData();
		body.setActive(true);
		body.setTransform(pX/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		this.isDead = false;
		this.mBounce = 0;
	}
	
	public void die(){
		
		this.mGameScene.removeItemObject(this);
		
		final Body body = (Body) this.getUserData();
		
		// isDead is set before the body is touched, so callers see the item as dead straight away.
		this.isDead = true;
		
		//desactivate body in physics engine
		if(body.isActive()){
			
			// The body is parked off-screen at -100 px and stopped now. Deactivating it is
			// deferred to the update thread, outside the physics step.
			body.setTransform(-100f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, -100f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
			
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {			
				@Override
				public void run() {
					body.setActive(false);
				}
			});
		}
		
		//hide visual component
		this.setVisible(false);		
	}	
		
	///////////////////////////////////////////
	// Event
	///////////////////////////////////////////	
		
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		//if this object is active
		if(this.isVisible()){
			
			// Dead items are hidden, so the visibility check keeps them from reacting to touches.
			touchAction();
			
		}
		// The event is never consumed, so other touch areas still receive it.
		return false;
	}	
	
	/**
	 * Item Action When User Touch this
	 */
	public abstract void touchAction();
}
