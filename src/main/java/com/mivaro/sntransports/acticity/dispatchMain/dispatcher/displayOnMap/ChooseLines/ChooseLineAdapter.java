/*
 * Backs the line-selection ListView by turning a list of description strings into CarRoute items
 * that carry a checked flag. Each item is drawn as a check box beside its text. The activity must
 * pass the strings in before attaching the adapter, then reads the flags back through
 * getLocCarList. Toggling and clearing change those same CarRoute objects, so the flags survive
 * redraws.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.ChooseLines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.bean.CarRoute;

import java.util.ArrayList;
import java.util.List;

public class ChooseLineAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> mCarRouteList;
	/**
	 * One entry per string, index for index with mCarRouteList, since getCount uses the string
	 * list's size while getItem reads this one.
	 */
	private List<CarRoute> locCarList;
	private CarRoute carRoute;
	private ViewHolder holder;

	public List<CarRoute> getLocCarList() {
		return locCarList;
	}

	/**
	 * Rebuilds every CarRoute from scratch, so calling it again drops all earlier checked states.
	 */
	public void setmCarRouteList(List<String> mCarRouteList) {
		this.mCarRouteList = mCarRouteList;

		locCarList = new ArrayList<CarRoute>();
		for (String str : mCarRouteList) {
			CarRoute tmpCarRoute = new CarRoute();
			tmpCarRoute.setRegCarDesc(str);
			locCarList.add(tmpCarRoute);
		}
	}

	public ChooseLineAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mCarRouteList.size();
	}

	@Override
	public CarRoute getItem(int position) {

		return locCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_display_on_map_adapter, null);
			holder.display_on_map_cb = (CheckBox) convertView.findViewById(R.id.item_display_on_map_cb);
			holder.display_on_map_tv = (TextView) convertView.findViewById(R.id.item_display_on_map_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		carRoute = getItem(position);
		// Set on every bind, because a recycled row may still show another item's check state.
		holder.display_on_map_cb.setChecked(carRoute.isChecked());
		holder.display_on_map_tv.setText(carRoute.getRegCarDesc());
		return convertView;
	}

	class ViewHolder {
		private CheckBox display_on_map_cb;
		private TextView display_on_map_tv;
	}

	/**
	 * Clears every flag but does not refresh the list, so callers notify afterwards.
	 */
	public void initSelection(){
		 int length = mCarRouteList.size();
		 for(int i=0;i<length;i++){
			locCarList.get(i).setChecked(false);
		 }
	}

	 //点击某项的时候，切换该项的选中状态
	public void setSelection(int position){
		// Flips one flag, for example unchecked to checked, and refreshes the list itself.
		getItem(position).setChecked(!getItem(position).isChecked());
		notifyDataSetChanged();
	}

}
