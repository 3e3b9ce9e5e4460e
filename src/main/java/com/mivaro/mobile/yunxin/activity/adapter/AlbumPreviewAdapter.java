/*
 * Pages a caller-supplied list of prebuilt views in a pager, loading each page's image when the
 * pager creates that page. The image source is read from the tag of the page's image view. An
 * empty or http/https value goes straight to the image loader. Any other value is treated as a
 * local file path: it is checked for existence, and after loading it is rotated by its stored
 * orientation and refit to the screen size. Screen dimensions are read once in the constructor and
 * passed to every load, and the page's progress bar is hidden when a load completes.
 */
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

public class AlbumPreviewAdapter extends PagerAdapter {
    private static final String TAG = "AlbumPreviewAdapter";
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    private ArrayList<View> mViewList;

    public AlbumPreviewAdapter(Context context, ArrayList<View> viewList) {
        mContext = context;
        mViewList = viewList;
        // Screen size is captured once here, so a later rotation or resize does not change the
        // bounds passed to the loader.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        SuningLog.i(TAG, "Height = " + screenHeight + " Width = " + screenWidth);

    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page key is the view itself, because instantiateItem returns the list entry.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page view must contain a PhotoView with id image and a ProgressBar with id loading,
        // and the image's tag must be a String or this cast fails.
        final PhotoView imageView = (PhotoView) mViewList.get(position).findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) mViewList.get(position).findViewById(R.id.loading);
        SuningLog.w(TAG, "the image url position = " + position);

        String imageUrl = (String) imageView.getTag();
        SuningLog.w(TAG, "the image url = " + imageUrl);
        // An empty tag also takes this branch, so the loader gets an empty source and the
        // file-existence check is skipped.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            if (mContext != null) {
                YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            if (!PictureUtils.isExsitPic(imageUrl)) {
                SuningLog.w(TAG, "the image url not exist,url = " + imageUrl);
                return imageView;
            }
            if (mContext != null) {
                final String finalImageUrl = imageUrl;
                YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        // Local files only: a photo stored with a 90 degree orientation is
                        // rotated, then refit to the screen bounds, and then set on the loaded
                        // view.
                        Bitmap buff = imageInfo.getBitmap();
                        if (null != buff) {
                            int degress = PictureUtils.readPictureDegree(finalImageUrl);// 获取图片的旋转角度
                            if (degress != 0) {
                                Bitmap rotateBitmap = PictureUtils.rotaingImageView(degress, buff);
                                // The source bitmap is recycled only when rotation returned a new
                                // object, because the rescale below still needs rotateBitmap.
                                if (rotateBitmap != buff) {
                                    buff.recycle();
                                }
                                buff = PictureUtils.createBitmapByMatrix(rotateBitmap, screenWidth, screenHeight);
                                ImageView iv = (ImageView) view;
                                iv.setImageBitmap(buff);
                            } else {
                                buff = PictureUtils.createBitmapByMatrix(buff, screenWidth, screenHeight);
                                ImageView iv = (ImageView) view;
                                iv.setImageBitmap(buff);
                            }
                        }
                        // This runs whether or not a bitmap came back, so the spinner is hidden
                        // even when the result is empty.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        // The view is attached here because the pager expects the returned object to be a child of
        // the container.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in mViewList, so it can be added again when the page
        // comes back.
        container.removeView(mViewList.get(position));
    }
}
