/*
 * Shows the vehicles of the logged-in user's station, split into five status groups, each with a
 * tab that shows the group's size. A pull-down refresh posts the station code and user id to the
 * car resource URL, parses the reply with Gson into five lists and writes each list's size into
 * its tab. It then sends message 1 to mHandler, which replays a click on the tab recorded in
 * currentPage so the highlight and the list match the new data. Tapping a tab stores its index,
 * restyles all tabs through resetTitle and selectCarType, and hands that tab's list to the one
 * shared adapter. The adapter calls back mCall to open the phone dialer.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource.bean.CarResource;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.json.JsonCarResource;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.TimeUtil;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * ClassName: CarResourceFragment
 * Description: 站内车源查询
 */
public class CarResourceFragment extends Fragment implements View.OnClickListener, CarResourceAdapter.CallUser {
    /**
     * Pull-to-refresh wrapper; the ListView that actually shows rows is taken from it in init and
     * kept in mCarResourceList.
     */
    private PullToRefreshListView mPullListView;
    private LinearLayout car_resource_no_task_frame;
    private TextView car_resource_no_task_text;
    private TextView car_resource_no_task_title;
    private LinearLayout car_resource_in_station_frame;
    private TextView car_resource_in_station_text;
    private TextView car_resource_in_station_title;
    private LinearLayout car_resource_on_route_frame;
    private TextView car_resource_on_route_text;
    private TextView car_resource_on_route_title;
    private LinearLayout car_resource_maintenance_frame;
    private TextView car_resource_maintenance_text;
    private TextView car_resource_maintenance_title;
    private LinearLayout car_resource_disable_frame;
    private TextView car_resource_disable_text;
    private TextView car_resource_disable_title;
    private ImageView car_resource_logo;
    private TextView car_resource_text;
    /**
     * Root view, kept across onCreateView calls so the fragment inflates and initialises its views
     * only once.
     */
    View contentView;
    private ListView mCarResourceList;
    private CarResourceAdapter mCarResourceAdapter;
    /**
     * The five group lists are null until the first reply is parsed, and onClick does nothing for
     * a tab whose list is still null. Mapping from reply to tab: noneTask to no-task, inWerks to
     * in-station, transport to on-route, needHealth to maintenance, stoped to disable.
     */
    private List<CarResource> mNoTaskCars;
    private List<CarResource> mLoadingCars;
    private List<CarResource> mOnTheWayCars;
    private List<CarResource> mWaitingMaintainCars;
    private List<CarResource> mMaintainCars;
    private FinalHttp mFinalHttp;
    /**
     * Index 0 to 4 of the selected tab, in the same order as selectCarType's cases. It starts at
     * 0, so the first successful load shows the no-task tab.
     */
    private int currentPage = 0;

    /**
     * Message 1 means the reply was parsed and every count was set; message 2 means the request
     * failed or the reply could not be read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://查询成功

                    // Both branches end the refresh indicator, so a failed request does not leave
                    // the list stuck in its refreshing state.
                    mPullListView.onPullDownRefreshComplete();
                    setLastUpdateTime();
                    // The replayed click reaches selectCarType, which calls getResources(); that
                    // needs the fragment to be attached to an activity, so a reply that arrives
                    // after detach stops here.
                    if (getActivity() == null) {
                        break;
                    }
                    // Re-runs the current tab's click so its list is shown with the new data. For
                    // example, with currentPage 2, onClick(car_resource_on_route_frame) calls
                    // selectCarType(2) and the adapter receives the fresh mOnTheWayCars.
                    switch (currentPage) {
                        case 0:
                            onClick(car_resource_no_task_frame);
                            break;
                        case 1:
                            onClick(car_resource_in_station_frame);
                            break;
                        case 2:
                            onClick(car_resource_on_route_frame);
                            break;
                        case 3:
                            onClick(car_resource_maintenance_frame);
                            break;
                        case 4:
                            onClick(car_resource_disable_frame);
                            break;
                    }
                    break;
                // On failure the lists, counts and selected tab keep their previous values; only a
                // toast is shown, and only while attached.
                case 2:
                    mPullListView.onPullDownRefreshComplete();
                    if (getActivity() != null) {
                        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,"获取数据失败");
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is removed from the container it was
        // last added to before it is returned again.
        if (this.contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }

        } else {

            // Only on first creation: init, which sets listeners and starts the first refresh, is
            // reached only from this branch.
            contentView = inflater.inflate(R.layout.fragment_car_resource, container, false);
             init(contentView);
        }
        return contentView;
    }

    /**
     * Binds the five tab frames, their title and count texts, the empty-state logo and text, and
     * the list. It sets this fragment as the click listener of every tab and attaches the shared
     * adapter. It expects the views of R.layout.fragment_car_resource.
     */
    public void init(View content) {
        if (mFinalHttp == null) {
            mFinalHttp = new FinalHttp();
        }

        car_resource_no_task_frame = (LinearLayout) content.findViewById(R.id.car_resource_no_task_frame);
        car_resource_no_task_title = (TextView) content.findViewById(R.id.car_resource_no_task_title);
        car_resource_no_task_text = (TextView) content.findViewById(R.id.car_resource_no_task_text);
        car_resource_in_station_frame = (LinearLayout) content.findViewById(R.id.car_resource_in_station_frame);
        car_resource_in_station_title = (TextView) content.findViewById(R.id.car_resource_in_station_title);
        car_resource_in_station_text = (TextView) content.findViewById(R.id.car_resource_in_station_text);
        car_resource_on_route_frame = (LinearLayout) content.findViewById(R.id.car_resource_on_route_frame);
        car_resource_on_route_title = (TextView) content.findViewById(R.id.car_resource_on_route_title);
        car_resource_on_route_text = (TextView) content.findViewById(R.id.car_resource_on_route_text);
        car_resource_maintenance_frame = (LinearLayout) content.findViewById(R.id.car_resource_maintenance_frame);
        car_resource_maintenance_title = (TextView) content.findViewById(R.id.car_resource_maintenance_title);
        car_resource_maintenance_text = (TextView) content.findViewById(R.id.car_resource_maintenance_text);
        car_resource_disable_frame = (LinearLayout) content.findViewById(R.id.car_resource_disable_frame);
        car_resource_disable_title = (TextView) content.findViewById(R.id.car_resource_disable_title);
        car_resource_disable_text = (TextView) content.findViewById(R.id.car_resource_disable_text);

        car_resource_no_task_frame.setOnClickListener(this);
        car_resource_in_station_frame.setOnClickListener(this);
        car_resource_on_route_frame.setOnClickListener(this);
        car_resource_maintenance_frame.setOnClickListener(this);
        car_resource_disable_frame.setOnClickListener(this);

        car_resource_logo = (ImageView) content.findViewById(R.id.car_resource_logo);
        car_resource_text = (TextView) content.findViewById(R.id.car_resource_text);

        mPullListView = (PullToRefreshListView) content.findViewById(R.id.car_resource_listview);
        // Only pull-down refresh is enabled; paging by pull-up or scroll is switched off, since
        // each request returns all five groups at once.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mCarResourceList = mPullListView.getRefreshableView();
        // One adapter serves all five tabs; selectCarType swaps its list. Passing this registers
        // the fragment as the CallUser that receives mCall.
        mCarResourceAdapter = new CarResourceAdapter(getActivity(), this);
        // Every pull-down re-requests all five groups; the pull-up callback stays empty because
        // pull-up loading is disabled above.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCarResource();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPullListView.doPullRefreshing(true, 500);


    }

    /**
     * Called only from the success branch of mHandler, so the label shows the time of the last
     * successful load, not of the last attempt.
     */
    private void setLastUpdateTime() {
        String text = TimeUtil.formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Requests the station's vehicle groups. The reply is handled in onSuccess or onFailed, which
     * report to mHandler by message 1 or 2; the UI update for the selected tab happens there, not
     * here.
     */
    private void getCarResource() {
//查询车源
        Map<String, Object> params = new HashMap<>();
        // Station code comes from the application's user and user id from AppConstant; both must
        // already be set (after login), or these chained getters have nothing to read.
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_CAR_RESOURCE), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JsonCarResource jsonCarResource = gson.fromJson(result, JsonCarResource.class);

                // A null jsonCarResource, as Gson returns for an empty reply, or any null list
                // throws inside this try. The exception is printed and the failure message is sent,
                // so the failure branch of mHandler runs. Counts set before the failing list keep their
                // new value, and the rest keep the old one. A malformed reply makes fromJson throw
                // above, outside this try.
                try {
                    mNoTaskCars = jsonCarResource.getNoneTaskList();
                    car_resource_no_task_text.setText(String.valueOf(mNoTaskCars.size()));
                    mLoadingCars = jsonCarResource.getInWerksList();
                    car_resource_in_station_text.setText(String.valueOf(mLoadingCars.size()));
                    mOnTheWayCars = jsonCarResource.getTransportList();
                    car_resource_on_route_text.setText(String.valueOf(mOnTheWayCars.size()));
                    mWaitingMaintainCars = jsonCarResource.getNeedHealthList();
                    car_resource_maintenance_text.setText(String.valueOf(mWaitingMaintainCars.size()));
                    mMaintainCars = jsonCarResource.getStopedList();
                    car_resource_disable_text.setText(String.valueOf(mMaintainCars.size()));
                    // Sent only after all five lists are stored and all five counts are written,
                    // so message 1 guarantees none of the lists is null.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(String result) {
                // Transport-level failure: the result text is ignored and the failure branch of
                // mHandler handles it like an unreadable reply.
                mHandler.sendEmptyMessage(2);
            }
        });


    }


    /**
     * Each tab case first records its index in currentPage, even when its list is still null, so a
     * tab tapped before data arrives becomes the one shown by the next successful load. With data
     * present, an empty list shows the logo and text as an empty state and a non-empty list hides
     * them. Both branches call selectCarType, so the list is swapped to the empty data rather than
     * keeping the previous tab's rows. Example: mLoadingCars of size 0 shows the logo, then
     * selectCarType(1).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_resource_no_task_frame:
                currentPage = 0;
                if (mNoTaskCars != null) {
                    if (mNoTaskCars.size() > 0) {
                        car_resource_logo.setVisibility(View.GONE);
                        car_resource_text.setVisibility(View.GONE);
                        selectCarType(0);
                    } else {
                        car_resource_logo.setVisibility(View.VISIBLE);
                        car_resource_text.setVisibility(View.VISIBLE);
                        selectCarType(0);
                    }
                }
                break;
            case R.id.car_resource_in_station_frame:
                currentPage = 1;
                if (mLoadingCars != null) {
                    if (mLoadingCars.size() > 0) {
                        car_resource_logo.setVisibility(View.GONE);
                        car_resource_text.setVisibility(View.GONE);
                        selectCarType(1);
                    } else {
                        car_resource_logo.setVisibility(View.VISIBLE);
                        car_resource_text.setVisibility(View.VISIBLE);
                        selectCarType(1);
                    }
                }
                break;
            case R.id.car_resource_on_route_frame:
                currentPage = 2;
                if (mOnTheWayCars != null) {
                    if (mOnTheWayCars.size() > 0) {
                        car_resource_logo.setVisibility(View.GONE);
                        car_resource_text.setVisibility(View.GONE);
                        selectCarType(2);
                    } else {
                        car_resource_logo.setVisibility(View.VISIBLE);
                        car_resource_text.setVisibility(View.VISIBLE);
                        selectCarType(2);
                    }
                }
                break;
            case R.id.car_resource_maintenance_frame:
                currentPage = 3;
                if (mWaitingMaintainCars != null) {
                    if (mWaitingMaintainCars.size() > 0) {
                        car_resource_logo.setVisibility(View.GONE);
                        car_resource_text.setVisibility(View.GONE);
                        selectCarType(3);
                    } else {
                        car_resource_logo.setVisibility(View.VISIBLE);
                        car_resource_text.setVisibility(View.VISIBLE);
                        selectCarType(3);
                    }
                }
                break;
            case R.id.car_resource_disable_frame:
                currentPage = 4;
                if (mMaintainCars != null) {
                    if (mMaintainCars.size() > 0) {
                        car_resource_logo.setVisibility(View.GONE);
                        car_resource_text.setVisibility(View.GONE);
                        selectCarType(4);
                    } else {
                        car_resource_logo.setVisibility(View.VISIBLE);
                        car_resource_text.setVisibility(View.VISIBLE);
                        selectCarType(4);
                    }
                }
                break;
        }
    }

    /**
     * Callback from CarResourceAdapter; the number it passes goes straight to startPhone.
     */
    @Override
    public void mCall(String telNum) {
        startPhone(telNum);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 呼叫联系人功能
    public void startPhone(String phoneNum) {
        if (phoneNum != null && phoneNum.length() > 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + phoneNum));
            getActivity().startActivity(intent);
        } else {
            if (getActivity() != null) {
               CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,"号码为空");
            }

        }

    }

    /**
     * resetTitle runs first, so exactly the chosen tab is highlighted (size 14 and highlight
     * colours against size 12 for the rest). The adapter then gets that tab's list, is notified
     * and is bound to the ListView again. A type outside 0 to 4 changes nothing.
     */
    private void selectCarType(int type) {
        switch (type) {
            case 0:
                resetTitle();
                car_resource_no_task_frame.setBackgroundColor(getResources().getColor(R.color.white2));
                car_resource_no_task_title.setTextColor(getResources().getColor(R.color.background));
                car_resource_no_task_title.setTextSize(14);
                car_resource_no_task_text.setTextColor(getResources().getColor(R.color.background));
                car_resource_no_task_text.setTextSize(14);

                mCarResourceAdapter.setmResourceList(mNoTaskCars);
                mCarResourceAdapter.notifyDataSetChanged();
                mCarResourceList.setAdapter(mCarResourceAdapter);
                break;
            case 1:
                resetTitle();
                car_resource_in_station_frame.setBackgroundColor(getResources().getColor(R.color.white2));
                car_resource_in_station_title.setTextColor(getResources().getColor(R.color.background));
                car_resource_in_station_title.setTextSize(14);
                car_resource_in_station_text.setTextColor(getResources().getColor(R.color.background));
                car_resource_in_station_text.setTextSize(14);

                mCarResourceAdapter.setmResourceList(mLoadingCars);
                mCarResourceAdapter.notifyDataSetChanged();
                mCarResourceList.setAdapter(mCarResourceAdapter);
                break;
            case 2:
                resetTitle();
                car_resource_on_route_frame.setBackgroundColor(getResources().getColor(R.color.white2));
                car_resource_on_route_title.setTextColor(getResources().getColor(R.color.background));
                car_resource_on_route_title.setTextSize(14);
                car_resource_on_route_text.setTextColor(getResources().getColor(R.color.background));
                car_resource_on_route_text.setTextSize(14);

                mCarResourceAdapter.setmResourceList(mOnTheWayCars);
                mCarResourceAdapter.notifyDataSetChanged();
                mCarResourceList.setAdapter(mCarResourceAdapter);
                break;
            case 3:
                resetTitle();
                car_resource_maintenance_frame.setBackgroundColor(getResources().getColor(R.color.white2));
                car_resource_maintenance_title.setTextColor(getResources().getColor(R.color.background));
                car_resource_maintenance_title.setTextSize(14);
                car_resource_maintenance_text.setTextColor(getResources().getColor(R.color.background));
                car_resource_maintenance_text.setTextSize(14);

                mCarResourceAdapter.setmResourceList(mWaitingMaintainCars);
                mCarResourceAdapter.notifyDataSetChanged();
                mCarResourceList.setAdapter(mCarResourceAdapter);
                break;
            case 4:
                resetTitle();
                car_resource_disable_frame.setBackgroundColor(getResources().getColor(R.color.white2));
                car_resource_disable_title.setTextColor(getResources().getColor(R.color.background));
                car_resource_disable_title.setTextSize(14);
                car_resource_disable_text.setTextColor(getResources().getColor(R.color.background));
                car_resource_disable_text.setTextSize(14);

                mCarResourceAdapter.setmResourceList(mMaintainCars);
                mCarResourceAdapter.notifyDataSetChanged();
                mCarResourceList.setAdapter(mCarResourceAdapter);
                break;
        }
    }

    /**
     * Returns all five tabs to the unselected style: gray_bg background, textColorNormal text and
     * size 12 for both title and count. selectCarType depends on this to clear the previous
     * highlight.
     */
    private void resetTitle() {
        car_resource_no_task_frame.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        car_resource_no_task_title.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_no_task_title.setTextSize(12);
        car_resource_no_task_text.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_no_task_text.setTextSize(12);

        car_resource_in_station_frame.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        car_resource_in_station_title.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_in_station_title.setTextSize(12);
        car_resource_in_station_text.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_in_station_text.setTextSize(12);

        car_resource_on_route_frame.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        car_resource_on_route_title.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_on_route_title.setTextSize(12);
        car_resource_on_route_text.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_on_route_text.setTextSize(12);

        car_resource_maintenance_frame.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        car_resource_maintenance_title.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_maintenance_title.setTextSize(12);
        car_resource_maintenance_text.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_maintenance_text.setTextSize(12);

        car_resource_disable_frame.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        car_resource_disable_title.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_disable_title.setTextSize(12);
        car_resource_disable_text.setTextColor(getResources().getColor(R.color.textColorNormal));
        car_resource_disable_text.setTextSize(12);
    }
}
