/*
 * Shows three notification switches as image views whose tag holds the on/off boolean and whose
 * background shows it. Voice and vibrate are flipped and saved locally on each tap. The service
 * message switch is server-backed: a tap only posts a change request, and the saved preference and
 * the view flip only when the handler receives the success reply. Opening the page also asks the
 * server for that category's state and copies it over the local value when the two differ.
 */
package com.mivaro.mobile.yunxin.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.network.logical.ConfigPushProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetCategoryDirSwitchProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息服务设置页面
 */
public class MessageServiceSettingsActivity extends SuningBaseActivity implements View.OnClickListener {

    private static final String TAG = MessageServiceSettingsActivity.class.getSimpleName();///TAG用于log的输出

    private ImageView mServiceMessageSwitch;
    private ImageView mVoiceSwitch;
    private ImageView mVibrateSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.activity_service_message_setting, true);
        setPageTitle("消息提醒设置");
        initView();
        initData();
    }

    /**
     * Runs only with a network; without one, the service switch keeps its locally stored value.
     * The request lists a single category coded M001, the same code the handler later requires in
     * the reply.
     */
    private void initData() {
        if (NetworkUtil.isNetworkAvailable(that)) {
            List<CategorySwitchEntity> categoryDatas = new ArrayList<>();
            CategorySwitchEntity categorySwitchEntity = new CategorySwitchEntity();
            categorySwitchEntity.setCategoryCode("M001");
            categoryDatas.add(categorySwitchEntity);
            new GetCategoryDirSwitchProcessor(that, mHandler).post(ConnectionManager.getInstance().getSessionId(), categoryDatas);
        }
    }

    /**
     * Static reader of the is_voice_enabled preference, defaulting to true when unset; it needs no
     * activity instance.
     */
    public static boolean getVoiceSwitch(){
        return SuningSP.getInstance().getPreferencesVal("is_voice_enabled", true);
    }

    private void initView() {
        setBackBtnOnClickListener(null);
        //服务消息提醒
        mServiceMessageSwitch = (ImageView) findViewById(R.id.serviceMessageSettingSwitch);
        mServiceMessageSwitch.setOnClickListener(this);
        boolean openStatus = YunxinPreferenceUtil.getServerMsgSwitch(that);
        // The state goes into the view tag because onClick reads the current state back from there
        // rather than from preferences.
        mServiceMessageSwitch.setTag(openStatus);
        setSwitchStyle(mServiceMessageSwitch,openStatus);
        //语音设置开关
        mVoiceSwitch = (ImageView) findViewById(R.id.voiceSettingSwitch);
        mVoiceSwitch.setOnClickListener(this);
        boolean openStatus1 = YunxinPreferenceUtil.getVoiceSwitch(that);
        mVoiceSwitch.setTag(openStatus1);
        setSwitchStyle(mVoiceSwitch,openStatus1);

        //震动设置开关
        mVibrateSwitch = (ImageView) findViewById(R.id.vibrateSettingSwitch);
        mVibrateSwitch.setOnClickListener(this);
        boolean openStatus2 = YunxinPreferenceUtil.getVibrateSwitch(that);
        mVibrateSwitch.setTag(openStatus2);
        setSwitchStyle(mVibrateSwitch,openStatus2);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-客服设置";
    }

    @Override
    public void onClick(View v) {
        // Voice and vibrate switches flip at once: the tag value is inverted, redrawn and saved. A
        // missing tag counts as off, so the first tap turns it on.
        if (R.id.voiceSettingSwitch == v.getId()) {
            //声音
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100001");

            boolean openStatus = false;
            if (v.getTag() != null){
                openStatus = (boolean) v.getTag();
            }
            setSwitchStyle(v,!openStatus);
            v.setTag(!openStatus);
            YunxinPreferenceUtil.saveVoiceSwitch(that, !openStatus);
        } else if (R.id.vibrateSettingSwitch == v.getId()) {
            //震动
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100002");

            boolean openStatus = false;
            if (v.getTag() != null){
                openStatus = (boolean) v.getTag();
            }
            setSwitchStyle(v,!openStatus);
            v.setTag(!openStatus);
            YunxinPreferenceUtil.saveVibrateSwitch(that, !openStatus);
        } else if (R.id.serviceMessageSettingSwitch == v.getId()) {
            //服务消息设置开关
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100000");

            // Nothing changes on screen here. The view and preference flip later in
            // switchCategorySuccess, and only after a success reply.
            boolean openStatus = (v.getTag() == null? false : (boolean) v.getTag());
            if (NetworkUtil.isNetworkAvailable(that)) {
                displayInnerLoadView();
                ConfigPushProcessor companyDirSwitchProcessor = new ConfigPushProcessor(that, mHandler);
                // The server gets 2 while the switch is currently on and 4 while it is off, so the
                // value always names the requested state.
                int type = openStatus? 2:4;// 取反，传递给后台
                companyDirSwitchProcessor.post(getUserService().getCustNum(), type);
            } else {
                displayToast("网络不可用,请检查网络设置");
            }
        }
    }

    /**
     * Only the background reflects the state, so callers must set the tag themselves to keep the
     * two in step.
     */
    private void setSwitchStyle(View view,boolean openStatus){
        if (openStatus){
            view.setBackgroundResource(R.drawable.yunxin_switch_open);
        } else {
            view.setBackgroundResource(R.drawable.yunxin_switch_off);

        }
    }



    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after the page is closing are dropped, so no view or toast is
            // touched on a finishing activity.
            if ((that == null) || that.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 458840://设置失败
                    hideInnerLoadView();
                    displayToast("设置失败哦");
                    break;
                case 458839://设置成功
                    hideInnerLoadView();
                    // The reply object is taken as the category code string; switchCategorySuccess
                    // ignores anything but M001.
                    switchCategorySuccess((String) msg.obj);
                    break;
                case 589831: //客服消息是否开启
                    List<CategorySwitchEntity> categoryDatas = (List<CategorySwitchEntity>) msg.obj;
                    // Only a reply with exactly one entry is used; null, empty or multi-entry
                    // lists are dropped.
                    if (categoryDatas == null || categoryDatas.size() != 1) {
                        return;
                    }
                    CategorySwitchEntity entity = categoryDatas.get(0);
                    if (entity != null && "M001".equals(entity.getCategoryCode())) {
                        // Preference and view change only when the server value differs from the
                        // stored one, so a matching reply does nothing.
                        if(YunxinPreferenceUtil.getServerMsgSwitch(that) != entity.isCategorySwitch()){
                            if(mServiceMessageSwitch!= null){
                                //同步开关状态
                                YunxinPreferenceUtil.saveServerMsgSwitch(that, entity.isCategorySwitch());
                                mServiceMessageSwitch.setTag(entity.isCategorySwitch());
                                setSwitchStyle(mServiceMessageSwitch, entity.isCategorySwitch());
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void switchCategorySuccess(String categoryCode) {
        if (categoryCode == null) {
            return;
        }
        if ("M001".equals(categoryCode)) {//客服消息
            // The new state comes from inverting the stored preference, not the tag. For example,
            // a stored true becomes false in the tag, the preference and the drawable.
            boolean openStatus = YunxinPreferenceUtil.getServerMsgSwitch(that);
            mServiceMessageSwitch.setTag(!openStatus);
            YunxinPreferenceUtil.saveServerMsgSwitch(that, !openStatus);
            setSwitchStyle(mServiceMessageSwitch, !openStatus);
        }
    }
}
