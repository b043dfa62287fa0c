/*
 * Builds the options screen: a background, a vertical list of four text buttons (music toggle,
 * sound toggle, credits, thanks) and a back button to the menu scene. Both toggles start from the
 * saved flags in LocalUserData. On each click they update the button label, the SoundManager state
 * and the stored flag, then save the options. The credits and thanks buttons hand off to popups
 * owned by the running activity, so that activity must be a TreeOfManaActivity.
 */
package com.taltarix.treeofmana.scene;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.view.ListView;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class OptionScene extends TuesdayScene {
	
	private ButtonText musicButton, soundButton, creditButton;

	public OptionScene() {
		initLayout();
	}

	private void initLayout() {
		
		// BACKGROUND
		final Sprite bg = new Sprite(0, 0, getTexture(Textures.BG_INTERFACE.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		// Aligns the background's bottom-right corner with the camera's bottom-right corner, so
		// any excess is cropped off the top and left; e.g. camera 800×480 and image 1024×600 give
		// position (-224, -120).
		bg.setPosition(MainActivity.getCameraWidth() - bg.getWidth(), MainActivity.getCameraHeight() - bg.getHeight());
		this.setBackground(new SpriteBackground(bg));
		
		// Items are stacked in the order addItem is called, and they are only laid out when
		// display() runs further down.
		ListView list = new ListView();
		
		musicButton = new ButtonText(0, 0, getTexture(Textures.BUTTON_MAIN_MENU.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.option_music_on_label), getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					toggleMusic();
				}
			});
		// The label defaults to the "on" string, so only the off case below has to replace the
		// text to match the saved preference.
		musicButton.setToggle(true);
		if(LocalUserData.getInstance().shouldPlayMusic) {
			musicButton.setToggleOn(true);
		}else {
			musicButton.setToggleOn(false);
			musicButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_music_off_label));
		}
		// Each button must be registered as a touch area on this scene as well as added to the
		// list, or its click listener never fires.
		this.registerTouchArea(musicButton);
		list.addItem(musicButton);
		
		soundButton = new ButtonText(0, 0, getTexture(Textures.BUTTON_MAIN_MENU.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.option_sound_on_label), getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					toggleSound();
				}
			});
		soundButton.setToggle(true);
		if(LocalUserData.getInstance().shouldPlaySound) {
			soundButton.setToggleOn(true);
		}else {
			soundButton.setToggleOn(false);
			soundButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_sound_off_label));
		}
		this.registerTouchArea(soundButton);
		list.addItem(soundButton);
		
		creditButton = new ButtonText(0, 0, getTexture(Textures.BUTTON_MAIN_MENU.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.credits_btn), getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				displayCredit();
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			}
			});
		this.registerTouchArea(creditButton);
		list.addItem(creditButton);
		
		ButtonText thanksButton = new ButtonText(0, 0, getTexture(Textures.BUTTON_MAIN_MENU.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.specialthanks_btn), getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				displayThanks();
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			}
			});
		list.setScale(0.8f);
		this.registerTouchArea(thanksButton);
		list.addItem(thanksButton);
		
		list.display();
		list.setScale(0.8f);
		Utils.centerShape(list);
		// shift the scaled list by a tenth of its size
		list.setX(list.getX() + list.getWidth() * 0.1f);
		list.setY(list.getY() + list.getHeight() * 0.1f);
		this.attachChild(list);
		
		TButtonSprite backBt = new TButtonSprite(0, 0, getTexture(Textures.BUTTON_BACK.getTextureId()), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				MainActivity.getInstance().changeScene(GameSceneManager.MENU_SCENE);
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				}
			});
		// Pins the back button near the bottom-left corner with margins relative to the camera;
		// e.g. on 800×480 it sits at x = 20 and y = 480 − height − 8.
		backBt.setPosition(MainActivity.getCameraWidth()/40, MainActivity.getCameraHeight() - backBt.getHeight() - MainActivity.getCameraHeight()/60);
		this.registerTouchArea(backBt);
		this.attachChild(backBt);
	}
	
	/**
	 * Branches on the toggle state the button reports when the listener runs: reported off means
	 * music is turned on, and reported on means it is turned off. The label, SoundManager and the
	 * LocalUserData flag are all changed together so they stay in agreement.
	 */
	private void toggleMusic() {
		if(!musicButton.isToggleOn()) {
			musicButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_music_on_label));
			SoundManager.getInstance().enableMusic();
			LocalUserData.getInstance().shouldPlayMusic = true;
		} else {
			musicButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_music_off_label));
			SoundManager.getInstance().disableMusic();
			LocalUserData.getInstance().shouldPlayMusic = false;
		}
		// Saving runs after either branch, so the changed preference is stored before the next
		// time the scene reads LocalUserData.
		LocalUserData.getInstance().saveOptions();
		
	}
	
	/**
	 * Same flow as toggleMusic, but for sound effects and the shouldPlaySound flag.
	 */
	private void toggleSound() {
		if(!soundButton.isToggleOn()) {
			soundButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_sound_on_label));
			SoundManager.getInstance().enableSound();
			LocalUserData.getInstance().shouldPlaySound = true;
		} else {
			soundButton.setText(MainActivity.getInstance().getResources().getString(R.string.option_sound_off_label));
			SoundManager.getInstance().disableSound();
			LocalUserData.getInstance().shouldPlaySound = false;
		}
		LocalUserData.getInstance().saveOptions();
	}
	
	protected void displayRestart() {
	}
	
	protected void displayRestartTuto() {
	}
	
	
	/**
	 * The cast needs the running MainActivity to be a TreeOfManaActivity; with any other subclass
	 * it throws ClassCastException.
	 */
	protected void displayCredit() {
		((TreeOfManaActivity) MainActivity.getInstance()).displayPopupTeam();
	}
	
	protected void displayThanks() {
		((TreeOfManaActivity) MainActivity.getInstance()).displayPopupThanks();
	}
	
}
