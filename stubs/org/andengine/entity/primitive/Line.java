/* Stand-in for AndEngine (GLES2): a line from (x1,y1) to (x2,y2); its position is (x1,y1). */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Keeps neither (x2,y2) nor the line width, unlike AndEngine's Line.
 */
public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1, pVertexBufferObjectManager);
	}

	public float getX1() { return mX; }
	public float getY1() { return mY; }
	public void setLineWidth(final float pLineWidth) { }

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		setPosition(pX1, pY1);
	}
}
