/*
 * Builds an iron crate that fires earth projectiles on a repeating timer and breaks into a
 * particle burst and three stone projectiles. The constructor creates a dynamic Box2D body with
 * the iron fixture, links the sprite and the body both ways, and builds the shooting timer, which
 * starts only once shoot() registers it. Each shot aims along the crate's rotation, pushes the
 * crate the other way and plays the firing animation once. Two fragment sprites are attached at
 * scale 0 and grow when showLeef() is called. die() fades the crate out over 0.1 s, then spawns
 * the stones and removes the crate, and it hides the particles after 1 s.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class IronBox extends Crate {

	// Fields
	// ===========================================================
	// Shooter
	private final float				mFireRate;
	/**
	 * Built once in the constructor; shoot() registers this same instance.
	 */
	private TimerHandler			timerHandler;
	/**
	 * Strength given to every earth projectile the timer fires.
	 */
	private final int				mStrength;

	// Particule System
	private SpriteParticleSystem	mParticleSystem;
	/**
	 * Ornament sprites are children of the crate, so they move and rotate with it.
	 */
	private Sprite					mLeef1;
	private Sprite					mLeef2;

	// Constructor
	// ===========================================================
	public IronBox(final float pX, final float pY, final int pLife, final GameScene pParentScene, final float pFireRate, final int pStrength) {
		super(pX, pY, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.IRON_CRATE.getId()), pLife);

		// Shifts left by half the width so that pX becomes the horizontal centre, while Y stays
		// the top edge.
		setPosition(getX() - getWidth() / 2.0f, getY());

		// The body is created after the shift so that it matches the sprite's final position.
		final Body body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, MagicalWorld.IRON_FIXTURE_DEF);
		setUserData(body);
		body.setUserData(this);
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));

		// Shooter params
		canShoot = true;
		mFireRate = pFireRate;
		mStrength = pStrength;
		// Creating the timer does not start it; no shot is fired until shoot() runs.
		timerHandler = getShootTimerHandler(pParentScene);

		// Initialize particle system for destruction
		initParticuleSystem(pParentScene);

		// Initialize leaf ornements
		mLeef1 = new Sprite(0, 0, pParentScene.getTexture(Textures.FRAGMENT_STONE_02.getTextureId()), pParentScene.mVertexBufferObjectManager);
		attachChild(mLeef1);
		// mLeef1 is turned -90° and placed half its own width left of the crate at three quarters
		// of its height. mLeef2 is turned 90°, mirrored and placed at three quarters of the width.
		// Both start at scale 0, so they are invisible.
		mLeef1.setRotation(-90);
		mLeef1.setPosition(-mLeef1.getWidth() / 2, getHeight() * 3 / 4);
		mLeef1.setScale(0);

		mLeef2 = new Sprite(0, 0, pParentScene.getTexture(Textures.FRAGMENT_STONE_02.getTextureId()), pParentScene.mVertexBufferObjectManager);
		attachChild(mLeef2);
		mLeef2.setScale(0);
		mLeef2.setRotation(90);
		mLeef2.setFlippedHorizontal(true);
		mLeef2.setPosition(getWidth() * 3 / 4, getHeight() * 3 / 4);

		// Change color just after body creation
		if (Player.getInstance().mDarkWorld) {
			mLeef1.setColor(Color.BLACK);
			mLeef2.setColor(Color.BLACK);
		}
	}

	/**
	 * Initialize particle system
	 * 
	 * @param pParentScene
	 *            gamescene to attach particle system
	 */
	public void initParticuleSystem(final GameScene pParentScene) {
		// In AndEngine's particle system the 20 and 40 give a spawn rate of 20 to 40 per second,
		// and the 2 caps the live particles at two. The emitter point here is temporary, because
		// die() moves it to the crate centre.
		mParticleSystem = new SpriteParticleSystem(new PointParticleEmitter(getWidth() / 3f, getHeight() / 3f), 20, 40, 2, MainActivity.getInstance().getTexture(
				Textures.PARTICLE_CLOUD.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());

		// Init particle params
		mParticleSystem.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(-10.0f, 10.0f, -10.0f, 10.0f));
		// Starting velocity is drawn between -40 and 40 on each axis.
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-40, 40, 40, -40));
		mParticleSystem.addParticleInitializer(new RotationParticleInitializer<Sprite>(0.0f, 360.0f));

		// Modifier over lifetime
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(
				0, 0.1f, 0f, 2f));
		// Over a particle's life its scale goes from 0 to 2 during the first 0.1 s, then from 1.5
		// to 0 between 0.1 s and 1.2 s. It spins -360° in the first 0.1 s and -80° after that.
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(
				0.1f, 1.2f, 1.5f, 0f));

		mParticleSystem.addParticleModifier(new RotationParticleModifier<Sprite>(
				0f, 0.1f, 0f, -360f));

		mParticleSystem.addParticleModifier(new RotationParticleModifier<Sprite>(
				0.1f, 1.2f, 0f, -80f));

		// Attached to the scene rather than the crate, so the burst stays where the crate broke
		// after the crate is removed; it stays hidden until die().
		pParentScene.attachChild(mParticleSystem);
		mParticleSystem.setVisible(false);
	}

	/**
	 * Each ornament grows from scale 0 to 1 over 1 s with a bounce ease.
	 */
	public void showLeef() {
		registerLeefModifier(mLeef1);
		registerLeefModifier(mLeef2);
	}

	private void registerLeefModifier(final Sprite pLeef) {
		// Clearing first makes a repeated call restart the grow instead of stacking a second
		// modifier.
		pLeef.clearEntityModifiers();
		pLeef.registerEntityModifier(new ParallelEntityModifier(
				new ScaleModifier(1, 0, 1, EaseBounceOut.getInstance())));
	}

	// Methods
	// ===========================================================
	@Override
	public void shoot() {
		// Starts the repeating timer, so the first shot comes after mFireRate seconds and then one
		// follows every mFireRate seconds.
		registerUpdateHandler(timerHandler);
	}

	private TimerHandler getShootTimerHandler(final GameScene pParentScene) {
		final TimerHandler timer;
		timer = new TimerHandler(mFireRate, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Create projectile
				final Vector2 anchor = rotate(new Vector2(-IronBox.this.getWidth(), 0), Math.toRadians(getRotation()));
				final Projectile lProjectile = pParentScene.mLevelManager.mPoolManager.getProjectile(getX() + IronBox.this.getWidth() / 2 + anchor.x, getY() + anchor.y + IronBox.this.getHeight() / 2, mStrength, Constants.PROJECTILE_EARTH_TYPE);

				// Add velocity to projectile
				final Body body = (Body) lProjectile.getUserData();
				// Rotating (-20, 0) keeps the shot moving toward the muzzle side; at 90° it
				// becomes (0, -20).
				final Vector2 direction = new Vector2(-20, 0);
				body.setLinearVelocity(rotate(direction, Math.toRadians(getRotation())));

				// Add torque to projectile for better look
				body.applyTorque(20, true);

				// Add velocity to the ironcrate to simulate the projectile pull
				final Body bodyIron = (Body) getUserData();
				// The impulse (30, 0) is rotated the same way and points opposite the shot.
				// Applied at the world centre, it pushes the crate back without spinning it.
				bodyIron.applyLinearImpulse(
						rotate(new Vector2(30, 0), Math.toRadians(getRotation())),
						bodyIron.getWorldCenter(), true);

				// Plays the firing frames once at 80 ms each, then stopAnimation(0) returns the
				// crate to frame 0.
				IronBox.this.animate(80, false,
						new AnimatedSprite.IAnimationListener() {
							@Override
							public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
							}

							@Override
							public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
							}

							@Override
							public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
							}

							@Override
							public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
								IronBox.this.stopAnimation(0);
							}
						});
			}
		});
		return timer;
	}

	/**
	 * rotate a vector
	 * 
	 * @param pVector
	 *            vector to rotate
	 * @param angle
	 *            in radians
	 * 
	 * @return the vector rotated
	 */
	public Vector2 rotate(final Vector2 pVector, final double angle) {
		// A standard 2D rotation that returns a new vector and leaves the input unchanged; (1, 0)
		// rotated by π/2 gives about (0, 1).
		final float lX = (float) (pVector.x * Math.cos(angle) - pVector.y * Math.sin(angle));
		final float lY = (float) (pVector.x * Math.sin(angle) + pVector.y * Math.cos(angle));
		return new Vector2(lX, lY);
	}

	@Override
	public void die() {
		clearEntityModifiers();
		// Must be called while a GameScene is the engine's current scene, because this cast is not
		// checked.
		final GameScene parentScene = (GameScene) MainActivity.getInstance().getEngine().getScene();
		// Marked dead at once, before the 0.1 s fade finishes.
		isDead = true;

		final PointParticleEmitter particuleEmitter = (PointParticleEmitter) mParticleSystem.getParticleEmitter();
		// Centres the burst on the crate, and reset() restarts emission from there.
		particuleEmitter.setCenter(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f);
		mParticleSystem.reset();
		mParticleSystem.setVisible(true);
		// Collapses the ornaments so they vanish with the crate instead of fading out.
		mLeef1.setScale(0);
		mLeef2.setScale(0);

		// The crate fades from alpha 1 to 0 over 0.1 s. Only when the fade ends are the three
		// stones spawned, the break sound played, and the crate deactivated and removed from the
		// scene's breakable objects.
		registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

				// Spawn projectiles after death
				createProjectile(parentScene);
				createProjectile(parentScene);
				createProjectile(parentScene);

				// Sound
				SoundManager.getInstance().playSound(Sounds.BREAK.getId());

				// Remove from scene
				desactivate();

				// Remove body and sprite
				if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
					((GameScene) MainActivity.getInstance().getEngine().getScene()).removeBreakableObject(IronBox.this);
				}
			}
		}, new AlphaModifier(0.1f, 1.0f, 0.0f, EaseStrongOut.getInstance())));

		// A one-shot 1 s timer hides the particle system after the burst.
		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mParticleSystem.setVisible(false);
			}
		}));
	}

	/**
	 * Stones start at the crate's top-left position with strength 1. They get a horizontal speed
	 * between -5 and 5 and a vertical speed between -10 and -2, which is always negative, plus a
	 * random spin.
	 */
	private void createProjectile(final GameScene pParentScene) {
		final Projectile projectile = pParentScene.mLevelManager.mPoolManager.getProjectile(getX(), getY(), 1, Constants.PROJECTILE_STONE_TYPE);
		final Body projectileBody = (Body) projectile.getUserData();
		projectileBody.setLinearVelocity(new Vector2(Utils.randomRange(-5, 5), Utils.randomRange(-10, -2)));
		projectileBody.applyTorque(Utils.randomRange(0.05f, 2.0f), true);
	}
}
