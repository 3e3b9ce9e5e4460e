/*
 * Pages through the selected images full screen, where the user can untick some, toggle sending
 * originals, and then send or go back. Pages are built from the path list in the launch intent in
 * the same order as Bimp.tempSelectBitmap, so the current page position is used directly as an
 * index into that shared list. Unticking only clears an item's flag; tempSelectedPhoto removes the
 * unflagged items when the screen is left, so indices stay aligned while it is open. Both exits
 * return RESULT_OK to AlbumActivity, and the send exit also sets the "previewsend" extra.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.AlbumPreviewAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;
import com.mivaro.mobile.yunxin.view.zoom.PhotoViewAttacher;
import com.mivaro.mobile.yunxin.view.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumPreviewActivity extends SuningBaseActivity implements View.OnClickListener {

	public static final String EXTRA_PREVIEW_URLS = "preview_urls";
	public static final String PREVIEWSEND = "previewsend";
	public static final String EXTRA_PREVIEW_ISORIGINAL = "preview_isoriginal";

	private View mPreviewBack;
	private Button mPreviewSelected;
	private RelativeLayout mPreviewTop;
	private RelativeLayout mPreviewBottom;
	private Button mPreviewOriginal;
	private Button mPreviewSend;
    /**
     * True while the top and bottom bars are hidden; it starts false, so the first tap hides them.
     */
    private boolean isVisible = false;

	/**
	 * Index of the shown page, and of the matching item in Bimp.tempSelectBitmap.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Number of pages still ticked; it starts at the page count and moves by one per toggle.
	 */
	private int count = 0;
	private boolean mOriginalIsSelected = false;

	private LinearLayout mPreviewOriginalLL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_preview_pager);
		ViewPagerFixed mPager = (ViewPagerFixed) findViewById(R.id.album_preview_pager);
		mPreviewTop = (RelativeLayout) findViewById(R.id.rl_preview_top);
		mPreviewBack = findViewById(R.id.preview_image_back);
		mPreviewSelected = (Button) findViewById(R.id.btn_preview_selected);
		mPreviewBottom = (RelativeLayout) findViewById(R.id.rl_preview_bottom);
		mPreviewOriginalLL = (LinearLayout) findViewById(R.id.ll_preview_original);
		mPreviewOriginal = (Button) findViewById(R.id.btn_preview_original);
		mPreviewSend = (Button) findViewById(R.id.btn_preview_send);

		mPreviewBack.setOnClickListener(this);
		// Page 0 is drawn as ticked here because setCurrentItem(0) runs before the page listener
		// is attached, so onPageSelected never draws it.
		mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
		mPreviewSelected.setOnClickListener(this);
		mPreviewOriginalLL.setOnClickListener(this);
		mPreviewSend.setOnClickListener(this);

		Intent intent = getIntent();
		ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_PREVIEW_URLS);
		mOriginalIsSelected = intent.getBooleanExtra(EXTRA_PREVIEW_ISORIGINAL, false);
		if(mOriginalIsSelected){
			mPreviewOriginal.setBackgroundResource(R.drawable.photo_selected);
		}

		ArrayList<View> mViewList = initImageViewList(images);//初始化view List
		count = mViewList.size();
		isSendBtn(count);
		AlbumPreviewAdapter mAdapter = new AlbumPreviewAdapter(that,mViewList);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				// Later pages take their tick from the item's own flag, which may have been
				// cleared on an earlier visit.
				boolean isSelected = Bimp.tempSelectBitmap.get(mCurrentPosition).isSelected();
				if (isSelected){
					mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
				}else{
					mPreviewSelected.setBackgroundResource(R.drawable.btn_pic_normal);
				}
				Log.d("AlbumPreviewActivity", "_fun#onPageSelected:position = " + position+"isSelected="+isSelected);
			}
		});
	}
	public void isSendBtn(int count) {//送出按钮
		// For example, three ticked pages show the label with "(3)"; at zero the button is
		// disabled.
		if (count > 0) {
			String sendStr = "确定"+'('+count+')';
			mPreviewSend.setText(sendStr);
			mPreviewSend.setEnabled(true);//送出按钮状态
			mPreviewSend.setTextColor(0xffffffff);
		} else {
			mPreviewSend.setText("确定");
			mPreviewSend.setEnabled(false);
			mPreviewSend.setTextColor(0xff222222);
		}
	}

	private ArrayList<View> initImageViewList(ArrayList<String> url) {
		ArrayList<View> viewList = new ArrayList<>();
		// A missing path list yields no pages, and the send button then starts disabled.
		int len = url == null ? 0 : url.size();
		for(int i = 0; i < len; i++){
			View layout = LayoutInflater.from(that).inflate(R.layout.image_detail, null);
			PhotoView imageView = (PhotoView) layout.findViewById(R.id.image);
			// Each page carries its path as the image view's tag.
			imageView.setTag(url.get(i));
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if(isVisible){
						ViewUtils.setViewVisibility(mPreviewTop, View.VISIBLE);
						ViewUtils.setViewVisibility(mPreviewBottom, View.VISIBLE);
					}else{
						ViewUtils.setViewVisibility(mPreviewTop, View.GONE);
						ViewUtils.setViewVisibility(mPreviewBottom, View.GONE);
					}
					isVisible = !isVisible;
				}
			});
			viewList.add(layout);
		}
		return viewList;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.preview_image_back){
			onBackPressed();
		}else if(v.getId() == R.id.btn_preview_selected){
			// Only the flag flips here; the item stays in the list until the screen is left, so
			// later page indices still match.
			boolean isSelected = Bimp.tempSelectBitmap.get(mCurrentPosition).isSelected();
			Bimp.tempSelectBitmap.get(mCurrentPosition).setSelected(!isSelected);
			isSelected = !isSelected;
			if(isSelected){
				mPreviewSelected.setBackgroundResource(R.drawable.album_photo_selected);
				count+=1;
			}else{
				mPreviewSelected.setBackgroundResource(R.drawable.btn_pic_normal);
				count-=1;
			}
			isSendBtn(count);
		}else if(v.getId() == R.id.ll_preview_original){
			mOriginalIsSelected = !mOriginalIsSelected;
			// Written to Bimp at once, so the send exit needs no extra for it.
			Bimp.setIsSendOribinal(mOriginalIsSelected);
			if(mOriginalIsSelected){
				mPreviewOriginal.setBackgroundResource(R.drawable.photo_selected);
			}else{
				mPreviewOriginal.setBackgroundResource(R.drawable.photo_normal);
			}
		}else if(v.getId() == R.id.btn_preview_send){
			tempSelectedPhoto();
			DLIntent intentFinish = new DLIntent();
			intentFinish.setPluginPackage("com.mivaro.mobile.yunxin");
			intentFinish.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
			// previewsend tells AlbumActivity to finish with the pruned selection instead of
			// showing the grid again.
			intentFinish.putExtra(PREVIEWSEND,true);
			setPluginResult(RESULT_OK, intentFinish);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		tempSelectedPhoto();
		DLIntent intent = new DLIntent();
		intent.setPluginPackage("com.mivaro.mobile.yunxin");
		intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
		intent.putExtra(EXTRA_PREVIEW_ISORIGINAL, mOriginalIsSelected);
		// RESULT_OK rather than cancel, because AlbumActivity clears the whole selection on a
		// cancelled result.
		setPluginResult(RESULT_OK, intent);
		finish();
	}
	public void tempSelectedPhoto()
	{
		// The iterator's remove drops unticked items during the walk without a
		// ConcurrentModificationException, which calling the list's remove inside a for-each loop
		// would risk.
		Iterator<ImageItem> it = Bimp.tempSelectBitmap.iterator();
		while( it.hasNext())
		{
			if (!it.next().isSelected())
			{
				it.remove();
			}
		}
	}
}
