package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;

import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.SplashScene;
import com.taltarix.treeofmana.scene.StoryScene;
import com.taltarix.treeofmana.scene.TitleScene;

/** Splash, title, story and the back key. */
public class StartTest extends GameDriver {

	@Test
	public void splashLoadsThenShowsTitle() {
		controller = org.robolectric.Robolectric.buildActivity(TreeOfManaActivity.class).setup();
		activity = controller.get();
		run(1);
		assertTrue(scene() instanceof SplashScene);
		runUntil(TitleScene.class);
		assertTrue(texts().contains(activity.getString(R.string.loadingStart_touch_label)));
	}

	@Test
	public void touchOnTitleOpensStoryOnFirstLaunch() {
		start();
		tapCamera(400, 240);
		run(1);
		assertTrue(scene() instanceof StoryScene);
	}

	@Test
	public void backKeyGoesToPreviousSceneAndLeavesFromTitle() {
		start();
		go(com.taltarix.treeofmana.scene.manager.GameSceneManager.MENU_SCENE);
		assertTrue(scene() instanceof MenuScene);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1);
		assertTrue(scene() instanceof TitleScene);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
