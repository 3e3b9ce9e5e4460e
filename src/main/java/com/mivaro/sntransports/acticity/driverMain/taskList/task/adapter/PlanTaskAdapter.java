/*
 * Feeds a ListView with plan-task rows, each showing the route name, planned depart and arrive
 * times, transport number and a status label. The caller supplies rows with setDataList and a
 * click handler with setClickListener. setDataList only swaps the list, so notifyDataSetChanged is
 * needed afterwards for the view to redraw. getView reuses rows through a ViewHolder stored as the
 * view tag and finds the times by searching each task's station list.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;

import java.util.List;

public class PlanTaskAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is reassigned on every getView call, so it refers to whichever row was bound last.
     */
    private ViewHolder holder;
    private List<TaskDetailsBean> dataList;
    private View.OnClickListener clickListener;
    private ITaskListBridge.ITaskListPresenter presenter;

    public PlanTaskAdapter(Context context){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.presenter = new TaskListPresenter(mContext);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDataList(List<TaskDetailsBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, so getView is never asked to read it.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Rows are inflated only when there is no view to recycle; otherwise the cached holder
            // is taken from the tag.
            convertView = mInflater.inflate(R.layout.item_plan_task_list, null);
            holder = new ViewHolder();

            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_item_task_origin_destiny);
            holder.tvPlanDepartTime = (TextView) convertView.findViewById(R.id.tv_plan_arrive_time);
            holder.tvExpectArriveTime = (TextView) convertView.findViewById(R.id.tv_expect_arrive_time);
            holder.tvSubLine = (TextView) convertView.findViewById(R.id.tv_sub_line);
            holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_order_id);
            holder.dashLine = convertView.findViewById(R.id.task_dash_line);


            // The dash line is drawn with a software layer instead of hardware acceleration.
            holder.dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvLineName.setText(dataList.get(position).getRouteName());
        holder.tvPlanDepartTime.setText(getPlanDepartTime(dataList.get(position).getStationList()));
        holder.tvExpectArriveTime.setText(getPlanArriveTime(dataList.get(position).getStationList()));
        // The transport number is appended to a localized label.
        holder.tvTransportId.setText(mContext.getResources().getString(R.string.tasklist_transport_id)+ dataList.get(position).getTransportNo());
        holder.tvSubLine.setText(getStatus(dataList.get(position).getStatus()));


        return convertView;
    }

    /**
     * Status "0" gives the origin-arrive label for the station with order "1" and the arrive label
     * for any other station. Status "2" gives arrive, and any other status gives depart.
     */
    private String getOperationName(StationInfoBean stationInfoBean) {
        if (stationInfoBean.getStatus().equals("0")) {
            if ("1".equals(stationInfoBean.getStationOrder())) {
                return mContext.getString(R.string.tasklist_origin_arrive);
            } else {
                return mContext.getString(R.string.tasklist_arrive);
            }
        } else if (stationInfoBean.getStatus().equals("2")) {
            return mContext.getString(R.string.tasklist_arrive);
        } else {
            return mContext.getString(R.string.tasklist_depart);
        }
    }

    /**
     * Maps task status codes "1" to "10" to their string resources; an unrecognised code gives an
     * empty label.
     */
    private String getStatus(String sts) {
        switch (sts) {
            case "2":
                return mContext.getResources().getString(R.string.tasklist_origin_arrive);
            case "3":
                return mContext.getResources().getString(R.string.tasklist_stop_platform);
            case "6":
                return mContext.getResources().getString(R.string.tasklist_depart);
            case "8":
                return mContext.getResources().getString(R.string.tasklist_start_unload);
            case "9":
                return mContext.getResources().getString(R.string.tasklist_unload_completed);
            case "10":
                return mContext.getResources().getString(R.string.tasklist_transport_finished);
            case "1":
                return mContext.getResources().getString(R.string.tasklist_transport_create);
            case "4":
                return mContext.getResources().getString(R.string.tasklist_upload_start);
            case "5":
                return mContext.getResources().getString(R.string.tasklist_upload_completed);
            case "7":
                return mContext.getResources().getString(R.string.tasklist_arrive);
            default:
                return "";
        }

    }

    /**
     * Returns the planned out-time of the first station whose order is "1", or an empty string if
     * none matches. For example, stations ordered "1", "2", "0" yield the first station's
     * out-time.
     */
    private String getPlanDepartTime(List<StationInfoBean> stationInfoBeans) {
        for (int i = 0; i < stationInfoBeans.size(); i++){

            if ("1".equals(stationInfoBeans.get(i).getStationOrder())) {
                return stationInfoBeans.get(i).getPlanOuttime();
            }
        }
        return "";
    }

    /**
     * Runs the same search for the station whose order is "0" and takes its planned in-time
     * instead.
     */
    private String getPlanArriveTime(List<StationInfoBean> stationInfoBeans) {
        for (int i = 0; i < stationInfoBeans.size(); i++){

            if ("0".equals(stationInfoBeans.get(i).getStationOrder())) {
                return stationInfoBeans.get(i).getPlanIntime();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Forwards the click to the listener given in setClickListener.
        clickListener.onClick(v);
    }

   /**
    * Caches the row's child views so findViewById runs only when a row is first inflated.
    */
   class ViewHolder{

        public View dashLine;
        public TextView tvLineName;
        public TextView tvPlanDepartTime;
        public TextView tvExpectArriveTime;
        public TextView tvSubLine;
        public TextView tvTransportId;

    }
}
