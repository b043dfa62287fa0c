/* Stand-in for AndEngine (GLES2): a node of the scene tree; written for this project, no drawing. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity; the real interface also has members for attaching and
 * sorting children, touch handling and drawing.
 */
public interface IEntity extends IUpdateHandler {
	IEntity getParent();
	void setParent(IEntity pEntity);
	boolean hasParent();
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);

	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	float getRotation();
	void setRotation(float pRotation);
	void setScale(float pScaleX, float pScaleY);
	boolean isVisible();
	void setVisible(boolean pVisible);
	int getZIndex();
	Object getUserData();

	void setAlpha(float pAlpha);
	void setColor(float pRed, float pGreen, float pBlue);

	float[] getSceneCenterCoordinates();
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);

	void registerEntityModifier(IEntityModifier pEntityModifier);
}
