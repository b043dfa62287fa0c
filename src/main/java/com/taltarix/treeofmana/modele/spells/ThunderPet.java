/*
 * Draws an eight-segment lightning bolt between a start and a target given in absolute coordinates
 * on every call. Segment widths fall from 8 at the start to 1 at the end. Each call draws a new
 * random path, with no timer between redraws.
 */
package com.taltarix.treeofmana.modele.spells;

import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.entity.primitive.Line;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ThunderPet extends Line {
	private Line[] mLines;
	private static short LINE_NUMBER = 8;
	protected boolean canMove;

	public ThunderPet(final float pXinit, final float pYinit, final float pX,
			final float pY, int pLevel,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pXinit, pYinit, pX, pY, pVertexBufferObjectManager);
		setAlpha(0.0f);
		canMove = true;

		mLines = new Line[LINE_NUMBER];
		for (int i = 0; i < LINE_NUMBER; i++) {
			mLines[i] = new Line(0, 0, 0, 0, pVertexBufferObjectManager);
			attachChild(mLines[i]);
			mLines[i].setLineWidth(LINE_NUMBER - i);
			mLines[i].setColor(1.0f, 1.0f, 0.5f);
		}

	}

	public void moveLines(float pInitX, float pInitY, final float pX,
			final float pY) {
		if (canMove) {
			final float lTotalWidth = pX - pInitX;
			final float lTotalHeight = pY - pInitY;
			final float width = lTotalWidth / LINE_NUMBER;
			final float height = lTotalHeight / LINE_NUMBER;

			// Picks a detour point: xDir lies between the target and a spot up to 100 to either
			// side of the start, and yDir between the target and a spot offset by -30 to 50 from
			// the start.
			int xDirInt = Utils.randomRange(-100, 100);
			int yDirInt = Utils.randomRange(-30, 50);
			float xDir = Utils.randomRange(pX, pInitX + xDirInt);
			float yDir = Utils.randomRange(pY, pInitY + yDirInt);

			// Band sizes toward the detour point, used only by the middle segments.
			final float widthInt = (xDir - pInitX) / LINE_NUMBER;
			final float heightInt = (yDir - pInitY) / LINE_NUMBER;

			float x = 0;
			float y = 0;
			float oldX = pInitX;
			float oldY = pInitY;
			for (int i = 0; i < LINE_NUMBER; i++) {
				// the middle segments follow a randomly deviated direction
				if (i >= LINE_NUMBER / 4 && i <= LINE_NUMBER / 2) {
					x = pInitX
							+ Utils.randomRange(i * widthInt, (i + 1)
									* widthInt);
					y = pInitY
							+ Utils.randomRange(i * heightInt, (i + 1)
									* heightInt);
				} else {
					x = pInitX + Utils.randomRange(i * width, (i + 1) * width);
					y = pInitY
							+ Utils.randomRange(i * height, (i + 1) * height);
				}
				// The segments are children of this line, so they are placed relative to its start.
				mLines[i].setPosition(oldX - getX(), oldY - getY(), x - getX(), y - getY());
				oldX = x;
				oldY = y;
			}
		}
	}

	public void move(float pInitX, float pInitY, final float pX,
			final float pY) {
		moveLines(pInitX, pInitY, pX, pY);
	}

}
