/* Stand-in for AndEngine (GLES2): makes the entity for one level-file element; written for this project. */
package org.andengine.util.level;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;

public interface IEntityLoader {
	public IEntity onLoadEntity(String pEntityName, Attributes pAttributes);
}
