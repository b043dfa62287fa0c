/*
 * Declares a single operation that takes a Vector2 array and returns an int.
 */
package org.andengine.extension.physics.box2d.util.hull;

import com.badlogic.gdx.math.Vector2;

public interface IHullAlgorithm
{
  public abstract int computeHull(Vector2[] vertices);
}
