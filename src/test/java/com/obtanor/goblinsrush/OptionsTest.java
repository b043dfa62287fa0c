/*
 * Opens the options scene from the menu and checks each control by tapping its visible label. The
 * music and sound toggles swap their label, change the SoundManager state and write a boolean to
 * the game's preference file. The credits and thanks buttons open a modal PopupScene as the child
 * scene, and OK removes it. The back button and the back key return to the menu. The music player
 * is read by reflection, and preferences written before start() show how saved choices are loaded.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.andengine.audio.music.Music;
import org.andengine.entity.IEntity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.OptionScene;
import com.taltarix.treeofmana.scene.PopupScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;

/** The options scene: music and sound toggles, credits and thanks popups, leaving. */
public class OptionsTest extends GameDriver {

	private SharedPreferences prefs() {
		// The preference file the game writes its options to; tests read it to check what a toggle
		// saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE);
	}

	/** Title, menu, then the menu's options button (the scene's leftmost plain TButtonSprite). */
	private void options() {
		Player.getInstance().mStoryEnabled = false;
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		tap(leftButton());
		runUntil(OptionScene.class);
	}

	private IEntity leftButton() {
		IEntity left = null;
		for (int i = 0; i < scene().getChildCount(); i++) {
			final IEntity child = scene().getChildByIndex(i);
			// The exact-class TButtonSprite with the smallest x. In the menu this is the options
			// button, and in the options scene it is the back button.
			if (child.getClass() == TButtonSprite.class && (left == null || child.getX() < left.getX())) {
				left = child;
			}
		}
		return left;
	}

	private Music music() throws Exception {
		// mMusic is private, so reflection reads it from the SoundManager singleton.
		final Field field = SoundManager.class.getDeclaredField("mMusic");
		field.setAccessible(true);
		return (Music) field.get(SoundManager.getInstance());
	}

	private String string(final int pId) {
		return activity.getString(pId);
	}

	@Test
	public void opt1MusicToggleStopsAndRestartsMusicAndIsSaved() throws Exception {
		start();
		options();
		assertTrue(music().isPlaying());
		tap(string(R.string.option_music_on_label));
		assertNotNull(text(string(R.string.option_music_off_label)));
		assertFalse(music().isPlaying());
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the assert just as a wrong value does.
		assertFalse(prefs().getBoolean("shouldPlayMusic", true));
		tap(string(R.string.option_music_off_label));
		assertNotNull(text(string(R.string.option_music_on_label)));
		assertTrue(music().isPlaying());
		assertTrue(prefs().getBoolean("shouldPlayMusic", false));
	}

	@Test
	public void opt2SoundToggleIsAppliedAndSaved() {
		start();
		options();
		tap(string(R.string.option_sound_on_label));
		assertNotNull(text(string(R.string.option_sound_off_label)));
		assertFalse(SoundManager.getInstance().shouldPlaySound);
		assertFalse(prefs().getBoolean("shouldPlaySound", true));
		tap(string(R.string.option_sound_off_label));
		assertTrue(SoundManager.getInstance().shouldPlaySound);
		assertTrue(prefs().getBoolean("shouldPlaySound", false));
	}

	@Test
	public void savedOffOptionsAreShownAndOneTapTurnsThemOn() throws Exception {
		// Written and committed before start(), so the game starts with music and sound both off.
		prefs().edit().putBoolean("shouldPlayMusic", false).putBoolean("shouldPlaySound", false).commit();
		start();
		options();
		assertNotNull(text(string(R.string.option_sound_off_label)));
		assertFalse(music().isPlaying());
		// The music label reads off, so one tap turns music on and saves it.
		tap(string(R.string.option_music_off_label));
		assertNotNull(text(string(R.string.option_music_on_label)));
		assertTrue(music().isPlaying());
		assertTrue(prefs().getBoolean("shouldPlayMusic", false));
	}

	@Test
	public void opt3CreditsPopupOpensOverOptionsAndClosesWithOk() {
		start();
		options();
		tap(string(R.string.credits_btn));
		assertTrue(scene() instanceof OptionScene);
		assertTrue(scene().getChildScene() instanceof PopupScene);
		// A credits line being found shows that the popup is drawn.
		assertNotNull(text("Alex Martin"));
		// the popup is modal: the music button under it does not react
		tap(string(R.string.option_music_on_label));
		// The tap under the popup changed neither the saved flag nor the SoundManager flag.
		assertTrue(prefs().getBoolean("shouldPlayMusic", true));
		assertTrue(SoundManager.getInstance().shouldPlayMusic);
		tap(string(R.string.ok_btn));
		// OK removes the child scene and its text together.
		assertNull(scene().getChildScene());
		assertNull(text("Alex Martin"));
		assertTrue(scene() instanceof OptionScene);
	}

	@Test
	public void opt4ThanksPopupOpensOverOptionsAndClosesWithOk() {
		start();
		options();
		tap(string(R.string.specialthanks_btn));
		assertTrue(scene().getChildScene() instanceof PopupScene);
		assertNotNull(text("Example Studio Team"));
		tap(string(R.string.ok_btn));
		assertNull(scene().getChildScene());
		assertNull(text("Example Studio Team"));
	}

	@Test
	public void opt5BackButtonReturnsToMenu() {
		start();
		options();
		tap(leftButton());
		run(1);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void backKeyWithPopupOpenLeavesWithoutThePopup() {
		start();
		options();
		tap(string(R.string.credits_btn));
		assertTrue(scene().getChildScene() instanceof PopupScene);
		// The back key leaves options while the popup is still open, and the menu must come back
		// with no child scene.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1);
		assertTrue(scene() instanceof MenuScene);
		assertNull(scene().getChildScene());
		// the menu takes touches again, and the popup opens and closes on the new options scene
		tap(leftButton());
		runUntil(OptionScene.class);
		tap(string(R.string.specialthanks_btn));
		assertTrue(scene().getChildScene() instanceof PopupScene);
		tap(string(R.string.ok_btn));
		assertNull(scene().getChildScene());
		assertNull(text("Example Studio Team"));
	}

}
