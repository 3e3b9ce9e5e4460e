/*
 * Loads the logged-in driver's station tasks from the server and shows them in a pull-to-refresh
 * list. Each refresh clears and rebuilds the shared list mList: the current task first, then
 * future tasks with non-overdue ones before overdue ones, then past tasks. The HTTP callback fills
 * mList and then posts message 1 to TaskHandler, which binds the list to the adapter. Adapter
 * callbacks drive the in/out-station and skip actions: a station is chosen, CurrentTaskPresenter
 * checks the stored coordinates and calls back, a confirmation dialog appears, and
 * requestInOrOutStation posts the operation. On success the handler clears the current task and
 * starts another refresh.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.AbnormalReportActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.map.RoutePlanActivity;
import com.mivaro.sntransports.bean.Station;
import com.mivaro.sntransports.bean.StationTask;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.dialog.InOutSheetDialog;
import com.mivaro.sntransports.json.JsonStationTask;
import com.mivaro.sntransports.json.TimestampTypeAdapter;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

@Deprecated
public class CurrentTaskFragment extends Fragment implements CurrentTaskAdapter.AbnormallReport, CurrentTaskAdapter.InOutStation, CurrentTaskAdapter.PlanRoute, CurrentTaskAdapter.SkipStation, ICurrentTaskBridge.gpsBack {

    private FinalHttp mFinalHttp;
    private PullToRefreshListView mPullListView;
    private ListView mTaskList;
    private CurrentTaskAdapter mAdapter;
    View contentView;
    private ImageView imageView;

    private TextView textView;
    /**
     * Holds the current task from the latest successful fetch. requestInOrOutStation reads it to
     * fill the request, and it is reset to null after a successful in or out operation until the
     * next refresh sets it again.
     */
    private StationTask mCurrentTask;
    private List<StationTask> mFutureTasks;
    private List<StationTask> mPastTasks;
    /**
     * The list the adapter displays. It is created once in init and then cleared and refilled in
     * place on each fetch.
     */
    private List<StationTask> mList;
    DialogConnectionNew dialogConnectionNew;
    private Handler mHandler;
    private CurrentTaskPresenter currentTaskPresenter;

    /**
     * Shared by taskSort and ListSort. Each planned out time is turned into a string and parsed
     * with this pattern, so a value in any other shape makes parse throw.
     */
    SimpleDateFormat timeFormat;

    /**
     * OUT_BOUND_SUCCESS and IN_BOUND_SUCCESS are TaskHandler message codes. EXCEPTION_REPORT is
     * passed as the request code and is also the value onActivityResult compares the result code
     * with.
     */
    public static final  int OUT_BOUND_SUCCESS = 3,EXCEPTION_REPORT = 5,IN_BOUND_SUCCESS = 6;

    /**
     * Keeps the plate of the last non-null task passed to AbnormallReportCallBack, so a later call
     * with null sends that earlier plate again.
     */
    private String plateNum = "";
    public CurrentTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in contentView and reused when the fragment view is
        // recreated. It must first be removed from its old parent, because Android rejects adding
        // a view that still has a parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_current_task, container, false);
            init(contentView);
        }
        // Every view creation starts a refresh, which calls getTasksFromServer through the refresh
        // listener.
        mPullListView.doPullRefreshing(true, 0);
        return contentView;
    }

    private void init(View v) {
        if (mHandler == null) {
            // A no-argument Handler binds to the Looper of the thread that creates it. This runs
            // during onCreateView on the main thread, so every handleMessage call can touch views.
            mHandler = new TaskHandler();
        }
        mPullListView = (PullToRefreshListView) v.findViewById(R.id.current_task_pull);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mTaskList = mPullListView.getRefreshableView();
        // Tapping a row only moves the adapter's highlighted selection and does not start any
        // request.
        mTaskList.setOnItemClickListener(mItemClick);
        mList = new ArrayList<>();
        // The fragment is passed four times, once for each callback interface the adapter calls
        // back on.
        mAdapter = new CurrentTaskAdapter(getActivity(), this, this, this, this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTasksFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        imageView= (ImageView) v.findViewById(R.id.imageView);
        textView= (TextView) v.findViewById(R.id.textView);
        dialogConnectionNew=new DialogConnectionNew(getActivity());
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentTaskPresenter=new CurrentTaskPresenter(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A refresh runs on every hide/show change, both when the fragment is hidden and when it
        // is shown again.
        mPullListView.doPullRefreshing(true, 0);
    }

    private void getTasksFromServer(){
        try {
        Map <String,Object> params = new HashMap<String, Object>();
        // If there is no logged-in user or the post call itself throws, the outer catch logs it.
        // Exceptions thrown later inside onSuccess are handled by that callback's own catch.
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_STATION_TASKS),params,new IOKHttp() {
            @Override
            public void onSuccess(String content) {
                try {
                    // The Timestamp adapter handles Timestamp fields, and other Date fields use
                    // the yyyy-MM-dd pattern.
                    Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd").create();
                    JsonStationTask task = gson.fromJson(content, new TypeToken<JsonStationTask>() {  }.getType());

                    // The list is cleared before any taskSort call, because taskSort only appends.
                    if(mList != null){
                        mList.clear();
                    }
                    mCurrentTask = task.getCurrentTask();
                    mFutureTasks = task.getFutureTaskList();
                    mPastTasks = task.getPastTaskList();
                    // The current task is shown and stored app-wide only when it has both an id
                    // and a station list. A task with an id but a null station list matches
                    // neither branch, so the app-wide value keeps its previous task.
                    if(mCurrentTask != null && mCurrentTask.getTaskId() != null && mCurrentTask.getStationList() != null){
                        // The order of these calls matters: the current task goes in at index 0,
                        // and then future and past tasks are appended after it.
                        taskSort("mCurrentTask");
                        SNTransportApplication.getInstance().setmCurrentStationTask(mCurrentTask);
                    }else if(mCurrentTask == null || mCurrentTask.getTaskId() == null){
                        SNTransportApplication.getInstance().setmCurrentStationTask(null);
                    }
                    if(mFutureTasks != null && mFutureTasks.size() > 0){
                        taskSort("mFutureTasks");
                    }
                    if(mPastTasks != null && mPastTasks.size() > 0){
                        taskSort("mPastTasks");
                    }
                    // Message 1 is sent only after parsing and sorting finish. If anything above
                    // throws, the catch prints it and the list is not rebound.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Stops the pull indicator and shows the failure text supplied by the HTTP layer.
                mPullListView.onPullDownRefreshComplete();
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, msg);
            }
        });
        } catch (Exception e) {
            Log.d("getTask", "get task failed");
        }
    }

    /**
     * 任务排序
     */
    private void taskSort(String a) {
        // Scratch lists that split the chosen group of tasks before they are sorted and appended
        // to mList.
        List<StationTask> mList1 = new ArrayList<>();
        List<StationTask> mFuture = new ArrayList<>();
        List<StationTask> mPast = new ArrayList<>();
        List<StationTask> mPast2 = new ArrayList<>();
        List<StationTask> mOverdueList = new ArrayList<>();
        String planOutTime = "";
        Date date1 = new Date();
        try {
            if(a.equals("mCurrentTask")){
                // Inserted at index 0, so the current task is always the first row.
                mList1.add(mCurrentTask);
                mList.addAll(0, mList1);
            }else if (a.equals("mFutureTasks")) {
                for (StationTask st : mFutureTasks) {
                    // Any exception here, such as a null planned time or a parse failure, ends the
                    // whole loop through the outer catch, and none of the future tasks are added.
                    planOutTime = st.getPlanedOutTime().toString();
                    Date date2 = timeFormat.parse(planOutTime);//计划出站时间
                        // Tasks for which DateTimeUtils.getInterval returns -24 or less are
                        // treated as overdue. All other tasks stay in the future group.
                        if (DateTimeUtils.getInterval(date2, date1) <= -24) {
                            //已逾期的任务
                            mOverdueList.add(st);
                        } else {
                            mFuture.add(st);
                        }
                    }
                // Each group is sorted latest-first. Non-overdue tasks are appended first, then
                // overdue tasks after being flagged with setOverdue(true).
                ListSort(mFuture);
                mList.addAll(mFuture);
                ListSort(mOverdueList);
                for (int i = 0; i < mOverdueList.size(); i++) {
                    mOverdueList.get(i).setOverdue(true);
                }
               mList.addAll(mOverdueList);
            } else if (a.equals("mPastTasks")) {
                for (int i = 0; i < mPastTasks.size(); i++) {
                    // Past tasks whose status is "3" go into mPast and are appended last. Every
                    // other past task is appended before them, and each group is sorted
                    // latest-first.
                    if (mPastTasks.get(i).getTaskStatus().equals("3")) {
                        mPast.add(mPastTasks.get(i));
                    } else {
                        mPast2.add(mPastTasks.get(i));
                    }
                }
                ListSort(mPast2);
                mList.addAll(mPast2);
                ListSort(mPast);
                mList.addAll(mPast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 按时间排序
     *
     * @param mList
     */
    private void ListSort(List<StationTask> mList) {
        // Sorts in place by planned out time, newest first. For example, 10:00 against 08:00
        // returns -1, so the 10:00 task comes first. If either time fails to parse, the comparator
        // returns 0 and the pair is treated as equal.
        Collections.sort(mList, new Comparator<StationTask>() {
            @Override
            public int compare(StationTask task1, StationTask task2) {
                try {
                    Date dt1 = timeFormat.parse(task1.getPlanedOutTime().toString());
                    Date dt2 = timeFormat.parse(task2.getPlanedOutTime().toString());
                    if (dt1.getTime() > dt2.getTime()) {
                        return -1;
                    } else if (dt1.getTime() < dt2.getTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }



    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows an in-station confirmation sheet titled with the station description. Confirming sends
     * operationType "1" with skip "1", which the inline comment below defines as a normal in/out
     * rather than a skip.
     */
    private void inBound(final Station station) {
        if (station.getStationDesc() != null) {
            new InOutSheetDialog(getActivity()).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(true).setTxtTitle("进站")
                    .setTitleInfo(station.getStationDesc())
                    .addSheetItem("确定", InOutSheetDialog.SheetItemColor.Blue,
                            new InOutSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                      requestInOrOutStation(station, "1", "1");
                                }
                            }).show();
        } else {
            if (!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "进站站点为空");
            }
        }

    }

    /**
     * Same flow as inBound, but confirming sends operationType "2", which is handled as an
     * out-station operation.
     */
    private void outBound(final Station station) {
        if (station.getStationDesc() != null) {
            new InOutSheetDialog(getActivity()).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setTxtTitle("出站")
                    .setTitleInfo(station.getStationDesc())
                    .addSheetItem("确定",
                            InOutSheetDialog.SheetItemColor.Blue,
                            new InOutSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    requestInOrOutStation(station, "2", "1");
                                }
                            }).show();
        } else {
            if (!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "出站站点为空");
            }
        }
    }

    /**
     * Sends the in, out or skip request. When mCurrentTask is null, only skip, lon and lat are
     * sent. Both skip branches put the same keys. The method returns false, and the callers shown
     * do not use the result.
     */
    private boolean requestInOrOutStation(final Station station, final String operationType, final String skip) {//operationType:站点进出状态
        //skip:0为跳站，1为正常进出站
        Map <String,Object> params = new HashMap<String, Object>();
        if (mCurrentTask != null) {
            params.put("userId", mCurrentTask.getUserId());
            params.put("regCarSysId", mCurrentTask.getRegCarSysId());
            params.put("startDate", mCurrentTask.getStartDate());
            params.put("regCarDispatchOrder", mCurrentTask.getRegCarDispatchOrder());
            params.put("plateNum", mCurrentTask.getPlateNum());
            params.put("shippingCode", mCurrentTask.getShippingCode());
            params.put("taskId", mCurrentTask.getTaskId());
            params.put("stationOrder", station.getStationOrder());
            params.put("stationCode", station.getStationCode());
            params.put("operationType", operationType);
        }
        if ("0".equals(skip)) {
            params.put( "skip", skip);
            // Callers reach this only after CurrentTaskPresenter found both stored coordinates
            // non-null and positive.
            params.put("lon", SNTransportApplication.getInstance().getmLongitude().toString());
            params.put("lat", SNTransportApplication.getInstance().getmLatitude().toString());
        } else {
            params.put("skip", skip);
            params.put("lon", SNTransportApplication.getInstance().getmLongitude().toString());
            params.put("lat", SNTransportApplication.getInstance().getmLatitude().toString());
        }
        // The progress dialog is shown only while the fragment is attached. Both response
        // callbacks dismiss it.
        if (getActivity()!=null){
            dialogConnectionNew.setMessage("出入站操作中，请稍等");
            dialogConnectionNew.show();
        }
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.URL_IN_OUT_STATION),params,new IOKHttp() {
            @Override
            public void onSuccess(String content) {
                JsonParser parser = new JsonParser();
                JsonElement jsonEl = parser.parse(content);
                JsonObject jo = jsonEl.getAsJsonObject();
                // The response must be a JSON object with returnCode and returnMessage. A
                // returnCode of "S" means success, and any other code shows returnMessage as a
                // toast.
                String returnCode = jo.get("returnCode").getAsString();
                String returnMessage = jo.get("returnMessage").getAsString();
                dialogConnectionNew.dismiss();
                if (returnCode.equals("S")) {
                    if (operationType.equals("1")) {
                        // The success handling runs 2000 ms later. It shows the result, clears the
                        // current task and refreshes the list.
                        mHandler.sendEmptyMessageDelayed(IN_BOUND_SUCCESS, 2000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(OUT_BOUND_SUCCESS, 2000);
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, returnMessage);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                dialogConnectionNew.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "出入站异常");
                }
            }
        });

        return false;
    }

    /**
     * Processes messages on the main thread. Message 1 binds the rebuilt list. The two success
     * codes show a toast, clear the current task locally and app-wide, and trigger a refresh.
     */
    private class TaskHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mPullListView.onPullDownRefreshComplete();
                    // An empty result shows the placeholder image and text and leaves the adapter
                    // untouched.
                    if (mList.size() > 0) {
                        mAdapter.setTaskList(mList);
                        mAdapter.initSelection();
                        mTaskList.setAdapter(mAdapter);
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }else{
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    break;
                case OUT_BOUND_SUCCESS:
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "出站成功");
                    mCurrentTask = null;
                    SNTransportApplication.getInstance().setmCurrentStationTask(null);
                    mPullListView.doPullRefreshing(true, 0);
                    break;
                case IN_BOUND_SUCCESS:
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "进站成功");
                    mCurrentTask = null;
                    SNTransportApplication.getInstance().setmCurrentStationTask(null);
                    mPullListView.doPullRefreshing(true, 0);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Finds the station to act on by scanning every station, with the last match winning. Status
     * "1" picks that station itself, and status "2" picks the next one. For example, statuses [2,
     * 2, 0] pick index 2 with "2". If there is no match, index 0 is used with "1". A "2" on the
     * last station makes get(i + 1) throw, which is caught, so nothing happens.
     */
    public void  InOutStationCallBack(StationTask stationTask) {
        try {
            String inOrOut = "";
            Station station = new Station();
            for (int i = 0; i < stationTask.getStationList().size(); i++) {
                if (stationTask.getStationList().get(i).getInOutStatus().equals("1")) {
                    inOrOut = stationTask.getStationList().get(i).getInOutStatus();
                    station = stationTask.getStationList().get(i);
                } else if (stationTask.getStationList().get(i).getInOutStatus().equals("2")) {
                    inOrOut = stationTask.getStationList().get(i).getInOutStatus();
                    station = stationTask.getStationList().get(i + 1);
                }
            }
            if (!inOrOut.equals("1") && !inOrOut.equals("2")) {
                inOrOut="1";
                station = stationTask.getStationList().get(0);
            }
            // The presenter answers synchronously through checkGpsBack.
            currentTaskPresenter.checkGps(inOrOut,station);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkGpsBack(boolean hasGps, Station station,String inOrOut) {
        if (hasGps){
            if ("1".equals(inOrOut)){
                outBound(station);
            }else if("2".equals(inOrOut)){
                inBound(station);
            }
        }else{
            if (getActivity()!=null) {
                DialogCommon dialog=new DialogCommon(getActivity());
                dialog.setMessage("当前手机未获取到经纬度，不能进行进出站操作，建议稍后再试");
                dialog.setPositiveButton("确 定",null);
                dialog.show();
            }
        }
    }

    @Override
    public void checkGpsSkipStationBack(boolean hasGps, Station station, String inOrOut) {
        if (hasGps){
            showSkipDialog(station,inOrOut);
        }else{
            if (getActivity()!=null) {
                DialogCommon dialog=new DialogCommon(getActivity());
                dialog.setMessage("当前手机未获取到经纬度，不能进行跳站操作，建议稍后再试");
                dialog.setPositiveButton("确 定",null);
                dialog.show();
            }
        }
    }

    @Override
    public void PlanRouteCallBack(StationTask stationTask) {
        Intent planRouteIntent = new Intent(getActivity(), RoutePlanActivity.class);
        // Only the task id is passed to the route-planning screen.
        planRouteIntent.putExtra("taskId", stationTask.getTaskId());
        startActivity(planRouteIntent);
    }

    @Override
    public void AbnormallReportCallBack(StationTask stationTask) {
        final Intent abnormalIntent = new Intent(getActivity(), AbnormalReportActivity.class);
        if(stationTask != null){
            plateNum = stationTask.getPlateNum();
        }
        abnormalIntent.putExtra("plate_num", plateNum);
        // onActivityResult shows the success toast only when the report screen finishes with
        // result code EXCEPTION_REPORT.
        startActivityForResult(abnormalIntent, EXCEPTION_REPORT);
    }


    @Override
    public void SkipStaionCallBack(StationTask stationTask) {
        if (stationTask != null){
            try {
                String inOrOut = "";
                Station station = new Station();
                for (int i = 0; i < stationTask.getStationList().size(); i++) {
                        if (stationTask.getStationList().get(i).getInOutStatus().equals("1")) {
                            inOrOut = stationTask.getStationList().get(i).getInOutStatus();
                            station = stationTask.getStationList().get(i);
                        } else if (stationTask.getStationList().get(i).getInOutStatus().equals("2")) {
                            inOrOut = stationTask.getStationList().get(i).getInOutStatus();
                            station = stationTask.getStationList().get(i + 1);
                        }
                }
                if (!inOrOut.equals("1") && !inOrOut.equals("2")) {
                    inOrOut="1";
                    station = stationTask.getStationList().get(0);
                }
                currentTaskPresenter.checkGpsSkipStation(inOrOut,station);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showSkipDialog(final Station st,final String inOrOut) {
        if (getActivity()!=null) {
            DialogCommon skipDialog=new DialogCommon(getActivity());
            // The dialog names the operation being skipped. A status of "1" means skipping
            // out-station, and "2" means skipping in-station.
            skipDialog.setMessage(String.format("确定跳过%1$s的%2$s操作？",st.getStationDesc(),inOrOut.equals("1")?"出站":"进站"));
            skipDialog.setPositiveButton("确 定",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is mapped to the operation it skips: "1" sends operationType "2"
                    // and "2" sends "1". The request uses skip "0", which marks it as a skip.
                    requestInOrOutStation(st,inOrOut.equals("1")?"2":"1","0");
                }
            });
            skipDialog.setNegativeButton("取消",null);
            skipDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any returned result equal to
        // EXCEPTION_REPORT shows the toast and refreshes.
        switch(resultCode){
            case EXCEPTION_REPORT:
                if (!getActivity().isFinishing()) {
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "提报成功！");
                }
                mPullListView.doPullRefreshing(true, 0);
                break;
        }
    }


}
