/* Stand-in for AndEngine (GLES2): how the render view is sized; the view keeps its layout size here. */
package org.andengine.engine.options.resolutionpolicy;

/**
 * Empty here; AndEngine's interface declares onMeasure for sizing the render view.
 */
public interface IResolutionPolicy {
}
