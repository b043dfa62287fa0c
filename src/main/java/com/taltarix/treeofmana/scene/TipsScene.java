/*
 * Shows a tips screen with one tip picked at random, drawn as an image with a caption under it, on
 * a background, plus an OK button. The random index chooses both the image and the caption, so the
 * two always match. The OK button leaves for the character sheet scene.
 */
package com.taltarix.treeofmana.scene;

import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.view.ListView;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class TipsScene extends TuesdayScene
{
	/**
	 * Count of tips; the random index is drawn from 0 to this value minus one, and the tips string
	 * array and the tip textures are indexed by it.
	 */
	private static int NUMBER_OF_TIPS = 12;
	private Sprite spriteTips;
	private Text textTips;
	
	public TipsScene()
	{
		initLayout();
	}
	
	// ===========================================================
	// Layout
	// ===========================================================
	private void initLayout()
	{			
		Sprite bgSprite =  new Sprite(0, 0, getTexture(Textures.BG_TIPS.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		// Puts the background's bottom-right corner on the camera's bottom-right corner, so a
		// background larger than the screen crops at the top and left.
		bgSprite.setPosition(MainActivity.getCameraWidth() - bgSprite.getWidth() , MainActivity.getCameraHeight() - bgSprite.getHeight() );
		setBackground(new SpriteBackground(bgSprite));
		
		ListView listView = new ListView();
		
		int randomTips = Utils.randomRange(0, NUMBER_OF_TIPS-1);
		
		// Tip textures are looked up by offset from the first tip texture id, so the tip textures
		// need consecutive ids in the same order as the tips strings.
		spriteTips = new Sprite( 0, 0, getTexture(Textures.TIPS_BOMBERS.getTextureId() + randomTips), MainActivity.getInstance().getVertexBufferObjectManager());
		listView.addItem(spriteTips);
		
		// Wraps the tip string to 60% of the camera width using the title font (for example, 480
		// pixels on an 800-pixel-wide camera), so the caption fits under the image.
		String text = Utils.getNormalizedText(getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getStringArray(R.array.tips)[randomTips], MainActivity.getCameraWidth() * 0.6f);
		textTips = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()), text, MainActivity.getInstance().getVertexBufferObjectManager());
		listView.addItem(textTips);
		
		listView.display();
		
		Utils.centerShape(listView);		
		// Centring first and then setting Y keeps the horizontal centre but moves the list to one
		// sixth of the way down the screen.
		listView.setY(MainActivity.getCameraHeight()/6);
		
		attachChild(listView);
		
		ButtonText okBt = new ButtonText(GameScene.CAMERA_WIDTH/2, GameScene.CAMERA_HEIGHT*3/4, 
				MainActivity.getInstance().getTexture(Textures.BUTTON_BUY_ITEM.getTextureId()),
				MainActivity.getInstance().getResources().getString(R.string.ok_btn), 
				MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()),
				new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {				
				MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			}		
		});
		// Replaces the position given to the constructor: centred horizontally, with a bottom gap
		// of one sixtieth of the camera height (for example, 8 pixels at a height of 480).
		okBt.setPosition(MainActivity.getCameraWidth()/2 - okBt.getWidth()/2, MainActivity.getCameraHeight() - okBt.getHeight() - MainActivity.getCameraHeight()/60);
		// Without this the button is drawn but never receives clicks.
		registerTouchArea(okBt);
		attachChild(okBt);
	}
}
