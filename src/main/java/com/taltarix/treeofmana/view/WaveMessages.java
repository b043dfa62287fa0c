/*
 * Announces a wave with a semi-transparent black banner as wide as the camera, holding centred
 * text, that unfolds vertically, holds, then folds away. The constructor leaves the banner hidden
 * and collapsed to zero height; each displayMessage call swaps the text and replays the whole
 * animation, hiding the banner when it ends.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseStrongOut;

/**
 * Bandeau d'affichage des messages de vague
 * 
 */
public class WaveMessages extends Rectangle {

	/** Texte */
	private Text mText;

	/**
	 * Constructeur
	 * 
	 * @param pFont
	 *            police du texte
	 * @param pVertexBufferObjectManager
	 *            vertex buffer object manager
	 */
	public WaveMessages(final Font pFont, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, MainActivity.getCameraWidth(), MainActivity.getCameraHeight() / 5, pVertexBufferObjectManager);
		this.setColor(Color.BLACK);
		this.setAlpha(0.5F);

		// The placeholder string only gives the text its first size; the last argument reserves
		// room for up to 50 characters.
		this.mText = new Text(0, 0, pFont, "WAVE 0", 50, pVertexBufferObjectManager);
		this.attachChild(this.mText);
		this.mText.setPosition((this.getWidth() / 2) - (this.mText.getWidth() / 2), (this.getHeight() / 2) - (this.mText.getHeight() / 2));

		this.setVisible(false);

		Utils.centerShape(this);

		// A vertical scale of zero keeps the banner collapsed, so the first animation grows it
		// from nothing.
		this.setScale(1, 0);
	}

	/**
	 * Affiche un message
	 * 
	 * @param pWaveMessage
	 *            le message
	 */
	public void displayMessage(final String pWaveMessage) {
		this.mText.setText(pWaveMessage);
		// The text is centred again on each message because its width depends on the string.
		this.mText.setPosition((this.getWidth() / 2) - (this.mText.getWidth() / 2), (this.getHeight() / 2) - (this.mText.getHeight() / 2));
		this.setVisible(true);
		// Clearing first makes a new message restart the animation; the previous sequence's finish
		// callback is discarded with it.
		this.clearEntityModifiers();
		// The sequence lasts 2 s: a 0.5 s elastic vertical unfold, a 1.2 s hold and a 0.3 s fold
		// back to zero height, after which the listener hides the banner.
		this.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				WaveMessages.this.setVisible(false);
			}
		}, new ScaleModifier(0.5F, 1, 1, 0, 1, EaseElasticOut.getInstance()), new DelayModifier(1.2f), new ScaleModifier(0.3F, 1, 1, 1, 0, EaseStrongOut.getInstance())));
	}

}
