/* Stand-in for AndEngine's Box2D extension: makes a shape follow its body; written for this project. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

/**
 * Always converts with the default pixel-to-metre ratio; AndEngine's PhysicsConnector also has
 * constructors that take a ratio, and ones that update both position and rotation by default.
 */
public class PhysicsConnector implements IUpdateHandler {
	protected final IShape mShape;
	protected final Body mBody;
	protected final float mShapeHalfBaseWidth;
	protected final float mShapeHalfBaseHeight;
	protected final boolean mUpdatePosition;
	protected final boolean mUpdateRotation;

	public PhysicsConnector(final IShape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
		if(pShape instanceof IAreaShape) {
			this.mShapeHalfBaseWidth = ((IAreaShape)pShape).getWidth() / 2;
			this.mShapeHalfBaseHeight = ((IAreaShape)pShape).getHeight() / 2;
		} else {
			this.mShapeHalfBaseWidth = 0;
			this.mShapeHalfBaseHeight = 0;
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			this.mShape.setPosition(position.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - this.mShapeHalfBaseWidth, position.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - this.mShapeHalfBaseHeight);
		}
		if(this.mUpdateRotation) {
			this.mShape.setRotation(MathUtils.radiansToDegrees * this.mBody.getAngle());
		}
	}
}
