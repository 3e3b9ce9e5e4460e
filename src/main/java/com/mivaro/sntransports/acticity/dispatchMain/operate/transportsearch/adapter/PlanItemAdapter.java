/*
 * Adapts a list of transport plans for a ListView and fills each row with the line name, planned
 * departure time, car number, driver, phone and transport number. getView reuses rows through the
 * ViewHolder stored in the view tag and binds every field again on each call. Tapping the phone
 * number opens a confirmation dialog, and its positive button hands the number to the system
 * dialer. The first row hides its gray line, so the separators appear only between rows.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.List;

public class PlanItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<TransportPlanInfoBean> dataList;
    /**
     * This field is shared by all getView calls and overwritten on each one, so it only holds the
     * holder of the row being bound at that moment.
     */
    private ViewHolder holder;

    public PlanItemAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and the caller must call
     * notifyDataSetChanged afterwards. A null list makes getCount return 0.
     */
    public void setDataList(List<TransportPlanInfoBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList!=null?dataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return dataList!=null?dataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_transport_plan_info, null);
            holder = new ViewHolder();
            holder.grayLine = convertView.findViewById(R.id.gray_line);
            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_line_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.btn_phone);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvLineName.setText(dataList.get(position).getBusName());
        holder.tvTime.setText(dataList.get(position).getPlanOutTime());
        holder.tvCarNum.setText(dataList.get(position).getCarNo());
        holder.tvName.setText(dataList.get(position).getDriverName());
        // The click listeners below capture this value, and each bind replaces them, so a recycled
        // row always dials the number it currently shows.
        String phoneNumber = dataList.get(position).getPhoneNo();
        holder.tvPhone.setText(phoneNumber);
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCommon dialog = new DialogCommon(mContext);
                dialog.setMessage(phoneNumber);
                dialog.setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                        // and the user still has to start the call.
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        mContext.startActivity(intent);
                    }
                });
                dialog.setNegativeButton("取消",null);
                dialog.show();
            }
        });
        // String.format inserts the transport number into the transport_list_transport_id string
        // resource, so that resource must hold a matching placeholder.
        holder.tvTransportId.setText(String.format(mContext.getString(R.string.transport_list_transport_id),dataList.get(position).getTransportNo()));

        // Example: for rows at positions 0, 1 and 2, only rows 1 and 2 show the line. The else
        // branch is needed because a view first used at position 0 may be recycled for another
        // position.
        if(position == 0){
            holder.grayLine.setVisibility(View.GONE);
        }else{
            holder.grayLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }



    class ViewHolder{
        View grayLine;
        TextView tvLineName;
        TextView tvTime,tvPhone;
        TextView tvName,tvCarNum,tvTransportId;
    }

}
