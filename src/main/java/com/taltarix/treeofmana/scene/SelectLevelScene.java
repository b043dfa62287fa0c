/*
 * Builds the level selection screen: a dimmed background, a title banner, a book that slides in
 * showing the star total, a back button, and a paged menu with one button per level. Player
 * singleton state drives every choice. mDarkWorld picks the textures and which unlocked, current
 * and star fields are read, and tapping an unlocked level writes the current level back before
 * switching to the character sheet scene. The constructor runs initLayout, which creates pageTxt,
 * bgSprite and menu before any scroll can reach onScrollFinished. That callback then refreshes the
 * page counter and, in the normal world, swaps the background to match the page.
 */
package com.taltarix.treeofmana.scene;

import android.util.Log;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.scene.ScrollableMenuScene;
import com.taltarix.tuesdayengine.ui.view.Menu;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseExponentialOut;

/**
 * Scene displaying the list of available levels.
 */
public class SelectLevelScene extends ScrollableMenuScene{
	// ===========================================================
	// Constants
	// ===========================================================

	/** Number of items per page. */
	private static short NUMBER_OF_ITEMS_PER_PAGE = 12;

	// ===========================================================
	// Fields
	// ===========================================================

	/** Vertex buffer object manager. */
	public final VertexBufferObjectManager mVertexBufferObjectManager = MainActivity
			.getInstance().getVertexBufferObjectManager();

	/** Text displaying page count. */
	private Text pageTxt;

	/** Sprite for background. */
	private Sprite bgSprite;

	/** Current page displayed. */
	private int mCurrentPage;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Default constructor and initialize layout.
	 */
	public SelectLevelScene() {
		super();
		// The layout is built inside the constructor, so the fields onScrollFinished uses exist
		// before the first scroll event.
		initLayout();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Initialize scene's layout.
	 */
	private void initLayout() {

		// The dark world uses one fixed texture. Otherwise the texture id is BG_INGAME offset by
		// the world of the current level, so a world result of 2 loads BG_INGAME's id plus 2.
		if (Player.getInstance().mDarkWorld)
			bgSprite = new Sprite(0, 0, getTexture(Textures.BG_DARK_MODE
					.getTextureId()), mVertexBufferObjectManager);
		else
			bgSprite = new Sprite(
					0,
					0,
					getTexture(Textures.BG_INGAME.getTextureId()
							+ Level.getWorldByLevel(Player.getInstance().mCurrentLevel)),
					mVertexBufferObjectManager);
		// Halving each colour channel darkens the background so the menu stands out.
		bgSprite.setColor(0.5f, 0.5f, 0.5f);
		// Aligns the sprite's bottom-right corner with the camera's bottom-right corner, so a
		// larger texture overflows to the left and top. For example, an 800 px camera and a 1024
		// px sprite give x = -224.
		bgSprite.setPosition(MainActivity.getCameraWidth()
				- bgSprite.getWidth(), MainActivity.getCameraHeight()
				- bgSprite.getHeight());

		setBackground(new SpriteBackground(bgSprite));

		Sprite bgTitle = new Sprite(0, 0,
				getTexture(Textures.BG_TITLE.getTextureId()),
				mVertexBufferObjectManager);
		attachChild(bgTitle);
		bgTitle.setPosition(
				MainActivity.getCameraWidth() / 2 - bgTitle.getWidth() / 2,
				10);
		Text title = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()),
				MainActivity.getInstance().getResources()
						.getString(R.string.selectLevel_label),
				mVertexBufferObjectManager);
		bgTitle.attachChild(title);
		// Centres the title horizontally inside the banner, at the banner's top edge.
		title.setPosition(bgTitle.getWidth() / 2 - title.getWidth() / 2, 0);

		final Sprite book = new Sprite(0, 0, getTexture(Textures.BOOK
				.getTextureId()), mVertexBufferObjectManager);
		// The book starts fully off-screen to the left and vertically centred.
		book.setPosition(-book.getWidth(), MainActivity.getCameraHeight() / 2
				- book.getHeight() / 2);

		// Over one second the book eases from -width to -width/2, leaving its right half visible.
		// A 400 px book moves from x = -400 to x = -200.
		MoveXModifier open = new MoveXModifier(1, -book.getWidth(),
				-book.getWidth() / 2, EaseExponentialOut.getInstance());
		book.registerEntityModifier(open);

		// Create back button.
		final TButtonSprite backBt = new TButtonSprite(0, 0,
				getTexture(Textures.BUTTON_BACK.getTextureId()),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						SoundManager.getInstance().playSound(
								Sounds.BUTTON.getId());
						// The back button always returns to the character sheet scene, whichever
						// world is active.
						MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);
					}
				});
		// Places the button 1/40 of the camera width from the left and 1/60 of the height above
		// the bottom. On an 800x480 camera that is x = 20 and y = 480 - height - 8.
		backBt.setPosition(MainActivity.getCameraWidth() / 40,
				MainActivity.getCameraHeight() - backBt.getHeight()
						- MainActivity.getCameraHeight() / 60);
		// Without this registration the scene would not route touches to the button.
		registerTouchArea(backBt);

		Sprite starSprite = new Sprite(0, 0, getTexture(Textures.STAR
				.getTextureId()), MainActivity.getInstance()
				.getVertexBufferObjectManager());
		final String scorePts = String.valueOf(Player.getInstance()
				.getNumberOfStars());
		Text score = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()),
				scorePts + "/" + Player.getInstance().getTotalStarsNumber(),
				MainActivity.getInstance().getVertexBufferObjectManager());
		// The score is a child of the book, so it slides in with it. Its x sits just right of the
		// book's midline, inside the half that ends up visible.
		book.attachChild(score);
		score.setPosition(book.getWidth() / 2 + MainActivity.getCameraWidth()
				/ 40, book.getHeight() / 10);
		score.attachChild(starSprite);
		// The star follows the score text, 10 px to its right and vertically centred on it.
		starSprite.setPosition(score.getWidth() + 10, score.getHeight() / 2
				- starSprite.getHeight() / 2);
		

		// An invisible 1x1 rectangle serves as an anchor that shifts the menu one sixth of the
		// camera width to the right.
		Rectangle rect = new Rectangle(MainActivity.getCameraWidth() / 6, 0, 1,
				1, mVertexBufferObjectManager);
		attachChild(rect);
		rect.setAlpha(0);

		/* Creating the menu of the views */
		menu = new Menu(4, MainActivity.getCameraHeight() / 10,
				NUMBER_OF_ITEMS_PER_PAGE, MainActivity.getCameraWidth() / 25);
		// Items are added in level order, so an item's position in the menu equals its level id.
		for (int i = 0; i <= Constants.NUMBER_OF_LEVELS - 1; i++) {
			/* Adding the items to the menu */
			menu.addItemToMenu(buildLevelItem(i));
		}
		menu.display();
		rect.attachChild(menu);
		// The y offset places the menu 10 px below the title banner, measured from the anchor
		// rectangle.
		menu.setPosition(0, bgTitle.getY() + bgTitle.getHeight() + 10);
		// Start pages are 1-based at 12 items per page: level index 13 gives 13/12+1 = 2, and
		// indices 0 to 11 give page 1.
		if (Player.getInstance().mDarkWorld)
			menu.gotoPage(Player.getInstance().mCurrentDarkLevel
					/ NUMBER_OF_ITEMS_PER_PAGE + 1);
		else
			menu.gotoPage(Player.getInstance().mCurrentLevel
					/ NUMBER_OF_ITEMS_PER_PAGE + 1);

		// The book and back button are attached after the menu, so they are drawn on top of it.
		attachChild(book);
		attachChild(backBt);

		// The counter is built after gotoPage, so it shows the starting page.
		displayPagesForMenu();
	}

	/**
	 * Build a level sprite with specified level Id.
	 * 
	 * @param pLevelId
	 *            : the level's id to display.
	 * @return TButtonSprite: the button corresponding to the level.
	 */
	private TButtonSprite buildLevelItem(final int pLevelId) {
		TButtonSprite button;
		// Holds the highest unlocked level index for the active world. A level is unlocked when
		// its id is at most this value, so the limit itself is playable.
		int lMaxlevel;
		if (Player.getInstance().mDarkWorld)
			lMaxlevel = Player.getInstance().mMaxLevelDarkUnlocked;
		else
			lMaxlevel = Player.getInstance().mMaxLevelUnlocked;
		// The level is unlocked
		if (pLevelId <= lMaxlevel) {

			button = new TButtonSprite(0, 0,
					getTexture(Textures.BUTTON_LEVEL.getTextureId()),
					new ButtonSprite.OnClickListener() {

						@Override
						public void onClick(ButtonSprite pButtonSprite,
								float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// Taps are ignored while the menu is still scrolling or selection is
							// disabled, so a swipe does not pick a level.
							if (!menu.isMoving() && isItemSelectionEnable()) {
								if (Player.getInstance().mDarkWorld)
									Player.getInstance().mCurrentDarkLevel = pLevelId;
								else
									Player.getInstance().mCurrentLevel = pLevelId;
								MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);

								SoundManager.getInstance().playSound(
										Sounds.BUTTON.getId());
							}
						}
					});
			// Only unlocked buttons are registered as touch areas. Locked ones get an empty
			// listener and no registration.
			registerTouchArea(button);
			final Text number = new Text(0, 0,
					getFont(Fonts.TITLE.getTextureId()),
					String.valueOf(pLevelId + 1), mVertexBufferObjectManager);
			Utils.centerShape(button, number);
			// This call overrides the centring from the line above. The number is centred
			// horizontally with its bottom at 60% of the button height: a 100 px button and 30 px
			// text give y = 30.
			number.setPosition(button.getWidth() / 2 - number.getWidth() / 2,
					button.getHeight() * 6 / 10 - number.getHeight());
			button.attachChild(number);

			// Symbolize the number of stars with sprites.
			int numberOfStars;
			// The star count is read from the active world's per-level array, indexed by level id.
			if (Player.getInstance().mDarkWorld)
				numberOfStars = Player.getInstance().mNumberOfStarsPerLevelDark[pLevelId];
			else
				numberOfStars = Player.getInstance().mNumberOfStarsPerLevel[pLevelId];
			// Both loops share this counter, so the filled and empty stars form one row. With 3
			// stars per level and 1 earned, slot 0 is filled and slots 1 and 2 are empty.
			int currentStar = 0;
			// Set the completed stars
			while (currentStar < numberOfStars) {
				Sprite starSprite = new Sprite(0, 0, getTexture(Textures.STAR
						.getTextureId()), mVertexBufferObjectManager);
				button.attachChild(starSprite);

				float starWidth = 2 * starSprite.getWidth() / 3;
				// The step is two thirds of a star's width, so the stars overlap. A 30 px star
				// gives x = 2, 22, 42, placed just below the number.
				starSprite.setPosition(currentStar * starWidth + 2,
						number.getHeight() + number.getY());
				currentStar++;
			}
			// Set the others to empty.
			while (currentStar < Constants.NUMBER_OF_STARS_PER_LEVEL) {
				Sprite starSprite = new Sprite(0, 0, getTexture(Textures.STAR_EMPTY
						.getTextureId()), mVertexBufferObjectManager);
				button.attachChild(starSprite);

				float starWidth = 2 * starSprite.getWidth() / 3;
				starSprite.setPosition(currentStar * starWidth + 2,
						number.getHeight() + number.getY());
				currentStar++;
			}

		} else {
			// The level is locked
			button = new TButtonSprite(0, 0,
					getTexture(Textures.BUTTON_LEVEL_LOCKED.getTextureId()),
					new ButtonSprite.OnClickListener() {

						@Override
						public void onClick(ButtonSprite pButtonSprite,
								float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// Empty method
						}
					});
		}
		// In the dark world every button is tinted black, whether locked or not.
		if (Player.getInstance().mDarkWorld)
			button.setColor(Color.BLACK);
		return button;
	}

	/**
	 * Display the current page of the menu.
	 */
	private void displayPagesForMenu() {
		// Shows "current/total" centred horizontally near the bottom, raised by 1.3 times its own
		// height.
		pageTxt = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()),
				getMenu().getCurrentPage() + "/" + getMenu().getNbPages(),
				mVertexBufferObjectManager);
		pageTxt.setPosition(MainActivity.getCameraWidth() / 2
				- pageTxt.getWidth() / 2, MainActivity.getCameraHeight()
				- pageTxt.getHeight() * 1.3f);
		attachChild(pageTxt);
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID,
			float pDistanceX, float pDistanceY) {
		Log.d("SCROLL", "finished " + menu.getCurrentPage() + " decal " + (menu.getCurrentPage() - 1) / 2);
		// mCurrentPage is set only here and starts at 0. The background is rebuilt only in the
		// normal world, and only when the page differs from the last one recorded.
		if (this.menu.getCurrentPage() != this.mCurrentPage && !Player.getInstance().mDarkWorld) {
			// if the page changed, change the background
			MainActivity.getInstance().addEntityToRemove(bgSprite);
			// Each world covers two pages: page 1 or 2 gives offset 0, and page 3 gives (3-1)/2 =
			// 1.
			bgSprite = new Sprite(0,0,getTexture(Textures.BG_INGAME.getTextureId()+(menu.getCurrentPage() - 1) / 2), mVertexBufferObjectManager);
			// Uses the same bottom-right alignment and dimming as initLayout.
			bgSprite.setPosition(MainActivity.getCameraWidth() - bgSprite.getWidth(), MainActivity.getCameraHeight() - bgSprite.getHeight());
			bgSprite.setColor(0.5f, 0.5f, 0.5f);
			setBackground(new SpriteBackground(bgSprite));
			mCurrentPage = this.menu.getCurrentPage();
			Log.d("SCROLL", "Fin changement du bg");
		}
		// The page counter is refreshed after every finished scroll, in both worlds.
		pageTxt.setText(getMenu().getCurrentPage() + "/" + getMenu().getNbPages());
	}
}
