/*
 * Checks the global endless leaderboard scene: the ranks around the player, paging with "<", ">",
 * top and me, the profile dialog that edits login and email, and the back button. openBoard
 * submits fifteen rival scores through the leaderboard ScoreController with an observer that
 * ignores its callbacks. It then sets the player's endless best and goes from the menu to
 * HighscoresScene. Rows are found by their exact shown text, so the "N - " rank labels and score
 * strings are what every assertion holds on to, while dialogs are read through ShadowDialog.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.HighscoresScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Textures;

/** The global endless leaderboard (HighscoresScene): ranks, paging, the profile dialog, leaving. */
public class HighscoresTest extends GameDriver {

	/**
	 * Fifteen rivals score 100..1500 and the player's endless best is 650 (rank 10 of 16); the board
	 * is opened from the menu.
	 */
	private void openBoard() {
		start();
		for (int i = 1; i <= 15; i++) {
			final User lRival = new User();
			lRival.setLogin("Rival" + i);
			// Rival i scores i * 100, so Rival15 holds the top score of 1500 and 650 falls between
			// 700 and 600.
			final Score lScore = new Score(Double.valueOf(i * 100), null);
			lScore.setUser(lRival);
			new ScoreController(new RequestControllerObserver() {
				@Override
				public void requestControllerDidReceiveResponse(RequestController pRequestController) {
				}

				@Override
				public void requestControllerDidFail(RequestController pRequestController, Exception pException) {
				}
			}).submitScore(lScore);
		}
		Player.getInstance().mStoryEnabled = false;
		Player.getInstance().mMaxLevelUnlocked = 23;
		Player.getInstance().mEndlessHighScore = 650;
		tapCamera(400, 240);
		run(1);
		assertTrue(scene() instanceof MenuScene);
		go(GameSceneManager.HIGHSCORES_SCENE);
		assertTrue(scene() instanceof HighscoresScene);
	}

	/** Asserts the page shows exactly the ranks pFirst..pLast. */
	private void assertPage(final int pFirst, final int pLast) {
		final List<String> texts = texts();
		// Checks all 16 ranks both ways: a rank inside the range must be shown and one outside
		// must be absent, so an extra row fails as surely as a missing one.
		for (int rank = 1; rank <= 16; rank++) {
			assertEquals("rank " + rank + " in " + texts, rank >= pFirst && rank <= pLast, texts.contains(rank + " - "));
		}
	}

	private Text exact(final String pText) {
		for (final IEntity entity : entities()) {
			// Only a shown Text whose whole string equals the argument matches; returns null when
			// none does.
			if (entity instanceof Text && shown(entity) && ((Text) entity).getText().toString().equals(pText)) {
				return (Text) entity;
			}
		}
		return null;
	}

	// HSC-1
	@Test
	public void boardSubmitsEndlessBestAndShowsPageAroundPlayer() {
		openBoard();
		assertNotNull(text(activity.getString(R.string.globalScores_btn)));
		// The first page centers on the player: rank 10 with three rows on either side gives
		// 7..13.
		assertPage(7, 13);
		final Text lRank = exact("10 - ");
		assertNotNull(exact("650"));
		assertEquals(lRank.getY(), exact("650").getY(), 0.01f);
		assertEquals(lRank.getY(), exact("Player").getY(), 0.01f);
		// The player's row has red 0.58 while rank 9 keeps full red; the 900 score, at rank 7,
		// sits three row heights above rank 10.
		assertEquals(0.58f, lRank.getRed(), 0.01f);
		assertEquals(lRank.getY(), exact("900").getY() + 3 * lRank.getHeight(), 0.5f);
		assertEquals(1f, exact("9 - ").getRed(), 0.01f);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	// HSC-2: "<", top, me and ">" follow hasPreviousRange / hasNextRange; the last page holds 14..16;
	// the player's row opens one profile, and the line where it stood, once paged away, none
	@Test
	public void pagingFirstPreviousMeNext() {
		openBoard();
		// The player's row position is kept before paging, so the same spot can be tapped on
		// another page, where it must open no profile.
		final float[] lRow = exact("10 - ").convertLocalToSceneCoordinates(1, 1);
		tap(">");
		assertPage(14, 16);
		tapScene(lRow[0], lRow[1]);
		run(0.5f);
		assertEquals(0, shownProfiles());
		tap(">");
		assertPage(14, 16);
		tap("<");
		assertPage(7, 13);
		tap(exact("10 - "));
		run(0.5f);
		assertEquals(1, shownProfiles());
		tap("<");
		// A second "<" from 1..7 keeps the same page, since no earlier range exists.
		assertPage(1, 7);
		tap("<");
		assertPage(1, 7);
		tap(activity.getString(R.string.me_btn));
		assertPage(7, 13);
		tap(activity.getString(R.string.prev_btn));
		assertPage(1, 7);
		// On the first page rank 1 shares its row with Rival15.
		assertEquals(exact("1 - ").getY(), exact("Rival15").getY(), 0.01f);
	}

	private int shownProfiles() {
		int lCount = 0;
		for (final Dialog lDialog : ShadowDialog.getShownDialogs()) {
			// A profile dialog is told apart by its update button, so message dialogs shown over
			// it are not counted.
			if (lDialog.isShowing() && lDialog.findViewById(R.id.update_profile_button) != null) {
				lCount++;
			}
		}
		return lCount;
	}

	private Dialog openProfile() {
		tap(exact("10 - "));
		run(0.5f);
		final Dialog lDialog = ShadowDialog.getLatestDialog();
		assertNotNull(lDialog.findViewById(R.id.update_profile_button));
		return lDialog;
	}

	/**
	 * Fills both fields and submits, then reads the message dialog's description and closes it
	 * with its cancel button, leaving the profile dialog to the caller.
	 */
	private String submitProfile(final Dialog pProfile, final String pName, final String pEmail) {
		((EditText) pProfile.findViewById(R.id.name)).setText(pName);
		((EditText) pProfile.findViewById(R.id.email)).setText(pEmail);
		pProfile.findViewById(R.id.update_profile_button).performClick();
		run(0.5f);
		final Dialog lMessage = ShadowDialog.getLatestDialog();
		final String lText = ((TextView) lMessage.findViewById(R.id.dialog_description)).getText().toString();
		lMessage.findViewById(R.id.cancelButton).performClick();
		return lText;
	}

	// HSC-3: an empty or malformed name and a malformed email are refused with their message; a
	// valid profile, with the optional email left empty, is kept
	@Test
	public void profileDialogEditsNameAndEmail() {
		openBoard();
		final Dialog lProfile = openProfile();
		assertEquals("Player", ((EditText) lProfile.findViewById(R.id.name)).getText().toString());
		assertEquals(activity.getString(R.string.error_message_invalid_name_format), submitProfile(lProfile, "", "a@b.com"));
		assertEquals(activity.getString(R.string.error_message_invalid_name_format), submitProfile(lProfile, "a b!", "a@b.com"));
		assertEquals(activity.getString(R.string.error_message_invalid_email_format), submitProfile(lProfile, "Merlin_2", "merlin@"));
		// After three refusals the profile dialog stays open and the session login is unchanged.
		assertTrue(lProfile.isShowing());
		assertEquals("Player", Session.getCurrentSession().getUser().getLogin());

		assertEquals(activity.getString(R.string.scoreloopProfile_updateSuccess_msg), submitProfile(lProfile, "Merlin_2", ""));
		assertFalse(lProfile.isShowing());
		// The empty email is stored as "", the new login is saved under "login" in
		// "scoreloop_user", and the me page then shows it in place of "Player".
		assertEquals("", Session.getCurrentSession().getUser().getEmailAddress());
		assertEquals("Merlin_2", activity.getSharedPreferences("scoreloop_user", Context.MODE_PRIVATE).getString("login", null));
		tap(activity.getString(R.string.me_btn));
		assertNotNull(exact("Merlin_2"));
		assertNull(exact("Player"));
	}

	// HSC-5
	@Test
	public void backButtonLeavesToMenu() {
		openBoard();
		tap(sprite(Textures.BUTTON_BACK));
		run(1);
		assertTrue(scene() instanceof MenuScene);
	}
}
