/* Stand-in for AndEngine (GLES2): the scene-tree node (transform, colour, handlers, modifiers). */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * Position is the top-left corner in parent coordinates (y down). Rotation (degrees, clockwise) and
 * scale turn about getTransformCenterX/Y (0,0 here, the centre for rectangular shapes).
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	protected float mX, mY;
	protected float mRotation;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mRed = 1, mAlpha = 1;
	protected boolean mVisible = true;
	protected int mZIndex;
	protected Object mUserData;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	/* Tree. */

	@Override public IEntity getParent() { return mParent; }
	@Override public void setParent(final IEntity pEntity) { mParent = pEntity; }
	@Override public boolean hasParent() { return mParent != null; }
	@Override public int getChildCount() { return mChildren.size(); }
	@Override public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	@Override
	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void sortChildren() {
		Collections.sort(mChildren, Z_INDEX_COMPARATOR);
	}

	/* Properties. */

	@Override public float getX() { return mX; }
	@Override public float getY() { return mY; }
	@Override public void setX(final float pX) { mX = pX; }
	@Override public void setY(final float pY) { mY = pY; }
	@Override public float getRotation() { return mRotation; }
	@Override public void setRotation(final float pRotation) { mRotation = pRotation; }
	public void setScaleY(final float pScaleY) { mScaleY = pScaleY; }
	@Override public boolean isVisible() { return mVisible; }
	@Override public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	@Override public int getZIndex() { return mZIndex; }
	public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }
	@Override public Object getUserData() { return mUserData; }
	public void setUserData(final Object pUserData) { mUserData = pUserData; }
	public float getAlpha() { return mAlpha; }
	@Override public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	public float getRed() { return mRed; }

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setScale(final float pScale) {
		setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setColor(final Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		// Only red is stored here, so green and blue are dropped and only getRed can be read back,
		// unlike AndEngine, whose Entity keeps all three channels.
		mRed = pRed;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	/* Coordinates. */

	protected float getTransformCenterX() {
		return 0;
	}

	protected float getTransformCenterY() {
		return 0;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(getTransformCenterX(), getTransformCenterY());
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float cx = getTransformCenterX(), cy = getTransformCenterY();
		final float sx = (pX - cx) * mScaleX, sy = (pY - cy) * mScaleY;
		final double angle = Math.toRadians(mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float x = mX + cx + sx * cos - sy * sin;
		final float y = mY + cy + sx * sin + sy * cos;
		return mParent == null ? new float[] { x, y } : mParent.convertLocalToSceneCoordinates(x, y);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parent = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		final float cx = getTransformCenterX(), cy = getTransformCenterY();
		final float dx = parent[0] - mX - cx, dy = parent[1] - mY - cy;
		final double angle = Math.toRadians(mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		return new float[] { cx + (dx * cos + dy * sin) / mScaleX, cy + (dy * cos - dx * sin) / mScaleY };
	}

	/* Updates. */

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	/** Drops every modifier; their listeners are not called. */
	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	/** Modifiers, then update handlers, then children; visible or not. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!mEntityModifiers.isEmpty()) {
			final IEntityModifier[] modifiers = mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()]);
			for (int i = modifiers.length - 1; i >= 0; i--) {
				if (mEntityModifiers.contains(modifiers[i])) {
					modifiers[i].onUpdate(pSecondsElapsed, this);
					if (modifiers[i].isFinished()) {
						mEntityModifiers.remove(modifiers[i]);
					}
				}
			}
		}
		if (!mUpdateHandlers.isEmpty()) {
			mUpdateHandlers.onUpdate(pSecondsElapsed);
		}
		if (!mChildren.isEmpty()) {
			for (final IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	/**
	 * Empty here, unlike AndEngine, whose Entity.reset restores the initial position, rotation,
	 * scale and colour and resets its modifiers, update handlers and children.
	 */
	public void reset() {
	}
}
