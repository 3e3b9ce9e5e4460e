/*
 * Splash screen that registers itself with the application's activity list and shows the welcome
 * image. After 2000 ms it opens LoginActivity, passing on any "PUSH_MSG" string extra, and
 * finishes itself. onDestroy unregisters it, removes pending handler callbacks so the delayed
 * launch cannot fire after the screen is gone, and recycles the bitmap.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.utils.FileUtil;

public class InitialActivity extends BaseActivity {
	private Handler mHandler;
	private ImageView iv_initial_lauch_page;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial);
		SNTransportApplication.getInstance().addActivity(this);
		mHandler = new Handler();
		// 2s后进入登录页面
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
				// Passed on unchanged; it is null when the launching intent had no such extra.
				intent.putExtra("PUSH_MSG", getIntent().getStringExtra("PUSH_MSG"));
				startActivity(intent);
				// 结束本页
				finish();
			}
		}, 2000);
		iv_initial_lauch_page = (ImageView) findViewById(R.id.iv_initial_lauch_page);
		initPic();

	}

	private void initPic(){
		int height;
		int width;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; those sizes
		// are then handed to FileUtil as the requested width and height.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.new_welcom, options);
		height = options.outHeight;
		width = options.outWidth;

		bitmap = FileUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.new_welcom,width,height);
		iv_initial_lauch_page.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SNTransportApplication.getInstance().removeActivity(this);
		// A null token removes every pending callback and message on this handler, including the
		// delayed login launch.
		mHandler.removeCallbacksAndMessages(null);
		bitmap.recycle();
	}
}
