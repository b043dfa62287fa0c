/*
 * Pools CarnageText messages inside an empty rectangle that serves as a container.
 * displayNewMessage takes a waiting text or creates and attaches one, fills it, stacks it below
 * the messages already showing, and plays a pop-in, hold and shrink sequence. When the sequence
 * ends, the text is hidden, straightened and returned to the waiting list, and the count of shown
 * messages drops. Only displayNewMessage and that finish callback change the count and the list.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.ui.text.CarnageText;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.LinkedList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class CarnageMessages extends Rectangle{
	/**
	 * Counts messages still in their animation; this sets the row of the next message.
	 */
	private short numberOfMessagesDisplayed;
	/**
	 * FIFO of finished texts ready for reuse; they are already attached as children.
	 */
	private LinkedList<CarnageText> mListOfWaitingMessage;
	private Font mFont;
	
	private static short MESSAGES_MAX_NUMBER = 4;
	private static short TEXT_MAX_CHARACTERS = 30;
	
	public CarnageMessages(float pX, float pY, Font pFont,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0f, 0f, pVertexBufferObjectManager);
		mFont = pFont;
		mListOfWaitingMessage = new LinkedList<CarnageText>();
		numberOfMessagesDisplayed = 0;
	}

	public CarnageText displayNewMessage(String pMessage, final int pValues){
		final CarnageText textTmp = getMessage(pMessage, pValues);
		
		//Positionnement de messages FIFO *1
		textTmp.setPosition(10, (++numberOfMessagesDisplayed-1) * textTmp.getHeight());
		
		// The whole sequence lasts 1.45 s: a 0.2 s scale-in, a 1.2 s hold and a 0.05 s scale-out,
		// after which the listener recycles the text. Old modifiers are cleared so only the new
		// sequence drives a reused text.
		textTmp.clearEntityModifiers();
		
		//RandomRotation
		textTmp.setRotation(Utils.randomRange(-5, 5));
		
		//Animation du Message
		textTmp.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						//DO NOTHING
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						//Reset le Text
						textTmp.setVisible(false);
						
						numberOfMessagesDisplayed--;
						// Rotation is reset before the text joins the waiting list, so a reused
						// text starts level.
						textTmp.setRotation(0);
						mListOfWaitingMessage.add(textTmp);
					}
				},
				new ScaleModifier(0.2f, 0f, 1f, EaseBackOut.getInstance()),
				new DelayModifier(1.2f),
				new ScaleModifier(0.05f, 1f, 0f, EaseStrongOut.getInstance()))
		);
		
		return textTmp;
	}
	
	private CarnageText getMessage(String pMessage, final int pValues){
		CarnageText textTmp;
		
		//Réutiliser un message en attente, sinon en créer un
		if(mListOfWaitingMessage.size() > 0 && mListOfWaitingMessage.getFirst() != null ){
			// Takes the oldest waiting text. Otherwise a new text is created and attached once,
			// and it stays attached for all later reuse.
			textTmp = mListOfWaitingMessage.getFirst();
			mListOfWaitingMessage.remove(0);
		}
		else{
			// Created with room for 30 characters.
			textTmp = new CarnageText(0, 0, mFont, pMessage, TEXT_MAX_CHARACTERS, getVertexBufferObjectManager());
			attachChild(textTmp);
		}
		
		//MAJ le message et initialisation
		textTmp.setText(pMessage, pValues, true);
		// Made visible again because the finish callback hid it.
		textTmp.setVisible(true);
		
		// SI 0 Points alors SET Color Red
		if(pValues == 0){
			textTmp.mPointsTxt.setVisible(false);
			textTmp.setColor(Color.RED);
		}
		else{
			// Restores the points display and the white colour, which an earlier zero-value use
			// may have changed on this pooled text.
			textTmp.mPointsTxt.setVisible(true);
			textTmp.setColor(Color.WHITE);
		}

		return textTmp;
	}
}
