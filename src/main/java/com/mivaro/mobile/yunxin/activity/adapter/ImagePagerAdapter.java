package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;

import java.util.ArrayList;

/**
 * 图片适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

	private static final String TAG = "ImagePagerAdapter";
	private int screenWidth;
	private int screenHeight;
	private Context mContext;
	private ArrayList<View> mViewList;

	/**
	 * Screen size is captured once and used as the decode and scale size for all pages, so later
	 * rotation is not reflected.
	 */
	public ImagePagerAdapter(Context context, ArrayList<View> viewList) {
		this.mContext = context;
		this.mViewList = viewList;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		SuningLog.i(TAG, "Height = " + screenHeight + " Width = " + screenWidth);

	}

	/**
	 * The number of views in the pager.
	 */
	@Override
	public int getCount() {
		if (mViewList != null) {
			return mViewList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by instantiateItem(ViewGroup, int).
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from finishUpdate(ViewGroup).
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need
	 *         to be a View, but can be some other container of the page.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page needs a PhotoView with id image, whose tag is the path or URL, and a
		// ProgressBar with id loading.
		final PhotoView imageView = (PhotoView) mViewList.get(position).findViewById(R.id.image);
		final ProgressBar progressView = (ProgressBar) mViewList.get(position).findViewById(R.id.loading);
		SuningLog.w(TAG, "the image url position = "+position);

        String imageUrl = (String) imageView.getTag();
		SuningLog.w(TAG, "the image url = "+imageUrl);
		// An empty tag or an http/https URL is handed to the loader as is. Other values count as
		// local file paths.
		if(TextUtils.isEmpty(imageUrl)||imageUrl.startsWith("http://") || imageUrl.startsWith("https://")){
			if (mContext != null) {
				YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent,
						screenWidth, screenHeight, new LoadListener() {
							@Override
							public void onLoadCompleted(View view, ImageInfo imageInfo) {
								progressView.setVisibility(View.GONE);
							}
						});
			}
		}else{
			// A local path is only loaded when the file exists.
			if(!PictureUtils.isExsitPic(imageUrl)){
				SuningLog.w(TAG, "the image url not exist,url = "+imageUrl);
				container.addView(mViewList.get(position));
				return mViewList.get(position);
			}
			if (mContext != null) {
				final String finalImageUrl = imageUrl;
				YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent,
						screenWidth, screenHeight, new LoadListener() {
							@Override
							public void onLoadCompleted(View view, ImageInfo imageInfo) {
								Bitmap buff = imageInfo.getBitmap();
								if (null != buff) {
									// The decoded bitmap may ignore the file's stored rotation, so
									// a nonzero angle such as 90 is applied by hand.
									int degress = PictureUtils.readPictureDegree(finalImageUrl);// 获取图片的旋转角度
									if (degress != 0) {
										Bitmap rotateBitmap = PictureUtils.rotaingImageView(degress, buff);
										// The source is recycled only when rotation produced a
										// separate bitmap. If the same object came back, recycling
										// it would leave nothing to scale and show.
										if (rotateBitmap != buff) {
											buff.recycle();
										}
										buff = PictureUtils.createBitmapByMatrix(rotateBitmap, screenWidth, screenHeight);
										ImageView iv = (ImageView) view;
										iv.setImageBitmap(buff);
									} else {
										// Even without rotation, the bitmap is rescaled to the
										// screen size captured in the constructor.
										buff = PictureUtils.createBitmapByMatrix(buff, screenWidth, screenHeight);
										ImageView iv = (ImageView) view;
										iv.setImageBitmap(buff);
									}
								}
								// The spinner hides even when no bitmap was delivered.
								progressView.setVisibility(View.GONE);
							}
						});
			}
		}
		container.addView(mViewList.get(position));
		return mViewList.get(position);
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from finishUpdate(ViewGroup).
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 * @param object
	 *            The same object that was returned by instantiateItem(View,
	 *            int).
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Position indexes mViewList, so the list must stay unchanged while pages are attached.
		container.removeView(mViewList.get(position));
	}
}
