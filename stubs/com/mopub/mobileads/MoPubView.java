/* Stand-in for the MoPub SDK: the ad banner view; written for this project, an empty banner-sized space, no ads. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	private static final int BANNER_HEIGHT_DP = 50;

	public MoPubView(Context pContext, AttributeSet pAttributeSet) {
		super(pContext, pAttributeSet);
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		int lHeight = (int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
		super.onMeasure(pWidthMeasureSpec, MeasureSpec.makeMeasureSpec(lHeight, MeasureSpec.EXACTLY));
	}
}
