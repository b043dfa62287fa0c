/* Stand-in for AndEngine (GLES2): lays sources out in an atlas; written for this project, no GPU work. */
package org.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureAtlasBuilder<S, T> {
	public static class TextureAtlasBuilderException extends Exception {
	}
}
