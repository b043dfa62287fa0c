/*
 * A rectangle panel that slides between off-screen and its starting x, used as a base for
 * character sheet views. show() makes it visible and eases it in from the camera's right edge to
 * the starting x in 0.4 s. hide() moves it from the starting x to minus the camera width in 0.3 s
 * and makes it invisible when that move ends. The constructor starts it hidden by running hide()
 * at once. Subclasses override updateAll().
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialOut;

/**
 * Interface principale du Charac
 */

public class CharacterSheetView extends Rectangle {

	protected CharacterSheetScene mParentScene;

	protected final float mInitX;

	public CharacterSheetView(float pX, float pY, CharacterSheetScene pParentScene) {
		super(pX, pY, 0, 0,pParentScene.mVertexBufferObjectManager);
		mParentScene = pParentScene;
		mInitX = pX;

		setVisible(false);

		hide();
	}

	public void show() {
		setVisible(true);
		// Clearing first removes a hide move that may still be running, so its finish listener
		// cannot make the panel invisible after it has been shown.
		clearEntityModifiers();
		registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.4f,MainActivity.getCameraWidth(),mInitX,EaseExponentialOut.getInstance())));
	}

	public void hide() {
		// Clearing here stops a running show move, so the two moves never fight over x.
		clearEntityModifiers();
		registerEntityModifier(new MoveXModifier(0.3f,mInitX,-MainActivity.getCameraWidth(),new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(false);
			}
		}));
	}

	/**
	 * Left empty here; subclasses put their refresh work in this method.
	 */
	public void updateAll() {}
}
