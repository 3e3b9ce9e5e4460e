/*
 * Base for image message rows that loads a picture into an ImageView, corrects its rotation and
 * shrinks large bitmaps for display. loadImage records the URL on the shared listener and asks the
 * image loader for a bitmap bounded by twice the maximum side. When loading completes, the
 * listener reads the rotation from the local file (skipped for server messages), rotates the
 * bitmap, scales it to fit mImageMaxWH, and asks the presenter to move to the bottom. The class
 * also supplies the long-press menu ids and returns no copy text.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

public abstract class BaseImgShowMessageView extends BaseStateMessageView {
    /**
     * The default of 300 is replaced in the constructor by 150 dp converted to pixels. For
     * example, this gives 450 px at a density of 3.
     */
    protected int mImageMaxWH = 300;

    public BaseImgShowMessageView(Context context) {
        this(context, null);
    }

    public BaseImgShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageMaxWH = DimenUtils.dip2px(context, 150);
    }

    protected void findView() {
        super.findView();
    }

    // 这里将所有数据重新绑定将会的getView中
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> list, int position) {
        super.showMessage(that, message, curConversation, list, position);
    }

    @Override
    public int[] getMenuItems() {
        // Inside a chat fragment, a message for which the cancel option applies and whose chat
        // type is "1" gets {2}. Every other non-null message gets {1}. With no bound message, the
        // result is null.
        if (mMessage != null) {
            if (isChatFragment()) {
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                    return new int[]{2};
                }
                return new int[]{1};
            }
            return new int[]{1};
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }

    /**
     * Wraps the loader callback so that the completion handler also receives a URL. That URL sits
     * in one field, so it is always the one from the latest loadImage call on this row.
     */
    private abstract class ImageLoadListener implements LoadListener {
        private String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onLoadCompleted(View view, ImageInfo info) {
            onLoadCompleted(view, info, imageUrl);
        }

        /**
         * 图片加载完成回调
         *
         * @param view      imageView
         * @param info      图片
         * @param imagePath 图片地址，可能为网络地址或本地地址
         */
        public abstract void onLoadCompleted(View view, ImageInfo info, String imagePath);

    }

    protected ImageLoadListener mLoadCompleteListener = new ImageLoadListener() {

        @Override
        public void onLoadCompleted(View view, ImageInfo info, String imagePath) {
            if (view == null)
                return;
            // A null info sets the default picture. A recycled bitmap skips display but still
            // notifies the presenter.
            if (info != null) {
                try {
                    Bitmap bm = info.getBitmap();
                    if (view instanceof ImageView && bm != null) {
                        if (!bm.isRecycled()) {
                            Bitmap bitmap;
                            // Rotation is read using the path stored by the latest loadImage call.
                            int degree = readPictureDegree(imagePath, context);
                            if (degree != 0) {
                                bitmap = PictureUtils.rotaingImageView(degree, bm);
                            } else {
                                bitmap = bm;
                            }
                            // Scaling happens only when both sides exceed the maximum. For
                            // example, a 900x600 bitmap with no rotation and a maximum of 300
                            // gives scale 3 and a 300x200 thumbnail.
                            if (bitmap.getWidth() > mImageMaxWH && bitmap.getHeight() > mImageMaxWH) {
                                //按宽高比最大的来缩放
                                float scale = Math.max((float) bitmap.getWidth() / mImageMaxWH, (float) bitmap
                                        .getHeight() / mImageMaxWH);
                                // Both sides are divided by the same scale, so the aspect ratio
                                // holds. A 900x400 bitmap gives scale 3 and 300x133 after int
                                // truncation. A bitmap with only one side over the maximum, such
                                // as 900x200, is shown unscaled.
                                int picWidth = (int) (bitmap.getWidth() / scale);
                                int picHeight = (int) (bitmap.getHeight() / scale);
                                // A null thumbnail falls back to the default picture.
                                Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(bitmap, picWidth, picHeight);
                                if (thumBitmap != null) {
                                    ((ImageView) view).setImageBitmap(thumBitmap);
                                } else {
                                    ((ImageView) view).setImageResource(R.drawable.default_background_small);
                                }
                            } else {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                        }
                        // Called after any non-null bitmap is handled, whether or not it was
                        // displayed. The presenter, if set, is asked to move to the bottom.
                        notifySelectBottom();
                    }
                } catch (Throwable e) {

                }

            } else {
                ((ImageView) view).setImageResource(R.drawable.default_background_small);
            }
        }
    };

    /**
     * 加载图片
     */
    protected void loadImage(View view, String url) {
        // The loader is asked for at most twice the display maximum on each side. For example,
        // with mImageMaxWH at 450 this is 900x900, and the listener shrinks the result further.
        int maxLength = mImageMaxWH * 2;
        mLoadCompleteListener.setImageUrl(url);
        YXImageUtils.loadImage(context, view, url, R.drawable.default_background_small, maxLength, maxLength, mLoadCompleteListener);
    }

    private int readPictureDegree(String path, Context context) {
        // Server messages, and paths that are empty or not an existing picture, return 0, so no
        // rotation is applied.
        if (isServerMsg()) {
            return 0;
        }
        if (TextUtils.isEmpty(path) || !PictureUtils.isExsitPic(path)) {
            return 0;
        }
        return PictureUtils.readPictureDegree(path);
    }

    protected void notifySelectBottom() {
        if (mPresenter != null) {
            mPresenter.onSelectToBottom();
        }
    }
}
