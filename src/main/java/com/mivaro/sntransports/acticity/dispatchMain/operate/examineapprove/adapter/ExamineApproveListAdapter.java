/*
 * Binds review-application beans to rows of an AdapterView, one inflated item layout per row.
 * Callers replace the whole data set through setDataList. getView then fills the order number,
 * request type, logistics center and request time from the bean at each position, and reuses
 * recycled rows through a holder stored on the view's tag.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ExamineApproveListAdapter extends BaseAdapter {

    private List<ExamineApproveInfoBean> dataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Context mContext;

    public ExamineApproveListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Clears and then appends, so the adapter keeps its own list rather than the caller's, and
     * later edits to the caller's list do not reach the rows. A null argument makes addAll throw
     * after the clear, which leaves the list empty.
     */
    public void setDataList(List<ExamineApproveInfoBean> data) {
        this.dataList.clear();
        this.dataList.addAll(data);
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

        // A null view means no row is free for reuse, so the layout is inflated and each child is
        // looked up once. The lookups are stored on the tag so recycled rows skip findViewById.
        if (null == view) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_examine_approve, null);
            holder.grayLine = view.findViewById(R.id.gray_line);
            holder.tvTransportOrderId = (TextView) view.findViewById(R.id.tv_transport_order_id);
            holder.taskDashLine =  view.findViewById(R.id.task_dash_line);
            // This is set only at inflation, because recycled rows keep their layer type.
            holder.taskDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.tvApplyType = (TextView) view.findViewById(R.id.tv_apply_status);
            holder.tvLogisticsCenter = (TextView) view.findViewById(R.id.tv_logistics_center);
            holder.tvApplyTime = (TextView) view.findViewById(R.id.tv_apply_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the first row hides the gray separator. Both branches are needed because a view
        // last shown at position 0 comes back hidden when it is recycled.
        if(i == 0){
            holder.grayLine.setVisibility(View.GONE);
        }else{
            holder.grayLine.setVisibility(View.VISIBLE);
        }

        holder.tvTransportOrderId.setText(String.format(mContext.getString(R.string.transport_list_transport_id), dataList.get(i).getTransportNo()));
        holder.tvApplyType.setText(Constant.getRequestType(dataList.get(i).getRequestType()));
        // The code and name are joined with no separator, so werks "7010" and name "Center" show
        // as "7010Center". A null part prints as "null".
        holder.tvLogisticsCenter.setText(dataList.get(i).getWerks() + dataList.get(i).getWerksName());
        holder.tvApplyTime.setText(dataList.get(i).getRequestTime());
        return view;
    }

    class ViewHolder {
        private View grayLine;
        private TextView tvTransportOrderId;
        private View taskDashLine;
        private TextView tvApplyType;
        private TextView tvLogisticsCenter;
        private TextView tvApplyTime;
    }

}
