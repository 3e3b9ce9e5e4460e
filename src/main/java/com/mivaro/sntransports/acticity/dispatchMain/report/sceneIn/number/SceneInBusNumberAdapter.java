/*
 * Adapts a list of plate-number strings to rows of item_scene_in_car_number, each showing its
 * string in one TextView. getView reuses recycled rows through a ViewHolder stored as the view's
 * tag, so a row is inflated and searched by id only when no recycled view is offered.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.number;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.List;

public class SceneInBusNumberAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<String> mCarNumberList;
	private Context mContext;
	/**
	 * Holds the row last bound in getView. It is overwritten on every call, so it carries nothing
	 * from one row to the next.
	 */
	private ViewHolder viewHolder;
	
	public void setmCarNumberList(List<String> mCarNumberList) {
		this.mCarNumberList = mCarNumberList;
	}
	public SceneInBusNumberAdapter(Context mContext , List<String> mCarNumberList){
		this.mContext = mContext;
		this.mCarNumberList = mCarNumberList;
		mInflater = LayoutInflater.from(mContext) ;
		
	}
	@Override
	public int getCount() {
		return mCarNumberList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCarNumberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, because the strings carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_scene_in_car_number, null);
				viewHolder.lineInfo = (TextView) convertView.findViewById(R.id.car_number);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.lineInfo.setText(mCarNumberList.get(position));
		}catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView lineInfo;
	}


}
