/* Stand-in for AndEngine (GLES2): a text; its size comes from its font's metrics. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Width is the widest '\n'-separated line (FontUtils.measureText), height is lines x line height.
 * The capacity is the initial text's length unless given; a longer setText throws.
 */
public class Text extends RectangularShape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public IFont getFont() { return mFont; }
	public CharSequence getText() { return mText; }

	public void setText(final CharSequence pText) {
		if (pText.length() > mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + pText.length() + "'.");
		}
		mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, FontUtils.measureText(mFont, line));
		}
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
