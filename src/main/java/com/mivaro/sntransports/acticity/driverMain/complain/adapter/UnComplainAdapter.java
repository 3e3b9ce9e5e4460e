/*
 * List adapter for fines still open to appeal. It shares the item_complain row layout with the
 * appealed list but fills in only the route, the GPS out and in times, and the penalty amount from
 * getPenaltyAmount, without looking at status.
 */
package com.mivaro.sntransports.acticity.driverMain.complain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;

import java.util.List;

/**
 * 待申述
 */
public class UnComplainAdapter extends BaseAdapter {

    /**
     * Set in getView for the row being bound; recycled rows bring back their own holder from the
     * view tag.
     */
    private ViewHolder holder;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FineDetailBean> dataList;

    public UnComplainAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<FineDetailBean> data) {

        // Keeps the caller's list reference rather than a copy.
        dataList = data;
    }

    @Override
    public int getCount() {

        // A null list is reported as zero rows, so the list asks getView for no rows until data is
        // set.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataList != null) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_complain, null);
            holder = new ViewHolder();

            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_item_complain_origin_destiny);
            holder.tvLeaveTime = (TextView) convertView.findViewById(R.id.tv_out_station_time);
            holder.tvArriveTime = (TextView) convertView.findViewById(R.id.tv_in_station_time);
            holder.tvFineSum = (TextView) convertView.findViewById(R.id.tv_complain_fine_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //路线名称
        holder.tvLineName.setText(dataList.get(position).getRouteName());
        //出站时间
        holder.tvLeaveTime.setText(dataList.get(position).getGpsOutTime());
        //到站时间
        holder.tvArriveTime.setText(dataList.get(position).getGpsInTime());
        //扣罚金额
        holder.tvFineSum.setText(String.format(mContext.getString(R.string.complain_punish_sum), dataList.get(position).getPenaltyAmount()));
        return convertView;
    }

    /**
     * Only four views are looked up, so this adapter never changes the status labels in
     * item_complain.
     */
    class ViewHolder {
        TextView tvLineName;
        TextView tvLeaveTime;
        TextView tvArriveTime;
        TextView tvFineSum;
    }
}
