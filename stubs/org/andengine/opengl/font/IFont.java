/* Stand-in for AndEngine (GLES2): a font; written for this project, metrics only. */
package org.andengine.opengl.font;

public interface IFont {
	public float getLineHeight();
}
