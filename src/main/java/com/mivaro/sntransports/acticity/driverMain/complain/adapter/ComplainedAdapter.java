/*
 * List adapter for fines that have already been appealed, drawn from a FineDetailBean list given
 * through setDataList. getView inflates or reuses an item_complain row and fills in the route and
 * the GPS out and in times. It picks which amount to show by status: "4", "5" and "6" show the
 * actual penalty, and every other status shows the pre-deducted penalty. It then calls
 * showStatusIcon, which reads the holder field that getView has just assigned, so the two must run
 * in that order within one getView call.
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

public class ComplainedAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<FineDetailBean> dataList;

    /**
     * Holds the holder of the row currently being bound. getView sets it and showStatusIcon reads
     * it, so its value only applies during one getView call.
     */
    private ViewHolder holder;

    public ComplainedAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<FineDetailBean> data) {

        // Stores the caller's list itself, not a copy, and getCount and getView read it each time
        // they run.
        dataList = data;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows before data is set.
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

        // The row position doubles as the id, so ids follow positions rather than particular
        // fines.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated only when the list has no recycled row to offer. Otherwise the holder
        // saved in the row's tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_complain, null);
            holder = new ViewHolder();

            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_item_complain_origin_destiny);
            holder.tvLeaveTime = (TextView) convertView.findViewById(R.id.tv_out_station_time);
            holder.tvArriveTime = (TextView) convertView.findViewById(R.id.tv_in_station_time);
            holder.tvFineSum = (TextView) convertView.findViewById(R.id.tv_complain_fine_content);
            holder.tvComplainSucceed = (TextView) convertView.findViewById(R.id.tv_complain_succeed);
            holder.tvComplainReject = (TextView) convertView.findViewById(R.id.tv_complain_reject);
            holder.tvComplainObserve = (TextView) convertView.findViewById(R.id.tv_complain_observe);
            holder.tvComplainSubmited = (TextView) convertView.findViewById(R.id.tv_complain_submited);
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
        if ("4".equals(dataList.get(position).status) || "5".equals(dataList.get(position).status) ||
                "6".equals(dataList.get(position).status)) {
            //申诉成功、驳回、观察状态展示实际金额，其他状态展示预扣金额
            holder.tvFineSum.setText(String.format(mContext.getString(R.string.complain_punish_sum),
                    dataList.get(position).getActualPenaltyAmount()));
        } else {
            // Reached for any status other than 4, 5 or 6. For example, "3" (submitted) shows
            // getPenaltyAmount through the same complain_punish_sum format.
            holder.tvFineSum.setText(String.format(mContext.getString(R.string.complain_punish_sum),
                    dataList.get(position).getPenaltyAmount()));
        }

        //状态
        showStatusIcon(dataList.get(position).getStatus());

        return convertView;
    }

    class ViewHolder {
        TextView tvLineName;
        TextView tvLeaveTime;
        TextView tvArriveTime;
        TextView tvFineSum;
        TextView tvComplainSucceed;
        TextView tvComplainReject;
        TextView tvComplainObserve;
        TextView tvComplainSubmited;
    }

    /**
     * For statuses "3" to "6", exactly one of the four labels is set VISIBLE and the other three
     * GONE; for example, "5" shows only tvComplainReject. Any other value leaves all four labels
     * as they were.
     */
    private void showStatusIcon(String status) {
        switch (status) {
            case "3"://已申述
                holder.tvComplainSucceed.setVisibility(View.GONE);
                holder.tvComplainReject.setVisibility(View.GONE);
                holder.tvComplainObserve.setVisibility(View.GONE);
                holder.tvComplainSubmited.setVisibility(View.VISIBLE);
                break;
            case "4"://申诉成功
                holder.tvComplainSucceed.setVisibility(View.VISIBLE);
                holder.tvComplainReject.setVisibility(View.GONE);
                holder.tvComplainObserve.setVisibility(View.GONE);
                holder.tvComplainSubmited.setVisibility(View.GONE);

                break;
            case "5"://申诉驳回
                holder.tvComplainSucceed.setVisibility(View.GONE);
                holder.tvComplainReject.setVisibility(View.VISIBLE);
                holder.tvComplainObserve.setVisibility(View.GONE);
                holder.tvComplainSubmited.setVisibility(View.GONE);
                break;
            case "6": //已见观察
                holder.tvComplainSucceed.setVisibility(View.GONE);
                holder.tvComplainReject.setVisibility(View.GONE);
                holder.tvComplainObserve.setVisibility(View.VISIBLE);
                holder.tvComplainSubmited.setVisibility(View.GONE);
                break;
        }
    }
}
