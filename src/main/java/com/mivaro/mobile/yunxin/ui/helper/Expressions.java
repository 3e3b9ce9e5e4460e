/*
 * Hands the expression panel its static tables: two token arrays and the image arrays their
 * getters return, read by index so a token and its images share one position. The page-count
 * methods derive how many panel pages each set fills from its token count.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * The expression tables of the chat's expression panel: the "smile" set and the "lion" set. Each
 * entry is the text token that goes into a message, its still image and its animated image, at
 * the same index. A panel page shows 20 entries.
 */
public class Expressions {
    private static final int PAGE_SIZE = 20;

    /**
     * Its length drives getPagerCount_smile; any image array read alongside it needs at least as
     * many entries, or a lookup at the same index fails.
     */
    private static final String[] PHOTO_CONTENT_SMILE = new String[]{
            "[微笑]", "[大笑]", "[害羞]", "[眨眼]", "[得意]", "[惊讶]", "[流泪]", "[生气]",
            "[困]", "[酷]", "[疑问]", "[再见]", "[赞]", "[握手]", "[鼓掌]", "[爱心]",
            "[玫瑰]", "[礼物]", "[OK]", "[抱拳]"};

    private static final int[] PHOTO_RES_SMILE = new int[]{
            R.drawable.yx_expression_smile, R.drawable.yx_expression_laugh, R.drawable.yx_expression_sad, R.drawable.yx_expression_love,
            R.drawable.yx_expression_smile, R.drawable.yx_expression_laugh, R.drawable.yx_expression_sad, R.drawable.yx_expression_love,
            R.drawable.yx_expression_smile, R.drawable.yx_expression_laugh, R.drawable.yx_expression_sad, R.drawable.yx_expression_love,
            R.drawable.yx_expression_smile, R.drawable.yx_expression_laugh, R.drawable.yx_expression_sad, R.drawable.yx_expression_love,
            R.drawable.yx_expression_smile, R.drawable.yx_expression_laugh, R.drawable.yx_expression_sad, R.drawable.yx_expression_love};

    private static final String[] PHOTO_CONTENT_LION = new String[]{
            "[狮子笑]", "[狮子哭]", "[狮子怒]", "[狮子晕]", "[狮子睡]", "[狮子赞]", "[狮子羞]", "[狮子跳]",
            "[狮子酷]", "[狮子吃]", "[狮子跑]", "[狮子想]", "[狮子拜]", "[狮子亲]", "[狮子惊]", "[狮子汗]",
            "[狮子乐]", "[狮子嘘]", "[狮子好]", "[狮子见]"};

    /**
     * The same array object as PHOTO_RES_SMILE, not a copy, so both sets read the same images at
     * each index.
     */
    private static final int[] PHOTO_RES_LION = PHOTO_RES_SMILE;

    public static int getPagerCount_smile() {
        return pages(PHOTO_CONTENT_SMILE.length);
    }

    public static int getPagerCount() {
        return pages(PHOTO_CONTENT_LION.length);
    }

    /**
     * Rounds up: with PAGE_SIZE 20, 20 entries give (20 + 19) / 20 = 1 page, 21 give 40 / 20 = 2,
     * and 0 give 19 / 20 = 0.
     */
    private static int pages(int entries) {
        return (entries + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /**
     * The array itself is returned, so a caller writing into it changes the table for every later
     * caller.
     */
    public static String[] getPhotoContent_smile() {
        return PHOTO_CONTENT_SMILE;
    }

    public static int[] getPhotoRes_smile() {
        return PHOTO_RES_SMILE;
    }

    public static int[] getPhotoRes_smile_gif() {
        return PHOTO_RES_SMILE;
    }

    public static int[] getGifRes_smile() {
        return PHOTO_RES_SMILE;
    }

    public static int[] getGifRes_smile_gif() {
        return PHOTO_RES_SMILE;
    }

    public static String[] getPhotoContent() {
        return PHOTO_CONTENT_LION;
    }

    public static int[] getPhotoRes() {
        return PHOTO_RES_LION;
    }

    public static int[] getGifRes() {
        return PHOTO_RES_LION;
    }
}
