/*
 * Binds a list of change-car records to item_change_car rows, showing transport number, route, an
 * audit-status icon, truck and optional trailer numbers, driver and planned departure and arrival
 * times. The owner supplies a Callback at construction and fills the rows through setDataList.
 * getView inflates a row or recycles one through a ViewHolder kept in the row's tag. Both
 * clickable areas of a row carry the row position as their tag and share the adapter as their
 * listener. onClick hands the clicked view to the Callback, which reads the position from the tag.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class changeCarListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only points at the holder of the row being bound and
     * carries nothing between rows.
     */
    private ViewHolder holder;
    /**
     * Owned by the adapter and never null; getCount, getItem and getView all index into it by
     * position.
     */
    private List<ChangeCarListBean.DatasBean> dataList = new ArrayList<>();

    /**
     * Receives either the row body or the row's dial button, with the row position stored as the
     * view's Integer tag.
     */
    public interface Callback {
        void click(View v);
    }

    public Callback mCallback;

    /**
     * Copies the elements of data into the adapter's own list, so later edits to the caller's list
     * do not reach the adapter; an empty list leaves zero rows, and a null argument throws from
     * addAll.
     */
    public void setDataList(List<ChangeCarListBean.DatasBean> data) {
        dataList.clear();
        dataList.addAll(data);
    }

    /**
     * 构造方法 * * @param context  上下文 * @param callback 点击回调，通过 view 的 tag 获取 position
     */
    public changeCarListAdapter(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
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
        // The position doubles as the id, so an id points at a different record after setDataList
        // replaces the contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row to reuse, the layout is inflated and every child is looked up once
        // and cached in a ViewHolder stored as the row's tag; recycled rows skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_change_car, null);
            holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_id);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ivNotExamine = (ImageView) convertView.findViewById(R.id.iv_not_examine);
            holder.ivExamineYes = (ImageView) convertView.findViewById(R.id.iv_examine_yes);
            holder.ivExamineNo = (ImageView) convertView.findViewById(R.id.iv_examine_no);
            holder.tvTransportTruckId = (TextView) convertView.findViewById(R.id.tv_transport_truck_id);
            holder.rlTrailId = (RelativeLayout) convertView.findViewById(R.id.rl_trail_id);
            holder.tvTransportTruckTrailId = (TextView) convertView.findViewById(R.id.tv_transport_truck_trail_id);
            holder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_driver_name);
            holder.tvPlaneDepart = (TextView) convertView.findViewById(R.id.tv_plane_depart);
            holder.tvPlaneArrive = (TextView) convertView.findViewById(R.id.tv_plane_arrive);
            holder.transportDashLine = convertView.findViewById(R.id.transport_dash_line);
            holder.transportDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE,null); //虚线画法
            holder.btItemTypeExceptionDial = (LinearLayout) convertView.findViewById(R.id.bt_item_type_exception_dial);
            holder.rlData = (RelativeLayout) convertView.findViewById(R.id.rl_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTransportId.setText(String.format(mContext.getString(R.string.transport_list_transport_id), dataList.get(position).getTransportNo()));
        holder.tvAddress.setText(dataList.get(position).getRouteName());
        // A status of "0" shows ivNotExamine, "1" shows ivExamineYes and "2" shows ivExamineNo,
        // while any other value hides all three; every branch sets all three visibilities because
        // a recycled row may still show the previous item's icon.
        if (dataList.get(position).getAuditStatus().equals("0")) {
            holder.ivNotExamine.setVisibility(View.VISIBLE);
            holder.ivExamineNo.setVisibility(View.GONE);
            holder.ivExamineYes.setVisibility(View.GONE);
        } else if (dataList.get(position).getAuditStatus().equals("1")) {
            holder.ivNotExamine.setVisibility(View.GONE);
            holder.ivExamineNo.setVisibility(View.GONE);
            holder.ivExamineYes.setVisibility(View.VISIBLE);

        } else if (dataList.get(position).getAuditStatus().equals("2")) {
            holder.ivNotExamine.setVisibility(View.GONE);
            holder.ivExamineNo.setVisibility(View.VISIBLE);
            holder.ivExamineYes.setVisibility(View.GONE);

        } else {
            holder.ivNotExamine.setVisibility(View.GONE);
            holder.ivExamineNo.setVisibility(View.GONE);
            holder.ivExamineYes.setVisibility(View.GONE);
        }
        holder.tvTransportTruckId.setText(dataList.get(position).getCarNo());
        String trailId = dataList.get(position).getTrailerNo();
        // The trailer row appears only when a trailer number is present and is hidden otherwise,
        // so a recycled row cannot keep an earlier trailer number.
        if (!StringUtils.isEmpty(trailId)) {
            holder.rlTrailId.setVisibility(View.VISIBLE);
            holder.tvTransportTruckTrailId.setText(trailId);
        } else {
            holder.rlTrailId.setVisibility(View.GONE);
        }
        holder.tvDriverName.setText(dataList.get(position).getDriverName());
        holder.tvPlaneDepart.setText(dataList.get(position).getPlanOutTime());
        holder.tvPlaneArrive.setText(dataList.get(position).getPlanInTime());
        /**
         * 点击操作
         */
        holder.rlData.setOnClickListener(this);
        // Tags are rewritten on every bind because a recycled view would otherwise still hold the
        // position of the row it showed last, and the Callback depends on this tag to find the
        // item.
        holder.rlData.setTag(position);
        holder.btItemTypeExceptionDial.setOnClickListener(this);
        holder.btItemTypeExceptionDial.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Does not check which view was clicked, so the Callback has to tell the row body and the
        // dial button apart itself.
        mCallback.click(v);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on each
     * bind.
     */
    public class ViewHolder {
        TextView tvTransportId;
        TextView tvAddress;
        ImageView ivNotExamine;
        ImageView ivExamineYes;
        ImageView ivExamineNo;
        TextView tvTransportTruckId;
        RelativeLayout rlTrailId;
        TextView tvTransportTruckTrailId;
        TextView tvDriverName;
        TextView tvPlaneDepart;
        TextView tvPlaneArrive;
        View transportDashLine;
        LinearLayout btItemTypeExceptionDial;
        RelativeLayout rlData;
    }
}
