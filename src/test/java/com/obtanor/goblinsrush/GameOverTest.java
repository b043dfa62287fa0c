/*
 * Checks how a game ends: a victory with its recap and saves, a defeat that leads to the tips
 * scene, and the endless recap with a new best and its share intent. It also covers the rules that
 * keep a win and a loss apart, and the parsing of the level file. Each test writes a profile into
 * the "tq_manadefender_user" preferences with writePlayer before start, and play then walks from
 * the menu through the character sheet to the GameScene. fight and destroyDoor force each outcome
 * by hitting Nmis, vehicles or the door directly. Assertions read both Player fields and the saved
 * keys.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltarix.treeofmana.controller.LevelManager;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.treeofmana.modele.level.Wave;
import com.taltarix.treeofmana.modele.level.WaveTypes;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.objects.Vehicule;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.TipsScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Textures;

/** Win, loss, endless recap, share of a new endless best, and the tips after a defeat. */
public class GameOverTest extends GameDriver {

	/**
	 * Reads the save file through the Robolectric application, not the activity, so writePlayer
	 * can use it before start runs.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE);
	}

	/** A player past the tutorial and the story, spells unlocked (no unlock popups), max level as given. */
	static void writePlayer(final int pMaxLevel) {
		// commit writes synchronously, unlike apply, so the values are on disk before start loads
		// the player.
		prefs().edit().putInt("mTutoState", -1).putInt("mCurrentStoryIndex", -1).putInt("iceLevel", 1)
				.putInt("earthLevel", 1).putBoolean("mHasDoneTutoWater", true).putBoolean("mHasDoneTutoEarth", true)
				.putInt("maxLevelUnlock", pMaxLevel).commit();
	}

	/** Menu, mode button, character sheet GO: the game scene. */
	private GameScene play(final int pModeLabel) {
		go(GameSceneManager.MENU_SCENE);
		// The mode button is found by its localized label, so the same helper opens adventure or
		// endless; one second of game time passes on the sheet before GO is tapped.
		tap(activity.getString(pModeLabel));
		assertTrue(scene() instanceof CharacterSheetScene);
		run(1);
		tap(sprite(Textures.BUTTON_GO));
		runUntil(GameScene.class);
		return (GameScene) scene();
	}

	private int count(final Textures pTexture) {
		int n = 0;
		for (final IEntity entity : entities()) {
			// Texture regions are compared by identity with the activity's region for that
			// texture, so only sprites drawn with exactly that region, and shown, are counted.
			if (entity instanceof Sprite && shown(entity) && ((Sprite) entity).getTextureRegion() == activity.getTexture(pTexture.getTextureId())) {
				n++;
			}
		}
		return n;
	}

	/** Kills what is on the field the way hits do (enemies, vehicles), for the given game time. */
	private void fight(final GameScene pGame, final float pSeconds) {
		// Steps in 0.5 s slices and stops early once isGameOver is set; the Nmi list is copied so
		// the loop does not iterate the live list while hits may change it.
		for (float t = 0; t < pSeconds && !pGame.isGameOver; t += 0.5f) {
			for (final Nmi nmi : new ArrayList<Nmi>(pGame.mLevelManager.listOfNmis)) {
				if (!nmi.isDead) {
					nmi.startHit((short) 20000);
				}
			}
			for (final IEntity entity : entities()) {
				if (entity instanceof Vehicule && !((Vehicule) entity).isDead) {
					((Vehicule) entity).hit(100000);
				}
			}
			run(0.5f);
		}
	}

	private void destroyDoor(final GameScene pGame) {
		// Hits for the door's initial hit points, which covers whatever it has left; the half
		// second after it lets the outcome register.
		pGame.mLevelManager.mDoor.hit(pGame.mLevelManager.mDoor.getInitialHitPoints());
		run(0.5f);
	}

	// GAM-17
	@Test
	public void winShowsRecapUnlocksNextLevelAndSaves() {
		writePlayer(0);
		start();
		final GameScene game = play(R.string.main_menu_adventure);
		final int gold = Player.getInstance().mGold;
		// 30 s of forced kills is the budget for level 1's waves to spawn and die; isGameOver must
		// be set afterwards.
		fight(game, 30);
		assertTrue(game.isGameOver);
		assertNotNull("victory", sprite(Textures.VICTORY));
		run(4.5f);
		assertNotNull("recap OK", text(activity.getString(R.string.ok_btn)));
		final Player player = Player.getInstance();
		// victory star + door untouched (100 %), score star only if the objective was met
		final int stars = count(Textures.STAR_HD);
		assertTrue(stars >= 2);
		assertEquals(stars, player.mNumberOfStarsPerLevel[0]);
		assertEquals(1, player.mMaxLevelUnlocked);
		assertEquals(1, player.mCurrentLevel);
		assertEquals(1, player.mCrystal);
		assertTrue(player.mHighScores[0] > 0);
		assertEquals(player.mHighScores[0], player.mCurrentScore);
		// Gold must grow by at least the score divided by 200 with integer division: a score of
		// 1000 adds at least 5.
		assertTrue(player.mGold >= gold + player.mCurrentScore / 200);
		assertNotNull(text(activity.getString(R.string.market_gold_added) + "+ "));
		assertEquals(1, prefs().getInt("maxLevelUnlock", 0));
		assertEquals(stars, prefs().getInt("crystals0", -1));
		assertEquals(player.mCurrentScore, prefs().getInt("highscore0", 0));
		assertEquals(1, prefs().getInt("crystal", 0));
		assertEquals(player.mGold, prefs().getInt("gold", 0));
		tap(activity.getString(R.string.ok_btn));
		assertTrue(scene() instanceof CharacterSheetScene);
	}

	// GAM-18
	@Test
	public void lossShowsGameOverThenTips() {
		writePlayer(3);
		start();
		final GameScene game = play(R.string.main_menu_adventure);
		// Gold is set after play, so the defeat is checked to save this value, 77, under "gold".
		Player.getInstance().mGold = 77;
		run(1);
		destroyDoor(game);
		assertTrue(game.isGameOver);
		assertNotNull("game over", sprite(Textures.GAMEOVER));
		assertEquals(77, prefs().getInt("gold", 0));
		assertEquals(3, prefs().getInt("maxLevelUnlock", 0));
		assertTrue(scene() instanceof GameScene);
		// The game-over screen stays on the GameScene; 4 s later the TipsScene takes over, no
		// further level is unlocked and level index 3 keeps -1 stars.
		run(4);
		assertTrue(scene() instanceof TipsScene);
		assertEquals(3, Player.getInstance().mMaxLevelUnlocked);
		assertEquals(-1, Player.getInstance().mNumberOfStarsPerLevel[3]);
	}

	// TIP-1
	@Test
	public void tipAfterDefeatThenOkGoesBack() {
		writePlayer(3);
		start();
		destroyDoor(play(R.string.main_menu_adventure));
		runUntil(TipsScene.class);
		final String[] tips = activity.getResources().getStringArray(R.array.tips);
		boolean shown = false;
		// A tip may be broken over lines on screen, so newlines become spaces and both sides are
		// trimmed before the text is compared with every entry of R.array.tips.
		for (final String text : texts()) {
			for (final String tip : tips) {
				shown |= text.replace("\n", " ").trim().equals(tip.trim());
			}
		}
		assertTrue("a tip is shown: " + texts(), shown);
		tap(activity.getString(R.string.ok_btn));
		assertTrue(scene() instanceof CharacterSheetScene);
	}

	// GAM-2 + SHR-2
	@Test
	public void endlessRoundsThenRecapAndShareBestScore() throws Exception {
		writePlayer(30);
		// A stored best of 5 is low enough that the run below beats it, which puts a new best on
		// the recap.
		prefs().edit().putInt("mEndlessHighScore", 5).commit();
		start();
		final GameScene game = play(R.string.main_menu_endless);
		assertTrue(Player.getInstance().mEndless);
		final int kills = Player.getInstance().mNumberOfNmiKilled;
		assertNotNull(text(activity.getString(R.string.endless_round) + " 1"));
		// Fights in half-second slices, up to 240 of them (about 120 s), until the endless turn
		// counter reaches 2.
		for (int i = 0; i < 240 && game.mLevelManager.mLevel.getCurrentEndlessTurn() < 2; i++) {
			fight(game, 0.5f);
		}
		assertEquals(2, game.mLevelManager.mLevel.getCurrentEndlessTurn());
		assertNotNull(text(activity.getString(R.string.endless_round_clear)));
		run(2.5f);
		assertNotNull(text(activity.getString(R.string.endless_round) + " 2"));
		final int gold = Player.getInstance().mGold;
		destroyDoor(game);
		run(4.5f);
		// The expected total is the run score plus 10000: a score of 2000 gives 12000, saved as
		// mEndlessHighScore, and adds 12000 / 500 = 24 gold.
		final int total = Player.getInstance().mCurrentScore + 10000;
		assertTrue(scene() instanceof GameScene);
		assertNotNull(text(activity.getString(R.string.endless_round) + " 2"));
		assertNotNull(text(activity.getString(R.string.recap_highscore_label)));
		assertEquals(total, Player.getInstance().mEndlessHighScore);
		assertEquals(total, prefs().getInt("mEndlessHighScore", 0));
		assertEquals(gold + total / 500, Player.getInstance().mGold);
		// each kill of the run is counted once
		final java.lang.reflect.Field runKills = LevelManager.class.getDeclaredField("mTotalNmiKilled");
		runKills.setAccessible(true);
		assertEquals(kills + runKills.getInt(game.mLevelManager), Player.getInstance().mNumberOfNmiKilled);
		// SHR-2
		run(1.5f);
		tap(sprite(Textures.TITLE_BUTTON_SHARE));
		// Robolectric records the started intent; the chooser wraps an ACTION_SEND whose text
		// holds share_best_score, a space, the total and " !".
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
				.contains(activity.getString(R.string.share_best_score) + " " + total + " !"));
	}

	// Rules of LevelManager.checkGameOver: no win while a wave remains; after a win the door is out of reach
	@Test
	public void noWinWhileWavesRemainAndNoLossAfterWin() {
		writePlayer(12);
		start();
		final GameScene game = play(R.string.main_menu_adventure);
		// After 10 s the field is empty but one wave is still queued, and that alone must keep
		// isGameOver false.
		fight(game, 10);
		assertEquals(1, game.mLevelManager.mLevel.getWaves().size());
		assertTrue(game.mLevelManager.listOfNmis.isEmpty());
		assertFalse(game.isGameOver);
		fight(game, 30);
		assertTrue(game.isGameOver);
		// Destroying the door after a win must not show GAMEOVER; the recap OK still appears and
		// level 13 stays unlocked.
		destroyDoor(game);
		assertNull(sprite(Textures.GAMEOVER));
		run(5);
		assertTrue(scene() instanceof GameScene);
		assertNotNull(text(activity.getString(R.string.ok_btn)));
		assertEquals(13, Player.getInstance().mMaxLevelUnlocked);
	}

	// Rule: once the door is destroyed, clearing the field is no win
	@Test
	public void noWinAfterTheDoorIsDestroyed() {
		writePlayer(3);
		start();
		final GameScene game = play(R.string.main_menu_adventure);
		// Waits up to 10 s for the first Nmi, so the list holds one to kill after the door falls.
		for (int i = 0; i < 20 && game.mLevelManager.listOfNmis.isEmpty(); i++) {
			run(0.5f);
		}
		destroyDoor(game);
		// Killing the only Nmi after the loss leaves the field empty with no waves left, yet no
		// VICTORY sprite may show and the high score for index 3 stays 0.
		game.mLevelManager.listOfNmis.get(0).startHit((short) 20000);
		run(1.5f);
		assertTrue(game.mLevelManager.listOfNmis.isEmpty() && game.mLevelManager.mLevel.noNextWave());
		assertNull(sprite(Textures.VICTORY));
		runUntil(TipsScene.class);
		assertEquals(3, Player.getInstance().mMaxLevelUnlocked);
		assertEquals(0, Player.getInstance().mHighScores[3]);
	}

	// Rules of modele.level.Level on the shipped levels.lvl
	@Test
	public void levelFileParsing() {
		writePlayer(0);
		start();
		final GameScene game = play(R.string.main_menu_adventure);
		// With 72 levels, the first wave of level 68 has Nmi level 18, which reads as 18 + 72 = 90
		// once mDarkWorld is set, without reloading the level.
		assertEquals(72, Constants.NUMBER_OF_LEVELS);
		final Level level = new Level();
		level.loadLevel((short) 68, game);
		final LinkedList<Wave> waves = level.getWaves();
		assertEquals(6, waves.size());
		assertEquals(NmiTypes.mage_fire, waves.getFirst().getNmiType());
		assertEquals(WaveTypes.GROUP_FEW, waves.getFirst().getWaveType());
		assertEquals(18, waves.getFirst().getNmiLevel());
		assertEquals(0, waves.getFirst().getTime());
		assertEquals(12, waves.get(1).getTime());
		assertEquals("", waves.getFirst().getVehicule());
		assertEquals("jeep", waves.getLast().getVehicule());
		assertEquals(4, waves.getLast().getNumberOfNmi());
		assertFalse(level.noNextWave());
		final Level balloons = new Level();
		balloons.loadLevel((short) 70, game);
		assertEquals(1, balloons.getWaves().getFirst().getNumberOfBalloons());
		assertEquals(0, balloons.getWaves().get(1).getNumberOfBalloons());
		Player.getInstance().mDarkWorld = true;
		assertEquals(18 + 72, waves.getFirst().getNmiLevel());
		// The asserts place world boundaries at 24 and 48: level 23 is world 0, 24 is world 1 and
		// 48 is world 2.
		assertEquals(0, Level.getWorldByLevel(23));
		assertEquals(1, Level.getWorldByLevel(24));
		assertEquals(2, Level.getWorldByLevel(48));
	}
}
