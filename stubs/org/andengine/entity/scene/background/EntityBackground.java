/* Stand-in for AndEngine (GLES2): a background showing an entity at the entity's own position. */
package org.andengine.entity.scene.background;

import org.andengine.entity.IEntity;

public class EntityBackground implements IBackground {
	protected final IEntity mEntity;

	public EntityBackground(final IEntity pEntity) {
		mEntity = pEntity;
	}

	public IEntity getEntity() {
		return mEntity;
	}
}
