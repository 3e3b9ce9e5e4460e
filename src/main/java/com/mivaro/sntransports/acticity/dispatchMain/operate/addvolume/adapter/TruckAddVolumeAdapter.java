/*
 * Binds TruckVolumeInfoBean records to rows of the add-volume list. The activity hands it records
 * through setDataList, which copies them into the adapter's own list. getView reuses row views
 * through a ViewHolder stored as the view's tag, then fills each row's text from the record at
 * that position.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TruckAddVolumeAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;
    /**
     * Owned by the adapter: later changes to the caller's list are not seen until setDataList runs
     * again.
     */
    private List<TruckVolumeInfoBean> dataList = new ArrayList<>();

    public TruckAddVolumeAdapter(Context context){
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setDataList(List<TruckVolumeInfoBean> data) {
        // Clearing before adding replaces the contents rather than appending, so repeated calls
        // with the same list leave one copy of each record.
        dataList.clear();
        dataList.addAll(data);
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so an id does not stay with a record when the data changes.
        return position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries its ViewHolder in the tag, so the id lookups run once
        // per inflated row.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_truck_volume, null);
            holder.grayLine = view.findViewById(R.id.gray_line);
            holder.tvTransportOrderId = view.findViewById(R.id.tv_transport_order_id);
            holder.taskDashLine = view.findViewById(R.id.task_dash_line);
            holder.taskDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.tvLineName = view.findViewById(R.id.tv_line_name);
            holder.tvCarNum = view.findViewById(R.id.tv_car_num_value);
            holder.tvLogisticsCenter = view.findViewById(R.id.tv_driver_name_value);
            holder.tvDepartTime = view.findViewById(R.id.tv_depart_time);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The top row hides its gray separator and every other row shows it. Visibility is set
        // both ways because a recycled view keeps whatever it had before.
        if (i == 0){
            holder.grayLine.setVisibility(View.GONE);
        } else {
            holder.grayLine.setVisibility(View.VISIBLE);
        }
        holder. tvTransportOrderId.setText(String.format(mContext.getString(R.string.transport_list_transport_id), dataList.get(i).getTransportNo()));
        holder. tvLineName.setText(dataList.get(i).getRouteName());
        // The view with the driver-name id shows the record's driver name.
        holder. tvLogisticsCenter.setText(dataList.get(i).getDriverName());
        holder. tvDepartTime.setText(dataList.get(i).getPlanOutTime());
        holder.tvCarNum.setText(dataList.get(i).getCarNo());
        return view;
    }

    class ViewHolder{//自定义控件集合
        private View grayLine;
        private TextView tvTransportOrderId;
        private View taskDashLine;
        private TextView tvLineName;
        private TextView tvCarNum;
        private TextView tvLogisticsCenter;
        private TextView tvDepartTime;
    }
}
