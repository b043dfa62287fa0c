/* Stand-in for AndEngine (GLES2): eases an entity's red, green and blue. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ColorModifier extends SpanEntityModifier {
	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
		this(pDuration, pFromColor, pToColor, null, null);
	}

	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromColor, pToColor, null, pEaseFunction);
	}

	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, new float[] { pFromColor.getRed(), pFromColor.getGreen(), pFromColor.getBlue() },
				new float[] { pToColor.getRed(), pToColor.getGreen(), pToColor.getBlue() }, pListener, pEaseFunction);
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage, final float[] pValues) {
		pEntity.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
