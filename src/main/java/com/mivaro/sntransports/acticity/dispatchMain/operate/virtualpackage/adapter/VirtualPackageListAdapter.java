/*
 * Backs a list of virtual-package applications, turning each ApplyDetailsBean into a row showing
 * transport number, route, driver, planned departure time, vehicle and trailer numbers, and an
 * audit-status icon. Rows are recycled through a ViewHolder stored as the view's tag, so every
 * field whose visibility or image depends on the data is reset on each bind. setDataList replaces
 * the whole backing list, and the caller must call notifyDataSetChanged afterwards for the list
 * view to redraw.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDetailsBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VirtualPackageListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holder of the row most recently bound; it is overwritten on every getView call and only
     * meaningful within that call.
     */
    private ViewHolder holder;
    /**
     * The adapter's own list: setDataList copies the elements into it, so later changes to the
     * caller's list do not reach the adapter until setDataList is called again.
     */
    private List<ApplyDetailsBean> dataList = new ArrayList<>();


    public VirtualPackageListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }


    public void setDataList(List<ApplyDetailsBean> data) {
        dataList.clear();
        dataList.addAll(data);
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
        // Row ids are just positions, so they do not stay tied to an item across setDataList
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.item_virtual_package, null);
            holder.grayLine = convertView.findViewById(R.id.gray_line);
            holder.tvTransportOrderId = (TextView) convertView.findViewById(R.id.tv_transport_order_id);
            holder.taskDashLine = convertView.findViewById(R.id.task_dash_line);
            // Forces a software layer for the dash line, since hardware acceleration may not draw
            // some dashed strokes.
            holder.taskDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // tvApplyType is bound to the tv_address view and shows the route name, and
            // tvLogisticsCenter shows the driver name.
            holder.tvApplyType = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num_value);
            holder.ivApplyStatus = (ImageView) convertView.findViewById(R.id.iv_apply_status);
            holder.tvLogisticsCenter = (TextView) convertView.findViewById(R.id.tv_driver_name_value);
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.rlTruckTrail = (RelativeLayout) convertView.findViewById(R.id.rl_truck_trail);
            holder.tvCarTrailNumValue = (TextView) convertView.findViewById(R.id.tv_car_trail_num_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The separator line is hidden above the first row only, giving gaps between rows but none
        // at the top.
        if (position == 0) {
            holder.grayLine.setVisibility(View.GONE);
        } else {
            holder.grayLine.setVisibility(View.VISIBLE);
        }
        // The transport number is inserted into a format string resource, so the resource supplies
        // the surrounding label.
        holder.tvTransportOrderId.setText(String.format(mContext.getString(R.string.transport_list_transport_id),
                dataList.get(position).getTransportNo()));

        holder.tvApplyType.setText(dataList.get(position).getRouteName());
        holder.tvLogisticsCenter.setText(dataList.get(position).getDriverName());
        holder.tvApplyTime.setText(dataList.get(position).getPlanOutTime());
        holder.tvCarNum.setText(dataList.get(position).getCarNo());
        String trailId = dataList.get(position).getTrailerNo();
        // The else branch matters for recycling: a row that last showed a trailer would otherwise
        // keep showing it for a bean without one.
        if (!StringUtils.isEmpty(trailId)) {
            holder.rlTruckTrail.setVisibility(View.VISIBLE);
            holder.tvCarTrailNumValue.setText(trailId);
        } else {
            holder.rlTruckTrail.setVisibility(View.GONE);
        }
        String auditStatus = dataList.get(position).getAuditStatus();
        // Status "0", "1" and "2" each pick a fixed icon; any other value clears the image so a
        // recycled row does not keep the previous row's icon.
        if ("0".equals(auditStatus)) {
            holder.ivApplyStatus.setImageResource(R.drawable.ic_wsh);
        } else if ("1".equals(auditStatus)) {
            holder.ivApplyStatus.setImageResource(R.drawable.ic_shtg);
        } else if ("2".equals(auditStatus)) {
            holder.ivApplyStatus.setImageResource(R.drawable.ic_shbtg);
        } else {
            holder.ivApplyStatus.setImageBitmap(null);
        }
        return convertView;
    }

    /**
     * Caches a row's view lookups so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private View grayLine;
        private TextView tvTransportOrderId;
        private View taskDashLine;
        private TextView tvApplyType;
        private TextView tvLogisticsCenter;
        private TextView tvCarNum;
        private TextView tvApplyTime;
        private ImageView ivApplyStatus;
        private RelativeLayout rlTruckTrail;
        private TextView tvCarTrailNumValue;
    }
}
