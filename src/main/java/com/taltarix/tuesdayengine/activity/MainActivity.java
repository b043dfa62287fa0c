/*
 * Abstract engine activity shared by the game. Before the engine starts, onCreate records the
 * static instance, a main-looper Handler and the scene manager. The engine then opens on the
 * splash scene, and launchGame moves to the title scene only once. Every later scene change goes
 * through changeScene on the update thread, which records mCurrentSceneId; the back key uses that
 * id to ask the scene manager where to go. Textures and fonts come from a texture manager created
 * on first use, and UI-thread helpers show the progress dialog, a one-button error dialog and the
 * Scoreloop profile editor.
 */
package com.taltarix.tuesdayengine.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.model.ScoreSubmitException;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.tuesdayengine.R;
import com.taltarix.tuesdayengine.texture.TuesdayTextureManager;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.scene.manager.TuesdaySceneManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The game's activity: it starts on the splash scene, switches scenes by id, handles the back key
 * and shows the Android dialogs of the leaderboard. The launcher activity supplies the scene and
 * texture managers.
 */
public abstract class MainActivity extends TuesdayLayoutGameActivity {

	/**
	 * Letters, digits, '.', '_' or '-', 3 to 20 of them.
	 */
	private static final String NAME_FORMAT = "[\\w.-]{3,20}";

	/**
	 * Static so that scenes, buttons and managers can reach the activity without holding a
	 * reference; it is set in onCreate and nothing here clears it.
	 */
	private static MainActivity instance;

	private TuesdaySceneManager mSceneManager;
	private TuesdayTextureManager mTextureManager;
	/**
	 * volatile because changeScene writes it on the update thread while onKeyDown reads it on the
	 * UI thread.
	 */
	private volatile int mCurrentSceneId;
	/**
	 * Read and written only under synchronized(this) in launchGame.
	 */
	private boolean mGameLaunched = false;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	public static MainActivity getInstance() {
		return instance;
	}

	protected abstract TuesdaySceneManager createSceneManager();

	protected abstract TuesdayTextureManager createTextureManager();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Set before the engine starts, which may already read LocalUserData, levels or textures.
		instance = this;
		mHandler = new Handler(Looper.getMainLooper());
		mSceneManager = createSceneManager();
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected int getLayoutID() {
		// The layout is chosen once, at creation, so a change to the ads flag only takes effect at
		// the next start.
		return LocalUserData.getInstance(this).shouldDisableAds ? R.layout.main_without_ads : R.layout.main;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
		// Nothing is loaded at this step; textures come later through the texture manager, so the
		// engine goes straight on to creating the scene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		// Set here by hand because the splash scene goes to the engine directly, not through
		// changeScene.
		mCurrentSceneId = GameSceneManager.SPLASH_SCREEN;
		pOnCreateSceneCallback.onCreateSceneFinished(mSceneManager.getScene(GameSceneManager.SPLASH_SCREEN));
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Leaves the splash for the title scene. Both the end of the loading and the end of the logo
	 * animation call it; only the first call counts.
	 */
	public void launchGame() {
		// The check and the set happen under the lock, so two callers at the same moment cannot
		// both pass. changeScene is called outside the lock because it only posts a runnable.
		synchronized (this) {
			if (mGameLaunched) {
				return;
			}
			mGameLaunched = true;
		}
		changeScene(GameSceneManager.TITLE_SCENE);
	}

	/**
	 * On the update thread: saves the outgoing scene, drops the camera HUD and sets the new scene
	 * built by the scene manager.
	 */
	public void changeScene(final int pSceneId) {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The outgoing scene saves before the scene manager builds the new scene, so the
				// new scene is created after the save has run.
				final Scene lOldScene = getEngine().getScene();
				if (lOldScene instanceof TuesdayScene) {
					((TuesdayScene) lOldScene).saveData();
				}
				// Removed before the new scene is built, since the game scene installs its own HUD.
				getEngine().getCamera().setHUD(null);
				// Each call builds the scene anew through the scene manager, and the id is
				// recorded only after the scene is set.
				getEngine().setScene(mSceneManager.getScene(pSceneId));
				mCurrentSceneId = pSceneId;
			}
		});
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back follows the scene manager's chain, and at the first scene (-1) the activity
		// finishes. The key is always consumed here, so the default back handling never runs.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			final int lPreviousSceneId = mSceneManager.getPreviousScene(mCurrentSceneId);
			if (lPreviousSceneId == -1) {
				finish();
			} else {
				changeScene(lPreviousSceneId);
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	private TuesdayTextureManager getTuesdayTextureManager() {
		// Created on first use rather than in onCreate; the subclass builds it from the activity
		// itself.
		if (mTextureManager == null) {
			mTextureManager = createTextureManager();
		}
		return mTextureManager;
	}

	public ITextureRegion getTexture(int pTextureId) {
		return getTuesdayTextureManager().getTexture(pTextureId);
	}

	public TiledTextureRegion getTiledTexture(int pTextureId) {
		return getTuesdayTextureManager().getTiledTexture(pTextureId);
	}

	public Font getFont(int pFontId) {
		return getTuesdayTextureManager().getFont(pFontId);
	}

	/**
	 * Detaches the entity on the update thread; safe to call from any thread.
	 */
	public void addEntityToRemove(final IEntity pEntity) {
		// Detaching is posted to the update thread because it changes the entity tree that the
		// engine walks while it updates and draws.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				pEntity.detachSelf();
			}
		});
	}

	/**
	 * A handler on the main looper.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Shows a cancelable progress dialog with the given string id, 0 for the default message.
	 */
	public void showProgressDialog(final int pMessageId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the UI thread, where runOnUiThread runs its action at once, so the
				// earlier dialog is dismissed before the field is overwritten.
				hideProgressDialog();
				// Empty title, indeterminate and cancelable.
				mProgressDialog = ProgressDialog.show(MainActivity.this, "",
						getString(pMessageId == 0 ? R.string.progress_message_default : pMessageId), true, true);
			}
		});
	}

	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Called when a Scoreloop request failed: hides the progress dialog and tells the player what
	 * went wrong. The request is not retried.
	 */
	public void manageRequestControllerDidFail(Runnable pRetry, Exception pException) {
		// The progress dialog is hidden first, so the error dialog is not left showing under it.
		hideProgressDialog();
		showOneButtonDialog(R.string.error_popupTitle, getErrorMessageId(pException));
	}

	private static int getErrorMessageId(Exception pException) {
		// Checked in order, and the first match wins: a score submission error, then the name and
		// email details of a user update. Any other exception, including null, gets the network
		// message.
		if (pException instanceof ScoreSubmitException) {
			return R.string.error_message_score_submission;
		}
		if (pException instanceof RequestControllerException) {
			final RequestControllerException lException = (RequestControllerException) pException;
			if (lException.hasDetail(RequestControllerException.DETAIL_USER_UPDATE_REQUEST_INVALID_USERNAME
					| RequestControllerException.DETAIL_USER_UPDATE_REQUEST_USERNAME_TOO_SHORT)) {
				return R.string.error_message_invalid_name_format;
			}
			if (lException.hasDetail(RequestControllerException.DETAIL_USER_UPDATE_REQUEST_USERNAME_TAKEN)) {
				return R.string.error_message_name_already_taken;
			}
			if (lException.hasDetail(RequestControllerException.DETAIL_USER_UPDATE_REQUEST_INVALID_EMAIL)) {
				return R.string.error_message_invalid_email_format;
			}
			if (lException.hasDetail(RequestControllerException.DETAIL_USER_UPDATE_REQUEST_EMAIL_TAKEN)) {
				return R.string.error_message_email_already_taken;
			}
		}
		return R.string.error_message_network;
	}

	/**
	 * The dialog_one_button dialog with the given title and message; its button closes it.
	 */
	private void showOneButtonDialog(final int pTitleId, final int pMessageId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog lDialog = new Dialog(MainActivity.this);
				// No window title, because the layout draws its own title text.
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.dialog_one_button);
				((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitleId);
				((TextView) lDialog.findViewById(R.id.dialog_description)).setText(pMessageId);
				lDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View pView) {
						lDialog.dismiss();
					}
				});
				lDialog.show();
			}
		});
	}

	/**
	 * The profile dialog: edits the local Scoreloop player's name and email. An empty or malformed
	 * name, or a malformed email, is refused with its message and the dialog stays open; the email
	 * may be left empty.
	 */
	public void showScoreloopProfile() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The current session's user is edited in place, and the fields start from its
				// login and email.
				final User lUser = Session.getCurrentSession().getUser();
				final Dialog lDialog = new Dialog(MainActivity.this);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.dialog_scoreloop_profile);
				final EditText lName = (EditText) lDialog.findViewById(R.id.name);
				final EditText lEmail = (EditText) lDialog.findViewById(R.id.email);
				lName.setText(lUser.getLogin());
				lEmail.setText(lUser.getEmailAddress());
				lDialog.findViewById(R.id.update_profile_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View pView) {
						// Both values are trimmed before the checks, so surrounding spaces are
						// never stored. Example: " ab " becomes "ab", two characters, and fails
						// NAME_FORMAT, which needs at least three.
						final String lNewName = lName.getText().toString().trim();
						final String lNewEmail = lEmail.getText().toString().trim();
						if (!lNewName.matches(NAME_FORMAT)) {
							showOneButtonDialog(R.string.error_popupTitle, R.string.error_message_invalid_name_format);
						} else if (!lNewEmail.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(lNewEmail).matches()) {
							showOneButtonDialog(R.string.error_popupTitle, R.string.error_message_invalid_email_format);
						} else {
							lUser.setLogin(lNewName);
							lUser.setEmailAddress(lNewEmail);
							// The dialog closes only after this step; a refused value opens the
							// error dialog over it and keeps the edits. The success message
							// appears right after saveUser is called, without waiting for a
							// result.
							Session.getCurrentSession().saveUser();
							lDialog.dismiss();
							showOneButtonDialog(R.string.scoreloop_profile_update_msg, R.string.scoreloopProfile_updateSuccess_msg);
						}
					}
				});
				lDialog.show();
			}
		});
	}
}
