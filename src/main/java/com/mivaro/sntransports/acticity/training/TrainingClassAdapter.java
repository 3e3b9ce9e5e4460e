/*
 * Binds each TrainingClassInfoBean to an item_training_class row: course number, date and name
 * text, plus an icon chosen by type, where "1" gets the video icon and anything else the
 * image-text icon. The courseSort strings become bold orange labels that are rebuilt inside a
 * ChipGroup on every bind.
 */
package com.mivaro.sntransports.acticity.training;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.chip.ChipGroup;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TrainingClassAdapter extends BaseQuickAdapter<TrainingClassInfoBean, BaseViewHolder> {
	private Context mContext;

	public TrainingClassAdapter(List<TrainingClassInfoBean> data, Context context) {
		super(R.layout.item_training_class, data);
		mContext=context;
	}

	@Override
	protected void convert(BaseViewHolder helper, TrainingClassInfoBean item) {
		helper.setText(R.id.tv_class_id, item.getCourseNo())
				.setText(R.id.tv_class_date, item.getCreateDate())
				.setText(R.id.tv_class_name, item.getCourseName())
				.setImageResource(R.id.iv_logo,
						StringUtils.equals("1",item.getType())?R.drawable.ic_shiping:R.drawable.ic_tuwen);
		View dashLineView = helper.getView(R.id.dash_line);
		// The dash line is drawn with a software layer, set again on every bind.
		dashLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		setChips((ChipGroup) helper.getView(R.id.cg_flag), item.getCourseSort());
	}

	private void setChips(ChipGroup chipGroup,List<String> chipLabels) {
		// Rows are recycled, so the previous course's labels are removed first. A null or empty
		// label list leaves the group empty.
		chipGroup.removeAllViews();
		if(!CollectionUtils.isEmpty(chipLabels)){
			for (int i = 0; i < chipLabels.size(); i++) {
				TextView textView = new TextView(mContext);
				textView.setTextSize(12);
				// Padding is 4dp left and right and 1dp top and bottom, converted to pixels for
				// the screen density.
				textView.setPadding(DensityUtils.dp2px(mContext,4),DensityUtils.dp2px(mContext,1),DensityUtils.dp2px(mContext,4),DensityUtils.dp2px(mContext,1));
				textView.setTypeface(null,Typeface.BOLD);
				textView.setTextColor(Color.parseColor("#F57C23"));
				textView.setBackgroundResource(R.drawable.shape_training_tips_bg);
				textView.setText(chipLabels.get(i));
				// Inserting at index i keeps the labels in list order.
				chipGroup.addView(textView, i);
			}
		}
	}
}
