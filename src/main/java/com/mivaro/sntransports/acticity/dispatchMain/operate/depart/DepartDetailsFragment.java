/*
 * Shows the full details of one overtime departure application. The caller passes a DepartInfoBean
 * through newInstance, and once the view exists the fragment asks the activity-scoped
 * DepartApplyViewModel for details by unique id and transport number. LiveData from that view
 * model drives both a loading dialog and setData. setData fills the text fields, hides sections
 * whose data is empty, loads up to three application photos and hands the ticket list to a
 * horizontal TicketsAdapter. Each photo view keeps its URL and its last load result as view tags,
 * so a tap either opens the full-screen viewer or retries the load. initView must run before
 * initData, because initData uses the view model and the views that initView assigns.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class DepartDetailsFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the DepartInfoBean that initData later reads back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Obtained from the hosting activity, so it and its LiveData are shared with other fragments
     * of that activity. It stays null if the activity was gone when initView ran.
     */
    private DepartApplyViewModel mViewModel;

    /**
     * Created lazily on the first showDialog call and reused for every later show or dismiss.
     */
    private DialogConnectionNew loading;

    private TextView tvTransportOrderId;// 运输订单id
    private TextView tvApplyStatus,// 申请状态
            tvApplyPerson,// 发车申请人
            tvApplyTime,// 发车申请时间
            tvStandardWeight,// 标准重量
            tvLoadWeight,// 实际装载重量
            tvLineName,// 线路名称
            tvPlanDepartTime,// 计划发车时间
            tvPlanArriveTime,// 预计到达时间
            tvTruckId,// 卡车车牌号
            tvTruckTrailId,// 卡车车牌号-挂车
            tvCarType,// 卡车车型
            tvCarrier,// 承运商
            tvDriverName,// 司机姓名
            tvDriverPhone;// 司机手机号

    private LinearLayout llTrailId;// 有挂车才显示

    /**
     * Each photo view carries two tags, its URL and whether its last load succeeded, and the click
     * listeners read both.
     */
    private ImageView ivPic1,// 申请时照片1
            ivPic2,// 申请时照片2
            ivPic3,// 申请时照片3
            ivNoPass;// 展示审核不通过标识

    private TextView tvApplyReason,// 申请原因
            tvApplySuggestion,// 审核意见
            tvReviewer,// 审核人
            tvReviewTime,// 审核时间
            tvActualTicket,// 实际单数
            tvDownCarType;// 卸车类型

    private LinearLayout llDownCar,
            llTicketDetails;

    private Group auditGroup,
            groupTicket;

    private RecyclerView rclTicket;
    /**
     * Starts with an empty list and receives the ticket data in setData.
     */
    private TicketsAdapter mTicketsAdapter;

    /**
     * The bean goes into the arguments Bundle because arguments survive fragment re-creation,
     * while constructor parameters would not.
     */
    public static DepartDetailsFragment newInstance(DepartInfoBean departInfo) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, departInfo);
        DepartDetailsFragment fragment = new DepartDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DepartDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_depart_apply_details,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData observes LiveData through mViewModel and writes into the views,
        // and initView assigns both.
        initView(view);
        initData();
    }

    private void initView(View layoutView) {
        // When checkActivity fails it shows a toast, and mViewModel remains null.
        if (checkActivity()) {
            mViewModel = ViewModelProviders.of(getActivity()).get(DepartApplyViewModel.class);
        }
        // The four divider views are switched to a software layer instead of hardware-accelerated
        // drawing.
        layoutView.findViewById(R.id.view_dash_line1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line3).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line4).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //定义头部标题栏
        layoutView.findViewById(R.id.sub_back_title).setOnClickListener(view -> {
            // The back arrow delegates to the activity's back handling, but only while the
            // activity is alive and not finishing.
            if (checkActivity()) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) layoutView.findViewById(R.id.sub_acts_title)).setText("加班发车申请详情");

        tvTransportOrderId = layoutView.findViewById(R.id.tv_transport_order_id);
        tvApplyStatus = layoutView.findViewById(R.id.tv_apply_status);
        tvApplyPerson = layoutView.findViewById(R.id.tv_apply_person);
        tvApplyTime = layoutView.findViewById(R.id.tv_apply_time);
        tvStandardWeight = layoutView.findViewById(R.id.tv_standard_weight);
        tvLoadWeight = layoutView.findViewById(R.id.tv_load_weight);
        tvLineName = layoutView.findViewById(R.id.tv_line_name);
        tvPlanDepartTime = layoutView.findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = layoutView.findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = layoutView.findViewById(R.id.tv_truck_id);
        tvTruckTrailId = layoutView.findViewById(R.id.tv_truck_trail_id);
        llTrailId = layoutView.findViewById(R.id.ll_trail_id);
        tvCarType = layoutView.findViewById(R.id.tv_car_type);
        tvCarrier = layoutView.findViewById(R.id.tv_carrier);
        tvDriverName = layoutView.findViewById(R.id.tv_driver_name);
        tvDriverPhone = layoutView.findViewById(R.id.tv_driver_phone);
        ivPic1 = layoutView.findViewById(R.id.iv_pic_1);
        // After a successful load, a tap opens the photo full screen. Otherwise the same URL is
        // requested again, which covers a tap before any load has finished and a tap after a
        // failure. A null URL tag makes loadImg hide the view.
        ivPic1.setOnClickListener(view -> {
            String url = (String) view.getTag(R.id.depart_pic_url1);
            // Boolean.TRUE.equals treats a missing (null) tag as not loaded without unboxing null.
            boolean result = Boolean.TRUE.equals(view.getTag(R.id.depart_pic_result1));
            if (result) {
                gotoDisplay(url);
            } else {
                loadImg(url, ivPic1, R.id.depart_pic_url1, R.id.depart_pic_result1);
            }
        });
        ivPic2 = layoutView.findViewById(R.id.iv_pic_2);
        ivPic2.setOnClickListener(view -> {
            String url = (String) view.getTag(R.id.depart_pic_url2);
            boolean result = Boolean.TRUE.equals(view.getTag(R.id.depart_pic_result2));
            if (result) {
                gotoDisplay(url);
            } else {
                loadImg(url, ivPic2, R.id.depart_pic_url2, R.id.depart_pic_result2);
            }
        });
        ivPic3 = layoutView.findViewById(R.id.iv_pic_3);
        ivPic3.setOnClickListener(view -> {
            String url = (String) view.getTag(R.id.depart_pic_url3);
            boolean result = Boolean.TRUE.equals(view.getTag(R.id.depart_pic_result3));
            if (result) {
                gotoDisplay(url);
            } else {
                loadImg(url, ivPic3, R.id.depart_pic_url3, R.id.depart_pic_result3);
            }
        });
        tvApplyReason = layoutView.findViewById(R.id.tv_apply_reason);
        auditGroup = layoutView.findViewById(R.id.audit_group);
        tvApplySuggestion = layoutView.findViewById(R.id.tv_apply_suggestion);
        tvReviewer = layoutView.findViewById(R.id.tv_reviewer);
        tvReviewTime = layoutView.findViewById(R.id.tv_review_time);
        ivNoPass = layoutView.findViewById(R.id.iv_no_pass);
        tvActualTicket = layoutView.findViewById(R.id.tv_actual_ticket);
        groupTicket = layoutView.findViewById(R.id.group_ticket);
        llDownCar = layoutView.findViewById(R.id.ll_down_car);
        tvDownCarType = layoutView.findViewById(R.id.tv_down_car_type);
        llTicketDetails = layoutView.findViewById(R.id.ll_ticket_details);
        rclTicket = layoutView.findViewById(R.id.rcl_ticket);
        // The tickets scroll in a single horizontal row.
        rclTicket.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        mTicketsAdapter = new TicketsAdapter(new ArrayList<>());
        rclTicket.setAdapter(mTicketsAdapter);
    }

    private void initData() {
        // Clears any details left in the shared view model by an earlier screen, so the observer
        // below does not immediately redraw stale data. The observer ignores this null.
        mViewModel.getDepartDetails().setValue(null);
        DepartInfoBean bean = getArguments().getParcelable(ARG_PARAM1);
        // Both observers are bound to this fragment's lifecycle, so they stop receiving updates
        // once the fragment is destroyed.
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.LoadingMsg loadingMsg) {
                if (loadingMsg != null) {
                    showDialog(loadingMsg.isShow());
                }
            }
        });
        // setData runs only for non-null details, so the null written above draws nothing.
        mViewModel.getDepartDetails().observe(this, new Observer<DepartInfoDetailsBean>() {
            @Override
            public void onChanged(@Nullable DepartInfoDetailsBean bean) {
                if (bean != null) {
                    setData(bean);
                }
            }
        });
        // With no bean, empty strings are sent for both keys, and the request is still made.
        mViewModel.getDetails(bean == null ? "" : bean.getUniqueId(), bean != null ? bean.getTransportNo() : "");
    }

    /**
     * Fills every field from one details response. Optional sections are shown or hidden according
     * to whether their data is present.
     */
    private void setData(DepartInfoDetailsBean details) {
        tvTransportOrderId.setText(details.getTransportNo());
        tvApplyStatus.setText(getStatusText(details.getAuditStatus()));
        tvApplyPerson.setText(details.getRequestUser());
        tvApplyTime.setText(details.getRequestTime());
        // Weights get a unit suffix, so "1200" is shown as "1200 kg". An empty weight leaves the
        // field blank rather than showing a bare " kg".
        tvStandardWeight.setText(StringUtils.isEmpty(details.getWeight()) ? "" :
                StringUtils.join(new String[]{details.getWeight() + " kg"})
        );
        tvLoadWeight.setText(StringUtils.isEmpty(details.getActualWeight()) ? "" :
                StringUtils.join(new String[]{details.getActualWeight() + " kg"}));
        tvLineName.setText(details.getRouteName());
        tvPlanDepartTime.setText(details.getPlanOutTime());
        tvPlanArriveTime.setText(details.getPlanInTime());
        tvTruckId.setText(details.getCarNo());
        String trailId = details.getTrailerNo();
        // The trailer row is made visible here only when a trailer number exists.
        if (!StringUtils.isEmpty(trailId)) {
            llTrailId.setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvCarType.setText(details.getZvedis());
        tvCarrier.setText(details.getLifnrName());
        tvDriverName.setText(details.getDriverName());
        tvDriverPhone.setText(details.getPhoneNo());
        // getPicUrls returns at least three entries, so indexes 0 to 2 always exist. An empty
        // entry hides its photo view.
        List<String> urls = getPicUrls(details.getUploadImg());
        if (!StringUtils.isEmpty(urls.get(0))) {
            loadImg(urls.get(0), ivPic1, R.id.depart_pic_url1, R.id.depart_pic_result1);
        } else {
            ivPic1.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(urls.get(1))) {
            loadImg(urls.get(1), ivPic2, R.id.depart_pic_url2, R.id.depart_pic_result2);
        } else {
            ivPic2.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(urls.get(2))) {
            loadImg(urls.get(2), ivPic3, R.id.depart_pic_url3, R.id.depart_pic_result3);
        } else {
            ivPic3.setVisibility(View.GONE);
        }

        tvApplyReason.setText(details.getRequestReason());
        // The audit fields show only once the status is no longer "0" (unreviewed).
        auditGroup.setVisibility(StringUtils.equals("0", details.getAuditStatus()) ? View.GONE : View.VISIBLE);
        tvApplySuggestion.setText(details.getAuditReason());
        tvReviewer.setText(details.getAuditor());
        tvReviewTime.setText(details.getAuditTime());

        // A missing real order number hides the whole ticket-count group; otherwise the group
        // shows that number.
        if (StringUtils.isEmpty(details.getRealOrderNum())) {
            groupTicket.setVisibility(View.GONE);
        } else {
            groupTicket.setVisibility(View.VISIBLE);
            tvActualTicket.setText(details.getRealOrderNum());
        }
        if (StringUtils.isEmpty(details.getDownCarType())) {
            llDownCar.setVisibility(View.GONE);
        } else {
            llDownCar.setVisibility(View.VISIBLE);
            tvDownCarType.setText(details.getDownCarType());
        }
        // setNewData replaces any earlier list held by the adapter.
        if (CollectionUtils.isEmpty(details.getNationNumList())) {
            llTicketDetails.setVisibility(View.GONE);
        } else {
            llTicketDetails.setVisibility(View.VISIBLE);
            mTicketsAdapter.setNewData(details.getNationNumList());
        }
    }

    /**
     * Loads one photo into view and records the outcome in its tags. urlId holds the URL for
     * retries, and resultId becomes true on success and false on failure. An empty URL hides the
     * view instead.
     */
    private void loadImg(String url, ImageView view, int urlId, int resultId) {
        if (!StringUtils.isEmpty(url)) {
            view.setTag(urlId, url);
            // Both the disk cache and the memory cache are skipped, so every load or retry fetches
            // the image again.
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_moren01)
                    .error(R.drawable.ic_close)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            view.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            view.setImageBitmap(resource);
                            // The success tag makes the next tap on this view open the full-screen
                            // viewer.
                            view.setTag(resultId, true);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            view.setImageDrawable(errorDrawable);
                            // The failure tag keeps the next tap on this view a retry instead of
                            // opening the viewer.
                            view.setTag(resultId, false);
                        }
                    });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the comma-separated upload field and pads it to three entries with empty strings. For
     * example, "a,b" gives ["a", "b", ""], so the third photo is hidden. If the split yields null,
     * the result is three empty strings. More than three entries are kept, though setData reads
     * only the first three.
     */
    private List<String> getPicUrls(String uploadImg) {
        List<String> urls = new ArrayList<>();
        String[] urlsTmp = StringUtils.split(uploadImg, ",");
        if (urlsTmp != null) {
            urls.addAll(Arrays.asList(urlsTmp));
        }
        int urlSize = urls.size();
        int maxSize = 3;
        if (urlSize < maxSize) {
            for (int i = urlSize; i < maxSize; i++) {
                urls.add("");
            }
        }
        return urls;
    }

    /**
     * Maps audit status codes to labels: "0" is unreviewed, "1" is approved and "2" is rejected.
     * Any other code gives an empty label.
     */
    private String getStatusText(String status) {
        switch (status) {
            case "0":
                return "未审核";
            case "1":
                return "审核通过";
            case "2":
                return "审核不通过";
            default:
                return "";
        }
    }

    /**
     * Opens PhotoDisplayActivity with the URL in the "photo_url" extra, only while the activity is
     * alive.
     */
    private void gotoDisplay(String url) {
        if (!checkActivity()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, msg);
    }

    /**
     * Driven by the view model's loading LiveData through the observer set up in initData.
     */
    private void showDialog(boolean show) {
        if (loading == null) {
            if (!checkActivity()) {
                return;
            }
            // The dialog is built only while the activity is alive. If the activity is gone, that
            // first request is dropped and the dialog stays unbuilt.
            loading = new DialogConnectionNew(getActivity());
            loading.setMessage("获取详情...");
        }
        if (show) {
            loading.show();
        } else {
            // Dismissing is skipped when the activity is gone or finishing.
            if (!checkActivity()) {
                return;
            }
            loading.dismiss();
        }
    }

    /**
     * Guards the activity-dependent steps. When it fails, it also shows a toast asking the user to
     * exit and retry.
     */
    private boolean checkActivity() {
        if (getActivity() == null || getActivity().isFinishing()) {
            showMsg("请退出重试");
            return false;
        }
        return true;
    }
}
