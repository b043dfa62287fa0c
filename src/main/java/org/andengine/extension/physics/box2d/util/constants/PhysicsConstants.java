/*
 * Declares a shared default pixel-to-meter ratio of 32 for physics scaling.
 */
package org.andengine.extension.physics.box2d.util.constants;

public abstract interface PhysicsConstants
{
  public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0F;
}
