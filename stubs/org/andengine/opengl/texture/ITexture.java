/* Stand-in for AndEngine (GLES2): a texture; written for this project, no GPU work. */
package org.andengine.opengl.texture;

public interface ITexture {
}
