/*
 * Drives the title and the main menu with taps and checks where each button leads. Mode buttons
 * open the character sheet with the endless and dark flags set to match, and the score icon opens
 * highscores. The plain sprite buttons open options, a store view intent and a share chooser. The
 * title's two lower buttons either log lines under a checked tag or open a developer page. Unlock
 * tests set progress on the Player singleton before the menu is built, and rebuildMenu goes back
 * to the title and returns so a new menu reads the changed progress.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.view.KeyEvent;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.HighscoresScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.OptionScene;
import com.taltarix.treeofmana.scene.TitleScene;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;

/** Main menu (modes, highscores, options, rate, share) and the title's "more" buttons. */
public class MenuTest extends GameDriver {

	/**
	 * The expected store link, which the share test also expects appended to the message after one
	 * space.
	 */
	private static final String STORE = "http://market.android.com/details?id=com.obtanor.goblinsrush";

	/** From the title to the menu, the way the game goes there once the story is over. */
	private void menu() {
		// With the story off, tapping the title leads straight to the menu.
		Player.getInstance().mStoryEnabled = false;
		tapCamera(400, 240);
		runUntil(MenuScene.class);
	}

	/** Back to the title and again to the menu, so the menu is built anew. */
	private void rebuildMenu() {
		// A back press on the menu returns to the title, and coming back builds a new menu.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runUntil(TitleScene.class);
		menu();
	}

	private boolean shown(final int pStringId) {
		final String lText = activity.getString(pStringId);
		for (final String text : texts()) {
			// Newlines become spaces so that a label wrapped over several lines still contains the
			// one-line resource string. A partial match counts as shown.
			if (text.replace('\n', ' ').contains(lText)) {
				return true;
			}
		}
		return false;
	}

	/** The scene's own TButtonSprites (not ButtonTexts, not nested), left to right. */
	private List<IEntity> sceneButtons() {
		final List<IEntity> buttons = new ArrayList<IEntity>();
		for (int i = 0; i < scene().getChildCount(); i++) {
			// The class must be exactly TButtonSprite, so subclasses are left out, and only direct
			// children of the scene are looked at.
			if (scene().getChildByIndex(i).getClass() == TButtonSprite.class) {
				buttons.add(scene().getChildByIndex(i));
			}
		}
		// Sorted by x, so indexes 0, 1 and 2 are the options, rate and share buttons the tests
		// below tap.
		Collections.sort(buttons, new Comparator<IEntity>() {
			public int compare(IEntity a, IEntity b) {
				return Float.compare(a.getX(), b.getX());
			}
		});
		return buttons;
	}

	/** The mode button holding the given text. */
	private void tapMode(final int pStringId) {
		// The text sits inside its button, so the tap goes to the text's parent.
		tap(text(activity.getString(pStringId)).getParent());
		run(1);
	}

	@Test
	public void mnu1AdventureOpensCharacterSheetInAdventureMode() {
		start();
		menu();
		// Both flags are set first, so the test shows that the adventure button clears them.
		Player.getInstance().mEndless = true;
		Player.getInstance().mDarkWorld = true;
		tapMode(R.string.main_menu_adventure);
		assertTrue(scene() instanceof CharacterSheetScene);
		assertFalse(Player.getInstance().mEndless);
		assertFalse(Player.getInstance().mDarkWorld);
	}

	@Test
	public void mnu2SurvivalOpensCharacterSheetInEndlessMode() {
		start();
		// 23 is the lowest value that unlocks survival, as modesUnlockAtTheirThresholds checks.
		Player.getInstance().mMaxLevelUnlocked = 23;
		menu();
		tapMode(R.string.main_menu_endless);
		assertTrue(scene() instanceof CharacterSheetScene);
		assertTrue(Player.getInstance().mEndless);
		assertFalse(Player.getInstance().mDarkWorld);
	}

	@Test
	public void mnu3DarkModeOpensCharacterSheetInDarkMode() {
		start();
		// Dark mode needs every level unlocked and at least one star on the last level.
		Player.getInstance().mMaxLevelUnlocked = Constants.NUMBER_OF_LEVELS;
		Player.getInstance().mNumberOfStarsPerLevel[Constants.NUMBER_OF_LEVELS - 1] = 1;
		menu();
		tapMode(R.string.main_menu_dark_mode);
		assertTrue(scene() instanceof CharacterSheetScene);
		assertFalse(Player.getInstance().mEndless);
		assertTrue(Player.getInstance().mDarkWorld);
	}

	@Test
	public void mnu4ScoreButtonOpensHighscores() {
		start();
		Player.getInstance().mMaxLevelUnlocked = 23;
		menu();
		final IEntity endless = text(activity.getString(R.string.main_menu_endless)).getParent();
		IEntity score = null;
		// The last TButtonSprite child of the endless button is kept as the score icon.
		for (int i = 0; i < endless.getChildCount(); i++) {
			if (endless.getChildByIndex(i) instanceof TButtonSprite) {
				score = endless.getChildByIndex(i);
			}
		}
		// the middle of the icon, which lies on the endless button
		final float[] middle = score.convertLocalToSceneCoordinates(((Sprite) score).getWidth() / 2, ((Sprite) score).getHeight() / 2);
		tapScene(middle[0], middle[1]);
		run(1);
		assertTrue(scene() instanceof HighscoresScene);
	}

	@Test
	public void mnu5OptionsButtonOpensOptions() {
		start();
		menu();
		tap(sceneButtons().get(0));
		run(1);
		assertTrue(scene() instanceof OptionScene);
	}

	@Test
	public void rate1RateOpensStorePage() {
		start();
		menu();
		tap(sceneButtons().get(1));
		run(0.5f);
		// Robolectric records started intents instead of launching them, and this takes the next
		// one recorded.
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getDataString());
		// Rating only starts the intent, so the menu stays current.
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void shr1ShareOpensChooserWithMessageAndLink() {
		start();
		menu();
		tap(sceneButtons().get(2));
		run(0.5f);
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent under EXTRA_INTENT.
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_message) + " " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void more1PublisherLogoShowsMoreAppsAndStaysOnTitle() {
		start();
		Player.getInstance().mStoryEnabled = false;
		// The log is cleared so that only lines from this tap are counted.
		ShadowLog.clear();
		tap(titleButtons().get(0));
		run(1);
		assertFalse(ShadowLog.getLogsForTag("Chartboost").isEmpty());
		assertTrue(scene() instanceof TitleScene);
	}

	@Test
	public void more2DeveloperButtonOpensDeveloperPage() {
		start();
		Player.getInstance().mStoryEnabled = false;
		tap(titleButtons().get(1));
		run(1);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", intent.getDataString());
		assertTrue(scene() instanceof TitleScene);
	}

	/** The title's two sprite buttons at the bottom, left to right. */
	private List<IEntity> titleButtons() {
		final List<IEntity> buttons = new ArrayList<IEntity>();
		for (int i = 0; i < scene().getChildCount(); i++) {
			final IEntity child = scene().getChildByIndex(i);
			// Sprites below y 240, the lower half of the 480-high view, are the two bottom
			// buttons. The assert fails if there are more or fewer than two.
			if (child instanceof Sprite && child.getY() > 240) {
				buttons.add(child);
			}
		}
		Collections.sort(buttons, new Comparator<IEntity>() {
			public int compare(IEntity a, IEntity b) {
				return Float.compare(a.getX(), b.getX());
			}
		});
		assertEquals(2, buttons.size());
		return buttons;
	}

	@Test
	public void lockedModesSayLockedAndDoNothing() {
		start();
		menu();
		// At start neither survival nor dark mode is unlocked. Their unlock descriptions show
		// instead of their names, and the locked label appears exactly twice.
		assertTrue(shown(R.string.unlock_mode_survival_desc));
		assertTrue(shown(R.string.unlock_mode_dark_desc));
		assertFalse(shown(R.string.main_menu_endless));
		assertFalse(shown(R.string.main_menu_dark_mode));
		assertEquals(2, count(activity.getString(R.string.unlock_mode_secret)));
		// Tapping each locked button leaves the menu current and both mode flags off.
		for (final IEntity locked : lockedButtons()) {
			tap(locked);
			run(1);
			assertTrue(scene() instanceof MenuScene);
		}
		assertFalse(Player.getInstance().mEndless);
		assertFalse(Player.getInstance().mDarkWorld);
	}

	private int count(final String pText) {
		int n = 0;
		for (final String text : texts()) {
			if (text.equals(pText)) {
				n++;
			}
		}
		return n;
	}

	private List<IEntity> lockedButtons() {
		final List<IEntity> buttons = new ArrayList<IEntity>();
		for (final IEntity entity : entities()) {
			// A locked button is the parent of a text equal to the locked label.
			if (entity instanceof org.andengine.entity.text.Text && activity.getString(R.string.unlock_mode_secret).equals(((org.andengine.entity.text.Text) entity).getText().toString())) {
				buttons.add(entity.getParent());
			}
		}
		return buttons;
	}

	@Test
	public void modesUnlockAtTheirThresholds() {
		start();
		final int last = Constants.NUMBER_OF_LEVELS - 1;
		// 22 keeps survival locked, while 23 unlocks it and dark mode stays locked.
		Player.getInstance().mMaxLevelUnlocked = 22;
		menu();
		assertTrue(shown(R.string.unlock_mode_survival_desc));
		Player.getInstance().mMaxLevelUnlocked = 23;
		rebuildMenu();
		assertTrue(shown(R.string.main_menu_endless));
		assertTrue(shown(R.string.unlock_mode_dark_desc));
		// last level unlocked but without a star on it
		Player.getInstance().mMaxLevelUnlocked = last + 1;
		Player.getInstance().mNumberOfStarsPerLevel[last] = 0;
		rebuildMenu();
		assertTrue(shown(R.string.unlock_mode_dark_desc));
		// a star on the last level but not past it
		Player.getInstance().mMaxLevelUnlocked = last;
		Player.getInstance().mNumberOfStarsPerLevel[last] = 1;
		rebuildMenu();
		assertTrue(shown(R.string.unlock_mode_dark_desc));
		// Dark mode unlocks only when the unlocked count is past the last level and the last level
		// has a star. After that no locked label is left.
		Player.getInstance().mMaxLevelUnlocked = last + 1;
		rebuildMenu();
		assertTrue(shown(R.string.main_menu_dark_mode));
		assertFalse(shown(R.string.unlock_mode_secret));
	}
}
