package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 空实现，只打印警告
 */
public class ErrorBooster implements Booster {
	private static final String TAG = "ErrorBooster";

	@Override
	public void loadImage(String url, View view) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void loadImage(String url, View view, int placeholderResId) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	/**
	 * Unlike the other load methods, this one returns without logging anything.
	 */
	@Override
	public void loadHwImage(String url, View view, int placeholderResId) {

	}

	@Override
	public void loadImage(String url, View view, LoadListener loadListener) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void loadImage(String url, View view, int placeholderResId, LoadListener loadListener) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void loadImage(String url, LoadListener loadListener) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void loadImage(String url, LoadOptions loadOptions) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void loadGifImage(int guideRes, View container) {
		SuningLog.w(TAG,"get the error Booster!");
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}
}
