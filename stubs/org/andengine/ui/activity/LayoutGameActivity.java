/* Stand-in for AndEngine (GLES2): a game activity whose view comes from a layout. */
package org.andengine.ui.activity;

public abstract class LayoutGameActivity extends BaseGameActivity {
	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		setContentView(getLayoutID());
		mRenderSurfaceView = findViewById(getRenderSurfaceViewID());
		mRenderSurfaceView.setEngine(mEngine);
	}
}
