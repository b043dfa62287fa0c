/*
 * Base for the game's Robolectric tests. Before each test it writes null into the static singleton
 * fields by reflection and resets the level count, so state from one test does not reach the next.
 * start builds the activity and runs it to the title screen. Game time moves only through run,
 * which idles the main looper in 100 ms steps, and runUntil repeats it until a scene shows.
 * Entities are found by walking the scene, its child scenes and the HUD. Taps go straight to the
 * engine as down and up events, and scene points are converted to surface points first.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.android.vending.billing.BillingService;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.scene.TitleScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;

/** Test driver: starts the launcher activity in Robolectric, runs game time, finds entities and touches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameDriver {

	protected ActivityController<TreeOfManaActivity> controller;
	protected TreeOfManaActivity activity;

	@Before
	public void resetSingletons() throws Exception {
		clear(Player.class, "player");
		clear(LocalUserData.class, "localUserData");
		clear(LocalUserData.class, "preferences");
		clear(SoundManager.class, "mSoundManager");
		clear(AchievementManager.class, "instance");
		clear(GameTextureManager.class, "textureManager");
		// By default a purchase is answered as unpaid and no video is available, unless a test
		// changes it.
		BillingService.setAnswerPaid(false);
		AdColonyVideoAd.setVideoAvailable(false);
	}

	/** The level count is parsed again only while it is 0; the app sets it once per process. */
	@Before
	public void resetLevelCount() {
		com.taltarix.treeofmana.modele.Constants.NUMBER_OF_LEVELS = 0;
	}

	@After
	public void stop() {
		if (controller != null) {
			// A test that never called start leaves controller null and skips the teardown.
			controller.pause().stop().destroy();
		}
	}

	private static void clear(final Class<?> pClass, final String pField) throws Exception {
		final Field field = pClass.getDeclaredField(pField);
		// setAccessible allows writing fields that are not public; null works as the instance
		// because the fields are static.
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the game and runs it past the splash, to the title screen. */
	protected void start() {
		// Robolectric's setup() takes the activity through create, start and resume before the
		// title is awaited.
		controller = Robolectric.buildActivity(TreeOfManaActivity.class).setup();
		activity = controller.get();
		runUntil(TitleScene.class);
	}

	/** Runs the game until the given scene shows; the splash's loading runs on a real thread. */
	protected void runUntil(final Class<? extends Scene> pScene) {
		// Gives up after 30 s of wall time; the assertion below then fails with the scene's name.
		final long end = System.currentTimeMillis() + 30000;
		while (!pScene.isInstance(scene()) && System.currentTimeMillis() < end) {
			run(0.1f);
			try {
				// The real sleep gives the loading thread time to progress between the game steps.
				Thread.sleep(10);
			} catch (final InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(pScene.getSimpleName() + " expected", pScene.isInstance(scene()));
	}

	/** Runs the game (main looper and engine ticks) for the given game time. */
	protected void run(final float pSeconds) {
		// One step per 0.1 s, rounded up: 0.5 gives 5 idles of 100 ms, and 0.25 gives i = 0, 1, 2,
		// so three.
		for (int i = 0; i < pSeconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(2);
			} catch (final InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	/** Every entity of the shown scene, its child scenes and the camera's HUD, in tree order. */
	protected List<IEntity> entities() {
		final List<IEntity> all = new ArrayList<IEntity>();
		// Child scenes are followed down the chain, so popups stacked over a scene come after it
		// in the list.
		for (Scene scene = scene(); scene != null; scene = scene.getChildScene()) {
			collect(scene, all);
		}
		// The HUD comes last and is skipped when the camera has none.
		if (activity.getEngine().getCamera().getHUD() != null) {
			collect(activity.getEngine().getCamera().getHUD(), all);
		}
		return all;
	}

	private static void collect(final IEntity pEntity, final List<IEntity> pAll) {
		// Pre-order, with a parent before its children, so find, sprite and text return the
		// earliest match in the tree.
		pAll.add(pEntity);
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collect(pEntity.getChildByIndex(i), pAll);
		}
	}

	/** The texts shown (visible up to the root). */
	protected List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for (final IEntity entity : entities()) {
			if (entity instanceof Text && shown(entity)) {
				texts.add(((Text) entity).getText().toString());
			}
		}
		return texts;
	}

	protected static boolean shown(IEntity pEntity) {
		// An entity counts as shown only if it and every ancestor are visible, so hiding a
		// container hides everything in it.
		for (; pEntity != null; pEntity = pEntity.getParent()) {
			if (!pEntity.isVisible()) {
				return false;
			}
		}
		return true;
	}

	/** The first shown sprite drawn with the given texture. */
	protected Sprite sprite(final Textures pTexture) {
		for (final IEntity entity : entities()) {
			// Regions are compared by identity with the region the activity returns for that
			// texture id.
			if (entity instanceof Sprite && shown(entity) && ((Sprite) entity).getTextureRegion() == activity.getTexture(pTexture.getTextureId())) {
				return (Sprite) entity;
			}
		}
		return null;
	}

	/** The first shown text entity whose text contains the given string. */
	protected Text text(final String pContains) {
		for (final IEntity entity : entities()) {
			if (entity instanceof Text && shown(entity) && ((Text) entity).getText().toString().contains(pContains)) {
				return (Text) entity;
			}
		}
		return null;
	}

	/**
	 * Unlike sprite and text, find ignores visibility, so a hidden view is still returned and can
	 * be checked with isVisible.
	 */
	protected <T extends IEntity> T find(final Class<T> pClass) {
		for (final IEntity entity : entities()) {
			if (pClass.isInstance(entity)) {
				return pClass.cast(entity);
			}
		}
		return null;
	}

	protected boolean onHud(IEntity pEntity) {
		// Climbs the parents to see whether the HUD is one of them; an entity of a scene never
		// reaches it.
		for (; pEntity != null; pEntity = pEntity.getParent()) {
			if (pEntity == activity.getEngine().getCamera().getHUD()) {
				return true;
			}
		}
		return false;
	}

	/** Touches the centre of an entity: down, then up, through the engine's touch path. */
	protected void tap(final IEntity pEntity) {
		assertNotNull("nothing to tap", pEntity);
		final float[] center = pEntity.getSceneCenterCoordinates();
		// A HUD entity's scene coordinates are already camera coordinates, so only scene entities
		// go through the conversion.
		if (onHud(pEntity)) {
			tapCamera(center[0], center[1]);
		} else {
			tapScene(center[0], center[1]);
		}
	}

	/** Touches the shown text that contains the given string (the button under it takes it). */
	protected void tap(final String pText) {
		// When no shown text contains the string, tap's assertNotNull fails; the 0.5 s run lets
		// the button react before the caller checks.
		tap(text(pText));
		run(0.5f);
	}

	protected void tapScene(final float pX, final float pY) {
		final Camera camera = activity.getEngine().getCamera();
		// Subtracts the camera's top-left corner, then scales by raw over logical size; with equal
		// sizes and the camera at 0, 0 the point is unchanged.
		final float x = (pX - camera.getXMin()) * camera.getWidthRaw() / camera.getWidth();
		final float y = (pY - camera.getYMin()) * camera.getHeightRaw() / camera.getHeight();
		tapCamera(x, y);
	}

	protected void tapCamera(final float pX, final float pY) {
		// Down and up come at one point with no game time between them.
		activity.getEngine().onTouch(TouchEvent.ACTION_DOWN, pX, pY);
		activity.getEngine().onTouch(TouchEvent.ACTION_UP, pX, pY);
	}

	/** Goes to a scene the way the game does. */
	protected void go(final int pSceneId) {
		// Uses the activity's own changeScene, then runs one second so the scene can build.
		activity.changeScene(pSceneId);
		run(1);
	}
}
