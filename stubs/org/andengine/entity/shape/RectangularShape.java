/* Stand-in for AndEngine (GLES2): a shape with a size, turned and scaled about its centre. */
package org.andengine.entity.shape;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangularShape extends Shape implements IAreaShape {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pVertexBufferObjectManager);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override public float getWidth() { return mWidth; }
	@Override public float getHeight() { return mHeight; }
	@Override public float getWidthScaled() { return mWidth * mScaleX; }
	@Override public float getHeightScaled() { return mHeight * mScaleY; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setHeight(final float pHeight) { mHeight = pHeight; }

	@Override
	protected float getTransformCenterX() {
		return mWidth / 2;
	}

	@Override
	protected float getTransformCenterY() {
		return mHeight / 2;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	/** Oriented-rectangle overlap in scene coordinates; a shape with no area collides with nothing. */
	public boolean collidesWith(final IShape pOtherShape) {
		// A Line gives false here, whereas AndEngine's RectangularShape also tests a rectangle
		// against a line.
		if (!(pOtherShape instanceof RectangularShape)) {
			return false;
		}
		final float[] a = getSceneCorners();
		final float[] b = ((RectangularShape) pOtherShape).getSceneCorners();
		if (area(a) == 0 || area(b) == 0) {
			return false;
		}
		return !separated(a, b) && !separated(b, a);
	}

	private float[] getSceneCorners() {
		final float[] corners = new float[8];
		final float[][] local = { { 0, 0 }, { mWidth, 0 }, { mWidth, mHeight }, { 0, mHeight } };
		for (int i = 0; i < 4; i++) {
			final float[] scene = convertLocalToSceneCoordinates(local[i][0], local[i][1]);
			corners[2 * i] = scene[0];
			corners[2 * i + 1] = scene[1];
		}
		return corners;
	}

	private static float area(final float[] pCorners) {
		float sum = 0;
		for (int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			sum += pCorners[2 * i] * pCorners[2 * j + 1] - pCorners[2 * j] * pCorners[2 * i + 1];
		}
		return Math.abs(sum) / 2;
	}

	/** Whether an edge normal of pA separates the two quads. */
	private static boolean separated(final float[] pA, final float[] pB) {
		for (int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			final float nx = pA[2 * j + 1] - pA[2 * i + 1], ny = pA[2 * i] - pA[2 * j];
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int k = 0; k < 4; k++) {
				final float pa = pA[2 * k] * nx + pA[2 * k + 1] * ny, pb = pB[2 * k] * nx + pB[2 * k + 1] * ny;
				minA = Math.min(minA, pa);
				maxA = Math.max(maxA, pa);
				minB = Math.min(minB, pb);
				maxB = Math.max(maxB, pb);
			}
			if (maxA < minB || maxB < minA) {
				return true;
			}
		}
		return false;
	}
}
