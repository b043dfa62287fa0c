/*
 * Builds the launcher activity through Robolectric's full setup and advances the main looper in
 * 100 ms slices for the chosen number of seconds. It then prints the current scene's class and
 * every visible text in the scene tree, followed by the texts on the camera HUD when the camera
 * has one.
 */
package com.obtanor.goblinsrush;


import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game in its host, Robolectric, as Android starts it (the application class from the
 * manifest, then the launcher activity's lifecycle), lets it run, then prints the scene shown and
 * the texts on it. Not a test: run it with `mvn -q test -Dtest=Launch [-Dlaunch.seconds=N]`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launch {

	@Test
	public void run() {
		final TreeOfManaActivity activity = Robolectric.buildActivity(TreeOfManaActivity.class).setup().get();
		final int seconds = Integer.getInteger("launch.seconds", 10);
		// Ten slices per second, so the default 10 gives 100 slices and 10 s of looper time. The
		// sleep adds 20 ms of wall time per slice, and an interrupt ends the run without printing
		// anything.
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try { Thread.sleep(20); } catch (final InterruptedException e) { return; }
		}
		final Scene scene = activity.getEngine().getScene();
		System.out.println("Scene: " + scene.getClass().getSimpleName());
		print(scene);
		if (activity.getEngine().getCamera().getHUD() != null) {
			print(activity.getEngine().getCamera().getHUD());
		}
	}

	/**
	 * Depth-first walk over the whole tree. Children are visited even when their parent is hidden,
	 * so a visible text under an invisible parent still prints.
	 */
	private static void print(final IEntity pEntity) {
		if (pEntity instanceof Text && pEntity.isVisible()) {
			System.out.println("  " + ((Text) pEntity).getText());
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			print(pEntity.getChildByIndex(i));
		}
	}
}
