/*
 * Recycles game entities so that their scene children, HUD attachments and physics bodies are
 * built once and then reused. Each get method scans its list for the first non-null entry (for
 * bubbles, items, projectiles and nmis, also one of the requested type), removes it and
 * re-initialises its position. Only when none fits is a new entity built and attached to the scene
 * or HUD. Entities return to a list through add, or through removeBurnFX for flames. Neither of
 * these detaches anything, so attaching happens only when an entity is created.
 */
package com.taltarix.treeofmana.controller;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.modele.objects.Balloon;
import com.taltarix.treeofmana.modele.objects.GoldCoinsItem;
import com.taltarix.treeofmana.modele.objects.ItemObject;
import com.taltarix.treeofmana.modele.objects.PotionItem;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.view.Bubble;
import com.taltarix.tuesdayengine.activity.MainActivity;

import java.util.ArrayList;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

/**
 * Each list holds entities waiting for reuse; a taken entity is removed from its list until it is
 * handed back.
 */
public class PoolManager {

	private ArrayList<Balloon> poolOfBalloons;
	private ArrayList<Nmi> poolOfWaitingNmis;
	private ArrayList<Projectile> poolOfProjectiles;
	private ArrayList<ItemObject> poolOfItemObjects;
	private ArrayList<Bubble> poolOfBubbles;
	/**
	 * Filled only by removeBurnFX; add has no branch for flames.
	 */
	private ArrayList<AnimatedSprite> poolOfFlames;
	private ArrayList<Sprite> poolOfCarnageFx;
	/**
	 * Scene that new entities attach to and whose textures, vertex buffer manager and physics
	 * world they use.
	 */
	private GameScene mParentScene;


	public PoolManager(GameScene pParentScene) {
		mParentScene = pParentScene;
		poolOfBalloons = new ArrayList<Balloon>();
		poolOfWaitingNmis = new ArrayList<Nmi>();
		poolOfProjectiles = new ArrayList<Projectile>();
		poolOfItemObjects = new ArrayList<ItemObject>();
		poolOfBubbles = new ArrayList<Bubble>();
		poolOfFlames = new ArrayList<AnimatedSprite>();
		poolOfCarnageFx = new ArrayList<Sprite>();
	}
	


	/**
	 * Counts only parked nmis, not those currently in play.
	 */
	public int getPoolOfNmiSize() {
		return poolOfWaitingNmis.size();
	}

	
	/**
	 * Flames have no type, so the first non-null sprite is taken: with a pool of [A, B], A is
	 * returned and the pool becomes [B]. The loop stops on that hit, so removing index i never
	 * shifts unvisited entries past the scan.
	 */
	public  AnimatedSprite getBurnFX(float pX, float pY) {
		final int lPoolSize = poolOfFlames.size();
		AnimatedSprite lSprite = null;
		for (int i=0; i<lPoolSize && lSprite==null;i++) {
			if (poolOfFlames.get(i) != null ) {
				lSprite = poolOfFlames.get(i);
				poolOfFlames.remove(i);
				lSprite.setPosition(pX, pY);
			}
		}
		if (lSprite == null) {
			// Attached to the scene only here; a later reuse just repositions the same child.
			lSprite = new AnimatedSprite(pX, pY, mParentScene.getTiledTexture(TiledTextures.BURN_ANIM.getId()), mParentScene.mVertexBufferObjectManager);
			mParentScene.attachChild(lSprite);
		}
		// Runs for reused and new sprites alike, so every call restarts both the animation and the
		// motion.
		animateBurn(lSprite);
		return lSprite;
	}
	
	private  void animateBurn(AnimatedSprite pAnimatedSprite) {
		// Drops motion left over from a previous use, and shows the sprite again because
		// removeBurnFX hid it.
		pAnimatedSprite.clearEntityModifiers();
		pAnimatedSprite.setVisible(true);
		// When the first animation loop ends, the animation stops and the sprite goes back to the
		// pool.
		pAnimatedSprite.animate(TiledTextures.BURN_ANIM.getAnim(),new AnimatedSprite.IAnimationListener() {
			public void onAnimationStarted(AnimatedSprite pSprite,int pInitialLoopCount) {
			}
			// Fires at the end of the first loop; stopping there makes the effect play once before
			// the sprite is parked again.
			public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {
				if (pAnimatedSprite!=null) {
					pAnimatedSprite.stopAnimation();
					removeBurnFX(pAnimatedSprite);
				}
			}
			public void onAnimationFrameChanged(AnimatedSprite pSprite,int pOldFrameIndex,int pNewFrameIndex) {
			}
			public void onAnimationFinished(AnimatedSprite pSprite) {
			}
		});
		// Rises 30 pixels while turning to -180 degrees, both over 0.5 s and starting from the
		// current y: from y=200 it ends at 170.
		pAnimatedSprite.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(0.5f, pAnimatedSprite.getY(), pAnimatedSprite.getY() - 30), new RotationModifier(0.5f, 0, -180)));
	
	}
	
	/**
	 * Clearing modifiers halts a rise still in progress; the sprite stays attached but hidden and
	 * is appended to the pool's end.
	 */
	public  void removeBurnFX(AnimatedSprite pSprite) {
		pSprite.clearEntityModifiers();
		pSprite.setVisible(false);
		poolOfFlames.add(pSprite);

	}
	

	/**
	 * pNmi is passed only to the constructor, so a reused balloon gets just a new position. The
	 * damage text and sprite go on pGameScene's HUD, while the balloon itself joins mParentScene.
	 */
	public  Balloon getBalloon(float pX, float pY, GameScene pGameScene, Nmi pNmi) {
		final int lPoolSize = poolOfBalloons.size();
		Balloon lBalloon = null;
		for (int i=0; i<lPoolSize && lBalloon==null;i++) {
			if (poolOfBalloons.get(i) != null ) {
				lBalloon = poolOfBalloons.get(i);
				poolOfBalloons.remove(i);
				lBalloon.initDisplay(pX, pY);
			}
		}
		if (lBalloon == null) {
			lBalloon = new Balloon(pX, pY, 1, mParentScene, pNmi);
			pGameScene.hudView.attachChild(lBalloon.damageDisplayed);
			pGameScene.hudView.attachChild(lBalloon.damageSprite);
			mParentScene.attachChild(lBalloon);
		}
		return lBalloon;
	}

	/**
	 * Only a bubble of the same mType is reused: with parked types 1 and 2, a request for 2
	 * returns the second one, and a request for 3 builds a new bubble.
	 */
	public  Bubble getBubble(float pX, float pY, short pType) {
		final int lPoolSize = poolOfBubbles.size();
		Bubble lBubble = null;
		for (int i=0; i<lPoolSize && lBubble==null;i++) {
			if (poolOfBubbles.get(i) != null && poolOfBubbles.get(i).mType==pType) {
				lBubble = poolOfBubbles.get(i);
				poolOfBubbles.remove(i);
				lBubble.initDisplay(pX, pY);
			}
		}
		if (lBubble == null) {
			lBubble = new Bubble(pX, pY, pType, mParentScene);
			// Bubbles live on the HUD, not in the game scene.
			mParentScene.hudView.attachChild(lBubble);
		}
		return lBubble;
	}

	
	/**
	 * Matches on mType, so a parked potion is never returned for a coin request; the class of a
	 * new item is picked from the type.
	 */
	public  ItemObject getItemObject(float pX, float pY, short pType) {
		final int lPoolSize = poolOfItemObjects.size();
		ItemObject lItemObject = null;
		for (int i=0; i<lPoolSize && lItemObject==null;i++) {
			if (poolOfItemObjects.get(i) != null && poolOfItemObjects.get(i).mType==pType) {
				lItemObject = poolOfItemObjects.get(i);
				poolOfItemObjects.remove(i);
				lItemObject.initDisplay(pX, pY);
			}
		}
		if (lItemObject == null) {
			// Type 3 is the potion, every other type is a coin
			if (pType == ItemObject.TYPE_POTION)
				lItemObject = new PotionItem(pX, pY, pType, mParentScene);
			else
				lItemObject = new GoldCoinsItem(pX, pY, pType, mParentScene);
			mParentScene.attachChild(lItemObject);
		}
		
		return lItemObject;
	}

	/**
	 * Matches on mType; initDisplay also re-applies pStrength to the reused projectile.
	 */
	public  Projectile getProjectile(float pX, float pY, int pStrength, int pType) {
		final int lPoolSize = poolOfProjectiles.size();
		Projectile lProjectile = null;
		for (int i=0; i<lPoolSize && lProjectile==null;i++) {
			if (poolOfProjectiles.get(i) != null && poolOfProjectiles.get(i).mType == pType) {
				lProjectile = poolOfProjectiles.get(i);
				poolOfProjectiles.remove(i);
				lProjectile.initDisplay(pX, pY, pStrength);
			}
		}
		if (lProjectile == null) {
			lProjectile = new Projectile(pX, pY, pStrength, pType, mParentScene);
			mParentScene.attachChild(lProjectile);
		}
		return lProjectile;
	}

	/**
	 * Reuses the first parked nmi whose getType equals pNmiType; pLevel is passed only to the
	 * constructor, so a reused nmi is repositioned but gets no new level here.
	 */
	public  Nmi getNewNmi(float pX, float pY, NmiTypes pNmiType, int pLevel) {
		Nmi nmi = null;
		final int lPoolSize = poolOfWaitingNmis.size();
		boolean lNmiFound = false;
		for (int i=0; i<lPoolSize && !lNmiFound;i++) {
			if (poolOfWaitingNmis.get(i) != null && poolOfWaitingNmis.get(i).getType() == pNmiType) {
				nmi = poolOfWaitingNmis.get(i);
				poolOfWaitingNmis.remove(i);
				nmi.initDisplay(pX, pY, true);
				lNmiFound = true;
				// On vérifie si on ne tient pas le nmi qui AB
				if (mParentScene.mMouseJointActive != null && mParentScene.mMouseJointActive.getBodyB()==nmi.getUserData()) {
					// Compares the joint's second body with the nmi's user data; on a match the
					// joint is destroyed and cleared so it no longer acts on the recycled enemy.
					mParentScene.mPhysicsWorld.destroyJoint(mParentScene.mMouseJointActive);
					mParentScene.mMouseJointActive = null;
				}
			}
		}
		
		if (!lNmiFound) {
			nmi = new Nmi(pX, pY, pNmiType, pLevel,  mParentScene.mVertexBufferObjectManager);
			// The damage text, damage sprite and gauge go on the camera's HUD rather than in the
			// scene.
			MainActivity.getInstance().getEngine().getCamera().getHUD().attachChild(nmi.damageDisplayed);
			MainActivity.getInstance().getEngine().getCamera().getHUD().attachChild(nmi.damageSprite);
			MainActivity.getInstance().getEngine().getCamera().getHUD().attachChild(nmi.mGauge);

			// The box is two thirds of the sprite's width and height, so a 96x96 sprite gets a
			// 64x64 collision box.
			final Body body= PhysicsFactory.createBoxBody(mParentScene.mPhysicsWorld,
					nmi.getWidth()/2, nmi.getHeight()/2, 2*nmi.getWidth()/3, 2*nmi.getHeight()/3,
					BodyDef.BodyType.DynamicBody, MagicalWorld.NMI_FIXTURE_DEF);
			// 32 pixels per physics meter
			body.setTransform(nmi.getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
					nmi.getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
			// Body and nmi reference each other, so code holding either one can reach the other.
			nmi.setBody(body);
			body.setUserData(nmi);
			
			// Keeps the body simulated even while it rests.
			body.setSleepingAllowed(false);
			mParentScene.attachChild(nmi);
			mParentScene.registerTouchArea(nmi);
			// With both flags true, the connector copies the body's position and angle onto the
			// sprite each physics step.
			mParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(nmi, body, true, true));
		}
		
		
		return nmi;
	}

	/**
	 * Dispatches on runtime type; null and any other object, including flame sprites, are ignored.
	 */
	public void add(Object pObject) {
		if (pObject instanceof Nmi )
			poolOfWaitingNmis.add((Nmi) pObject);
		else if (pObject instanceof ItemObject)
			poolOfItemObjects.add((ItemObject) pObject);
		else if (pObject instanceof Projectile)
			poolOfProjectiles.add((Projectile) pObject);
		else if (pObject instanceof Balloon)
			poolOfBalloons.add((Balloon) pObject);
		else if (pObject instanceof Bubble)
			poolOfBubbles.add((Bubble) pObject);
	}


}
