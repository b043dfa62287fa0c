/*
 * Builds a leaderboard screen: construction lays out the background, the title, a translucent list
 * panel, four paging buttons and a back button. It then submits the player's endless-mode high
 * score and requests the page of scores around the current user. Scoreloop requests are started by
 * runnables posted to the activity's handler, and their results return through observer callbacks.
 * One operation field works as a lock: each paging method sets it before posting a request, and
 * the scores observer resets it to NONE on success or failure, so only one range load is pending
 * at a time. Each non-empty response replaces the rows drawn by the inner list view and recomputes
 * the displayed rank bounds that paging uses.
 */
package com.taltarix.treeofmana.scene;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;

import java.text.MessageFormat;
import java.util.List;

import org.andengine.R;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class HighscoresScene extends TuesdayScene {
	/**
	 * Page size: it is passed to the controller as the range length and sizes the rows of the text
	 * grid, so each response is expected to hold at most this many scores.
	 */
	private static final int NB_HIGHSCORES_PER_PAGE = 7;
	/**
	 * One column each for the rank, name and score texts.
	 */
	private static final int NB_HIGHSCORES_COLUMNS = 3;
	/**
	 * Logins longer than this show only their first 16 characters; matching against the current
	 * user still uses the full login.
	 */
	private static final int HIGHSCORES_LINE_MAX_LENGTH = 16;
	
	/**
	 * Paging buttons, laid out left to right below the list panel in the order previous, first,
	 * me, next.
	 */
	private ButtonText mFirstRankButton, mNextRankButton, mPreviousRankButton, mShowMeButton;
	/**
	 * Built at field initialisation, before the constructor body runs; it only touches the panel
	 * and buttons when a list is set, which happens after the layout exists.
	 */
	private HighscoresListView mHighscoresListView = new HighscoresListView(this);
	/**
	 * Shared by every paging request; its observer is the only code that updates the displayed
	 * ranks and resets the operation state.
	 */
	private ScoresController mScoresController;
	/**
	 * Panel behind the rows; its height is rebuilt from the row heights on each display, and the
	 * buttons are placed under it.
	 */
	private Rectangle mHighscoresBackground;
	private enum CurrentOperationType { LOADING_RANGE_FOR_USER, LOADING_RANGE, NONE };
	/**
	 * Pending request type. NONE means a new load may start; until initializeScoreloopLeaderboard
	 * sets it, the field is null, which alreadyLoading also treats as busy.
	 */
	private CurrentOperationType mCurrentOperation;
	
	/**
	 * One-based ranks of the first and last shown rows, both 0 until a response arrives; e.g. 7
	 * scores starting at rank 15 give 15 and 21.
	 */
	private int mFirstScoreDisplayedRank, mLastScoreDisplayedRank;

	/** Default constructor */
	public HighscoresScene() {
		super();

		// Layout must come first, because the response callbacks enable and move buttons that it
		// creates.
		this.initializeLayout();
		scoreloopUserUpdate();
		initializeScoreloopLeaderboard();
	}

	/** Update the user scores */
	private void scoreloopUserUpdate() {
		final Score lUserScore = new Score(Double.valueOf(Player.getInstance().mEndlessHighScore), null);

		// On failure the activity gets a retry runnable that resubmits the same score through the
		// failing controller; on a response the dialog is hidden in both branches, whether or not
		// the score came back with an identifier.
		final ScoreController lScoreController = new ScoreController(new RequestControllerObserver() {
			@Override
			public void requestControllerDidFail(RequestController pRequestController, Exception pException) {
				Runnable lRetryRunnable = new Runnable() {
					@Override
					public void run() {
						((ScoreController) pRequestController).submitScore(lUserScore);
					}
				};
				MainActivity.getInstance().manageRequestControllerDidFail(lRetryRunnable, pException);
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController pRequestController) {
				Score lScoreSubmitted = ((ScoreController) pRequestController).getScore();
				if (lScoreSubmitted.getIdentifier() != null) {
					MainActivity.getInstance().hideProgressDialog();
				} else {
					MainActivity.getInstance().hideProgressDialog();
				}
			}
		});

		// Submission and the progress dialog are both started from the activity's handler.
		MainActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				lScoreController.submitScore(lUserScore);
				MainActivity.getInstance().showProgressDialog(0);
			}
		});
	}

	/** Get the Scoreloop scores of the current user and display it */
	private void initializeScoreloopLeaderboard() {
		// The first load counts as in progress from here, so no navigation tap passes before the
		// posted runnable below sends it, and the response handler sees LOADING_RANGE_FOR_USER.
		mCurrentOperation = CurrentOperationType.LOADING_RANGE_FOR_USER;
		// Handles every range load, whether it is the initial one, the paging ones or the
		// user-centred one.
		mScoresController = new ScoresController(new RequestControllerObserver() {
			@Override
			public void requestControllerDidReceiveResponse(RequestController pRequestController) {			
				boolean hasPrevRange = true;
				List<Score> lScoresList = mScoresController.getScores();
				// An empty response keeps the previous rows and rank bounds and only disables the
				// next button.
				int nbScoresReturned = lScoresList.size();
				if (nbScoresReturned == 0)
					mNextRankButton.setEnabled(false);
				else {
					mHighscoresListView.setScoresList(lScoresList);
					mFirstScoreDisplayedRank = lScoresList.get(0).getRank();
					
					// Assumes consecutive ranks: a first rank of 8 with 7 scores gives 8 + 7 - 1 =
					// 14.
					mLastScoreDisplayedRank = mFirstScoreDisplayedRank+nbScoresReturned-1;
					// A page that starts at rank 1 has nothing above it, so the first-page button
					// is disabled.
					hasPrevRange = mFirstScoreDisplayedRank > 1;
					boolean hasNextRange = mScoresController.hasNextRange();

					mFirstRankButton.setEnabled(hasPrevRange);
					mNextRankButton.setEnabled(hasNextRange);
					
					// For user-centred loads the list is scanned for the row whose user equals the
					// session user.
					if (mCurrentOperation == CurrentOperationType.LOADING_RANGE_FOR_USER) {
						// Search for user position in displayed scores
						int i = 0;
						while (i < lScoresList.size() && !lScoresList.get(i).getUser().equals(Session.getCurrentSession().getUser()))
							i++;
					}
				}
				// Both outcomes hide the dialog and reset the operation, so the next tap can start
				// a load.
				MainActivity.getInstance().hideProgressDialog();
				mCurrentOperation = CurrentOperationType.NONE;
			}

			@Override
			public void requestControllerDidFail(RequestController pRequestController, Exception pException) {
				MainActivity.getInstance().hideProgressDialog();
				mCurrentOperation = CurrentOperationType.NONE;
			}
		});

		// Each load returns at most 7 scores.
		mScoresController.setRangeLength(NB_HIGHSCORES_PER_PAGE);
		
		// Sends the first load, the page around the session user, which matches the operation set
		// above.
		MainActivity.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showProgressDialog(0);
				mScoresController.loadRangeForUser(Session.getCurrentSession().getUser());
			}
		});
	}

	/** Create and position the background, title, navigation buttons and back button */
	private void initializeLayout() {
		// Create background
		Sprite bgSprite = new Sprite(0, 0, this.getTexture(Textures.BG_INTERFACE.getTextureId()), MainActivity
		        .getInstance().getVertexBufferObjectManager());
		// Anchors the background sprite to the bottom-right corner of the camera.
		bgSprite.setPosition(MainActivity.getCameraWidth() - bgSprite.getWidth(), MainActivity.getCameraHeight()
		        - bgSprite.getHeight());
		this.setBackground(new SpriteBackground(bgSprite));

		// Title
		Text title = new Text(0, 0, this.getFont(Fonts.TITLE.getTextureId()),
		        MainActivity.getInstance().getResources().getString(R.string.globalScores_btn), MainActivity.getInstance()
		                .getVertexBufferObjectManager());
		title.setPosition(10, MainActivity.getCameraHeight() / 20);
		this.attachChild(title);

		// The panel starts at x = width/64 and y = height/6, with a width of 31/32 of the camera
		// and an initial height of 7/12 of it; a 1280x720 camera gives x 20, y 120, width 1240 and
		// height 420.
		mHighscoresBackground = new Rectangle(MainActivity.getCameraWidth() / 64,
		        MainActivity.getCameraHeight() / 6, (MainActivity.getCameraWidth() * 31) / 32,
		        (MainActivity.getCameraHeight() * 7) / 12,
		        MainActivity.getInstance().getVertexBufferObjectManager());
		// Black at 60 percent opacity, so the background shows through.
		mHighscoresBackground.setColor(0.0f, 0.0f, 0.0f, 0.6f);
		this.attachChild(mHighscoresBackground);


		
		// Each button's click starts its load and then plays the button sound; registering the
		// touch area is what lets the sprite receive clicks.
		mPreviousRankButton = new ButtonText(0, 0, this.getTexture(Textures.BUTTON_MORE_GAMES.getTextureId()), "<",
		        this.getFont(Fonts.TEXT.getTextureId()),
		        new ButtonSprite.OnClickListener() {
			        @Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
			                final float pTouchAreaLocalY) {
			        	loadPreviousRange();
		        		SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			        }
		        });
		this.registerTouchArea(mPreviousRankButton);
		this.attachChild(mPreviousRankButton);

		
		mFirstRankButton = new ButtonText(0, 0, this.getTexture(Textures.BUTTON_MORE_GAMES.getTextureId()), MainActivity
		        .getInstance().getResources().getString(R.string.prev_btn), this.getFont(Fonts.TEXT.getTextureId()),
		        new ButtonSprite.OnClickListener() {
			        @Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
			                final float pTouchAreaLocalY) {
			        	loadFirstRange();
		        		SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			        }
		        });
		this.registerTouchArea(mFirstRankButton);
		this.attachChild(mFirstRankButton);

		mShowMeButton = new ButtonText(0, 0, this.getTexture(Textures.BUTTON_MORE_GAMES.getTextureId()), MainActivity
		        .getInstance().getResources().getString(R.string.me_btn), this.getFont(Fonts.TEXT.getTextureId()),
		        new ButtonSprite.OnClickListener() {
			        @Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
			                final float pTouchAreaLocalY) {
			        	loadRangeForUser();
		        		SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			        }
		        });
		this.registerTouchArea(mShowMeButton);
		this.attachChild(mShowMeButton);

		mNextRankButton = new ButtonText(0, 0, this.getTexture(Textures.BUTTON_MORE_GAMES.getTextureId()), ">",
		        this.getFont(Fonts.TEXT.getTextureId()),
		        new ButtonSprite.OnClickListener() {
			        @Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
			                final float pTouchAreaLocalY) {
		        		loadNextRange();
		        		SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			        }
		        });
		this.registerTouchArea(mNextRankButton);
		this.attachChild(mNextRankButton);
		
		// Initial button row directly under the panel, with each button placed at the right edge
		// of the one before; displayListView repeats this after it resizes the panel.
		mPreviousRankButton.setPosition(10, mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
		mFirstRankButton.setPosition(mPreviousRankButton.getX() + mPreviousRankButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
		mShowMeButton.setPosition(mFirstRankButton.getX() + mFirstRankButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
		mNextRankButton.setPosition(mShowMeButton.getX() + mShowMeButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());

		TButtonSprite backBt = new TButtonSprite(0, 0,
				this.getTexture(Textures.BUTTON_BACK.getTextureId()), 
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
			                final float pTouchAreaLocalY) {
						MainActivity.getInstance().changeScene(GameSceneManager.MENU_SCENE);
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					}
				});
		// Places the back button near the bottom-left, at x = width/40 and with a margin of
		// height/60 below it.
		backBt.setPosition(MainActivity.getCameraWidth()/40,
				MainActivity.getCameraHeight() - backBt.getHeight()-MainActivity.getCameraHeight()/60);
		this.registerTouchArea(backBt);
		this.attachChild(backBt);	
	}

	/**
	 * Requests the page ending just above the first shown rank; e.g. a first rank of 10 gives
	 * max(10 - 7, 1) = 3, so ranks 3 to 9 load, and the max clamps to rank 1 near the top. The
	 * request is skipped while a load is pending or when the controller reports no previous range.
	 */
	public void loadPreviousRange() {
		if (!alreadyLoading() && mScoresController.hasPreviousRange()) {
			// Set before posting, so a second tap that arrives before the runnable runs is
			// rejected by alreadyLoading.
			mCurrentOperation = CurrentOperationType.LOADING_RANGE;
			MainActivity.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					int newRequestedRank = Math.max(mFirstScoreDisplayedRank
							- NB_HIGHSCORES_PER_PAGE, 1);
					if (newRequestedRank > 0) {
						mScoresController.loadRangeAtRank(newRequestedRank);
					}
				}
			});
		}
	}

	/**
	 * Requests the page that starts right after the last shown rank; a last rank of 14 gives 15.
	 * The request is skipped while a load is pending or when the controller reports no further
	 * range.
	 */
	public void loadNextRange() {
		if (!alreadyLoading() && mScoresController.hasNextRange()) {
			mCurrentOperation = CurrentOperationType.LOADING_RANGE;
			MainActivity.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					int newRequestedRank = Math.max(mLastScoreDisplayedRank + 1,
							1);
					if (newRequestedRank > 0) {
						mScoresController.loadRangeAtRank(newRequestedRank);
					}
				}
			});
		}
	}

	/**
	 * Jumps to rank 1, skipped only while another load is pending.
	 */
	public void loadFirstRange() {
		if (!alreadyLoading()) {
			mCurrentOperation = CurrentOperationType.LOADING_RANGE;
			MainActivity.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					mScoresController.loadRangeAtRank(1);
				}
			});
		}
	}

	/**
	 * Reloads the page containing the session user; the observer handles it the same way as the
	 * initial load.
	 */
	public void loadRangeForUser() {
		if (!alreadyLoading()) {
			mCurrentOperation = CurrentOperationType.LOADING_RANGE_FOR_USER;
			MainActivity.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					int newRequestedRank = Math.max(mLastScoreDisplayedRank + 1,
							1);
					if (newRequestedRank > 0) {
						mScoresController.loadRangeForUser(Session.getCurrentSession().getUser());
					}
				}
			});
		}
	}

	/**
	 * True while a request is pending, and also before the operation has first been set.
	 */
	private boolean alreadyLoading() {
		return (mCurrentOperation != CurrentOperationType.NONE);
	}

	/**
	 * Draws one page of scores as rank, name and score texts, keeps them in a fixed grid so the
	 * next page can remove them, and grows the panel to fit them.
	 */
	private class HighscoresListView {
		private Scene mParentScene;
		private Text[][] mTextsArray;
		private List<Score> mScoresList;
		private Rectangle mUserRowTouchArea;

		public HighscoresListView(Scene pParentScene) {
			super();

			// One row per possible score on a page, one column per text; row i holds the texts for
			// list position i.
			mTextsArray = new Text[NB_HIGHSCORES_PER_PAGE][NB_HIGHSCORES_COLUMNS];
			mParentScene = pParentScene;
		}

		/**
		 * Setting a list always clears the old texts before drawing, so pages never stack.
		 */
		public void setScoresList(List<Score> pScoreList) {
			mScoresList = pScoreList;

			this.clearListView();
			this.displayListView();
		}

		public void displayListView() {
			// Reset the highscore background height
			mHighscoresBackground.setHeight(0);

			for (int i = 0; i < mScoresList.size(); i++) {
				String lRankStr = mScoresList.get(i).getRank() + " - ";
				String lUserFullNameStr = mScoresList.get(i).getUser().getLogin();
				String lUserNameStr = lUserFullNameStr.substring(0, Math.min(HIGHSCORES_LINE_MAX_LENGTH,
						lUserFullNameStr.length()));

				Text lUserRank = new Text(0, 0, HighscoresScene.this.getFont(Fonts.TITLE.getTextureId()), lRankStr,
				        MainActivity.getInstance().getVertexBufferObjectManager());
				Text lUserName = new Text(0, 0, HighscoresScene.this.getFont(Fonts.TITLE.getTextureId()), lUserNameStr,
				        MainActivity.getInstance().getVertexBufferObjectManager());
				Text lUserScore = new Text(0, 0, HighscoresScene.this.getFont(Fonts.TITLE.getTextureId()), MessageFormat
				        .format("{0}", mScoresList.get(i).getResult().intValue()), MainActivity.getInstance()
				        .getVertexBufferObjectManager());

				// Rows stack downward from height/6, the panel's top, one score-text height apart;
				// with a height of 720 and a text height of 40, row 2 lands at 120 + 80 = 200.
				int lPositionY = (int) (MainActivity.getCameraHeight() / 6 + lUserScore.getHeight() * i);
				
				lUserRank.setPosition(MainActivity.getCameraWidth() / 32, lPositionY);
				// The name follows the rank with an 8 pixel gap, and the score is right-aligned to
				// 31/32 of the camera width.
				lUserName.setPosition(lUserRank.getX() + lUserRank.getWidth() + 8, lPositionY);
				lUserScore.setPosition(MainActivity.getCameraWidth() * 31 / 32 - lUserScore.getWidth(), lPositionY);

				// If the name is the current user's name, highlight it
				if (Session.getCurrentSession().getUser().getLogin().compareTo(lUserFullNameStr) == 0) {
					lUserRank.setColor(0.58f, 0.85f, 0.19f);
					lUserName.setColor(0.58f, 0.85f, 0.19f);
					lUserScore.setColor(0.58f, 0.85f, 0.19f);
					
					// An invisible rectangle the size of the row, attached to the rank text so it
					// moves with the row. On a touch release it posts opening the user's profile,
					// and it returns false, which leaves the event unconsumed.
					final Rectangle rectForTouchAction = new Rectangle(0, 0,
							MainActivity.getCameraWidth()*31/32,
							lUserScore.getHeight(),
							MainActivity.getInstance().getVertexBufferObjectManager()) {
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
							if (pSceneTouchEvent.isActionUp()) {
								MainActivity.getInstance().getHandler().post(new Runnable() {
									@Override
									public void run() {
										MainActivity.getInstance().showScoreloopProfile();										
									}
								});
								
							}							
							return false;
						}
					};
					
					lUserRank.attachChild(rectForTouchAction);
					rectForTouchAction.setAlpha(0);
					
					mParentScene.registerTouchArea(rectForTouchAction);
					// Kept so that clearListView can unregister it when the page changes.
					mUserRowTouchArea = rectForTouchAction;
				}

				// Increase highscore background height
				mHighscoresBackground.setHeight(mHighscoresBackground.getHeight() + lUserName.getHeight());

				mParentScene.attachChild(lUserRank);
				mParentScene.attachChild(lUserName);
				mParentScene.attachChild(lUserScore);
	
				mTextsArray[i][0] = lUserRank;
				mTextsArray[i][1] = lUserName;
				mTextsArray[i][2] = lUserScore;
			}
			
			// Moves the buttons to follow the resized panel's bottom edge.
			mPreviousRankButton.setPosition(10, mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
			mFirstRankButton.setPosition(mPreviousRankButton.getX() + mPreviousRankButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
			mShowMeButton.setPosition(mFirstRankButton.getX() + mFirstRankButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());
			mNextRankButton.setPosition(mShowMeButton.getX() + mShowMeButton.getWidth(), mHighscoresBackground.getY() + mHighscoresBackground.getHeight());			
		}

		/**
		 * Texts are handed to the activity for removal rather than detached here, and their grid
		 * slots are nulled so later clears skip them.
		 */
		public void clearListView() {
			// The user's row hit area goes with its row.
			mParentScene.unregisterTouchArea(mUserRowTouchArea);
			for (int i = 0; i < mTextsArray.length; i++) {
				for (int j = 0; j < mTextsArray[i].length; j++) {
					if (mTextsArray[i][j] != null) {
						MainActivity.getInstance().addEntityToRemove(mTextsArray[i][j]);
						mTextsArray[i][j] = null;
					}
				}
			}
		}
	}
}
