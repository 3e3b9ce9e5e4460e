/*
 * Binds a list of TaskDetailsBean items to rows inflated from item_task_list, choosing the labels,
 * colors and action areas each row shows from the item's route type, line identity, status and
 * station list. getCount reports zero until setDataList supplies a list, and setHistoryTask
 * switches both button visibility and status colors, so both are read on every bind. The adapter
 * is the click listener for the four action areas of every row and passes each click to the
 * listener given to setClickListener. Each area carries its row's item as its tag, so that
 * listener can tell which task was tapped.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TaskAdapter extends BaseAdapter implements View.OnClickListener {
    private List<TaskDetailsBean> dataList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private ViewHolder holder;
    private View.OnClickListener clickListener;
    /**
     * When true, the abnormal report and arrive/depart areas are hidden and getColor uses the
     * history color rules.
     */
    private boolean HISTORY_TASK = false;
    private ITaskListBridge.ITaskListPresenter presenter;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public TaskAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Used only to ask which station of a task currently needs an operation.
        presenter = new TaskListPresenter(mContext);

    }

    public void setDataList(List<TaskDetailsBean> dataList) {
        this.dataList = dataList;
    }

    public void setHistoryTask(boolean isHistoryTask) {
        HISTORY_TASK = isHistoryTask;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than task identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated and its children looked up once; recycled rows reuse the
        // ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_task_list, null);
            holder = new ViewHolder();
            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_item_task_origin_destiny);
            holder.clStopLayout = (ConstraintLayout) convertView.findViewById(R.id.cl_stop_time);
            holder.tvPlanStopTime = (TextView) convertView.findViewById(R.id.tv_plan_top_time);
            holder.tvPlanDepartTime = (TextView) convertView.findViewById(R.id.tv_plan_arrive_time);
            holder.tvExpectArriveTime = (TextView) convertView.findViewById(R.id.tv_expect_arrive_time);
            holder.tvTransportStatus = (TextView) convertView.findViewById(R.id.tv_operation);
            holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_order_id);
            holder.tvSubLine = (TextView) convertView.findViewById(R.id.tv_sub_line_num);
            holder.abnormalReport = (LinearLayout) convertView.findViewById(R.id.ll_my_task_abnormal_report);
            // Listeners are attached only at inflation because the same adapter handles every row;
            // the tapped item comes from the tag set at the end of each bind.
            holder.abnormalReport.setOnClickListener(this);
            holder.arriveDeaprt = (LinearLayout) convertView.findViewById(R.id.ll_my_task_in_out_station);
            holder.arriveDeaprt.setOnClickListener(this);
            holder.pick = (LinearLayout) convertView.findViewById(R.id.ll_my_task_pick);
            holder.pick.setOnClickListener(this);
            holder.stop = (LinearLayout) convertView.findViewById(R.id.ll_my_task_stop);
            holder.stop.setOnClickListener(this);
            holder.dashLine = convertView.findViewById(R.id.task_dash_line);
            // Makes this view draw in software rather than through hardware acceleration.
            holder.dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.tvViaStores = (TextView) convertView.findViewById(R.id.tv_via_route_stores);
            holder.tvLoadPosition = (TextView) convertView.findViewById(R.id.tv_load_position);
            holder.tvOperationName = (TextView) convertView.findViewById(R.id.tv_operate_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field and visibility below is set on each bind in both branches, because a
        // recycled row still holds the previous item's values.
        TaskDetailsBean item = dataList.get(position);
        //停车
        if (!StringUtils.isEmpty(item.getTransportNo())&&StringUtils.equals("X",item.getRouteType())&&(StringUtils.isEmpty(item.getDockedByCarTime()) || StringUtils.equals("null",item.getDockedByCarTime()))) {
            holder.stop.setVisibility(View.VISIBLE);
        } else {
            holder.stop.setVisibility(View.GONE);
        }
        holder.tvLineName.setText(item.getRouteName());
        String planStopTime = item.getPlanDockedTime();
        if (StringUtils.isEmpty(planStopTime)) {
            holder.clStopLayout.setVisibility(View.GONE);
        } else {
            holder.clStopLayout.setVisibility(View.VISIBLE);
            holder.tvPlanStopTime.setText(planStopTime);
        }
        // Depart time comes from the station with order "1" and the expected arrival from the
        // station with order "0"; either is blank when no such station exists.
        holder.tvPlanDepartTime.setText(getPlanDepartTime(item.getStationList()));
        holder.tvExpectArriveTime.setText(getPlanArriveTime(item.getStationList()));
        holder.tvTransportId.setText(mContext.getResources().getString(R.string.tasklist_transport_id) + item.getTransportNo());
        String subLine = item.getGroupNumNos();
        if (!StringUtils.isEmpty(subLine)) {
            holder.tvSubLine.setVisibility(View.VISIBLE);
            holder.tvSubLine.setText(mContext.getResources().getString(R.string.tasklist_sub_line_num) + subLine);
        } else {
            holder.tvSubLine.setVisibility(View.GONE);
        }
       holder.tvTransportStatus.setText(getStatus(item.getStatus()));
       holder.tvTransportStatus.setTextColor(getColor(item.getStatus()));
        // History rows hide both areas; route "X" hides arrive/depart and shows abnormal report
        // unless line identity is "1"; any other route shows both.
        if (HISTORY_TASK) {
            holder.abnormalReport.setVisibility(View.GONE);
            holder.arriveDeaprt.setVisibility(View.GONE);
        } else if ("X".equals(item.getRouteType())) {
            holder.arriveDeaprt.setVisibility(View.GONE);
            if ("1".equals(item.getLineIdentity())) {
                holder.abnormalReport.setVisibility(View.GONE);
            } else {
                holder.abnormalReport.setVisibility(View.VISIBLE);

            }
        } else {
            holder.arriveDeaprt.setVisibility(View.VISIBLE);
            holder.abnormalReport.setVisibility(View.VISIBLE);
        }
        if ("1".equals(item.getLineIdentity())) {
            holder.tvLoadPosition.setVisibility(View.VISIBLE);
            holder.tvViaStores.setVisibility(View.VISIBLE);
            holder.tvLoadPosition.setText(String.format(mContext.getResources().getString(R.string.tasklist_load_position),item.getCrossSign()));
            // The store count is the station list size minus one, so four stations give "3"; it is
            // passed as text to fill the format string.
            holder.tvViaStores.setText(String.format(mContext.getResources().getString(R.string.tasklist_via_stores),(item.getStationList().size() - 1)+""));
        } else {
            holder.tvLoadPosition.setVisibility(View.GONE);
            holder.tvViaStores.setVisibility(View.GONE);
        }
        // Labels longer than four characters drop to 12sp so they fit; shorter ones are reset to
        // 14sp because a recycled row may keep the smaller size.
        holder.tvOperationName.setText(getOperationName(presenter.getNeedOperateStation(item)));
        if ( holder.tvOperationName.getText().length()>4) {
            holder.tvOperationName.setTextSize(12);
        }else {
            holder.tvOperationName.setTextSize(14);
        }


        // Tags are refreshed on every bind so a recycled row's areas point at the item now shown,
        // not the one shown before.
        holder.abnormalReport.setTag(item);
        holder.arriveDeaprt.setTag(item);
        holder.pick.setTag(item);
        holder.stop.setTag(item);
        return convertView;
    }
    /**
     * Status "0" gives the origin-arrive label when the station order is "1", else the arrive
     * label; status "2" gives arrive; any other status gives depart. The station and its status
     * must be non-null, since equals is called on the status.
     */
    private String getOperationName(StationInfoBean item){
        if (item.getStatus().equals("0")){
            if ("1".equals(item.getStationOrder())){
                return mContext.getString(R.string.tasklist_origin_arrive);
            }
            return mContext.getString(R.string.tasklist_arrive);
        } else if (item.getStatus().equals("2")){
            return mContext.getString(R.string.tasklist_arrive);
        } else {
            return mContext.getString(R.string.tasklist_depart);
        }
    }

    /**
     * Maps a transport status code ("1" to "11") to its display text.
     *
     * @param status status code of the transport
     * @return display text, or an empty string for an unknown code
     */
    private String getStatus(String status) {
        // The status must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (status) {
            case "1":
                return mContext.getResources().getString(R.string.tasklist_transport_create);
            case "2":
                return mContext.getResources().getString(R.string.tasklist_origin_arrive);
            case "3":
                return mContext.getResources().getString(R.string.tasklist_stop_platform);
            case "4":
                return mContext.getResources().getString(R.string.tasklist_upload_start);
            case "5":
                return mContext.getResources().getString(R.string.tasklist_upload_completed);
            case "6":
                return mContext.getResources().getString(R.string.tasklist_depart);
            case "7":
                return mContext.getResources().getString(R.string.tasklist_arrive);
            case "8":
                return mContext.getResources().getString(R.string.tasklist_start_unload);
            case "9":
                return mContext.getResources().getString(R.string.tasklist_unload_completed);
            case "10":
                return mContext.getResources().getString(R.string.tasklist_transport_finished);
            case "11":
                return mContext.getResources().getString(R.string.tasklist_transport_to_be_created);
            default:
                return "";
        }

    }

    /**
     * History rows show "10" in light black and every other status in orange; current rows show
     * "1" and "11" in green and the rest in orange.
     */
    private int getColor(String status) {
        if (HISTORY_TASK) {
            if ("10".equals(status)) { //已完成
                return mContext.getResources().getColor(R.color.light_black);
            }
            return mContext.getResources().getColor(R.color.task_orange);
        }
        if ("1".equals(status) || "11".equals(status)) {
            return mContext.getResources().getColor(R.color.task_green);
        }
        return mContext.getResources().getColor(R.color.task_orange);

    }

    /**
     * Returns the planned out-time of the first station with order "1", or an empty string when
     * the list is empty or has none.
     */
    private String getPlanDepartTime(List<StationInfoBean> stationList) {
        for (int i = 0; i < stationList.size(); i++) {
            if ("1".equals(stationList.get(i).getStationOrder())) {
                return stationList.get(i).getPlanOuttime();
            }
        }
        return "";
    }

    /**
     * Returns the planned in-time of the first station with order "0", or an empty string when
     * none matches.
     */
    private String getPlanArriveTime(List<StationInfoBean> stationList) {
        for (int i = 0; i < stationList.size(); i++) {
            if ("0".equals(stationList.get(i).getStationOrder())) {
                return stationList.get(i).getPlanIntime();

            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The listener must already be set when a row is tapped, since the click is forwarded
        // without a check.
        clickListener.onClick(v);
    }

    /**
     * Holds the looked-up child views of one row so rebinding skips repeated findViewById calls.
     */
    class ViewHolder {
        TextView tvLineName;
        ConstraintLayout clStopLayout;
        TextView tvPlanStopTime;
        TextView tvPlanDepartTime;
        TextView tvExpectArriveTime;
        TextView tvTransportStatus;
        TextView tvTransportId;
        TextView tvSubLine;
        LinearLayout abnormalReport;
        LinearLayout arriveDeaprt;
        LinearLayout pick;
        LinearLayout stop;
        View dashLine;
        TextView tvLoadPosition;
        TextView tvViaStores;
        TextView tvOperationName;
    }
}
