/*
 * Binds each ExceptionTypeEntity of the list supplied by setExTypeList to one row showing its type
 * text, recycling row views through a ViewHolder stored in the view tag.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionTypeEntity;

import java.util.List;

public class AbnormalExTypeAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	List<ExceptionTypeEntity>exTypeList;
	ExceptionTypeEntity exType;
	/**
	 * Keeps the caller's list reference, so positions match the list the activity indexes in
	 * onItemClick. It must be set before the adapter is attached, since getCount reads it
	 * directly.
	 */
	public void setExTypeList(List<ExceptionTypeEntity> exTypeList){
		this.exTypeList=exTypeList;
	}

	public AbnormalExTypeAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return exTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return exTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_abnormal_ex_type, null);
			holder.mEx_type = (TextView) convertView.findViewById(R.id.ex_type);
			holder.item_ex_type=(LinearLayout)convertView.findViewById(R.id.item_ex_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		exType = (ExceptionTypeEntity) getItem(position);
		// The background is reset on every bind so that a recycled row shows the same color as a
		// freshly inflated one.
		holder.item_ex_type.setBackgroundResource(R.color.white2);
		holder.mEx_type.setText(exType.getExceptionType());
		return convertView;
	}
	class ViewHolder {
		TextView mEx_type;
		LinearLayout item_ex_type;
	}
}
