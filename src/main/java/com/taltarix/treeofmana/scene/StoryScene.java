/*
 * Plays a story sequence driven by Player.mCurrentStoryIndex. Each step shows background texture
 * SCENARIO_0 plus the index and the matching entry of the story_desc array, in a translucent black
 * band. The constructor shows the current index. Each release after the text has fully faded in
 * increments the shared index. Indices 1 and 2 fade the text out, swap text and background, and
 * fade back in. Any other index clears the story state and changes scene. mCanPassText blocks taps
 * during every fade.
 */
package com.taltarix.treeofmana.scene;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * The scene is its own touch listener and reacts only to finger release.
 */
public class StoryScene extends TuesdayScene implements IOnSceneTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================
	/** Story index used to play on activation */
	public static final int STORY_START_00_INDEX = 0;
	/**
	 * Each index selects both a background texture offset from SCENARIO_0 and an entry of
	 * story_desc. The value -1 marks the story as inactive.
	 */
	public static final int STORY_START_01_INDEX = 1;
	public static final int STORY_START_02_INDEX = 2;
	public static final int STORY_NEW_WORLD_00_INDEX = 3;
	public static final int STORY_NEW_WORLD_01_INDEX = 4;
	public static final int STORY_NEW_WORLD_UNLOCK_DARK = 5;
	public static final int STORY_NEW_WORLD_DARK_END = 6;
	public static final int STORY_DESACTIVATED_INDEX = -1;

	// ===========================================================
	// Fields
	// ===========================================================
	private Sprite bgSprite;
	private Text mText;
	/**
	 * This flag is false while a fade is running and true only after a fade-in completes.
	 */
	private boolean mCanPassText = false;
	// ===========================================================
	// Constructors
	// ===========================================================
	public StoryScene() {
		super();
		initLayout();
		this.setOnSceneTouchListener(this);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initLayout() {
		// The texture id is offset by the story index, so index 2 loads SCENARIO_0's id plus 2.
		this.bgSprite = new Sprite(0, 0, getTexture(Textures.SCENARIO_0.getTextureId()+Player.getInstance().mCurrentStoryIndex), MainActivity.getInstance().getVertexBufferObjectManager());
		this.bgSprite.setPosition(MainActivity.getCameraWidth()/2 - this.bgSprite.getWidth()/2, MainActivity.getCameraHeight()/2 - this.bgSprite.getHeight()/2);
		setBackground(new SpriteBackground(this.bgSprite));
		// The band covers the bottom fifth of the screen: on a 480 px camera it is 96 px tall
		// starting at y = 384.
		final Rectangle rect = new Rectangle(0, MainActivity.getCameraHeight()*4/5, MainActivity.getCameraWidth(), MainActivity.getCameraHeight()/5, MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(rect);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		// Created with a placeholder and a 200-character capacity, which later setText calls must
		// fit within.
		this.mText = new Text(0, 0, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), " ", 200, MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(this.mText);
		// The text sits at the band's top edge with a 10 px left margin.
		this.mText.setPosition(10, MainActivity.getCameraHeight()*4/5);
		displayStoryText(Player.getInstance().mCurrentStoryIndex);
	}

	private void displayAndHideStoryText(final short pStoryIndex) {
		// The old text fades out over 0.5 s. Only once it is invisible are the new text and
		// background swapped in, and the new text then fades in.
		if(this.mText != null) {
			this.mCanPassText = false;
			this.mText.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					displayStoryText(pStoryIndex);
					changeBackground(pStoryIndex);
				}
			},(new AlphaModifier(0.5f, 1, 0))));
		}
	}

	private void displayStoryText(final short pStoryIndex) {
		// Taps are blocked as soon as new text starts, before the fade-in.
		this.mCanPassText = false;
		// Lines are wrapped, in the title font the text is drawn with, to the camera width minus 50 px.
		final String description = Utils.getNormalizedText(MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()),
				MainActivity.getInstance().getResources().getStringArray(R.array.story_desc)[pStoryIndex], MainActivity.getCameraWidth()-50);
		// The text is replaced and then faded in from alpha 0 to 1 over 0.5 s. Taps are allowed
		// again only when that finishes.
		this.mText.setText(description);
		this.mText.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCanPassText = true;
			}
		},(new AlphaModifier(0.5f, 0, 1))));
	}

	private void changeBackground(final short pStoryIndex) {
		// Rebuilds the background exactly as initLayout does, with the given index.
		this.bgSprite = new Sprite(0, 0, getTexture(Textures.SCENARIO_0.getTextureId()+pStoryIndex), MainActivity.getInstance().getVertexBufferObjectManager());
		this.bgSprite.setPosition(MainActivity.getCameraWidth()/2 - this.bgSprite.getWidth()/2, MainActivity.getCameraHeight()/2 - this.bgSprite.getHeight()/2);
		setBackground(new SpriteBackground(this.bgSprite));
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Only ACTION_UP is handled, so one tap advances the story once.
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_UP :
				// Only advance the story once the current text is fully shown
				if(this.mCanPassText)
					handleTouchAction(++Player.getInstance().mCurrentStoryIndex);
				break;
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}

	private void handleTouchAction(final short pStoryIndex) {
		// This check repeats the caller's test.
		if(this.mCanPassText) {
			// Only indices 1 and 2 continue inside this scene. Any other index ends the story.
			// Example: a tap at index 2 yields 3, which resets the index to -1 and switches to
			// the game scene; a tap at 3 yields 4, which switches to the character sheet.
			if(pStoryIndex == STORY_START_01_INDEX || pStoryIndex == STORY_START_02_INDEX)
				displayAndHideStoryText(pStoryIndex);
			else {
				// The shared index is reset to -1 and the story disabled before the scene changes.
				Player.getInstance().mCurrentStoryIndex = StoryScene.STORY_DESACTIVATED_INDEX;
				Player.getInstance().mStoryEnabled = false;
				// Only index 3 leads to the game scene. Every other ending goes to the character
				// sheet.
				if(pStoryIndex == StoryScene.STORY_NEW_WORLD_00_INDEX)
					MainActivity.getInstance().changeScene(GameSceneManager.GAME_SCENE);
				else
					MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);
			}
		}
	}
}
