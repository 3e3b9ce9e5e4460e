/*
 * Builds one tab of the menu from an inflated layout. buildView adds the layout, keeps its child
 * views in a holder, shows the underline and sets the title from the menu item's category name.
 * onSelectChanged then restyles the title for the selected or unselected state. buildView must run
 * before onSelectChanged, because the holder is only created in buildView; otherwise
 * onSelectChanged throws a NullPointerException.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * 默认的显示样式
 */
public class DefaultMenuItemView extends MenuItemView {

    private ViewHolder mViewHolder;

    public DefaultMenuItemView(Context context) {
        super(context);

    }

    public DefaultMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void buildView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout is inflated with no parent and added with wrap-content params, so these
        // params size the tab rather than the layout file's root attributes.
        addView(View.inflate(getContext(), R.layout.cpt_djh_main_title_menu, null), layoutParams);

        mViewHolder = new ViewHolder();
        mViewHolder.mMenuLayout = (LinearLayout) findViewById(R.id.djh_main_title_menu_layout);
        mViewHolder.mTextTitle = (TextView) findViewById(R.id.djh_menu_one_text);
        mViewHolder.mTextLine = (TextView) findViewById(R.id.djh_menu_one_line);
        mViewHolder.mImageView = (ImageView) findViewById(R.id.djh_menu_one_img);
        // Only the title text gets this view as its click listener, so taps elsewhere in the tab
        // are not handled here.
        mViewHolder.mTextTitle.setOnClickListener(this);

        // The underline is visible only until the first onSelectChanged call, which hides it in
        // both states.
        mViewHolder.mTextLine.setVisibility(View.VISIBLE);

        // The menu item must already be set; TabMenu calls setMenuItem before buildView for this
        // reason.
        mViewHolder.mTextTitle.setText(getMenuItem().getCategName());
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        // Each branch replaces both the background and the text color, so repeated calls can
        // switch a tab back and forth between states.
        mViewHolder.mTextLine.setVisibility(View.INVISIBLE);
        if (isSelected) {
            mViewHolder.mTextTitle.setBackgroundResource(R.drawable.djh_bg_brand_hot_goods);
            mViewHolder.mTextTitle.setTextColor(getResources().getColor(R.color.cpt_no_transparent_white));
        } else {
            mViewHolder.mTextTitle.setTextColor(getResources().getColor(R.color.cpt_djh_title_normal));
            mViewHolder.mTextTitle.setBackgroundColor(getResources().getColor(R.color.cpt_djh_color_transparent_100));
        }
    }

    class ViewHolder {
        TextView mTextTitle;
        TextView mTextLine;
        ImageView mImageView;
        LinearLayout mMenuLayout;

    }
}
