/*
 * Backs a ListView of created transport orders, with one row per order showing route, plate,
 * optional trailer plate, planned departure, a formatted transport number and the driver. Rows are
 * recycled through the ViewHolder pattern, with the holder stored as each inflated view's tag.
 * Every bind resets visibility both ways, so a reused row does not keep state left over from its
 * previous position.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建运输单号适配器
 */

public class TransportIdListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to read the transport-number format string.
     */
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder holder;
    /**
     * Starts as an empty list so getCount returns 0 before any data is set.
     */
    private List<TransportOrderInfoBean> dataList = new ArrayList<>();

    public TransportIdListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference without copying it or notifying the view; callers must call
     * notifyDataSetChanged for the ListView to redraw, and the list must not be null because
     * getCount calls size on it.
     */
    public void setDataList(List<TransportOrderInfoBean> dataList) {
        this.dataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null convertView means there is nothing to recycle, so the row is inflated and its
        // child views are looked up once and cached in a new holder set as the view's tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_transport_id, null);
            holder = new ViewHolder();
            holder.tvLineName = view.findViewById(R.id.tv_line_name);
            holder.tvTruckId = view.findViewById(R.id.tv_transport_truck_id);
            holder.rlTrailId = view.findViewById(R.id.rl_trail_id);
            holder.tvTruckTrailId = view.findViewById(R.id.tv_transport_truck_trail);
            holder.tvPlaneDepartDate = view.findViewById(R.id.tv_plane_depart);
            holder.tvTransportId = view.findViewById(R.id.tv_transport_id);
            holder.tvDriverName = view.findViewById(R.id.tv_driver_name);
            holder.transportDashLine = view.findViewById(R.id.transport_dash_line);
            holder.transportGrayLine = view.findViewById(R.id.transport_gray_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The gray separator is hidden only on the first row; the else branch is needed because a
        // recycled view that was row 0 would otherwise stay hidden.
        if (i == 0) {
            holder.transportGrayLine.setVisibility(View.GONE);
        } else {
            holder.transportGrayLine.setVisibility(View.VISIBLE);
        }
        holder.tvPlaneDepartDate.setText(dataList.get(i).getPlanOutTime());
        holder.tvLineName.setText(dataList.get(i).getRouteName());
        holder.tvTruckId.setText(dataList.get(i).getCarNo());
        String trailId = dataList.get(i).getTrailerNo();
        // When StringUtils.isEmpty reports the trailer number empty, the whole trailer row is
        // hidden rather than showing a blank value.
        if (!StringUtils.isEmpty(trailId)) {
            holder.rlTrailId.setVisibility(View.VISIBLE);
            holder.tvTruckTrailId.setText(trailId);
        } else {
            holder.rlTrailId.setVisibility(View.GONE);
        }
        // The string resource is a format pattern whose placeholder receives the transport number.
        holder.tvTransportId.setText(String.format(mContext.getString(R.string.transport_list_transport_id), dataList.get(i).getTransportNo()));
        holder.tvDriverName.setText(dataList.get(i).getDriverName());
        // Draws the dashed divider in a software layer; this is set on every bind, including for
        // recycled rows.
        holder.transportDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return view;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tvPlaneDepartDate;
        private TextView tvLineName;
        private TextView tvTruckId;
        private RelativeLayout rlTrailId;
        private TextView tvTruckTrailId;
        private View transportGrayLine;
        private View transportDashLine;
        private TextView tvTransportId;
        private TextView tvDriverName;
    }

}
