/* Stand-in for AndEngine (GLES2): an opaque token handed to shapes; no GL buffers. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
