/*
 * Loads remote images into views through the Meteor loader, and builds sized image URLs by
 * appending suffixes to a base URL. The deprecated loadImage overloads follow one order: set a
 * default image, record a request key on the view under KEY_TAG_IMAGE_URL, then start the load.
 * Their callbacks compare the view's current key with the one they captured, using
 * isImageUrlChanged, and set the bitmap only when it still matches, so a view reused for another
 * image keeps the newer one. The other overloads pass placeholder and size to LoadOptions and
 * leave display to Meteor.
 */
package com.mivaro.mobile.yunxin.ui.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class YXImageUtils {

    public static final int KEY_TAG_IMAGE_URL = 0xFF000001; //存储imageView 的图片url

    private static final String TAG = "YXImageUtils";

    /**
     * The tag argument, not imageUrl, is stored and compared, so callers must pass a key that
     * differs per image. With a null tag the stored value is null, isImageUrlChanged then returns
     * false, and any loaded bitmap is applied. Sizes arrive height first but setOutputSize takes
     * width first.
     */
    @Deprecated
    public static void loadImage(Context context, View view, final String imageUrl, final int defaultImgRes,
                                 final String tag,
                                 int maxHeight, int maxWidth) {
        if (view == null) {
            return;
        }
        ((ImageView) view).setImageResource(defaultImgRes);
        putImageUrlToTag(view, tag);
        Meteor.with(context)
                .loadImage(imageUrl,
                        LoadOptions.with(view)
                                .setOutputSize(maxWidth, maxHeight)
                                .callback(new LoadListener() {
                                    @Override
                                    public void onLoadCompleted(View view, ImageInfo info) {
                                        // Skips the result when the view now carries another key
                                        // or the bitmap has been recycled, because drawing a
                                        // recycled bitmap fails.
                                        if (view != null && !isImageUrlChanged(view, tag) && info.getBitmap() != null && !info.getBitmap().isRecycled()) {
                                            putImageUrlToTag(view, tag);
                                            ((ImageView) view).setImageBitmap(info.getBitmap());
                                        }
                                    }
                                }));
    }

    @Deprecated
    public static void loadImage(Context context, final View view, final String imageUrl, final int defaultImgRes) {
        if (view == null) {
            return;
        }
        ((ImageView) view).setImageResource(defaultImgRes);
        // With an empty URL or null context, only the default image is set and no load starts.
        // The view's tag is still updated, so a late result for an earlier request is dropped.
        putImageUrlToTag(view, imageUrl == null ? "" : imageUrl);
        if (!TextUtils.isEmpty(imageUrl) && context != null) {
            putImageUrlToTag(view, imageUrl);
            Meteor.with(context)
                    .loadImage(imageUrl,
                            LoadOptions.with(view)
                                    .callback(new LoadListener() {
                                        @Override
                                        public void onLoadCompleted(View view, ImageInfo info) {

                                            if (view != null && info != null) {
                                                // If no bitmap came back and the view still carries
                                                // this URL, the default image is put back.
                                                if (info.getBitmap() == null) {
                                                    if (!isImageUrlChanged(view, imageUrl)) {
                                                        ((ImageView) view).setImageResource(defaultImgRes);
                                                    }
                                                } else {
                                                    // Example: the view requested u1 and was then
                                                    // rebound to u2. When u1 completes, the tag reads
                                                    // u2, isImageUrlChanged returns true, and the u2
                                                    // image is left in place.
                                                    if (!isImageUrlChanged(view, imageUrl) && !info.getBitmap().isRecycled()) {
                                                        putImageUrlToTag(view, imageUrl);
                                                        ((ImageView) view).setImageBitmap(info.getBitmap());
                                                    }
                                                }
                                            }
                                        }
                                    }));
        }
    }

    /**
     * Writes no tag, so there is no stale-result check here; the default image, size limits and
     * the caller's listener all go to LoadOptions. Parameters arrive height first and are passed
     * width first.
     */
    public static void loadImage(Context context, final View view, final String imageUrl, final int defaultImgRes, int maxHeight, int maxWidth, LoadListener loadListener) {
        if (view == null) {
            return;
        }

        Meteor.with(context)
                .loadImage(imageUrl,
                        LoadOptions.with(view, maxWidth, maxHeight, defaultImgRes)
                                .callback(loadListener));
    }

    /**
     * Passes only the view to LoadOptions, with no default image, size or listener.
     */
    public static void loadImage(Context context, final View view, final String imageUrl) {
        if (view == null) {
            return;
        }
        Meteor.with(context)
                .loadImage(imageUrl,
                        LoadOptions.with(view));
    }

    public static void loadImageWithDefault(Context context, final ImageView view, final String imageUrl, final int defaultImgRes) {
        if (view == null) {
            return;
        }
        // If starting the load throws, the default image is set directly so the view still shows
        // it.
        try {
            Meteor.with(context)
                    .loadImage(imageUrl,
                            LoadOptions.with(view)
                                    .placeHolder(defaultImgRes));
        } catch (Exception e) {
            view.setImageResource(defaultImgRes);
        }

    }

    /**
     * A null view is ignored; a null url clears the stored key.
     */
    public static void putImageUrlToTag(View imageView,
                                        String imageUrl) {
        if (imageView != null) {
            imageView.setTag(KEY_TAG_IMAGE_URL, imageUrl);
        }
    }

    /**
     * Returns null both for a null view and for a view with no stored key.
     */
    public static Object getViewTag(View imageView) {
        if (imageView != null) {
            return imageView.getTag(KEY_TAG_IMAGE_URL);
        }
        return null;
    }

    /**
     * Returns false for a null view, so true means a real view without a stored key.
     */
    public static boolean isTagNull(View imageView) {
        if (imageView != null && imageView.getTag(KEY_TAG_IMAGE_URL) == null) {
            return true;
        }
        return false;
    }

    /**
     * Only a stored String that differs from imageUrl counts as a change. A null view, no stored
     * value or a non-String value all give false, so the callback goes ahead and sets the image.
     */
    public static boolean isImageUrlChanged(View imageView,
                                            String imageUrl) {
        if (imageView == null) {
            return false;
        }
        Object tag = imageView.getTag(KEY_TAG_IMAGE_URL);
        return tag != null && tag instanceof String && !tag.equals(imageUrl);
    }


    /**
     * @param url        原始图片url
     * @param imgWidth   想要的最大宽度 单位：像素 px
     * @param imgHeight  想要的最大高度 单位：像素 px
     * @param isShotcut  是否需要按照原图比例，如果宽或者高超过原图最大则采用原图宽（高）
     * @param isResample 是否按照原图大小裁剪
     * @return 修改后的图片url
     */
    public static String appendImageUrl(String url, int imgWidth, int imgHeight, boolean isShotcut, boolean isResample) {
        // An empty or null url yields an empty string rather than a suffix-only URL. Suffixes are
        // appended in fixed order: width, height, _1e, _1c, then _85Q.webp; a size of zero or
        // below is left out. Example: "a.jpg", 200, 0, true, false gives "a.jpg_200w_1e_85Q.webp".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (imgWidth > 0) {
            builder.append("_");
            builder.append(imgWidth);
            builder.append("w");
        }
        if (imgHeight > 0) {
            builder.append("_");
            builder.append(imgHeight);
            builder.append("h");
        }
        if (isShotcut) {
            builder.append("_1e");
        }
        if (isResample) {
            builder.append("_1c");
        }
        builder.append("_85Q.webp"); //默认转为webp格式图片
        return builder.toString();
    }


    /**
     * 图片url 拼接
     * @param url ：原始图片url
     * @param imgWidth ： 想要的最大宽度 单位：像素 px
     * @param imgHeight ：想要的最大高度 单位：像素 px
     * @param isShotcut ： 是否需要按照原图比例，如果宽或者高超过原图最大则采用原图宽（高）
     * @param isResample ： 是否按照原图大小裁剪
     * @param isJustWidth ： 是否是按照宽度完整显示图片，然后高度超出以后截掉
     * @return 修改后的图片url
     */
    public static String appendImageUrl(String url, int imgWidth, int imgHeight, boolean isShotcut, boolean isResample, boolean isJustWidth) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (imgWidth > 0) {
            builder.append("_");
            builder.append(imgWidth);
            builder.append("w");
        }
        if (imgHeight > 0) {
            builder.append("_");
            builder.append(imgHeight);
            builder.append("h");
        }
        if (isShotcut) {
            builder.append("_1e");
        }
        if (isResample) {
            builder.append("_1c");
        }
        // Same as the five-argument form, with _0l added after _1c when isJustWidth is set.
        // Example: "a.jpg", 200, 300, false, true, true gives "a.jpg_200w_300h_1c_0l_85Q.webp".
        if (isJustWidth) {
            builder.append("_0l");
        }
        builder.append("_85Q.webp");
        return builder.toString();
    }

    /**
     * Same as the listener form but without a callback. No tag is written, and the height-first
     * parameters are passed width first.
     */
    public static void loadImage(Context context, final View view, final String imageUrl, final int defaultImgRes, int maxHeight, int maxWidth) {
        if (view == null) {
            return;
        }
        Meteor.with(context)
                .loadImage(imageUrl,
                        LoadOptions.with(view, maxWidth, maxHeight, defaultImgRes));
    }
}
