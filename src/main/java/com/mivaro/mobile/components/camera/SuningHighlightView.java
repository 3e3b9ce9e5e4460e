package com.mivaro.mobile.components.camera;

import android.view.View;

import com.mivaro.mobile.components.R;

/**
 * HighlightView that uses the app's own resize handle drawable.
 */
class SuningHighlightView extends HighlightView {

	public SuningHighlightView(View ctx) {
		super(ctx);
	}

	/**
	 * Supplies this module's crop-point icon as the resize handle resource.
	 */
	@Override
	public int getResizeDrawableResId() {
		return R.drawable.icon_act_cropimage_point;
	}

}
