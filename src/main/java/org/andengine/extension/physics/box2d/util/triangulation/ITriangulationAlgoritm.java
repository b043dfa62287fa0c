/*
 * Declares a single operation that maps a list of Vector2 vertices to another Vector2 list.
 */
package org.andengine.extension.physics.box2d.util.triangulation;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public interface ITriangulationAlgoritm
{
  public abstract List<Vector2> computeTriangles(List<Vector2> vertices);
}
