/*
 * Builds the title screen: a background, a title that pops in with a "touch to start" label
 * pulsing under it, and two corner buttons. An invisible rectangle covering the whole screen
 * catches any touch. It goes to the story scene when the player's story flag is set, or to the
 * menu otherwise. The corner buttons are registered after the rectangle and touches go front to
 * back, so a button handles its own touch first. Returning true then stops the rectangle from also
 * changing scene.
 */
package com.taltarix.treeofmana.scene;

import android.content.Intent;
import android.net.Uri;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class TitleScene extends TuesdayScene {

	//GESTION
	private VertexBufferObjectManager mVertexBufferObjectManager = MainActivity.getInstance().getVertexBufferObjectManager();

	//UI
	private Sprite title;

	public TitleScene()
	{
		// Touch areas are checked front to back, so the later-registered corner buttons are tried
		// before the full-screen rectangle.
		setOnAreaTouchTraversalFrontToBack();

		initLayout();
	}

	private void initLayout()
	{		
		//Background
		Sprite bgSprite =  new Sprite(0, 0, getTexture(Textures.BG_MAIN_MENU.getTextureId()), mVertexBufferObjectManager);
		// Aligns the background's bottom-right corner with the screen's, as the other scenes do.
		bgSprite.setPosition(MainActivity.getCameraWidth() - bgSprite.getWidth() , MainActivity.getCameraHeight() - bgSprite.getHeight() );
		setBackground(new SpriteBackground(bgSprite));

		//onTouch
		Rectangle rectLink = new Rectangle(0, 0, MainActivity.getCameraWidth(), MainActivity.getCameraHeight(), mVertexBufferObjectManager)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				if(Player.getInstance().mStoryEnabled)
					MainActivity.getInstance().changeScene(GameSceneManager.STORY_SCENE);
				else
					MainActivity.getInstance().changeScene(GameSceneManager.MENU_SCENE);

				// Returns false so the touch is not marked as consumed.
				return false;
			}
		};
		// Alpha 0 hides the rectangle but leaves its touch area active.
		rectLink.setAlpha(0);
		attachChild(rectLink);
		registerTouchArea(rectLink);

		title = new Sprite( 0, MainActivity.getCameraHeight()/20, getTexture(Textures.TITLE.getTextureId()), mVertexBufferObjectManager);
		Utils.centerXShape(title);
		// The title starts at scale 0 so it is invisible until the delayed scale animation below
		// runs.
		title.setScale(0);
		attachChild(title);
		
		// Waits half a second, then grows the title from 0 to full size over half a second with an
		// elastic overshoot.
		title.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), new ScaleModifier(0.5f, 0, 1, EaseElasticOut.getInstance())));
		
		//Text "Touch to start"
		Text buttonText = new Text(0, 0, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.loadingStart_touch_label), mVertexBufferObjectManager);
		// Attached to the title, so the label uses the title's coordinates and also grows in with
		// the title's scale animation.
		title.attachChild(buttonText);
		// Centres the label horizontally under the title's bottom edge, in the title's local
		// coordinates.
		buttonText.setPosition(title.getWidth()/2 - buttonText.getWidth()/2, title.getHeight());			
		// Repeats forever: a 2-second pause, then a half-second elastic pulse from 80% to full
		// size.
		buttonText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new DelayModifier(2F), new ScaleModifier(0.5f, 0.8f, 1f, EaseElasticOut.getInstance()))));
		
		//Publisher logo, opens more apps
		Sprite btBulky = new Sprite(0, 0, getTexture(Textures.BUTTON_BULKY.getTextureId()), mVertexBufferObjectManager)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				((TreeOfManaActivity) MainActivity.getInstance()).showMoreApps();
				// Returning true consumes the touch, so the full-screen rectangle behind does not
				// change scene.
				return true;
			}			
		};
		attachChild(btBulky);
		// Bottom-left corner with a 10-pixel margin on both sides.
		btBulky.setPosition(10, MainActivity.getCameraHeight() - 10 - btBulky.getHeight());
		registerTouchArea(btBulky);
		
		Sprite btTaltaRix = new Sprite(0, 0, getTexture(Textures.BUTTON_TUESDAY_QUEST.getTextureId()), mVertexBufferObjectManager)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				
				final String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
				// An ACTION_VIEW intent with a web address lets Android choose the app that opens
				// the store page.
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				MainActivity.getInstance().startActivity(intent);
				
				return true;
			}			
		};
		attachChild(btTaltaRix);
		// Bottom-right corner with a 10-pixel margin, mirroring the other button.
		btTaltaRix.setPosition(MainActivity.getCameraWidth() - 10 - btTaltaRix.getWidth(), MainActivity.getCameraHeight() - 10 - btTaltaRix.getHeight());
		registerTouchArea(btTaltaRix);
	}
}
