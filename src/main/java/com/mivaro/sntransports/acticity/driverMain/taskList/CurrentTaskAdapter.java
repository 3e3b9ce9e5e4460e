/*
 * Binds a list of StationTask objects to the rows of an Android BaseAdapter, one row per task.
 * getView inflates or reuses a row, caches its child views in a ViewHolder, and stores that holder
 * and the row's task in the shared fields holder and task. The private helpers getStationInfo,
 * init, initStationColor and initPlanArriveTime then read those two fields, so they only work when
 * called inside getView after both are assigned. Each row shows the route with the current leg
 * highlighted, planned times, shipping, plate, seal and platform details, and the latest in/out
 * event, with colors and action buttons chosen by the task's status code. A position-keyed
 * SparseArray keeps at most one row's extra panel expanded, and the four action buttons hand the
 * row's task to the callbacks given to the constructor.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.Station;
import com.mivaro.sntransports.bean.StationTask;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.List;

@Deprecated
public class CurrentTaskAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<StationTask> taskList;

    /**
     * Receivers for the four row buttons; each is called from a click listener with the
     * StationTask stored in the clicked button's tag.
     */
    private InOutStation mInOutStation;
    private PlanRoute mPlanRoute;
    private AbnormallReport mAbnormallReport;
    private SkipStation mSkipStation;

    /**
     * Expanded state per row position; getView unboxes the entry for every position it binds, so
     * initSelection must have created an entry for each position first.
     */
    private SparseArray<Boolean> selection = new SparseArray<Boolean>();
    /**
     * Task of the row currently being bound. getView sets it and the private helpers read it, so
     * it only reflects the most recent getView call.
     */
    private StationTask task;

    /**
     * Builds the inflater once from the context and stores the four callbacks; none of them is
     * checked for null, so a click reaches whatever was passed here.
     */
    public CurrentTaskAdapter(Context context,
                              InOutStation inOutCallBack,
                              PlanRoute planRouteCallBack,
                              AbnormallReport abnormallReportCallBack,
                              SkipStation skipStationCallBack) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAbnormallReport = abnormallReportCallBack;
        mPlanRoute = planRouteCallBack;
        mInOutStation = inOutCallBack;
        mSkipStation = skipStationCallBack;
    }

    /**
     * Keeps the given list reference, which getCount, getItem and initSelection all read; call it
     * before any of those, and rerun initSelection when the size changes so new positions get a
     * selection entry.
     */
    public void setTaskList(List<StationTask> taskList) {
        this.taskList = taskList;
    }

    /**
     * Sets positions 0 to size-1 to collapsed, so the keys are contiguous; setSelection relies on
     * that because it uses its loop index directly as a key.
     */
    public void initSelection() {
        int length = taskList.size();
        for (int i = 0; i < length; i++) {
            selection.put(i, false);
        }
    }

    /**
     * Toggles the tapped row and collapses every other expanded row, giving accordion behaviour.
     * Example: {0:false, 1:true, 2:false} with setSelection(2) becomes {2:true, 1:false}; calling
     * setSelection(2) again collapses row 2, leaving none open. A position with no entry makes the
     * unboxing here throw.
     */
    public void setSelection(int position) {
        selection.put(position, !selection.get(position));
        for (int i = 0; i < selection.size(); i++) {
            if (i != position && selection.get(i)) {
                selection.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    /**
     * The position doubles as the id, so ids follow list order rather than identifying a task.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder of the row being bound, shared with the helper methods the same way as task.
     */
    private ViewHolder holder;

    /**
     * Inflates a row only when no recycled view is supplied, then rebinds everything from the task
     * at this position. Order matters: task and holder are assigned before getStationInfo and the
     * status branch, because every helper reads them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_driver_task, null);
            holder.mIndicator = (ImageView) convertView.findViewById(R.id.iv_item_driver_task_indicator);
            holder.mStationDesc = (TextView) convertView.findViewById(R.id.driver_logistics_center);
            holder.mPlanedOutTime = (TextView) convertView.findViewById(R.id.driver_send_time);
            holder.mExtra = (LinearLayout) convertView.findViewById(R.id.driver_extra);

            holder.mDriverSendTimeTitle = (TextView) convertView.findViewById(R.id.driver_send_time_title);
            holder.mDriver_arrive_time = (TextView) convertView.findViewById(R.id.driver_arrive_time);
            holder.mDriver_arrive_time_title = (TextView) convertView.findViewById(R.id.driver_arrive_time_title);

            holder.mDriverShippingCodeTitle = (TextView) convertView.findViewById(R.id.driver_shipping_code_title);
            holder.mShippingCode = (TextView) convertView.findViewById(R.id.driver_shipping_code);

            holder.mDriverCarNumberTitle = (TextView) convertView.findViewById(R.id.driver_car_number_title);
            holder.mPlateNum = (TextView) convertView.findViewById(R.id.driver_car_number);

            holder.mDriverSealCodeTitle = (TextView) convertView.findViewById(R.id.driver_seal_code_title);
            holder.mDriverSealCode = (TextView) convertView.findViewById(R.id.driver_seal_code);

            holder.mDriverRailwayTitle = (TextView) convertView.findViewById(R.id.driver_railway_title);
            holder.mRailway = (TextView) convertView.findViewById(R.id.driver_railway);
            holder.mDriverComingPlatformInfoTitle = (TextView) convertView.findViewById(R.id.driver_coming_platform_info_title);
            holder.mComingPlatFormInfo = (TextView) convertView.findViewById(R.id.driver_coming_platform_info);

            holder.mInOutStationInfoContext = (TextView) convertView.findViewById(R.id.in_out_station_info_context);
            holder.mInOutStationInfoTitle = (TextView) convertView.findViewById(R.id.in_out_station_info_title);

            holder.mCurrentTaskInOutStation = (LinearLayout) convertView.findViewById(R.id.current_task_in_out_station);
            // Listeners are created once per inflated row and read the task from the button's tag
            // at click time. A recycled row therefore reports the task set by the latest bind
            // rather than the one it was inflated for.
            holder.mCurrentTaskInOutStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationTask station = (StationTask) v.getTag();
                    mInOutStation.InOutStationCallBack(station);
                }
            });
            holder.mCurrentTaskPlanRoute = (LinearLayout) convertView.findViewById(R.id.current_task_plan_route);
            holder.mCurrentTaskPlanRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationTask station = (StationTask) v.getTag();
                    mPlanRoute.PlanRouteCallBack(station);
                }
            });
            holder.mAbnormalReport = (LinearLayout) convertView.findViewById(R.id.abnormal_report);
            holder.mAbnormalReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationTask station = (StationTask) v.getTag();
                    mAbnormallReport.AbnormallReportCallBack(station);
                }
            });
            holder.mSkip_this_station = (LinearLayout) convertView.findViewById(R.id.linearlayout_skip);
            holder.mSkip_this_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationTask station = (StationTask) v.getTag();
                    mSkipStation.SkipStaionCallBack(station);
                }
            });
            // The holder is stored on the row so the reuse branch can skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a missing or too-short station list or a null
        // field, is caught here and the row is returned partly filled.
        try {
            task = (StationTask) getItem(position);

            getStationInfo(task);

            // Tags are refreshed on every bind so the listeners created at inflation report this
            // position's task.
            holder.mCurrentTaskInOutStation.setTag(task);
            holder.mCurrentTaskPlanRoute.setTag(task);
            holder.mAbnormalReport.setTag(task);
            holder.mSkip_this_station.setTag(task);

            // Only the one expanded row (see setSelection) shows its extra panel; every other row
            // hides it with GONE, so it takes no space.
            if (selection.get(position)) {
                holder.mExtra.setVisibility(View.VISIBLE);
            } else {
                holder.mExtra.setVisibility(View.GONE);
            }

            // Status codes: "1" gets active colors, visible action buttons and a highlighted
            // route, while "0", "2" and "3" get gray text and hidden buttons. Any other code
            // matches no branch, so the icon, colors, route text and times keep whatever the
            // recycled view last showed.
            if (task.getTaskStatus().equals("1")) {//进行中
                holder.mIndicator.setBackgroundResource(R.drawable.ic_work);

                //颜色处理
                init("1");
                //站点颜色处理
                initStationColor("1");
                //计划到站时间处理
                initPlanArriveTime();

            } else if (task.getTaskStatus().equals("0")) {
                // Overdue and not-overdue waiting tasks differ only in the indicator icon; colors,
                // route and times are handled identically.
                if (!task.isOverdue()) {//待到场
                    holder.mIndicator.setBackgroundResource(R.drawable.ic_ddz);
                    //颜色处理
                    init("0");
                    //站点颜色处理
                    initStationColor("0");
                    //计划到站时间处理
                    initPlanArriveTime();
                } else {//延期
                    holder.mIndicator.setBackgroundResource(R.drawable.task_timeout);
                    //颜色处理
                    init("0");
                    //站点颜色处理
                    initStationColor("0");
                    //计划到站时间处理
                    initPlanArriveTime();
                }

            } else if (task.getTaskStatus().equals("2")) {//已完成
                // Passing "3" behaves like "0", because init and initStationColor treat every
                // value other than "1" the same way.
                holder.mIndicator.setBackgroundResource(R.drawable.ic_yiwanchen);
                //颜色处理
                init("3");
                //站点颜色处理
                initStationColor("3");
                //计划到站时间处理
                initPlanArriveTime();
            } else if (task.getTaskStatus().equals("3")) {//当前任务超时
                // initPlanArriveTime clears the two time fields for "3".
                holder.mIndicator.setBackgroundResource(R.drawable.task_timeout);
                //颜色处理
                init("0");
                //站点颜色处理
                initStationColor("0");
                //计划到站时间处理
                initPlanArriveTime();
            }
            // These detail fields are set for every status, after the status branch, so they
            // always reflect this task.
            holder.mShippingCode.setText(task.getShippingCode());
            holder.mPlateNum.setText(task.getRegCarDesc());
            // Platform and house are shown together only when both are non-empty; for example "3"
            // and "7" give "3/7". Otherwise the field is cleared so a recycled row doesn't keep an
            // old value.
            if (task.getPlatForm().length() > 0 && task.getHouse().length() > 0) {
                holder.mRailway.setText(task.getPlatForm() + "/" + task.getHouse());
            } else {
                holder.mRailway.setText("");
            }

            holder.mComingPlatFormInfo.setText(task.getPlatForm());

            holder.mDriverSealCode.setText(task.getSerialNumber());
        } catch (Exception e) {
            // The toast needs a context, so the message is only shown when one was supplied.
            if (mContext != null) {
                CenterToast.showToast(mContext, 0, "站点名称获取异常");
            }
        }
        return convertView;
    }

    /**
     * 描述：计划到站时间处理
     */
    private void initPlanArriveTime() {
        // loc ends at the last station whose inOutStatus is not "0", meaning the last station
        // already reached. Example: statuses ["2","1","0","0"] give loc = 1.
        if (task.getTaskStatus().equals("1")) { //进行中
            int loc = -1;
            for (int i = 0; i < task.getStationList().size(); i++) {
                if (!task.getStationList().get(i).getInOutStatus().equals("0")) {
                    loc = i;
                }
            }

            // When no station has been reached yet, times are taken from the first station.
            if (loc == -1)
                loc = 0;

            // At the final station there is no next leg, so both time fields are blanked; for
            // example ["2","2","2"] gives loc = 2, the last index.
            if (loc == task.getStationList().size() - 1) {
                holder.mPlanedOutTime.setText("");
                holder.mDriver_arrive_time.setText("");
            } else {
                holder.mPlanedOutTime.setText(task.getStationList().get(loc).getPlanedOutTime());

                // While the driver is still at the station (status "1"), no arrival time is shown.
                if (task.getStationList().get(loc).getInOutStatus().equals("1")) { // 到达本站
                    holder.mDriver_arrive_time.setText("");
                } else {
                    String outTime = "2019-3-27 14:36:01";
                    String planInTime2 = "2019-3-27 23:36:01.0";
                    String planOutTime = "2019-3-27 13:36:01.0";
                    String sec = DateTimeUtils.getIntervalSec(planInTime2, planOutTime);//得到秒
                    String arrive_time = DateTimeUtils.addSecond(outTime, sec);
                    holder.mDriver_arrive_time.setText(arrive_time);
                }
            }
        }

        // Assumes at least two stations: departure comes from the first and arrival from the
        // second. With fewer, get(1) throws and getView's catch shows the error toast.
        if (task.getTaskStatus().equals("0")){//待到场
            if (task.getStationList() != null){
                holder.mPlanedOutTime.setText(task.getStationList().get(0).getPlanedOutTime());
                holder.mDriver_arrive_time.setText(task.getStationList().get(1).getPlanedInTime());
            }
        }

        // Shows the whole trip's span, from the first station's planned departure to the last
        // station's planned arrival; with a single station, both come from it.
        if (task.getTaskStatus().equals("2")){//已完成
            if (task.getStationList() != null){
                holder.mPlanedOutTime.setText(task.getStationList().get(0).getPlanedOutTime());
                holder.mDriver_arrive_time.setText(task.getStationList().get(task.getStationList().size() - 1).getPlanedInTime());
            }
        }

        if (task.getTaskStatus().equals("3")){//当前任务超时
            holder.mPlanedOutTime.setText("");
            holder.mDriver_arrive_time.setText("");
        }
    }

    /**
     * describe:站点颜色处理
     *
     * @param status
     */
    private void initStationColor(String status) {
        // Joins all station names with "-" and strips spaces; for example "Wu Han", "B", "C"
        // become "WuHan-B-C". An empty or null list leaves the route as "".
        String allStation = "";//站名列表
        StringBuilder sb = new StringBuilder();
        if (task.getStationList() != null && task.getStationList().size() > 0) {
            for (int i = 0; i < task.getStationList().size(); i++) {
                sb.append(task.getStationList().get(i).getStationDesc() + "-");
            }
            // The substring drops the trailing dash. Spaces are removed here because the names
            // searched for below are stripped the same way, so indexOf can find them.
            allStation = sb.toString().substring(0, sb.length() - 1).replace(" ", "");//站点全称-站点全称-站点全称
        }
        if (status.equals("1")) {//当前为进行中状态
            if (allStation.length() > 0) {
                String currentStation = "";//当前站名
                String nullStation = "";//下个要到的站名
                int indexNext = 0;
                // Until a reached station is seen, each iteration keeps the first station as
                // current. After the first reached one, only later reached stations replace it, so
                // current ends as the last reached station, or station 0 if none.
                boolean startTag = true;
                for (int i = 0; i < task.getStationList().size(); i++) {
                    if (!task.getStationList().get(i).getInOutStatus().equals("0")) {
                        currentStation = task.getStationList().get(i).getStationDesc().replace(" ", "");//获取去掉空格的站名。
                        indexNext = i;
                        startTag = false;
                    }
                    if (startTag) {
                        currentStation = task.getStationList().get(0).getStationDesc().replace(" ", "");//获取去掉空格的站名。
                    }
                }
                // The next station is the one after the current index; at the last station it
                // falls back to the current name, which triggers the single-name highlight below.
                if (indexNext < task.getStationList().size() - 1) {
                    nullStation = task.getStationList().get(indexNext + 1).getStationDesc().replace(" ", "");
                } else {
                    nullStation = currentStation;
                }
                // Highlights "current-next" in black over the gray base color set by init.
                // Example: in "A-BB-C" with current "BB" and next "C", start = 2 and end = 2 + 2 +
                // 1 + 1 = 6, covering "BB-C". indexOf uses the first occurrence of the current
                // name in the route.
                if (!nullStation.equals(currentStation)) {
                    int start = allStation.indexOf(currentStation);
                    int end = start + currentStation.length() + 1 + nullStation.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(allStation);
                    style.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.mStationDesc.setText(style);
                } else {
                    // Used when there is no distinct next name, at the last station or when the
                    // next station has the same name, so only the current name is colored.
                    int start = allStation.indexOf(currentStation);
                    int end = start + nullStation.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(allStation);
                    style.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.mStationDesc.setText(style);//设置进行中的站名为黑色
                }
            }
        } else {
            // Non-running tasks show the route without a span, entirely in init's gray. For status
            // "1" with an empty route, the text is not set at all.
            holder.mStationDesc.setText(allStation);
        }
    }

    /**
     * "1" gives normal text color to the values and titles and shows the four action buttons.
     * Every other value grays all text and hides the buttons, so callbacks can only fire for
     * in-progress tasks. The station text is gray in both cases, because initStationColor adds the
     * black highlight.
     */
    private void init(String colorStatus) {
        if ("1".equals(colorStatus)) {//进行中
            holder.mStationDesc.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mPlanedOutTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mShippingCode.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mPlateNum.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mRailway.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mComingPlatFormInfo.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mDriverSendTimeTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //计划到站时间
            holder.mDriver_arrive_time.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //到站状况
            holder.mDriver_arrive_time_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //运单号：
            holder.mDriverShippingCodeTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //车牌号：
            holder.mDriverCarNumberTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //铅封号：
            holder.mDriverSealCodeTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            //铅封号：
            holder.mDriverSealCode.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));

            //站台/库口：
            holder.mDriverRailwayTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mDriverComingPlatformInfoTitle.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));

            holder.mCurrentTaskInOutStation.setVisibility(View.VISIBLE);
            holder.mCurrentTaskPlanRoute.setVisibility(View.VISIBLE);
            holder.mAbnormalReport.setVisibility(View.VISIBLE);
            holder.mSkip_this_station.setVisibility(View.VISIBLE);

        } else {
            holder.mStationDesc.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mPlanedOutTime.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mShippingCode.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mPlateNum.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mRailway.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mComingPlatFormInfo.setTextColor(mContext.getResources().getColor(R.color.gray3));

            holder.mDriverSendTimeTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.mDriver_arrive_time.setTextColor(mContext.getResources().getColor(R.color.gray3));

            //到站状况
            holder.mDriver_arrive_time_title.setTextColor(mContext.getResources().getColor(R.color.gray3));
            //运单号：
            holder.mDriverShippingCodeTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            //车牌号：
            holder.mDriverCarNumberTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            //铅封号：
            holder.mDriverSealCodeTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            //铅封号：
            holder.mDriverSealCode.setTextColor(mContext.getResources().getColor(R.color.gray3));
            //站台/库口：
            holder.mDriverRailwayTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));

            holder.mDriverComingPlatformInfoTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));

            holder.mCurrentTaskInOutStation.setVisibility(View.GONE);
            holder.mCurrentTaskPlanRoute.setVisibility(View.GONE);
            holder.mAbnormalReport.setVisibility(View.GONE);
            holder.mSkip_this_station.setVisibility(View.GONE);
        }

    }

    //进站/出站信息处理
    private void getStationInfo(StationTask stationTask) {
        // The last station in list order whose inOutStatus is "1" (arrived) or "2" (departed)
        // wins. Example: ["2","2","1","0"] picks index 2 with "1". The message reads name, then
        // the arrival or departure word, plus a skip marker when its jumpStatus is "1".
        String inOutStatus = "";
        Station targetStation = new Station();
        for (int i = 0; i < stationTask.getStationList().size(); i++) {
            if (stationTask.getStationList().get(i).getInOutStatus().equals("1")) {
                inOutStatus = stationTask.getStationList().get(i).getInOutStatus();
                targetStation = stationTask.getStationList().get(i);
            } else if (stationTask.getStationList().get(i).getInOutStatus().equals("2")) {
                inOutStatus = stationTask.getStationList().get(i).getInOutStatus();
                targetStation = stationTask.getStationList().get(i);
            }
        }
        // Running tasks use the status color for the title and message; all others use gray,
        // matching init.
        if (stationTask.getTaskStatus().equals("1")) {  //进行状态
            if (inOutStatus.equals("1")) {  //到达本站
                if (targetStation != null)
                    holder.mInOutStationInfoContext.setText(targetStation.getStationDesc() + " 进站 " + ("1".equals(targetStation.getJumpStatus()) ? "跳过" : ""));
                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.status));
                holder.mInOutStationInfoContext.setTextColor(mContext.getResources().getColor(R.color.status));
            } else if (inOutStatus.equals("2")) {//离开本站
                if (targetStation != null)
                    holder.mInOutStationInfoContext.setText(targetStation.getStationDesc() + " 出站 " + ("1".equals(targetStation.getJumpStatus()) ? "跳过" : ""));
                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.status));
                holder.mInOutStationInfoContext.setTextColor(mContext.getResources().getColor(R.color.status));
            } else {
                // With no station arrived at or departed from, the message is cleared and only the
                // title is recolored.
                holder.mInOutStationInfoContext.setText("");
                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.status));
            }
        } else {
            if (inOutStatus.equals("1")) {  //到达本站
                if (targetStation != null)
                    holder.mInOutStationInfoContext.setText(targetStation.getStationDesc() + " 进站 " + ("1".equals(targetStation.getJumpStatus()) ? "跳过" : ""));

                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
                holder.mInOutStationInfoContext.setTextColor(mContext.getResources().getColor(R.color.gray3));
            } else if (inOutStatus.equals("2")) {//离开本站
                if (targetStation != null)
                    holder.mInOutStationInfoContext.setText(targetStation.getStationDesc() + " 出站 " + ("1".equals(targetStation.getJumpStatus()) ? "跳过" : ""));
                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
                holder.mInOutStationInfoContext.setTextColor(mContext.getResources().getColor(R.color.gray3));
            } else {
                holder.mInOutStationInfoContext.setText("");
                holder.mInOutStationInfoTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
            }
        }
    }

    /**
     * Caches the row's child views at inflation so rebinding never repeats findViewById; one
     * instance lives in each inflated row's tag.
     */
    class ViewHolder {
        ImageView mIndicator;
        TextView mStationDesc;
        TextView mPlanedOutTime;
        LinearLayout mExtra;

        TextView mDriverSendTimeTitle;
        TextView mDriver_arrive_time;
        TextView mDriver_arrive_time_title;

        TextView mDriverShippingCodeTitle;
        TextView mShippingCode;

        TextView mDriverCarNumberTitle;
        TextView mPlateNum;

        TextView mDriverSealCodeTitle;
        TextView mDriverSealCode;

        TextView mDriverRailwayTitle;
        TextView mRailway;

        TextView mDriverComingPlatformInfoTitle;
        TextView mComingPlatFormInfo;

        TextView mInOutStationInfoContext;
        TextView mInOutStationInfoTitle;

        LinearLayout mCurrentTaskInOutStation;
        LinearLayout mCurrentTaskPlanRoute;
        LinearLayout mAbnormalReport;
        LinearLayout mSkip_this_station;
    }

    /**
     * Skip-station button handler; receives the task of the row whose button was tapped.
     */
    public interface SkipStation {
        void SkipStaionCallBack(StationTask task);
    }

    /**
     * Abnormal-report button handler; receives the task of the tapped row.
     */
    public interface AbnormallReport {
        void AbnormallReportCallBack(StationTask task);
    }

    //规划路径
    public interface PlanRoute {
        /**
         * Called with the task of the row whose route-planning button was tapped.
         */
        void PlanRouteCallBack(StationTask task);
    }

    //进站出站
    public interface InOutStation {
        /**
         * Called with the task of the row whose in/out station button was tapped.
         */
        void InOutStationCallBack(StationTask task);
    }
}
