/* Stand-in for AndEngine (GLES2): a node of the scene tree; written for this project, no drawing. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity extends IUpdateHandler {
	IEntity getParent();
	void setParent(IEntity pEntity);
	boolean hasParent();
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();
	void detachChildren();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	void sortChildren();

	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	float getRotation();
	void setRotation(float pRotation);
	float getScaleX();
	float getScaleY();
	void setScale(float pScale);
	void setScale(float pScaleX, float pScaleY);
	void setScaleX(float pScaleX);
	void setScaleY(float pScaleY);
	boolean isVisible();
	void setVisible(boolean pVisible);
	int getZIndex();
	void setZIndex(int pZIndex);
	Object getUserData();
	void setUserData(Object pUserData);

	float getAlpha();
	void setAlpha(float pAlpha);
	Color getColor();
	void setColor(Color pColor);
	void setColor(float pRed, float pGreen, float pBlue);
	void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	float[] getSceneCenterCoordinates();
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
	void clearUpdateHandlers();
	void registerEntityModifier(IEntityModifier pEntityModifier);
	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	void clearEntityModifiers();
}
