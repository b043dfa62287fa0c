/* Stand-in for AndEngine (GLES2): what a scene shows behind its children; no drawing. */
package org.andengine.entity.scene.background;

public interface IBackground {
}
