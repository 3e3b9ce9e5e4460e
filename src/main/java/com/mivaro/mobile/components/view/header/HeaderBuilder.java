/*
 * Builds a reusable app header: it inflates a common header layout holding a status-bar spacer, a
 * toolbar row with a title area and left and right action areas, and a separate search row below.
 * In the two search modes it also inflates a search box into either the toolbar slot or the search
 * row. Callers construct it, customise it through the setters, which mostly look child views up by
 * id in the inflated tree on each call, and then add getHeaderView() to their own hierarchy. Two
 * size-change listeners keep the title within a share of the header width and shrink the
 * right-hand actions when they run into the title. In search mode, changeSmall and changeBig
 * animate the search row between its own screen bounds and the toolbar slot's bounds, which are
 * captured once, while flags block overlapping runs and record which position the row is in.
 */
package com.mivaro.mobile.components.view.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * Acts as its own click listener only for the search box's clear icon, which initSearchComp
 * registers; onClick then empties the input.
 */
public final class HeaderBuilder implements View.OnClickListener {
    /**
     * Mode values passed as flagStyle: 1 shows no search box, 2 puts the box in the toolbar slot,
     * 3 puts it in the search row while the toolbar slot stays visible and empty as the animation
     * target.
     */
    public static final int HEADER_MODEL_COM = 1;
    public static final int HEADER_MODEL_TOOL_BAR_SEARCH = 2;
    public static final int HEADER_MODEL_SEARCH = 3;

    private Context mContext;
    private ViewGroup mHeaderView;
    private View mStatusBarSpace;
    /**
     * Pixel height given to the status-bar spacer in transparency mode; changeSmall and changeBig
     * also subtract it from the target Y outside that mode.
     */
    private int mStatusBarOffsetPx;
    private boolean mIsTransparencyBar;
    private RelativeLayout mNormalLayout;
    private RelativeLayout mToolBarSearchContainer;
    private RelativeLayout mSearchContainer;
    private EditText mEtInput;
    private ImageView mImgCapture;
    private ImageView mDeleteImg;
    private ImageView mSearchIcon;
    private HeaderTitleLayout mTitleLayout;
    private HeaderActionLayout mActionLayout;
    private LinearLayout mLeftActionLayout;
    /**
     * Multiplier on half the header width that caps the title width; the default 1 caps the title
     * at exactly half, and setTitleMaxWidthFactor keeps it inside (0, 2).
     */
    private float mTitleMaxWidthFactor = 1;
    private int mFlagStyle;

    /**
     * Screen-coordinate rects of the search row (start) and the toolbar slot (final); they stay
     * null until zoomImageFromThumb first runs.
     */
    private Rect mStartBounds, mFinalBounds;

    /**
     * Set once both rects are captured and never cleared, so the bounds from the first animation
     * call are reused for every later animation.
     */
    boolean isGetSearchBounds;
    boolean isAnimationPlaying;// 是正在执行动画
    boolean isSearchInToolbar; // 搜索框是否已移至工具栏

    private long mAnimationDuration = 300;  // 动画执行时间（单位毫秒）
    int ANIM_MAX;                 // 搜索框起止宽度差

    /**
     * @param mContext               上下文对象
     * @param flagStyle              使用model样式
     * @param isTransparencyBar      沉浸式模式
     * @param transparencyBookHeight 沉浸式模式下状态栏高度
     */
    public HeaderBuilder(Context mContext, int flagStyle, boolean isTransparencyBar, int transparencyBookHeight) {
        // Both flags must be stored before initComLayout, because it reads them to decide whether
        // to show and size the status-bar spacer.
        this.mFlagStyle = flagStyle;
        mIsTransparencyBar = isTransparencyBar;
        mStatusBarOffsetPx = transparencyBookHeight;
        initComLayout(mContext);
        // Both slots exist in the common layout in every mode, so they are looked up before the
        // mode is checked.
        mToolBarSearchContainer = mHeaderView.findViewById(R.id.toolbar_search_layout);
        mSearchContainer = mHeaderView.findViewById(R.id.search_layout);
        if (flagStyle == HEADER_MODEL_TOOL_BAR_SEARCH || flagStyle == HEADER_MODEL_SEARCH) {
            // Inflated with no parent, so the box's root layout attributes are not turned into
            // layout params, and addView gives it the container's default params instead.
            RelativeLayout mSearch = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.cpt_layout_header_search_box, null);
            if (flagStyle == HEADER_MODEL_TOOL_BAR_SEARCH) {
                mToolBarSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.setVisibility(View.GONE);
                mToolBarSearchContainer.addView(mSearch);
            } else if (flagStyle == HEADER_MODEL_SEARCH) {
                // Mode 3 keeps the empty toolbar slot visible so that changeSmall can measure it
                // as the place the search row shrinks into.
                mToolBarSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.setVisibility(View.VISIBLE);
                mSearchContainer.addView(mSearch);
            }
            // The ids are searched in the whole header, and only one search box was inflated, so
            // each lookup resolves to that box.
            initSearchComp();
        } else {
            // Any value other than 2 or 3 lands here, which leaves the search fields null; that is
            // why every search setter checks for null first.
            mSearchContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Plain header in mode 1, with no transparency spacer and a status-bar offset of 0.
     */
    public HeaderBuilder(Context mContext) {
        this(mContext, HEADER_MODEL_COM);
    }

    public HeaderBuilder(Context mContext, int flagStyle) {
        this(mContext, flagStyle, false, 0);
    }

    //查找搜索组件
    private void initSearchComp() {
        // These run only in the search modes; in mode 1 the fields stay null.
        mEtInput = mHeaderView.findViewById(R.id.et_search_input);
        mDeleteImg = mHeaderView.findViewById(R.id.img_search_input_delete);
        mDeleteImg.setOnClickListener(this);
        mImgCapture = mHeaderView.findViewById(R.id.img_search_capture);
        mSearchIcon = mHeaderView.findViewById(R.id.img_search_input_icon);
    }

    //构建组件
    private void initComLayout(Context mContext) {
        this.mContext = mContext;
        // Inflated with no parent, so the caller decides the header's own layout params when
        // adding it to a hierarchy.
        this.mHeaderView = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.cpt_layout_common_header, null);
        mStatusBarSpace = mHeaderView.findViewById(R.id.status_bar_space);
        mNormalLayout = mHeaderView.findViewById(R.id.normal_layout);
        // The spacer appears only when transparency is on and the offset is positive; its height
        // is set directly on the existing params because the header is not attached yet, so the
        // value is used at its first layout.
        if (mIsTransparencyBar && mStatusBarOffsetPx > 0) {
            mStatusBarSpace.setVisibility(View.VISIBLE);
            mStatusBarSpace.getLayoutParams().height = mStatusBarOffsetPx;
        } else {
            mStatusBarSpace.setVisibility(View.GONE);
        }
        mTitleLayout = (HeaderTitleLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container);
        mTitleLayout.setOnSizeChangedListener(new HeaderTitleLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Cap = half the header width times the factor; for example, with a 1080 px header
                // and factor 1.2 the cap is 540 * 1.2 = 648, so a title measured at 700 px gets a
                // fixed width of 648.
                int halfHeaderWidth = (mHeaderView.getWidth()) >> 1;
                halfHeaderWidth = (int) (halfHeaderWidth * mTitleMaxWidthFactor);
                if (w > halfHeaderWidth) {
                    if (mTitleLayout.getLayoutParams() != null) {
                        mTitleLayout.getLayoutParams().width = halfHeaderWidth;
                        // Posted so the new layout request runs after the layout pass that
                        // reported this size change, rather than inside it.
                        mTitleLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                mTitleLayout.requestLayout();
                            }
                        });
                    }
                }
            }
        });

        //右侧及左侧操作区布局
        mActionLayout = (HeaderActionLayout) mHeaderView.findViewById(R.id.cpt_ll_actions);
        mLeftActionLayout = (LinearLayout) mHeaderView.findViewById(R.id.cpt_ll_left_actions);
        mActionLayout.setOnSizeChangedListener(new HeaderActionLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Compares the title's right edge with the action area's left edge, each in its
                // parent's coordinates; a positive difference means they overlap, and only then
                // are the actions adjusted.
                int delX = mTitleLayout.getRight() - mActionLayout.getLeft();
                if (delX > 0 && mActionLayout.getChildCount() > 0) {
                    int childCount = mActionLayout.getChildCount();
                    // The smallest left margin and the smallest right margin across all children
                    // are found first and then applied to every child, so spacing becomes uniform
                    // at the tightest existing value.
                    int minLeftMargin = Integer.MAX_VALUE;
                    int minRightMargin = Integer.MAX_VALUE;
                    View child;
                    LinearLayout.LayoutParams lp;
                    for (int i = 0; i < childCount; i++) {
                        child = mActionLayout.getChildAt(i);
                        if (child != null && child.getLayoutParams() != null) {
                            // The cast holds for views added through this class, since every add
                            // method here builds LinearLayout.LayoutParams.
                            lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                            if (lp.leftMargin < minLeftMargin) {
                                minLeftMargin = lp.leftMargin;
                            }
                            if (lp.rightMargin < minRightMargin) {
                                minRightMargin = lp.rightMargin;
                            }
                        }
                    }
                    // Still MAX_VALUE only when no child had layout params, in which case nothing
                    // is changed.
                    if (minLeftMargin == Integer.MAX_VALUE || minRightMargin == Integer.MAX_VALUE) {
                        return;
                    }
                    // A quarter of the header width is shared evenly among the actions, using
                    // integer division; with a 1080 px header and 3 actions, maxWidth = 270 / 3 =
                    // 90, so a child measured at 120 px is fixed to 90 while one at 60 px keeps
                    // wrap_content.
                    int maxWidth = (mHeaderView.getWidth() >> 2) / childCount;
                    // Negative margins are clamped to 0 so the uniform margin never pulls actions
                    // into each other.
                    if (minLeftMargin < 0) {
                        minLeftMargin = 0;
                    }
                    if (minRightMargin < 0) {
                        minRightMargin = 0;
                    }
                    for (int i = 0; i < childCount; i++) {
                        child = mActionLayout.getChildAt(i);
                        if (child != null && child.getLayoutParams() != null) {
                            lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                            if (child.getMeasuredWidth() > maxWidth) {
                                lp.width = maxWidth;
                            }
                            lp.leftMargin = minLeftMargin;
                            lp.rightMargin = minRightMargin;
                        }
                    }
                    // Applies the new widths and margins to the action row with one layout request
                    // after all children are updated.
                    mActionLayout.requestLayout();
                }
            }
        });

    }

    /**
     * 设置搜索图标点击事件
     *
     * @param onClickListener
     */
    public void setOnSearchIconClickListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so this cannot clear an existing listener; in mode 1 the
        // icon is null and the call does nothing.
        if (null != onClickListener && null != mSearchIcon) {
            mSearchIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * 注册键盘事件
     *
     * @param mOnEditorActionListener
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener mOnEditorActionListener) {
        // Registers only when isShown() is true, which needs the input and all its ancestors
        // visible and attached to a window; a call before the header is added and shown is
        // silently dropped.
        if (null != mOnEditorActionListener && null != mEtInput && mEtInput.isShown()) {
            mEtInput.setOnEditorActionListener(mOnEditorActionListener);
        }
    }

    /**
     * 监听文本变化
     *
     * @param mWatcher
     */
    public void addTextChangedListener(TextWatcher mWatcher) {
        // Same isShown() condition as the editor-action listener: watchers added before the header
        // is on screen are not attached.
        if (null != mWatcher && null != mEtInput && mEtInput.isShown()) {
            mEtInput.addTextChangedListener(mWatcher);
        }
    }

    /**
     * 注册输入框点击事件
     *
     * @param mOnSearchInputClick
     */
    public void setOnSearchInputClickListener(View.OnClickListener mOnSearchInputClick) {
        // Unlike the two methods above, there is no isShown() check here, so this can be called
        // right after construction.
        if (null != mOnSearchInputClick && null != mEtInput) {
            mEtInput.setOnClickListener(mOnSearchInputClick);
        }
    }

    /**
     * 不可编辑，用于跳转搜索页面
     *
     * @param isFocusableInTouchMode
     */
    public void setSearchFocusableInTouchMode(boolean isFocusableInTouchMode) {
        if (null != mEtInput) {
            // TYPE_NULL stops the input from taking typed text through the soft keyboard, so a tap
            // can be handled with setOnSearchInputClickListener instead.
            mEtInput.setInputType(EditorInfo.TYPE_NULL);
        }
    }

    /**
     * 用于显示清空图标
     */
    public void showSearchBoxClearIcon() {
        // The capture icon and the clear icon swap places, so exactly one of them is visible;
        // nothing in this class watches the text, so callers decide when to toggle.
        if (null != mImgCapture && null != mDeleteImg) {
            mImgCapture.setVisibility(View.GONE);
            mDeleteImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用于隐藏清空图标
     */
    public void hideSearchBoxClearIcon() {
        if (null != mImgCapture && null != mDeleteImg) {
            mImgCapture.setVisibility(View.VISIBLE);
            mDeleteImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 capture 图标点击事件
     *
     * @param mOnCaptureClick
     */
    public void setCaptureOnClick(View.OnClickListener mOnCaptureClick) {
        // Null is passed through here, which lets a caller remove the capture icon's click
        // listener.
        if (null != mImgCapture) {
            mImgCapture.setOnClickListener(mOnCaptureClick);
        }
    }


    //设置主背景颜色
    public void setHeaderBackgroundColor(int color) {
        // The old background, such as one from setHeaderBackgroundResource, is dropped first so
        // the plain color replaces it.
        this.mHeaderView.setBackgroundDrawable(null);
        this.mHeaderView.setBackgroundColor(color);
    }

    //设置头部控制条背景颜色
    public void setTopHeaderBackgroundColor(int color) {
        // The spacer and the toolbar row get the same color so that, in transparency mode, the
        // area behind the status bar matches the toolbar.
        mStatusBarSpace.setBackgroundDrawable(null);
        mNormalLayout.setBackgroundDrawable(null);
        mStatusBarSpace.setBackgroundColor(color);
        mNormalLayout.setBackgroundColor(color);
    }

    //设置搜索条背景颜色
    public void setSearchBarBackgroundColor(int color) {
        // Colors only the search row, which mode 1 hides.
        mSearchContainer.setBackgroundDrawable(null);
        mSearchContainer.setBackgroundColor(color);
    }

    //获取适配布局高度
    public int getTopToolBarHeight() {
        // Sums the toolbar row, the spacer and, if shown, the top underline; for example, 132 + 72
        // + 2 = 206. Heights are 0 until layout, so call this after the header has been laid out.
        int mToolbarHeight = 0;
        if (null != mNormalLayout && null != mStatusBarSpace) {
            mToolbarHeight += mNormalLayout.getHeight() + mStatusBarSpace.getHeight();
            final View topUnderLine = mHeaderView.findViewById(R.id.top_bar_underline);
            if (topUnderLine.isShown()) {
                mToolbarHeight += topUnderLine.getHeight();
            }
        }
        return mToolbarHeight;
    }

    //-------------------设置顶部栏分割线开关----------------
    public void setTopBarUnderLineVisibility(int visibility) {
        // Toggles the line under the toolbar row; it is the same view that getTopToolBarHeight
        // counts when shown.
        View view = mHeaderView.findViewById(R.id.top_bar_underline);
        view.setVisibility(visibility);
    }

    //-------------------设置底部分割线开关----------------
    public void setSearchBarUnderLineVisibility(int visibility) {
        // Targets the same underline view as setUnderlineViewVisibility.
        View view = mHeaderView.findViewById(R.id.underline);
        view.setVisibility(visibility);
    }

    //-------------------设置默认背景布局----------------
    public void setHeaderBackgroundResource(int resid) {
        // Replaces any color set with setHeaderBackgroundColor.
        this.mHeaderView.setBackgroundResource(resid);
    }

    //设置返回按钮图片
    public void setBackActionBitmap(Bitmap bitmap) {
        // All back-button setters look up the same cpt_iv_back view on each call.
        final ImageView v_back = (ImageView) mHeaderView
                .findViewById(R.id.cpt_iv_back);
        v_back.setImageBitmap(bitmap);
    }

    //设置背景
    public void setBackgroundBitmap(Bitmap bitmap) {
        // Sets the image of a separate background image view, not the header's own background
        // drawable.
        final ImageView v_back = (ImageView) mHeaderView
                .findViewById(R.id.cpt_iv_background);
        v_back.setImageBitmap(bitmap);
    }

    /**
     * 设置返回按钮图片
     *
     * @param drawable
     */
    public void setBackActionDrawable(Drawable drawable) {
        final ImageView v_back = (ImageView) mHeaderView
                .findViewById(R.id.cpt_iv_back);
        v_back.setImageDrawable(drawable);
    }

    public void setBackActionImageResource(int resId) {
        final ImageView v_back = (ImageView) mHeaderView
                .findViewById(R.id.cpt_iv_back);
        v_back.setImageResource(resId);
    }

    public void setBackActionBackgroundResource(int resId) {
        final ImageView v_back = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        v_back.setBackgroundResource(resId);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        final View v_back = mHeaderView.findViewById(R.id.cpt_iv_back);
        v_back.setOnClickListener(listener);
    }

    /**
     * mutate() gives this view its own drawable state, so the alpha (0 to 255) does not spread to
     * other views sharing the same drawable; with no background the call does nothing.
     */
    public void setBackActionBackgroundAlpha(int alpha) {
        final ImageView v_back = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        final Drawable background = v_back.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    /**
     * Same as the background version but for the icon drawable itself; with no image set nothing
     * happens.
     */
    public void setBackActionAlpha(int alpha) {
        final ImageView v_back = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_back);
        final Drawable drawable = v_back.getDrawable();
        if (drawable != null) {
            drawable.mutate().setAlpha(alpha);
        }
    }

    public void setBackActionVisibility(int visibility) {
        final View v_back = mHeaderView.findViewById(R.id.cpt_iv_back);
        v_back.setVisibility(visibility);
    }

    public void setBackActionContentDescription(CharSequence description) {
        final ImageView v_back = (ImageView) mHeaderView
                .findViewById(R.id.cpt_iv_back);
        v_back.setContentDescription(description);
    }

    public void setTitle(int titleResId) {
        // The resource id is turned into text through the stored context before the text setter
        // runs.
        setTitle(mContext.getText(titleResId));
    }

    public void setTitle(CharSequence title) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        v_title.setText(title);

    }

    public void setTitleImg(Drawable drawable) {
        final ImageView v_title = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_title);
        // A null drawable is ignored, so this cannot clear a title image already set.
        if (drawable != null) {
            v_title.setImageDrawable(drawable);
        }
    }

    public void setTitleTextColor(int color) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        v_title.setTextColor(color);
    }

    public void setTitleTextStyle(int style) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        // Expects Typeface style constants such as Typeface.BOLD; the default typeface in that
        // style replaces any custom typeface.
        v_title.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setTitleTextSize(int size) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        // TextView.setTextSize without a unit uses scaled pixels, so the value is read as sp.
        v_title.setTextSize(size);
    }

    public void setTitleBackground(int drawableId) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        v_title.setBackgroundResource(drawableId);
    }

    public void setTitleBackgroundAlpha(int alpha) {
        // Acts on the whole header's background drawable, not on the title view, and mutates it so
        // the alpha (0 to 255) stays local to this header.
        final Drawable background = mHeaderView.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    public void setTitleBackground(Drawable drawable) {
        final TextView v_title = (TextView) mHeaderView.findViewById(R.id.cpt_tv_title);
        v_title.setBackgroundDrawable(drawable);
    }

    public void setTitleMaxWidthFactor(float factor) {
        // Out-of-range values fall back to 1: 2.5 or -1 become 1, while 1.5 is kept and caps the
        // title at 0.75 of the header width from the next title size change.
        this.mTitleMaxWidthFactor = factor;
        if (this.mTitleMaxWidthFactor <= 0 || this.mTitleMaxWidthFactor >= 2) {
            this.mTitleMaxWidthFactor = 1;
        }
    }

    public void setTitleView(View titleView) {
        // A null view is ignored; otherwise the text title is hidden and the view is centred in
        // the title container, and repeated calls stack more views there.
        if (titleView == null) {
            return;
        }
        final View v_title = mHeaderView.findViewById(R.id.cpt_tv_title);
        v_title.setVisibility(View.GONE);

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        final FrameLayout fl_title = (FrameLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container);
        fl_title.addView(titleView, lp);
    }

    public void setTitleVisibility(int visibility) {
        // Hides or shows the whole title container, including the text title and any custom views
        // added by setTitleView.
        final View v = mHeaderView.findViewById(R.id.cpt_fl_title_container);
        v.setVisibility(visibility);
    }

    /**
     * Add a text menu item.
     *
     * @param titleCondensed The condensed title for this item
     * @param listener       The Listeners for this menu item
     * @return The action text view
     */
    public TextView addTextAction(int titleCondensed, View.OnClickListener listener) {
        // Resolves the string resource through the context and then uses the text overload.
        return addTextAction(mContext.getText(titleCondensed), listener);
    }

    public TextView addTextAction(CharSequence titleCondensed,
                                  View.OnClickListener listener) {
        // Appends the action at the end of the right-hand row with zero margins.
        final TextView v_menu = (TextView) addActionView(R.layout.cpt_view_header_action_text);
        v_menu.setText(titleCondensed);
        v_menu.setOnClickListener(listener);
        return v_menu;
    }

    /**
     * Add a icon image menu item
     *
     * @param iconRes  The icon resource for this item
     * @param listener The Listeners for this menu item
     * @return The action view
     */
    public ImageView addIconAction(int iconRes, View.OnClickListener listener) {
        // Resolves the drawable from the context's resources before using the drawable overload.
        final Drawable drawable = mContext.getResources().getDrawable(iconRes);
        return addIconAction(drawable, listener);
    }

    public ImageView addIconAction(int iconRes, int leftMargin, int rightMargin, View.OnClickListener listener) {
        final Drawable drawable = mContext.getResources().getDrawable(iconRes);
        return addIconAction(drawable, leftMargin, rightMargin, listener);
    }

    public ImageView addIconAction(int iconRes, int leftMargin, int rightMargin, int index, View.OnClickListener listener) {
        final Drawable drawable = mContext.getResources().getDrawable(iconRes);
        return addIconAction(drawable, leftMargin, rightMargin, index, listener);
    }

    public ImageView addIconAction(Drawable drawable, View.OnClickListener listener) {
        // Inflated with zero margins and appended after the existing actions.
        final ImageView v_menu = (ImageView) addActionView(
                R.layout.cpt_view_header_action_icon);
        v_menu.setImageDrawable(drawable);
        v_menu.setOnClickListener(listener);
        return v_menu;
    }

    public ImageView addIconAction(Drawable drawable, int leftMargin, int rightMargin, View.OnClickListener listener) {
        // Same as the drawable overload but with caller-given pixel margins.
        final ImageView v_menu = (ImageView) addActionView(
                R.layout.cpt_view_header_action_icon, leftMargin, rightMargin);
        v_menu.setImageDrawable(drawable);
        v_menu.setOnClickListener(listener);
        return v_menu;
    }

    public ImageView addIconAction(Drawable drawable, int leftMargin, int rightMargin, int index, View.OnClickListener listener) {
        // Inserts at the given position among the current actions instead of appending.
        final ImageView v_menu = (ImageView) addActionView(
                R.layout.cpt_view_header_action_icon, leftMargin, rightMargin, index);
        v_menu.setImageDrawable(drawable);
        v_menu.setOnClickListener(listener);
        return v_menu;
    }

    public void removeActionView(View actionView) {
        // Only the right-hand action row is searched, so views added with addLeftActionView are
        // not removed here.
        mActionLayout.removeView(actionView);
    }

    public void addActionView(View actionView) {
        // Caller-supplied views get the same 25dp minimum width and full row height as inflated
        // actions, but no margins.
        actionView.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mActionLayout.addView(actionView, lp);
    }

    private View addActionView(int layout) {
        return addActionView(layout, 0, 0);
    }

    private View addActionView(int layout, int leftMargin, int rightMargin) {
        // Inflated with no parent; the params built below decide its size in the action row.
        final View actionView = LayoutInflater.from(mContext).inflate(layout, null);
        actionView.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        mActionLayout.addView(actionView, lp);
        return actionView;
    }

    /**
     * @param layout
     * @param leftMargin
     * @param rightMargin
     * @param index       从左到右 0,1,2，，，，
     * @return
     */
    private View addActionView(int layout, int leftMargin, int rightMargin, int index) {
        final View actionView = LayoutInflater.from(mContext).inflate(layout, null);
        actionView.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Only this variant sets right gravity in the params, in addition to its index.
        lp.gravity = Gravity.RIGHT;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        // The index counts from the left among existing children; -1 appends, while an index above
        // the child count makes ViewGroup.addView throw IndexOutOfBoundsException.
        mActionLayout.addView(actionView, index, lp);
        return actionView;
    }

    public void addLeftActionView(View actionView) {
        // Left actions get the same minimum width plus a fixed right margin from cpt_space_13px,
        // and they are appended left to right.
        actionView.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px);
        mLeftActionLayout.addView(actionView, params);
    }

    //设置底部分割线显示与隐藏
    public void setUnderlineViewVisibility(int visibility) {
        final View underline = mHeaderView.findViewById(R.id.underline);
        underline.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Only the clear icon is registered with this listener, so mEtInput is set whenever this
        // branch runs.
        if (view.getId() == R.id.img_search_input_delete) {
            mEtInput.setText("");
        }
    }

    public View getHeaderView() {
        // The returned view has no parent yet; the caller must add it before any isShown()-based
        // setter can take effect.
        return mHeaderView;
    }

    /**
     * 记录搜索框起止位置
     */

    private void zoomImageFromThumb() {
        // Must first run while both containers are laid out on screen, because
        // getGlobalVisibleRect reports screen coordinates of the visible part; the flag is set
        // right after, so these rects are not measured again.
        if (!isGetSearchBounds) {
            mStartBounds = new Rect();
            mFinalBounds = new Rect();
            // 获取屏幕可见区域的坐标
            mSearchContainer.getGlobalVisibleRect(mStartBounds);
            mToolBarSearchContainer.getGlobalVisibleRect(mFinalBounds);
            isGetSearchBounds = true;
            ANIM_MAX = mStartBounds.width() - mFinalBounds.width();
        }
    }

    public void changeSmall() {
        // Bounds are captured first, then three guards apply: no animation running, bounds
        // captured, and the row not already in the toolbar.
        zoomImageFromThumb();
        if (!isAnimationPlaying) {  //防止在动画执行过程中，多次点击出现异常
            if (isGetSearchBounds) { //保证获取了全局可见区域
                if (!isSearchInToolbar) {

                    AnimatorSet animationSet = new AnimatorSet();
                    // The width is animated by rewriting the layout params on each frame, while
                    // the X and Y animators move the row through its translation.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(mStartBounds.width(), mFinalBounds.width());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer curValue = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = mSearchContainer.getLayoutParams();
                            layoutParams.width = curValue;
                            mSearchContainer.setLayoutParams(layoutParams);
                        }
                    });
                    // The rect's top is in screen coordinates while View.Y is relative to the
                    // parent, so outside transparency mode the passed offset is subtracted; for
                    // example, a top of 180 with an offset of 72 gives Y = 108.
                    int top = mIsTransparencyBar ? mFinalBounds.top : mFinalBounds.top - mStatusBarOffsetPx;
                    animationSet.play(valueAnimator)
                            .with(ObjectAnimator.ofFloat(mSearchContainer, View.X, mFinalBounds.left))
                            .with(ObjectAnimator.ofFloat(mSearchContainer, View.Y, top));
                    animationSet.setDuration(mAnimationDuration);
                    animationSet.setInterpolator(new DecelerateInterpolator());
                    animationSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Set when the set starts; until it ends, 300 ms later by default,
                            // repeated calls to either method are ignored.
                            isAnimationPlaying = true;

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimationPlaying = false;
                            // Records the new position so that the next changeSmall does nothing
                            // and changeBig can run.
                            isSearchInToolbar = true;
                        }
                    });
                    animationSet.start();
                }
            }
        }
    }

    public void changeBig() {
        // The row is made visible before its bounds are measured and before it is animated back.
        mSearchContainer.setVisibility(View.VISIBLE);
        zoomImageFromThumb();
        if (!isAnimationPlaying) {  //防止在动画执行过程中，多次点击出现异常
            if (isGetSearchBounds) { //保证获取了全局可见区域
                if (isSearchInToolbar) {

                    AnimatorSet animationSet = new AnimatorSet();
                    // Runs the width animation in reverse, from the toolbar slot's width back to
                    // the search row's original width.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(mFinalBounds.width(), mStartBounds.width());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer curValue = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = mSearchContainer.getLayoutParams();
                            layoutParams.width = curValue;
                            mSearchContainer.setLayoutParams(layoutParams);

                        }
                    });
                    // Same screen-to-parent adjustment as in changeSmall, using the original top
                    // of the search row.
                    int top = mIsTransparencyBar ? mStartBounds.top : mStartBounds.top - mStatusBarOffsetPx;
                    animationSet.play(valueAnimator)
                            .with(ObjectAnimator.ofFloat(mSearchContainer, View.X, mStartBounds.left))
                            .with(ObjectAnimator.ofFloat(mSearchContainer, View.Y, top));
                    animationSet.setDuration(mAnimationDuration);
                    animationSet.setInterpolator(new DecelerateInterpolator());
                    animationSet.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            isAnimationPlaying = true;

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimationPlaying = false;
                            // Clearing the flag lets the next changeSmall animate the row into the
                            // toolbar again.
                            isSearchInToolbar = false;
                        }
                    });
                    animationSet.start();
                }
            }
        }
    }
}
