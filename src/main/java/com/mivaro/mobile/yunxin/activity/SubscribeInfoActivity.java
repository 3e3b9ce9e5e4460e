/*
 * Shows the details of one subscription passed as the parcelable extra "subscribe": logo, name and
 * description. onCreate has to call initView before initData, because initData writes into the
 * views that initView looks up. The history row and the subscribe button both start the same
 * plugin activity with the subscription; only the "from" value differs. The top image asks for
 * confirmation, then posts a cancel request whose result comes back on handler. On success a local
 * broadcast is sent, and on failure a toast is shown.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.CancelSubscriptionProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

/**
 * 云信-订阅号详情
 * 
 */
public class SubscribeInfoActivity extends SuningBaseActivity implements View.OnClickListener {
    
    protected static final String TAG = SubscribeInfoActivity.class.getSimpleName();
    
    private SuningBaseActivity mActivity;
    private Context mContext;
    
    private TextView mTitleView;
    
    private SubscriptionEntity mSubscription;
    
    private LinearLayout mSubHeaderLL;
    private ImageView mSubLogoIV;  // 获取订阅号Logo.
    private TextView mSubNameTV;  // 获取订阅号名称.
    private TextView mSubDescTV;  // 获取订阅号简介.
    private RelativeLayout mSubHistoryRL;  // 获取订阅号历史消息.
    private Button mSubBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.activity_subscribe_info, true);
        mContext = that;
        mActivity = this;
        initView();
        initData();
        
        startChatService();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent the screen shows a toast and closes, and the return keeps the views from
        // being filled.
        if (null == intent) {
            SuningLog.w(TAG, "_fun#getIntentData:intent data is null!");
            displayToast(mContext.getResources().getString(R.string.search_no_data));
            finish();
            return;
        }
        
        // This is null when the extra is missing. The title is still set, but logo, name and
        // description keep their layout defaults.
        mSubscription = intent.getParcelableExtra("subscribe");
        SuningLog.i(TAG, "_fun#getIntentData:mSubscription = "+mSubscription);
        
        mTitleView.setText(mContext.getResources().getString(R.string.subscription_info));
        
        if (mSubscription != null) {
            if (mContext != null) {
                // The logo URL is loaded into mSubLogoIV, with ic_conversation_default passed as
                // the default image resource.
                Meteor.with(mContext).loadImage(mSubscription.getSubscriptionLogo(),
                    mSubLogoIV, R.drawable.ic_conversation_default);
            }
            mSubNameTV.setText(mSubscription.getSubscriptionName());
            mSubDescTV.setText(mSubscription.getSubscriptionDesc());
        }
    }

    /**
     * 初始化View.
     */
    private void initView() {
        ImageView imgNaviBtn = (ImageView) mActivity.findViewById(R.id.navi_yi);
        // The navi_yi image is made visible here and serves as the unsubscribe trigger in onClick.
        imgNaviBtn.setVisibility(View.VISIBLE);
        imgNaviBtn.setOnClickListener(this);
        
        mActivity.findViewById(R.id.btn_right).setVisibility(View.GONE);
        mActivity.setBackBtnOnClickListener(null);
        mTitleView = (TextView) mActivity.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        
        mSubHeaderLL = (LinearLayout) mActivity.findViewById(R.id.subscription_header_layout);
        mSubLogoIV = (ImageView) mActivity.findViewById(R.id.subscription_logo);
        mSubNameTV = (TextView) mActivity.findViewById(R.id.subscription_name);
        mSubDescTV = (TextView) mActivity.findViewById(R.id.subscription_desc);
        mSubHistoryRL = (RelativeLayout) mActivity.findViewById(R.id.subscription_history_layout);
        // Only the history row, the subscribe button and navi_yi get this activity as click
        // listener, and these are the three branches of onClick.
        mSubHistoryRL.setOnClickListener(this);
        mSubBtn = (Button) mActivity.findViewById(R.id.subscription_subscribe);
        mSubBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        SuningLog.i(TAG, "_fun#onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        // Pending messages on both handlers are cleared, so a request that finishes after
        // destruction does not reach this activity.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.subscription_history_layout == id) {  // 历史消息Btn.
            if (null != mSubscription) {
                // The click statistic is recorded only for the history entry, not for the
                // subscribe button.
                YunXinDepend.getInstance().setClickEvent("1431107");
                
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                // The "from" value is the only thing that sets this launch apart from the
                // subscribe branch below.
                intent.putExtra("from", "subscribeHistory");
                // The target is named by package and class strings and started through the plugin
                // mechanism rather than by class reference.
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                if (mActivity != null) {
                    mActivity.startPluginActivity(intent);
                }
            }
        } else if (R.id.subscription_subscribe == id) {  // 订阅Btn.
            if (null != mSubscription) {
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                intent.putExtra("from", "subscribeInfo");
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                if (mActivity != null) {
                    mActivity.startPluginActivity(intent);
                }
            }
        } else if (R.id.navi_yi == id) {  // 取消订阅
            // The confirmation dialog is shown only while the activity is resumed and not
            // finishing.
            if (mActivity == null || mActivity.isFinishing() || !isMyResumed()) {
                return;
            }
            if (null != mSubscription) {
                mActivity.displayChatAlertMessage(
                        "取消订阅“" + mSubscription.getSubscriptionName() + "”后将不再\n接收其推送的消息", "取消", null, "不再订阅",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Network availability is checked when the user confirms, not when
                                // the icon is tapped.
                                if (!NetworkUtil.isNetworkAvailable(that)) {
                                    mActivity.displayToast(mContext.getResources().getString(R.string.no_network));
                                } else {
                                    // The loading view shown here is hidden again by handler when
                                    // either result code arrives.
                                    displayInnerLoadView();
                                    YXUserInfo userInfo = YunxinChatConfig.getInstance(that).getUserInfo();
                                    String custNum = null;
                                    // The customer number comes from the chat config's user info,
                                    // and getUserService is used only when that info is null.
                                    if(userInfo == null){
                                        custNum = getUserService().getCustNum();
                                    }else{
                                        custNum = userInfo.custNum;
                                    }
                                    // The processor gets handler, so the result of the cancel
                                    // request arrives in handleMessage below.
                                    CancelSubscriptionProcessor cancelSubscriptionProcessor = new CancelSubscriptionProcessor(that, handler);
                                    cancelSubscriptionProcessor.post(mSubscription, custNum);
                                }
                            }
                        });
            }
        }
    }
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // 524388: cancel failed, 524387: cancel succeeded
            if (msg.what == 524388) {
                hideInnerLoadView();
                if (mActivity != null) {
                    mActivity.displayToast("取消订阅失败，请重试");
                }
            } else if (msg.what == 524387) {
                hideInnerLoadView();
                // On success this only sends the broadcast and does not finish the activity
                // itself.
                LocalBroadcastManager.getInstance(that).sendBroadcast(new Intent("intent.action.yunxin.activity.destory"));
            }
            
        }
    };

    @Override
    public String getStatisticsTitle() {
        return "云信订阅号消息_详情";
    }
    
}
