/*
 * Collects shapes with addItem and lays them out only when display runs: it positions and attaches
 * them in one column inside a zero-size, invisible rectangle, then resizes that rectangle to fit
 * them. addItem only records the item, so the layout uses whatever items were added before
 * display.
 */
package com.taltarix.tuesdayengine.ui.view;

import com.taltarix.tuesdayengine.activity.MainActivity;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;

/**
 * A transparent box that stacks its items from top to bottom, each centred horizontally. After
 * display() it is as wide as the widest item and as high as the stack. It registers no touch
 * areas.
 */
public class ListView extends Rectangle {

	private static final int DEFAULT_SPACING = 10;

	private final int mSpacing;
	private final ArrayList<RectangularShape> mItems = new ArrayList<RectangularShape>();

	public ListView() {
		this(DEFAULT_SPACING);
	}

	public ListView(int pSpacing) {
		super(0, 0, 0, 0, MainActivity.getInstance().getVertexBufferObjectManager());
		mSpacing = pSpacing;
		setAlpha(0);
	}

	public void addItem(RectangularShape pItem) {
		mItems.add(pItem);
	}

	/** Attaches the items in the order they were added, with the spacing between them. */
	public void display() {
		// The first pass finds the widest item so the second pass can centre each one against it;
		// e.g. widths 100 and 60 put the narrower item at x = 20.
		float lWidth = 0;
		for (RectangularShape lItem : mItems) {
			lWidth = Math.max(lWidth, lItem.getWidth());
		}
		float lY = 0;
		for (RectangularShape lItem : mItems) {
			lItem.setPosition(lWidth / 2 - lItem.getWidth() / 2, lY);
			attachChild(lItem);
			lY += lItem.getHeight() + mSpacing;
		}
		setWidth(lWidth);
		// Each item adds one spacing after itself, so the last one is taken off; with no items the
		// height stays 0 instead of -spacing.
		setHeight(mItems.isEmpty() ? 0 : lY - mSpacing);
	}
}
