/*
 * Checks that music and sound effects follow the scene and the options saved in preferences.
 * Options are written straight into the preference file before startPlayed, so the game reads them
 * at launch. Playback state is read from SoundManager's private mMusic and mSounds fields by
 * reflection, so renaming those fields breaks these tests with NoSuchFieldException.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.media.AudioManager;

import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.sound.Musics;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;

/** Music and sound effects follow the options saved in preferences. */
public class SoundTest extends LevelDriver {

	@Test
	public void snd1MusicFollowsSceneAndOption() throws Exception {
		startPlayed(1, 1);
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		// The menu must both play and use the menu track; the path check compares only the ending
		// with the Musics name.
		assertTrue(music().isPlaying());
		assertTrue(music().getAssetPath().endsWith(Musics.MENU.getMusicName()));
		play(R.string.main_menu_adventure);
		assertTrue(music().isPlaying());
		assertTrue(music().getAssetPath().endsWith(Musics.INGAME.getMusicName()));
	}

	@Test
	public void snd1MusicOffInOptionsPlaysNothing() throws Exception {
		// Must come before startPlayed, since the option is read when the game starts.
		option("shouldPlayMusic");
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		assertFalse(music().isPlaying());
	}

	@Test
	public void snd2FireballSoundFollowsOption() throws Exception {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		shootOnce();
		assertTrue(sound(Sounds.FIRE_BALL_SHOT).isPlaying());
	}

	@Test
	public void snd2SoundOffInOptionsPlaysNoEffect() throws Exception {
		option("shouldPlaySound");
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		shootOnce();
		assertFalse(sound(Sounds.FIRE_BALL_SHOT).isPlaying());
	}

	/** Shoots one fireball with the media volume up. */
	private void shootOnce() {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Pressing and releasing on the enemy shoots a fireball, as in SpellsTest; 0.1 s later its
		// sound should still be playing.
		final Nmi nmi = waitNmi();
		final float[] aim = aimAt(nmi);
		down(aim[0], aim[1]);
		up(aim[0], aim[1]);
		run(0.1f);
	}

	/** Turns an option off in the saved preferences, before the game starts. */
	private static void option(final String pKey) {
		// commit() writes synchronously, so the value is on disk before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE).edit().putBoolean(pKey, false).commit();
	}

	private static Object field(final String pName) throws Exception {
		final Field field = SoundManager.class.getDeclaredField(pName);
		field.setAccessible(true);
		// Reads from the SoundManager singleton, so the values are those of the running game.
		return field.get(SoundManager.getInstance());
	}

	private static Music music() throws Exception {
		return (Music) field("mMusic");
	}

	private static Sound sound(final Sounds pSound) throws Exception {
		// Sounds ids index the mSounds array directly.
		return ((Sound[]) field("mSounds"))[pSound.getId()];
	}
}
