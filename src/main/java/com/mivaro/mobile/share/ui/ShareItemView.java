/*
 * Builds one fixed-width share option tile. Each constructor inflates the item layout into this
 * LinearLayout, collects its text, image and clickable parent in a ViewHolder, and listens for
 * taps on that parent. setData supplies the ShareModel whose title and image are shown, and a tap
 * passes the model's share way to the listener given to setOnClickListener.
 */
package com.mivaro.mobile.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.util.DimenUtils;

public class ShareItemView extends LinearLayout implements View.OnClickListener{
	private ViewHolder mViewHolder;
	private ShareModel model;
	private OnClickListener mOnClickListener;
	public ShareItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The inflated item is 70dp wide, converted to pixels through DimenUtils, with
		// wrap-content height; the other two constructors repeat this step.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimenUtils.dip2px(context, 70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(View.inflate(context, R.layout.item_share_gridview, null), params);
		initView();
	}
	public ShareItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimenUtils.dip2px(context, 70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(View.inflate(context, R.layout.item_share_gridview, null), params);
		initView();
	}
	
	public ShareItemView(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimenUtils.dip2px(context, 70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(View.inflate(context, R.layout.item_share_gridview, null), params);
		initView();
	}
	
	private void initView() {
		mViewHolder = new ViewHolder();
		mViewHolder.layout = (LinearLayout)findViewById(R.id.item_parent_share_layout); 
		mViewHolder.tv = (TextView)findViewById(R.id.item_share_text);
		mViewHolder.img = (ImageView)findViewById(R.id.item_share_image);
		// Taps are taken on the inner parent layout, not on this view, and routed to onClick
		// below.
		mViewHolder.layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(mOnClickListener != null)
		{
			// model is dereferenced here, so setData must have run before any tap reaches a set
			// listener.
			mOnClickListener.onClickListener(model.getShareWay());	
		}
	}
	
	public void setData(ShareModel model) {
		this.model = model;
		mViewHolder.tv.setText(model.getTitle());
		mViewHolder.img.setImageResource(model.getImgRes());
	}
	/**
	 * Takes the nested OnClickListener type, so it overloads rather than overrides
	 * View.setOnClickListener.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	private class ViewHolder {
		private TextView tv;
		private ImageView img;
		private LinearLayout layout;
	}
	
	public interface OnClickListener{
		public void onClickListener(int shareWay);
	}
}
