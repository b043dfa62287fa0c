/*
 * Describes the two fonts to build: an id that indexes the font array, an asset file, a size, an
 * RGB fill, and an optional stroke width with its RGB color. The constructors chain, so any field
 * not passed keeps 0, which means no stroke and black.
 */
package com.taltarix.treeofmana.texture;

public enum Fonts
{
// Nom, Police, Taille
	TEXT(0, "Dimbo.ttf", 24, 255, 255, 255, 1, 255, 255, 255),
	TITLE(1, "Dimbo.ttf", 35, 255, 255, 255, 2, 0, 0, 0);

	/**
	 * Equals 2 here. It sizes the font array, so it depends on TITLE having the highest id.
	 */
	public static int FONTS_COUNT = TITLE.getTextureId()+1;

	private int mTextureId;
	private String mTextureName;
	private int mFontSize;
	public int colorR = 0;
	public int colorG = 0;
	public int colorB = 0;
	public int stroke = 0;
	public int strokeColorR = 0;
	public int strokeColorG = 0;
	public int strokeColorB = 0;

	
	Fonts(int pTextureId, String pTextureName, int pFontSize)
	{
		setTextureId(pTextureId);
		setTextureName(pTextureName);
		setFontSize(pFontSize);
	}

	Fonts(int pTextureId, String pTextureName, int pFontSize, int pColorR, int pColorG, int pColorB)
	{
		this(pTextureId, pTextureName, pFontSize);
		colorR = pColorR;
		colorG = pColorG;
		colorB = pColorB;
	}

	Fonts(int pTextureId, String pTextureName, int pFontSize, int pColorR, int pColorG, int pColorB, int pStroke, int pStrokeColorR, int pStrokeColorG, int pStrokeColorB)
	{
		this(pTextureId, pTextureName, pFontSize, pColorR, pColorG, pColorB);
		stroke = pStroke;
		strokeColorR = pStrokeColorR;
		strokeColorG = pStrokeColorG;
		strokeColorB = pStrokeColorB;
	}

	public void setTextureId(int pTextureId) { mTextureId = pTextureId; }
	public int getTextureId() { return mTextureId;		}

	public void setTextureName(String pTextureName) { mTextureName = pTextureName; }
	public String getTextureName() { return mTextureName; }

	public void setFontSize(int pFontSize) { mFontSize = pFontSize;	}
	public int getFontSize() { return mFontSize; }

}
