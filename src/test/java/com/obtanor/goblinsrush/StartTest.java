/*
 * Checks the launch flow: splash, title, story pages and the back key. Most tests start through
 * GameDriver.start() and leave the title by a tap in the middle of the 800-wide screen. Saved
 * state for the story tests is written into preferences through GameOverTest before start(), so
 * the game reads it at launch.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.SplashScene;
import com.taltarix.treeofmana.scene.StoryScene;
import com.taltarix.treeofmana.scene.TitleScene;

/** Splash, title, story and the back key. */
public class StartTest extends GameDriver {

	@Test
	public void spl1SplashLoadsThenShowsTitle() {
		// The activity is built directly instead of through start(), so the splash can still be
		// seen after one second.
		controller = org.robolectric.Robolectric.buildActivity(TreeOfManaActivity.class).setup();
		activity = controller.get();
		run(1);
		assertTrue(scene() instanceof SplashScene);
		runUntil(TitleScene.class);
		assertTrue(texts().contains(activity.getString(R.string.loadingStart_touch_label)));
	}

	@Test
	public void ttl1TouchOnTitleOpensStoryOnFirstLaunch() {
		start();
		// On a first launch the story is enabled, so the title tap opens it.
		tapCamera(400, 240);
		run(1);
		assertTrue(scene() instanceof StoryScene);
	}

	/** STY-1: the three intro pages, each passed with a tap once shown, then the game. */
	@Test
	public void storyPagesThenGame() {
		start();
		tapCamera(400, 240);
		runUntil(StoryScene.class);
		final String[] pages = activity.getResources().getStringArray(R.array.story_desc);
		// The page text is laid out with line breaks; replacing them with spaces makes it match
		// the resource string.
		assertEquals(pages[0], text(" ").getText().toString().replace('\n', ' '));
		run(1);
		// The first tap turns the page (index 1); the second comes while the page is changing and
		// must not reach index 2.
		tapCamera(400, 240);
		// a tap while the page is changing is ignored
		tapCamera(400, 240);
		assertEquals(1, Player.getInstance().mCurrentStoryIndex);
		run(1.5f);
		assertEquals(pages[1], text(" ").getText().toString().replace('\n', ' '));
		tapCamera(400, 240);
		run(1.5f);
		assertEquals(pages[2], text(" ").getText().toString().replace('\n', ' '));
		tapCamera(400, 240);
		// After the third page the story leads into the game, and the index is reset to -1 with
		// the story turned off.
		runUntil(GameScene.class);
		assertEquals(-1, Player.getInstance().mCurrentStoryIndex);
		assertFalse(Player.getInstance().mStoryEnabled);
	}

	/** A single-page story (new world reached, as clearing level 24 saves it) ends in the character sheet. */
	@Test
	public void worldStoryEndsInCharacterSheet() {
		// A saved story index of 3 with the player past level 24 gives a one-page story that ends
		// in the character sheet instead of the game.
		GameOverTest.writePlayer(24);
		GameOverTest.prefs().edit().putInt("mCurrentStoryIndex", 3).commit();
		start();
		tapCamera(400, 240);
		runUntil(StoryScene.class);
		run(1);
		tapCamera(400, 240);
		runUntil(CharacterSheetScene.class);
		assertEquals(-1, Player.getInstance().mCurrentStoryIndex);
		assertFalse(Player.getInstance().mStoryEnabled);
	}

	@Test
	public void bck1BackKeyGoesToPreviousSceneAndLeavesFromTitle() {
		start();
		go(com.taltarix.treeofmana.scene.manager.GameSceneManager.MENU_SCENE);
		assertTrue(scene() instanceof MenuScene);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1);
		assertTrue(scene() instanceof TitleScene);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from the title finishes the activity instead of changing scene.
		assertTrue(activity.isFinishing());
	}
}
