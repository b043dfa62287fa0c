/* Stand-in for AndEngine (GLES2): a drawable, touchable entity. */
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public interface IShape extends IEntity, ITouchArea {
	boolean collidesWith(IShape pOtherShape);
	VertexBufferObjectManager getVertexBufferObjectManager();
	void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination);
}
