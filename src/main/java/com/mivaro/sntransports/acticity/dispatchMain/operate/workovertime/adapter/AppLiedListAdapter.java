/*
 * Binds overtime application beans to rows of item_overtime_apply, showing route, vehicle, planned
 * departure, transport number, driver and one audit status badge. The list is set by reference
 * through setDataList, so the caller owns it and must call notifyDataSetChanged after changing it.
 * Rows are recycled with a ViewHolder stored in each row's tag, so every bind sets every
 * visibility explicitly.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班申请列表适配器
 */
public class AppLiedListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by setDataList; this initial empty list only covers use before that call.
	 */
	private List<ApplyDetailsBean> dataList = new ArrayList<ApplyDetailsBean>();// 列表中控件对应的数据源

	/**
	 * Holds the holder of the row being bound and is reassigned on each getView call.
	 */
	private ViewHolder holder;

	/**
	 * Keeps the caller's list object itself, so later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<ApplyDetailsBean> dataList) {
		this.dataList = dataList;
	}

	public AppLiedListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so an item's ID changes when the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			// A new row is inflated and its child views are looked up once; recycled rows reuse
			// them through the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_apply, null);
			holder = new ViewHolder();

			holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_line_name);
			holder.tvTruckId = (TextView) convertView.findViewById(R.id.tv_transport_truck_id);
			holder.tvPlaneDepartDate = (TextView) convertView.findViewById(R.id.tv_plane_depart);
			holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_id);
			holder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_driver_name);

			holder.transportDashLine = convertView.findViewById(R.id.dash_line);
			holder.transportGrayLine = convertView.findViewById(R.id.gray_line);

			holder.tvApplySucceed = (TextView) convertView.findViewById(R.id.tv_apply_succeed);
			holder.tvApplyRejected = (TextView) convertView.findViewById(R.id.tv_apply_rejected);
			holder.tvApplyUndo = (TextView) convertView.findViewById(R.id.tv_apply_undo);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//灰色线条
		if (position == 0) {
			// The top row has no gray separator. Both branches set visibility because a recycled
			// view may still carry the other state.
			holder.transportGrayLine.setVisibility(View.GONE);
		} else {
			holder.transportGrayLine.setVisibility(View.VISIBLE);
		}

		holder.tvPlaneDepartDate.setText(dataList.get(position).getPlanOutTime());
		holder.tvLineName.setText(dataList.get(position).getRouteName());
		holder.tvTruckId.setText(dataList.get(position).getCarNo());
		// The transport number is inserted into the transport_list_transport_id format string.
		holder.tvTransportId.setText(String.format(mContext.getString(R.string.transport_list_transport_id),
				dataList.get(position).getTransportNo()));
		holder.tvDriverName.setText(dataList.get(position).getDriverName());

		//虚线
		holder.transportDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		//审核状态
		switch (dataList.get(position).getAuditStatus()) {
			//0 未审核 1 审核通过 2 审核驳回
			//审核通过
			case "1":
				// Each branch leaves exactly one of the three badges visible, because a recycled
				// row keeps the previous row's badges.
				holder.tvApplySucceed.setVisibility(View.VISIBLE);
				holder.tvApplyRejected.setVisibility(View.GONE);
				holder.tvApplyUndo.setVisibility(View.GONE);
				break;
			//审核驳回
			case "2":
				holder.tvApplySucceed.setVisibility(View.GONE);
				holder.tvApplyRejected.setVisibility(View.VISIBLE);
				holder.tvApplyUndo.setVisibility(View.GONE);
				break;
			//未审核
			case "0":
				holder.tvApplySucceed.setVisibility(View.GONE);
				holder.tvApplyRejected.setVisibility(View.GONE);
				holder.tvApplyUndo.setVisibility(View.VISIBLE);
				break;
			// Any status other than "1" or "2", not just "0", shows the not-yet-audited badge.
			default:
				holder.tvApplySucceed.setVisibility(View.GONE);
				holder.tvApplyRejected.setVisibility(View.GONE);
				holder.tvApplyUndo.setVisibility(View.VISIBLE);
				break;
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that rebinding avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView tvLineName, tvTruckId, tvPlaneDepartDate, tvTransportId, tvDriverName;
		private View transportDashLine, transportGrayLine;

		private TextView tvApplySucceed, tvApplyRejected, tvApplyUndo;
	}

}
