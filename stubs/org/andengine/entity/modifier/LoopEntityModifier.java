/* Stand-in for AndEngine (GLES2): repeats an entity modifier n times or forever. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.LoopModifier;

public class LoopEntityModifier extends LoopModifier<IEntity> implements IEntityModifier {
	public LoopEntityModifier(final IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount) {
		super(pModifier, pLoopCount, null, null);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount, final IEntityModifierListener pListener) {
		super(pModifier, pLoopCount, null, pListener);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount, final ILoopEntityModifierListener pLoopListener) {
		super(pModifier, pLoopCount, pLoopListener, null);
	}

	public interface ILoopEntityModifierListener extends LoopModifier.ILoopModifierListener<IEntity> {
	}
}
