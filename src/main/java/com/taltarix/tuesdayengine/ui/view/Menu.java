/*
 * Lays out shapes as a paged grid in an invisible rectangle. addItemToMenu records each item,
 * grows the one cell size to the largest width and height seen, and recomputes the one-page size
 * each time. display then places every item in the child entity mPages, shifting each page along
 * by the page stride. gotoPage animates mPages' x so the chosen page lands at the origin.
 * mCurrentPage changes as soon as a slide starts, and the modifier listener clears mMoving when
 * the slide ends. Positions use the final cell size, so display belongs after the last item is
 * added.
 */
package com.taltarix.tuesdayengine.ui.view;

import com.taltarix.tuesdayengine.activity.MainActivity;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.util.modifier.IModifier;

/**
 * A transparent box laying out its items as a grid, in rows of the given number of columns and in
 * pages of the given number of items. Pages lie side by side a camera width apart and gotoPage
 * slides them, so only the current page is on screen. The size is that of one page's grid and is
 * known as soon as the items are added. It registers no touch areas.
 */
public class Menu extends Rectangle {

	private static final int DEFAULT_SPACING = 10;
	private static final float SLIDE_DURATION = 0.5f;

	private final int mColumns;
	private final int mRowSpacing;
	private final int mItemsPerPage;
	private final int mColumnSpacing;
	/** A single-row menu is centred in the camera width. */
	private final boolean mCentered;
	private final ArrayList<RectangularShape> mItems = new ArrayList<RectangularShape>();
	/** Holds the items; it is what moves when the page changes. */
	private final Entity mPages = new Entity();

	private float mCellWidth;
	private float mCellHeight;
	private int mCurrentPage = 1;
	private boolean mMoving;

	/** A single page with the given number of columns. */
	public Menu(int pColumns) {
		// Integer.MAX_VALUE items per page puts every item on page 1, so getNbPages is 1 and
		// gotoPage never slides.
		this(pColumns, DEFAULT_SPACING, Integer.MAX_VALUE, DEFAULT_SPACING, true);
	}

	/**
	 * @param pRowSpacing pixels between two rows.
	 * @param pColumnSpacing pixels between two columns.
	 */
	public Menu(int pColumns, int pRowSpacing, int pItemsPerPage, int pColumnSpacing) {
		this(pColumns, pRowSpacing, pItemsPerPage, pColumnSpacing, false);
	}

	private Menu(int pColumns, int pRowSpacing, int pItemsPerPage, int pColumnSpacing, boolean pCentered) {
		super(0, 0, 0, 0, MainActivity.getInstance().getVertexBufferObjectManager());
		mColumns = pColumns;
		mRowSpacing = pRowSpacing;
		mItemsPerPage = pItemsPerPage;
		mColumnSpacing = pColumnSpacing;
		mCentered = pCentered;
		setAlpha(0);
		attachChild(mPages);
	}

	public void addItemToMenu(RectangularShape pItem) {
		mItems.add(pItem);
		mCellWidth = Math.max(mCellWidth, pItem.getWidth());
		mCellHeight = Math.max(mCellHeight, pItem.getHeight());
		// The size counts only one page's items; e.g. 7 items, 3 columns and 6 per page give 6 on
		// the page, 3 columns and (6 + 2) / 3 = 2 rows.
		int lOnPage = Math.min(mItems.size(), mItemsPerPage);
		int lColumns = Math.min(lOnPage, mColumns);
		int lRows = (lOnPage + mColumns - 1) / mColumns;
		// Only used columns count, with spacings between them; e.g. 2 items in a 3-column menu,
		// cell 50 and spacing 10 give 2 * 50 + 10 = 110.
		setWidth(lColumns * mCellWidth + (lColumns - 1) * mColumnSpacing);
		setHeight(lRows * mCellHeight + (lRows - 1) * mRowSpacing);
	}

	/** Places and attaches the items. */
	public void display() {
		// The offset uses getWidth, the width of one page's grid, and is added to the items of
		// every page.
		float lOffsetX = mCentered ? MainActivity.getCameraWidth() / 2 - getWidth() / 2 : 0;
		for (int i = 0; i < mItems.size(); i++) {
			// e.g. with 6 per page and 3 columns, i = 7 is on page index 1 (the second page) at
			// index 1, so row 0, column 1.
			int lPage = i / mItemsPerPage;
			int lIndex = i % mItemsPerPage;
			// The x is the centring offset, plus the page's start, plus the column times one cell
			// and its spacing; the y is the row times one cell and its spacing.
			mItems.get(i).setPosition(lOffsetX + lPage * getPageStride() + (lIndex % mColumns) * (mCellWidth + mColumnSpacing),
					(lIndex / mColumns) * (mCellHeight + mRowSpacing));
			mPages.attachChild(mItems.get(i));
		}
	}

	public float getOnPageWidth() {
		return getWidth();
	}

	/** @return the current page, from 1. */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getNbPages() {
		return mItems.isEmpty() ? 1 : (mItems.size() - 1) / mItemsPerPage + 1;
	}

	public boolean isMoving() {
		return mMoving;
	}

	/**
	 * Slides to the page, from 1; a page out of range gives the first or last one.
	 */
	public void gotoPage(int pPage) {
		// A request of 0 or less goes to page 1, and one past the end goes to the last page.
		int lPage = Math.max(1, Math.min(pPage, getNbPages()));
		if (lPage == mCurrentPage) {
			return;
		}
		mCurrentPage = lPage;
		mMoving = true;
		// The new slide starts from mPages' current x, so a page change during a slide carries on
		// from where it stopped.
		mPages.clearEntityModifiers();
		// Page n's target x is -(n - 1) * stride; e.g. a stride of 800 and page 3 give -1600, so
		// page 3's items, placed at +1600, come to x 0 plus the centring offset.
		mPages.registerEntityModifier(new MoveXModifier(SLIDE_DURATION, mPages.getX(), -(lPage - 1) * getPageStride(),
				new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Only the end of the slide clears mMoving, so isMoving stays true for the whole
				// SLIDE_DURATION.
				mMoving = false;
			}
		}));
	}

	private float getPageStride() {
		// Pages are at least a camera width apart, so a neighbouring page starts off screen; a
		// grid wider than the camera uses its own width plus one column spacing, e.g. camera 800,
		// grid 900 and spacing 10 give 910.
		return Math.max(MainActivity.getCameraWidth(), getWidth() + mColumnSpacing);
	}
}
