/*
 * Runs one battle for its game scene: it builds the wizard, the door and its physics body, loads
 * the level chosen by the player's mode, and spawns enemy waves from pooled objects. Two repeating
 * timers drive the fight. A 0.5 s tick steps every tracked enemy and checks for the end of a wave.
 * A 0.2 s tick watches the dragged body. Deaths flow through mustRemoveNmis into scoring, which
 * feeds a combo timer, carnage awards, loot drops and achievements. Freezing takes an enemy out of
 * the tracked list and puts an ice block in its place, and the end-of-wave check waits on both.
 */
package com.taltarix.treeofmana.controller;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.flurry.android.FlurryAgent;
import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.Wizard;
import com.taltarix.treeofmana.modele.WizardStats;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.treeofmana.modele.level.Wave;
import com.taltarix.treeofmana.modele.nmi.Behavior;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.modele.objects.Balloon;
import com.taltarix.treeofmana.modele.objects.Door;
import com.taltarix.treeofmana.modele.objects.EntityObject;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.ItemObject;
import com.taltarix.treeofmana.modele.objects.Jeep;
import com.taltarix.treeofmana.modele.objects.Sheep;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.view.Bubble;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

/**
 * Shared with the scene and other game objects through its public fields. Several of them (the
 * mage flags, mNumberOfIceBlock, mIsGameOver) are read or changed from outside this class.
 */
public class LevelManager {
	
	private GameScene mParentScene;
	/**
	 * Holds the pending combo-end timer so each new kill can unregister it and start a fresh one,
	 * extending the combo window.
	 */
	private TimerHandler mComboTimerHandler;
	/**
	 * Kills in the current combo; it rises in checkCarnageAndScore and goes back to zero only when
	 * the combo timer fires.
	 */
	private int mCurrentNmiDeathNumber = 0;
	/**
	 * Live speech bubbles, raised when one is shown and lowered by its one-second hide timer.
	 */
	private int mNumberOfBubble;
	public boolean mIsGameOver = false;
	/**
	 * True from the start of createNmiFromWave until its last spawn timer has fired, so
	 * checkGameOver cannot end the wave while the list is briefly empty between spawns.
	 */
	private boolean mDuringWaveCreation = false;
	/**
	 * Total enemies spawned across every wave, logged against mTotalNmiKilled when the level is
	 * won.
	 */
	private int  mTotalNmi = 0 ;
	private int  mTotalNmiKilled = 0 ;
	/**
	 * Level of the last wave created; displayGameOver reports it in the recap.
	 */
	private int  mCurrentNmiLevel = 0 ;
	/**
	 * Ice blocks holding frozen enemies. The wave counts as cleared only when this is at or below
	 * zero and listOfNmis is empty.
	 */
	public int mNumberOfIceBlock = 0;
	
	public boolean mMageHealerActive = false;
	public boolean mMageResIceActive = false;
	public boolean mMageResFireActive = false;
	public boolean mMageResVeloActive = false;
	public boolean mMageSpeedUpActive = false;
	
	public PoolManager mPoolManager;
    /**
     * Enemies that are alive and not frozen. Entries are added directly, but they are removed
     * through runOnUpdateThread.
     */
    public ArrayList<Nmi> listOfNmis ;
	public Wizard mWizard;
	public Door   mDoor;
	public Level  mLevel;
	/**
	 * Warning animation shown when enemies exist but none has moved past x = 0 into view.
	 */
	private AnimatedSprite mNmiOutScreen;

	
	/**
	 * The wizard starts off-screen at twice the camera width and animates in to its post near the
	 * right edge.
	 */
	public LevelManager(final GameScene pParentScene) {
		mPoolManager = new PoolManager(pParentScene);
		listOfNmis = new ArrayList<Nmi>();
		mParentScene = pParentScene;
		
		/* initialize and show wizard */
		mWizard = new Wizard(0, 0, mParentScene);
		pParentScene.attachChild(mWizard);
		mWizard.setPosition(2*GameScene.CAMERA_WIDTH, GameScene.CAMERA_HEIGHT/2);
		mWizard.displayAppearsAnim(GameScene.CAMERA_WIDTH-2*mWizard.getWidth(),GameScene.CAMERA_HEIGHT / 4);
		
		/* compute life of the door */
		int doorPVModificator = 0;
		// Both hat checks read equipment slot 0, so at most one of the two bonuses applies.
		if(Player.getInstance().mInventoryItemsEquiped[0] == InventoryItemType.HAT_GUARDIAN.mId)
			doorPVModificator+=10;
		if(Player.getInstance().mInventoryItemsEquiped[0] == InventoryItemType.HAT_ULTIMATE.mId)
			doorPVModificator+=100;
		// Door life is (hat bonus + DOOR_PV) raised by the crystal-resistance percent, using
		// integer division. With a base of 100, the guardian hat (+10) and a modifier of 20, the
		// result is 110 + 2200/100 = 132.
		doorPVModificator = doorPVModificator+Constants.DOOR_PV + (AchievementType.getCrystalResistanceModifier(Player.getInstance().getSkillEquiped())*(doorPVModificator+Constants.DOOR_PV))/100;
		mDoor = new Door(0, 0, doorPVModificator, mWizard.mWizardStats.getCarnagePoints(), Player.getInstance().isFirstClearTime());
		pParentScene.attachChild(mDoor);
		mDoor.setPosition(GameScene.CAMERA_WIDTH - mDoor.getWidth()-20,GameScene.CAMERA_HEIGHT - mDoor.getHeight()-99);
		// Sets the door crystal to match the carnage bar's starting value.
		mDoor.updateCrystal(mWizard.mCarnageBar.getCurrentValue());
		
		mLevel = new Level(); 
		        
        // A static Box2D body gives the door collisions without letting it move. The body and the
        // sprite store each other as user data, so contact code can get from one to the other.
        final Body b = PhysicsFactory.createBoxBody(mParentScene.mPhysicsWorld, mDoor, BodyDef.BodyType.StaticBody, MagicalWorld.FIREBALL_FIXTURE_DEF);
        b.setUserData(mDoor);
        mDoor.setUserData(b);
        mParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mDoor, b, true, true));
        
        mNmiOutScreen = new AnimatedSprite(0, MainActivity.getCameraHeight()/4,
        		GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.WARNING_ORC.getId()), MainActivity
                        .getInstance().getVertexBufferObjectManager());
        mNmiOutScreen.setVisible(false);
        pParentScene.attachChild(mNmiOutScreen);
        mNmiOutScreen.animate(TiledTextures.WARNING_ORC.getAnim());
        
		/* load level */
		if(Player.getInstance().mTutoEnabled){
			//enable tuto thing
			mLevel.loadTrainingLevel(pParentScene);
			// In the tutorial the door is hidden and cannot be hurt. Its body is switched off on
			// the update thread, because Box2D bodies must not be changed while the world is
			// stepping.
			mDoor.setVisible(false);
			mDoor.isInvincible = true;
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
            	@Override
            	public void run() {
            		b.setActive(false);
            	}});
			
		}else {
			// The full-charge effect is touchable only outside the tutorial. In all other modes it
			// is registered before the endless, dark-world or normal level loads.
			pParentScene.registerTouchArea(mDoor.mFullChargeFX);
			if(Player.getInstance().mEndless)
				mLevel.loadEndlessLevel(pParentScene);
			else if(Player.getInstance().mDarkWorld)
				mLevel.loadLevel( (short) Player.getInstance().mCurrentDarkLevel, pParentScene);
			else
				mLevel.loadLevel( (short) Player.getInstance().mCurrentLevel, pParentScene);
		}
		
		/*TIMER HANDLER USED FOR NMI ACTIONS, PET ACTIONS AND GAME OVER CHECK*/
		pParentScene.registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
			
				// Mage flags are cleared on every 0.5 s tick and set again only by mages that are
				// dancing in the SHOOT state during that tick. A spell therefore lasts only while its mage
				// keeps dancing.
				mMageHealerActive = false;
				mMageResIceActive = false;
				mMageResFireActive = false;
				mMageResVeloActive = false;
				mMageSpeedUpActive = false;
				
				
				// With no tracked enemies and no ice blocks, the tick checks for the end of the
				// wave and hides the warning. Otherwise it steps every enemy.
				if((listOfNmis.isEmpty()) && (mNumberOfIceBlock<=0)) {
					checkGameOver();
					mNmiOutScreen.setVisible(false);
				}else {
					boolean lUserCanSeeOnNmi = false;
					mParentScene.hudView.blinkNextWave(false);
					
					// mustRemoveNmis only queues the removal from listOfNmis, so this for-each
					// loop can call it without changing the list while it is being iterated.
					for (Nmi nmi : listOfNmis) {
						if(nmi.isDead) {
							Log.d("BUG DE MERDE", "nmi.isDead");
							mustRemoveNmis(nmi, DamageEvents.NOTHING);
						}else {
							if(!lUserCanSeeOnNmi){
								Log.d("BUG DE MERDE", "!lUserCanSeeOnNmi");
								Log.d("BUG DE MERDE", "!nmi.getHitPoints()" + nmi.getHitPoints());
								Log.d("BUG DE MERDE", "!nmi.state" + nmi.state);
								// An enemy counts as visible once its x is past 0. Enemies spawn
								// at negative x, left of the screen.
								if(nmi.getX()>0)
									lUserCanSeeOnNmi = true;
							}
						}
						
						/* attack if available*/
						switch(nmi.state) {
						// Each state number picks one per-tick action. An enemy in state 3 pops an
						// AAAh bubble at random, but only when it has no bubble already.
						case 3:
							if( !nmi.mHaveBubble) {
								if( Utils.randomPercent(Constants.BUBBLE_AAAAH_PERCENT) )
									createAAAhBubble(nmi);
							}
							break;
						case 4:
							nmi.attack();
							break;
						case 7:
							nmi.shoot();
							//If mages attack, enable their power
							if(NmiTypes.isMageType(nmi.getType())){
								if(nmi.mDancing)
									mParentScene.mLevelManager.setMageSpellActive(nmi.getType(), true);
							}
							break;
						default:
							break;
						}				
						
						
						/* check for pet*/
						if(mWizard.mPet!=null) {
							// The pet's x is added to the wizard's, so it is measured from the
							// wizard. An enemy is in range when the horizontal gap is below
							// mRange, and the attack target is also given relative to the wizard.
							if( (mWizard.mPet.canAttack()) && (Math.abs((mWizard.mPet.getX()+mWizard.getX())-nmi.getX())<mWizard.mPet.mRange) )
								mWizard.mPet.attack(nmi.getX()-mWizard.getX(), nmi.getY()-mWizard.getY(), nmi);
						}						
						
						/* Freeze nmi hit by the ice ray */
						if( mWizard.mWizardStats.spellIcePowerLevel>=2 ) {
							
							// At ice power level 2 or more, any enemy touching the visible ice
							// ray's particle target gets a fifth of the frozen speed each tick.
							// This builds up toward a full freeze.
							if( (mWizard.mIceRay!=null) && (mWizard.mIceRay.isVisible()) )
							{		
								if( 
									(mWizard.mIceRay.mParticuleTarget != null) && (mWizard.mIceRay.mParticuleTarget.collidesWith(nmi))  ) {		
									mWizard.freezeNmi(nmi, mWizard.mWizardStats.getSpellIceFrozzenSpeed(mWizard.mEquipementListModificator[1])/5);
								}
									
								
							}
							
						}
						
						// deFroze is called for every enemy on every tick, whether or not the ray
						// touched it this time.
						nmi.deFroze();
																
					}	
						
					// Healing runs after the loop, so it uses the flags set during this same tick.
					// Every tracked enemy is healed by MAGE_HEAL_POINTS_TO_ADD.
					if(mMageHealerActive){
						for (Nmi nmi : listOfNmis) {
							nmi.heal(Constants.MAGE_HEAL_POINTS_TO_ADD);
						}
					}
					
					// Shows the warning when no living enemy has x > 0 and no ice block exists.
					// For example, three enemies that have just spawned at negative x turn it on.
					mNmiOutScreen.setVisible(!lUserCanSeeOnNmi && (mNumberOfIceBlock <= 0));
				}
					
				/* pet heals the door */
				if(mWizard.mPet!=null) {
					// This runs whether or not enemies are present: a pet that can heal repairs
					// the door whenever the door has been hit.
					if( (mWizard.mPet.canHeal()) &&  (mDoor.isHit()) )
						mWizard.mPet.heal( mDoor.getX()-mWizard.getX(),mDoor.getY()-mWizard.getY(),mDoor);
				}
			}
		}));
		
		
		/*TIMER HANDLER USED FOR MOVE CHECK*/
		pParentScene.registerUpdateHandler(new TimerHandler(0.2f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// If the body being dragged belongs to an entity that has died, all touch controls
				// are dropped. Otherwise the wizard's thunderbolt follows the drag.
				if(mParentScene.mMouseJointActive!=null){
					if( (mParentScene.mMouseJointActive.getBodyB().getUserData() instanceof EntityObject) && (((EntityObject)(mParentScene.mMouseJointActive.getBodyB().getUserData())).isDead)  )
							mParentScene.deleteAllTouchControlsActions();
					 else
						 mWizard.moveThunderBolt();
				}
			}
		}));

		
	}
	
	/**
	 * Resets the smooth camera to zoom 1 and centres it on the screen, then the wave view takes
	 * over to launch the waves.
	 */
	public void launchLevel(){
		((SmoothCamera)MainActivity.getInstance().getEngine().getCamera()).setZoomFactor(1);
		((SmoothCamera)MainActivity.getInstance().getEngine().getCamera()).setCenter(GameScene.CAMERA_WIDTH/2, GameScene.CAMERA_HEIGHT/2);
		
		mParentScene.hudView.mNmiWaveView.launchLevel();
		
	}
	 
	public void launchWave(Wave pWave){
		// A null wave is ignored, and so is any wave after the game has ended.
		if(pWave != null && !mIsGameOver)
			createNmiFromWave(pWave);
	}
	
	public void createNmiFromWave(final Wave pWave){
		mDuringWaveCreation = true;
		
		final int nmiNumber = pWave.getNumberOfNmi();
		mCurrentNmiLevel = pWave.getNmiLevel();
		
		// The total is raised by the full wave size at once, even though foot enemies appear later
		// on timers.
		mTotalNmi += nmiNumber;
		float time = 0.1f;
		
		Log.d("NMI", "add new Nmi hitpoint :"+(short)pWave.getNmiType().getHitPoint(mCurrentNmiLevel));
		
		// A jeep wave packs the enemies into the vehicle at x = i*3 instead of spawning them on
		// foot. The jeep and both wheels get 50 + level*40 hit points, so level 3 gives 170.
		if(pWave.getVehicule().equals(Level.TAG_JEEP)){
			Jeep wheelNmi = new Jeep(0, GameScene.CAMERA_HEIGHT * 6/10, mParentScene);
			mParentScene.attachChild(wheelNmi);
			
			for (int i = 0; i<nmiNumber ; i++) {
				wheelNmi.addNmi(createNewNmis(i*3, 0 , 
						pWave.getNmiType(),mCurrentNmiLevel, (short)pWave.getNmiType().getHitPoint(mCurrentNmiLevel), pWave.getNumberOfBalloons()));							
			}
			
			int finalHitPoint = 50+(pWave.getNmiLevel()*40);
			wheelNmi.setHitPoints(finalHitPoint);
			wheelNmi.wheel1.setHitPoints(finalHitPoint);
			wheelNmi.wheel2.setHitPoints(finalHitPoint);
			
		}else if(pWave.getVehicule().equals(Level.TAG_SHEEP))
		{
			// The sheep's damage display, damage sprite and wheels are attached to the scene on
			// their own, next to the sheep itself.
			Sheep sheep = new Sheep(0, GameScene.CAMERA_HEIGHT / 2, mParentScene, 100);
			mParentScene.attachChild(sheep);
			mParentScene.attachChild(sheep.damageDisplayed);
			mParentScene.attachChild(sheep.damageSprite);
			mParentScene.attachChild(sheep.wheel1);
			mParentScene.attachChild(sheep.wheel2);
			
			for (int i = 0; i<nmiNumber ; i++) {
				sheep.addNmi( createNewNmis(i*3, 0, 
						pWave.getNmiType(),mCurrentNmiLevel, (short)pWave.getNmiType().getHitPoint(pWave.getNmiLevel()), pWave.getNumberOfBalloons()));							
			}
			int finalHitPoint = 50+(pWave.getNmiLevel()*40);
			sheep.setHitPoints(finalHitPoint);
			sheep.wheel1.setHitPoints(finalHitPoint);
			sheep.wheel2.setHitPoints(finalHitPoint);
			Log.d("SHEEP ", "HitPoint : "+finalHitPoint);
		}else{

			// Foot enemies spawn one timer apart just off the left edge, at x = -width/20. They
			// enter 150 px above the bottom, or 200 px on high levels.
			final boolean isHighLevel = (mLevel.isHighLevel());
			for (int i = 0; i<nmiNumber ; i++) {
				mParentScene.registerUpdateHandler(new TimerHandler(time,  false, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						float decalY = 150;
						if(isHighLevel)
							decalY = 200;
							
						createNewNmis(-GameScene.CAMERA_WIDTH / 20, GameScene.CAMERA_HEIGHT-decalY, 
								pWave.getNmiType(),pWave.getNmiLevel(), (short) pWave.getNmiType().getHitPoint(pWave.getNmiLevel()), pWave.getNumberOfBalloons());
					}
				}));
				
				// The gap to the next spawn is a random value between the wave's min and max rate,
				// in ms converted to seconds. With 1000 to 2000 ms and 3 enemies, spawns land at
				// 0.1, about 1.6 and about 3.1 s.
				time += Utils.randomRange(pWave.getWaveType().getRateMin()/1000f, pWave.getWaveType().getRateMax()/1000f);
			}
		}
		
		// This timer uses the time after the last increment, so it always fires after the last
		// spawn and clears the wave-creation flag. Vehicle waves skip the loop, so for them it
		// fires at 0.1 s.
		mParentScene.registerUpdateHandler(new TimerHandler(time,  false, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mDuringWaveCreation = false;
			}
		}));
		
	}	
	
	/**
	 * Brings a thawed enemy back at the given point with the hit points its ice block had left.
	 * Its ice resistance is reset from its type and level before it walks again.
	 */
	public void createFrozzenNmi(float pX, float pY, Nmi pNmi, int pHitPoints){
		pNmi.initDisplay(pX, pY, false);
		pNmi.setHitPoints(pHitPoints);
		pNmi.setFrozeResistance(pNmi.getType().getIceDefense(pNmi.getLevel()));
		pNmi.startWalking();
	}
	
	public void freeze(final Nmi pNmi, final int pFreezeSpeed){
		// The freeze only takes effect if freeze() reports success and the enemy is still tracked.
		// A second call on an enemy that is already frozen is ignored, because the first call took
		// it out of the list.
		if((pNmi.freeze(pFreezeSpeed))&&(listOfNmis.contains(pNmi))) {
			// Freezing a falling nmi earns AERO_FREEZE.
			if(pNmi.state == Behavior.FALL)
				updateScoreAndCarnage(CarnageTypes.AERO_FREEZE);
			
			// The counter rises on the update thread, queued in the same way as the list removal
			// below. Until then, the tick may still see the enemy as absent but the block as
			// uncounted.
			final IceBlock iceBlock = mWizard.getNewIceBlock(pNmi);
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
            	@Override
            	public void run() {
            		mNumberOfIceBlock++;
            	}});
			// Drops any handlers already on the block, so only the thaw timer set below runs.
			iceBlock.clearUpdateHandlers();
			
			// The block lasts SPELL_BLOCK_ICE_DELAY_BASE seconds, plus 10 at ice power level 3 or
			// above.
			float freezeDuration = WizardStats.SPELL_BLOCK_ICE_DELAY_BASE;
			if(mWizard.mWizardStats.spellIcePowerLevel>=3)
				freezeDuration += 10;
			
			iceBlock.registerUpdateHandler(new TimerHandler( freezeDuration, false, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						// The enemy is revived only if the block survived. A block destroyed
						// before the timer leaves the enemy frozen out of play.
						if( (!iceBlock.isDead) && (iceBlock.getCurrentHitPoints()>0) ) {
							createFrozzenNmi(iceBlock.getX()+iceBlock.getWidth()/2,iceBlock.getY()+iceBlock.getHeight()/2, pNmi, iceBlock.getCurrentHitPoints());
							iceBlock.deFreeze();
						}
					}
				}));

            MainActivity.getInstance().runOnUpdateThread(new Runnable() {
            	@Override
            	public void run() {
            		listOfNmis.remove(pNmi);
            	}});
            
			// Freezing an enemy during the water-freeze tutorial step finishes the tutorial.
			if(Player.getInstance().mTutoEnabled && !mIsGameOver && Player.getInstance().mTutoState == TutoManager.TUTO_STATE_WATER_FROZZ)
				displayTutoEnd();
			
			Player.getInstance().mNumberOfFrozzenNmi++;
			mParentScene.checkAchievement(AchievementType.GLAGLA, Player.getInstance().mNumberOfFrozzenNmi,false);	
			mParentScene.checkAchievement(AchievementType.ARTIK, Player.getInstance().mNumberOfFrozzenNmi,false);
		}
		
	}
		
	/**
	 * Takes an enemy from the pool, sets its level and hit points, starts it walking and tracks
	 * it. Balloons are placed 30 px apart from pX, 100 px above it, and each is tied to the new
	 * enemy.
	 */
	public Nmi createNewNmis(float pX, float pY, NmiTypes pNmiType, int pLevel, short pHitPoint, int pNumberOfBalloons) {
		final Nmi newNmi = mPoolManager.getNewNmi(pX, pY, pNmiType, pLevel);
		newNmi.setLevel((short) pLevel);
		newNmi.setHitPoints(pHitPoint);
		newNmi.startWalking();
		listOfNmis.add(newNmi);		
		
		//Launch Balloon
		for (int i = 0; i < pNumberOfBalloons; i++) {
			Balloon b = new Balloon(i * 30 + pX, pY - 100, 1, mParentScene, newNmi);
			mParentScene.attachChild(b);
		}
		
		return newNmi;
	}
	
	public void createProjectile(float pX, float pY, int pStrength){
				
		// The projectile's Box2D body comes from its user data, as the pool sets it up.
		final Projectile lProjectile = mPoolManager.getProjectile(pX, pY, pStrength, Constants.PROJECTILE_ARROW_TYPE);
		final Body body = (Body)lProjectile.getUserData();
		
		float valueX = 0;
		float valueY = 0;
		// With this skill equipped, arrows get a wider velocity range, which can include a
		// backward x, and a random spin. Otherwise they fly forward and up with a small fixed
		// torque.
		if(Player.getInstance().isSkillEquiped(AchievementType.ORC_MUST_DIE_ON_TUESDAY)){
			 valueX = Utils.randomRange(-5, 15);
			 valueY = Utils.randomRange(-1, -30);
			body.applyTorque(Utils.randomRange(0.03f, 0.99f), true);
		}else{
			valueX = Utils.randomRange(5, 15);
			valueY = Utils.randomRange(-5, -15);
			body.applyTorque(0.03f, true);
		}
		body.setLinearVelocity(valueX, valueY);
		
		// The body is turned to face its velocity: acos(-vy/|v|) + π. For v = (10, -10), that is
		// acos(0.707) + π = π/4 + π ≈ 3.93 rad. acos ignores the sign of vx, so the result always
		// lies between π and 2π.
		float angleBody =(float)  (Math.acos( -valueY /Math.sqrt( Math.pow(valueX,2) + Math.pow(-valueY,2))) + Math.PI);
		
		body.setTransform(body.getPosition(),angleBody);

		// After 0.5 s a pet that is able to may catch the projectile, given as a position relative
		// to the wizard.
		mParentScene.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if(mWizard.mPet!=null) {
					if(mParentScene.mLevelManager.mWizard.mPet.canCatchProjectile() )
						mWizard.mPet.catchProjectile(lProjectile.getX()-mWizard.getX(),lProjectile.getY()-mWizard.getY(),lProjectile);
				}
			}
		}));
	}
	
	/**
	 * Pops a pooled item upward with a random sideways velocity. After 0.5 s a pet that can pick
	 * items up collects it.
	 */
	public void createGold (float pX, float pY, short pType){
		final ItemObject lItemObject = mPoolManager.getItemObject(pX,pY, pType);
		final Body body = (Body)lItemObject.getUserData();
		float valueX = Utils.randomRange(-5, 5);
		float valueY = Utils.randomRange(-5, -10);
		body.setLinearVelocity(valueX, valueY);
		
		mParentScene.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if(mWizard.mPet!=null) {
						if(mWizard.mPet.canPickItem() )
							mWizard.mPet.pickItem(lItemObject.getX()-mWizard.getX(),lItemObject.getY()-mWizard.getY(),lItemObject);	}
			}
		}));
	}
	
	public void createBubble(final Nmi pNmi, final short pType){
		// A new bubble is allowed while the live count is at or below BUBBLE_MAX_NUMBER.
		if(mNumberOfBubble<=Constants.BUBBLE_MAX_NUMBER){
			mNumberOfBubble++;
			// The bubble index picks a random variant, 0 to 4, inside the block of
			// BUBBLE_TYPE_NUMBER entries reserved for pType.
			final Bubble bubble = mPoolManager.getBubble(pNmi.getX(), pNmi.getY(),(short)(pType*Constants.BUBBLE_TYPE_NUMBER+Utils.randomRange(0, 4)));
			pNmi.mHaveBubble = true;
			// After one second the bubble hides, goes back to the pool and frees its slot, and the
			// enemy may receive a new bubble.
			bubble.registerUpdateHandler(new TimerHandler( 1,  new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					bubble.hide();
					pNmi.mHaveBubble = false;
					removeObject(bubble);
					mNumberOfBubble--;
				}
			}));
		}
	}
	
	public void createAAAhBubble(final Nmi pNmi){
		if(mNumberOfBubble<=Constants.BUBBLE_MAX_NUMBER){
				mNumberOfBubble++;
				// Type -1 selects the AAAh bubble, not a typed one. It follows the same slot limit
				// and one-second lifetime as createBubble.
				final Bubble bubble = mPoolManager.getBubble(pNmi.getX(), pNmi.getY(), (short)-1);
				pNmi.mHaveBubble = true;
				bubble.registerUpdateHandler(new TimerHandler( 1,  new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						bubble.hide();
						pNmi.mHaveBubble = false;
						removeObject(bubble);
						mNumberOfBubble--;
					}
				}));
			}
	}
		
	/**
	 * Acts only once per dead enemy, using the removed flag. It also accepts an IN_GLACE death for
	 * an enemy that freezing has already taken out of the list.
	 */
	public void mustRemoveNmis(final Nmi pNmi, short pDamageEvent)
	{		
		if(pNmi.isDead) {
			if((listOfNmis.contains(pNmi))||(pDamageEvent == DamageEvents.IN_GLACE)){
				if(!pNmi.isRemoved()) {
					pNmi.setRemoved(true);
					
					// IN_GLACE deaths skip the list removal, the loot drop and the projectile
					// achievement, but they are still pooled and scored.
					if(pDamageEvent != DamageEvents.IN_GLACE) {
						
						MainActivity.getInstance().runOnUpdateThread(new Runnable() {
			            	@Override
			            	public void run() {
			            		listOfNmis.remove(pNmi);
			               }});
						
						
						//Creation d'un itemobject booléen aléatoire
						mParentScene.registerUpdateHandler(new TimerHandler(0.01f, false, new ITimerCallback() {
							
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// The loot drops at the enemy's position as read when this timer
								// fires, 0.01 s later.
								createItemObject(pNmi.getX(),pNmi.getY());
							}
						}));
						
						// achievement of nmi throwed death carnages
						if(pDamageEvent == DamageEvents.HIT_BY_THUNDER_CLOUD||pDamageEvent == DamageEvents.HIT_BY_EARTH_PROJ	) {
							Player.getInstance().mNumberOfEarthProjectiles+=1;
							mParentScene.checkAchievement(AchievementType.NOTPASS, Player.getInstance().mNumberOfEarthProjectiles,false);	
							mParentScene.checkAchievement(AchievementType.RILINOTPASS, Player.getInstance().mNumberOfEarthProjectiles,false);	
						}
					}
					
					// The enemy returns to the pool after 2.5 s, presumably so it stays on screen
					// a while before being reused.
					mParentScene.registerUpdateHandler(new TimerHandler(2.5f , false, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							mPoolManager.add(pNmi);
						}
					}));
										
					checkCarnageAndScore(pNmi, pDamageEvent);
				}
			}
		}
	}	

	
	/**
	 * Rolls a coin tier from one random percent, with the chances widened by the gold hat and the
	 * equipped skill. With no hat and no skill (modifier 1), a roll below 2 gives gold, below 7
	 * silver, and below 28 bronze.
	 */
	public void createItemObject(float pX, float pY){
		
		int goldModificator = 0;
		short percent= (short) Utils.randomRange(0, 100);
		if(Player.getInstance().isEquippedWith(InventoryItemType.HAT_GOLD.mId))
			goldModificator += Constants.HAT_GOLD_MODIFICATOR;
		
		int coinGoldModificator;
		
		// With no skill equipped the coin modifier defaults to 1. With a skill equipped, it comes
		// from that skill's gold-coin modifier.
		if(Player.getInstance().getSkillEquiped()!=null){
			coinGoldModificator = (AchievementType.getGoldCoinModifier(Player.getInstance().getSkillEquiped()));
		}
		else
			coinGoldModificator=1;
		
		short typegold = -1;
		
		if(percent<1+ goldModificator+coinGoldModificator) {
			typegold = ItemObject.TYPE_COIN_GOLD;
		} else if(percent<(goldModificator+coinGoldModificator)*2+5) {
			typegold = ItemObject.TYPE_COIN_SILVER;
		} else if(percent<(goldModificator+coinGoldModificator)*3+25) {
			typegold = ItemObject.TYPE_COIN_BRONZE;
		}

		
		
		if(typegold != -1) {
			createGold(pX,pY,typegold);
		}
		else {
			// A miss on every coin tier gives a 35% chance of a potion, but only while the carnage
			// bar is not full.
			if(Utils.randomPercent(35))
				if(!mWizard.mCarnageBar.isFull())
					createGold(pX,pY,ItemObject.TYPE_POTION);
		}
	}
		
	public void checkCarnageAndScore(final Nmi pNmi, short pDamageEvent) {
		
		
		// SPELL_ICE neither scores nor counts toward combos. Nothing scores once the game is over.
		if(pDamageEvent != DamageEvents.SPELL_ICE && !mIsGameOver) {
		
			// Each scoring kill adds its score, extends the current combo count and adds to the
			// level's kill total. From the second kill in a combo on, a combo message is shown.
			mParentScene.updateScore(ScoreController.getScore(pNmi));
			mCurrentNmiDeathNumber++;
			mTotalNmiKilled++;
			
			if(mCurrentNmiDeathNumber > 1) {
				
				mParentScene.hudView.displayComboMessage(mCurrentNmiDeathNumber);
				// The combo achievement is checked only until the stored flag records one big
				// combo.
				if(!LocalUserData.getInstance().mHasDoneOneBigCombo)
					mParentScene.checkAchievement(AchievementType.COMBORC, mCurrentNmiDeathNumber,false);	
			}
			
			// BREAKABLE and BREAKABLE_ATTACK both award CRUSHED. Events not listed here give score and combo count
			// but no carnage bonus.
			switch(pDamageEvent) {
			case DamageEvents.VELOCITY:
				updateScoreAndCarnage(CarnageTypes.BONE_CRUSHER);
				break;
			case DamageEvents.BLOCK_DAMAGES:
				updateScoreAndCarnage(CarnageTypes.INGENIOR);
				break;
			case DamageEvents.HIT_BY_PET:
				updateScoreAndCarnage(CarnageTypes.THANKS_MY_FRIEND);
				break;
			case DamageEvents.CRYSTAL:
				updateScoreAndCarnage(CarnageTypes.CRYSTAL);
				break;
			case DamageEvents.BREAKABLE:
				updateScoreAndCarnage(CarnageTypes.CRUSHED);
				break;
			case DamageEvents.PIKE_BALL: 
				updateScoreAndCarnage(CarnageTypes.PIKE_BALL);
				break;
			case DamageEvents.HIT_BY_DOOR:
				updateScoreAndCarnage(CarnageTypes.YOU_SHALL_NOT_PASS);
				break;
			case DamageEvents.HIT_BY_NMI:
				updateScoreAndCarnage(CarnageTypes.FRIENDLY_FIRE);
				break;
			case DamageEvents.BREAKABLE_ATTACK:
				updateScoreAndCarnage(CarnageTypes.CRUSHED);
				break;
			}
			
			// Replacing the pending combo timer restarts the window, so kills keep chaining as
			// long as each comes before the previous timer runs out.
			if(mComboTimerHandler != null)
				mParentScene.unregisterUpdateHandler(mComboTimerHandler);
			
			mComboTimerHandler = getComboTimerHandler();
			mParentScene.registerUpdateHandler(mComboTimerHandler);
		}
	}
	
	/**
	 * Any dynamic body carrying a Sheep holds off the whole check, so the wave cannot end while a
	 * sheep is still in play.
	 */
	private void checkGameOver() 
	{ 
		final Iterator<Body> iter = mParentScene.mPhysicsWorld.getBodies();
		while(iter.hasNext())
		{
			Body b = iter.next();
			if((b.getType()==BodyDef.BodyType.DynamicBody)&&( b.getUserData() instanceof Sheep))
			{
				return;
			}	
		}
		
		
		// The end of a wave needs no waves left to launch, no game over yet, no wave still
		// spawning and the door still standing. Anything else makes the HUD blink the next-wave
		// prompt.
		if(mLevel.noNextWave() && !mIsGameOver && !mDuringWaveCreation && !mDoor.isDead) {
			
			if(Player.getInstance().mTutoEnabled && !mIsGameOver) {
				// The tutorial and endless mode both refill waves instead of ending: the tutorial
				// relaunches after 0.1 s, and endless shows the new turn and relaunches after 5 s.
				mLevel.addTrainingWaves();
				mParentScene.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						launchLevel();
					}
				}));
			} else if(Player.getInstance().mEndless) {
				mLevel.addNewEndlessWaves();
				mParentScene.hudView.displayNextEndlessTurn(mLevel.getCurrentEndlessTurn() ,mLevel.getLevelForCurrentWave());
				mParentScene.registerUpdateHandler(new TimerHandler(5.0f, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						launchLevel();
					}
				}));
			} else {
				if(!mDoor.isDead){
					
					// Before the victory screen, touchAction is called on every dynamic item body
					// so leftover loot is collected.
					Iterator<Body> iter2 = mParentScene.mPhysicsWorld.getBodies();
					while(iter2.hasNext())
					{
						final Body b = iter2.next();
						if((b.getType()==BodyDef.BodyType.DynamicBody)&&( b.getUserData() instanceof ItemObject))
						{
							((ItemObject)b.getUserData()).touchAction();
						}	
					}
					
					// The game-over flag is set before the victory screen, and the door is made
					// invincible after it, so late kills and late hits no longer count.
					mIsGameOver = true;
					Log.d("NMI", "mIsfinalWave  : " + mTotalNmiKilled + "/" + mTotalNmi); 
					mParentScene.deleteAllTouchControlsActions();
					displayGameOver(true);
					mDoor.isInvincible=true;
				}
				
			}
		} else {
			mParentScene.hudView.blinkNextWave(true);
		}
	}		
	
	public void displayTutoEnd() {
		mParentScene.hudView.displayTutoEnd();
		// After 2 s the tutorial flags reset, the game is saved and the activity switches to the
		// game scene.
		mParentScene.registerUpdateHandler(new TimerHandler(2.0f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				Player.getInstance().mTutoEnabled = false;
				Player.getInstance().mTutoState = TutoManager.TUTO_STATE_DESACTIVATE;
				LocalUserData.getInstance().saveGame();
				MainActivity.getInstance().changeScene(GameSceneManager.GAME_SCENE);
			}
		}));
	}
	/**
	 * Pauses the music and logs an analytics event for the mode. On a win it shows the win message
	 * and checks the level-progress achievements with the 1-based level number.
	 */
	public void displayGameOver(boolean pPlayerWin) {
		
		SoundManager.getInstance().pauseMusic();
		
		if(pPlayerWin) {
			if(Player.getInstance().mDarkWorld)
				FlurryAgent.logEvent("[Victory] Mode Dark, niveau "+String.valueOf(Player.getInstance().mCurrentLevel+1));
			else
				FlurryAgent.logEvent("[Victory] Mode Aventure, niveau "+String.valueOf(Player.getInstance().mCurrentLevel+1));
			mParentScene.hudView.winMessage(Player.getInstance().isFirstClearTime(),mParentScene);
			mParentScene.checkAchievement(AchievementType.NOOBA, Player.getInstance().mCurrentLevel+1,false);
			mParentScene.checkAchievement(AchievementType.YANAMAR, Player.getInstance().mCurrentLevel+1,false);
			
		}
		else
		{
			if(Player.getInstance().mEndless)
				FlurryAgent.logEvent("[Victory] Mode endless");
			else if(Player.getInstance().mDarkWorld)
				FlurryAgent.logEvent("[Loose] Mode Dark, niveau "+String.valueOf(Player.getInstance().mCurrentLevel+1));
			else
				FlurryAgent.logEvent("[Loose] Mode Aventure, niveau "+String.valueOf(Player.getInstance().mCurrentLevel+1));
			
			// On a loss the HUD shows the kill count, the wizard leaves off-screen and the physics
			// world switches off its right line.
			mParentScene.hudView.displayGameOver(mTotalNmiKilled,mParentScene);
			mWizard.displayLeavesAnim(-100, 0);
			mParentScene.mPhysicsWorld.desactiveRightLine();
		}
		
		// After 4 s, endless runs and wins show a recap with door health in percent: 45 of 150 hit
		// points gives 45*100/150 = 30. Other losses open the tips scene.
		if((Player.getInstance().mEndless) || (pPlayerWin)) {
			mParentScene.registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mParentScene.hudView.displayRecap((mDoor.getCurrentHitPoints()*100/mDoor.getInitialHitPoints()),mTotalNmiKilled,mLevel.getCurrentEndlessTurn(), mCurrentNmiLevel,mParentScene);
				}
			}));
		}
		else{
			mParentScene.registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					MainActivity.getInstance().changeScene(GameSceneManager.TIPS_SCENE);
				}
			}));
		}
		
	}
	
	/**
	 * The combo window is CARNAGE_COMBO_TIMER seconds, plus the COMBORC skill's effect value when
	 * that skill is equipped.
	 */
	private TimerHandler getComboTimerHandler() {
		
		float comboModifier = 0;
		if(Player.getInstance().isSkillEquiped(AchievementType.COMBORC)){
			comboModifier = AchievementType.COMBORC.getEffectValue();
		}
		
		return new TimerHandler(Constants.CARNAGE_COMBO_TIMER + comboModifier, false, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				// A combo of two or more kills is paid through ScoreController's combo score and
				// labelled with the count, for example "X3". It is also counted as a multi-kill
				// carnage.
				if(mCurrentNmiDeathNumber > 1) {
					final int lScore = ScoreController.getComboScore(mCurrentNmiDeathNumber);
					updateScoreAndCarnage(lScore,CarnageTypes.MULTI_KILL.getCarnagePts(), CarnageTypes.MULTI_KILL.getName() +" X"+ mCurrentNmiDeathNumber);
					Player.getInstance().incrementCarnageNumberByType(CarnageTypes.MULTI_KILL);
					mParentScene.checkCarnageAchievement();
				}
				
				// Thresholds are tested from OVERKILL down, so only the highest tier reached is
				// awarded per combo.
				if(mCurrentNmiDeathNumber >= CarnageTypes.OVERKILL.getExtraParam())
					updateScoreAndCarnage(CarnageTypes.OVERKILL);
				else if(mCurrentNmiDeathNumber >= CarnageTypes.BUTCHER.getExtraParam())
					updateScoreAndCarnage(CarnageTypes.BUTCHER);
				else if(mCurrentNmiDeathNumber >= CarnageTypes.MASSACRE.getExtraParam())
					updateScoreAndCarnage(CarnageTypes.MASSACRE);
				
				// Resetting here is what ends the combo. The next kill starts again from 1.
				mCurrentNmiDeathNumber = 0;
			}
		});

	}
	
	/**
	 * Adds the carnage type's score and message and counts it for the player. A CRUSHED carnage
	 * during the telekinesis tutorial step also finishes the tutorial.
	 */
	public void updateScoreAndCarnage(final CarnageTypes pCarnageTypes) {
		
		updateScoreAndCarnage(pCarnageTypes.getScorePts(),pCarnageTypes.getCarnagePts(),pCarnageTypes.getName());
		
		if(Player.getInstance().mTutoEnabled && !mParentScene.mLevelManager.mIsGameOver && pCarnageTypes == CarnageTypes.CRUSHED && Player.getInstance().mTutoState == TutoManager.TUTO_STATE_AIR_TELEK)	{	
			mParentScene.mLevelManager.displayTutoEnd();
		}
		
		Player.getInstance().incrementCarnageNumberByType(pCarnageTypes);
	}
	
	/**
	 * Adds pScore to the scene's score and shows pCarnageMessage together with that score.
	 */
	private void updateScoreAndCarnage(final int pScore , int pCarnage, String pCarnageMessage) {
		
		mParentScene.updateScore(pScore);
		mParentScene.updateCarnageMessage(pCarnageMessage, pScore);
		
	}
	
	
    /**
     * Hands the explosion to the physics world, which gets the scene and the crystal flag.
     */
    public void explode(final Vector2 pExplosionPoint, float pStrength, boolean pCanHitCrystal){
          mParentScene.mPhysicsWorld.explode(pExplosionPoint, pStrength, mParentScene, pCanHitCrystal);
    }
	
	public void launchMegaAttack() {
		
		// The attack only fires on a full carnage bar. It is centred on the door, with the
		// position converted from pixels to Box2D metres through the default pixel-to-meter ratio.
		if(mWizard.mCarnageBar.isFull())
		{
			final Vector2 vec2 = Vector2Pool.obtain((mDoor.getX()+mDoor.getWidth()/2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (mDoor.getY()+mDoor.getHeight()/2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
			mWizard.mMegaAttack.initDisplay(mDoor.getX()+mDoor.getWidth()/2,mDoor.getY()+mDoor.getHeight()/2, this, vec2);
			// The bar is emptied first, so the door crystal is then updated from the cleared
			// value.
			mWizard.mCarnageBar.clearCarnage();
			mDoor.hideFullChargeAnim();
			mDoor.updateCrystal(mWizard.mCarnageBar.getCurrentValue());
			
			Player.getInstance().mNumberOfMegaAttack++;
			mParentScene.checkAchievement(AchievementType.MEGA_ATTACK, Player.getInstance().mNumberOfMegaAttack,false);
		}
	}
	
	
	public void removeObject(Object pObject)
	{

		// Sends any pooled object back to the pool manager.
		mPoolManager.add(pObject);
	}
	
	/**
	 * Called from the 0.5 s tick for each dancing mage. It sets the flag that matches the mage's
	 * type, and the tick clears all flags again at its next run.
	 */
	public void setMageSpellActive(NmiTypes pNmiType, boolean pValue){
		if(pNmiType == NmiTypes.mage_fire)
			mMageResFireActive = true;
		if(pNmiType == NmiTypes.mage_water)
			mMageResIceActive = true;
		if(pNmiType == NmiTypes.mage_speed)
			mMageSpeedUpActive = true;
		if(pNmiType == NmiTypes.mage_healer)
			mMageHealerActive = true;
		
	}

}
