/*
 * Singleton that answers feature-switch questions for the chat module. Most getters forward
 * straight to a YunXinSwitch config lookup with the caller's context. A few return true for a null
 * context without a lookup, and isNewRobotSwitchClosed answers false for every input. The
 * group-chat switch is the only value kept here: it is written and read in the "group_sp"
 * SharedPreferences file under a key that includes the current login id. Callers go through
 * getInstance; nothing in the shown getters depends on call order.
 */
package com.mivaro.mobile.yunxin.common.helper.switcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

public class YxSwitchManager {
    private static String TAG = "YxSwitchManager";
    private static String GROUP_SP_NAME = "group_sp";

    private static YxSwitchManager instance = null;

    /**
     * 判断是实时语音识别还是录音转码识别
     */
    private String useRecognizeVoice;
    /**
     * Creates the instance on first use, checking again inside the class lock so that two threads
     * racing on the first call end up with one object.
     */
    public static YxSwitchManager getInstance() {
        if (instance == null) {
            synchronized (YxSwitchManager.class) {
                if (instance == null) {
                    instance = new YxSwitchManager();
                }
            }
        }
        return instance;
    }


    /**
     * 判断是否使用视频和音频。
     */
    private String needVideoAndVoiceSwitch = "";

    /**
     * 判断是否使用动态表情。
     */
    private String needDynExpSwitch = "";

    /**
     * 提交排队信息时是否需要调用判断用户昵称的服务。
     */
    private String needCheckNickSwitch = "";

    /**
     * 排队功能是否展示。
     */
    private String needShowQueueSwitch = "";

    /**
     * 聊天界面后点击商品图片的浮层。
     */
    private String needProductShadowSwitch = "";

    /**
     * 聊天界面后展示主动评价。
     */
    private String needDynAssessSwitch = "";

    /**
     * 聊天后展示的气泡和给松果加油。
     */
    private String needShowPopMessageSwitch = "";

    /**
     * 实时socket是否采用降级后的socket。
     */
    private String needEffectSocketDowngrade = "";

    /**
     * o2o聊天UI是否必须与服务器同步处理。
     */
    private String needCloseTemplate = "";

    /**
     * socket是否切换端口。
     */
    private String needSwitchConnectPort = "";

    /**
     * 消息列表页是否使用fragment展示，或者PopupWindow展示。
     */
    private String needShowNewChannelFragment = "";

    private String needNewCollectSwitch = "";

    /**
     * 是否需要订单自动路由到其他客服
     */
    private String needRouteOrderSwitch = "";

    private String needYXAssociateSwitch = "";

    private String isNeedNewRobot = "";

    private String needYXRichTextSwitch = "";

    /**
     * 商品图标展示开关
     */
    private String needProductIconSwitch = "";

    /**
     * 是否展示未读消息小红点
     */
    private String needShowUnReadSwitch = "";

    /**
     * 订单列表tab展示与隐藏
     */
    private String needShowOrderListSwitch = "";

    /**
     * 进入聊天页，是否添加缩放动画
     */
    private String needActivityAnimSwitch = "";

    /**
     * 是否使用新的上传文件类
     */
    private String useNewUploader = "";

    /**
     * 是否展示pop气泡消息。
     */
    public boolean getNeedShowPopMessageSwitch(Context context) {
        // A null context yields true (show) instead of a config lookup.
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedShowPopMsgSwitch(context);
    }

    /**
     * 实时socket是否采用降级后的socket。
     */
    public boolean getNeedEffectSocketDowngradeSwitch(Context context) {
        // A null context yields true instead of consulting YunXinSwitch.
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedSocketDowngradeSwitch(context);
    }

    /**
     * 是否采用原始模版。
     */
    public boolean getNeedTemplateSwitch(Context context) {
        // Same null-context default of true as the getters above.
        if (context == null) {
            return true;
        }
        return YunXinSwitch.getConfigNeedO2OTemplateSwitch(context);
    }

    /**
     * socket是否切换端口。
     */
    public boolean getNeedSwitchConnectPort(Context context) {
        // Unlike the three getters above, no null check is made; the context is passed to
        // YunXinSwitch as given.
        return YunXinSwitch.getConfigNeedConnectPort(context);
    }

    /**
     * 消息列表页是否展示fragment。
     */
    public boolean getNeedShowNewChannelFragmentSwitch(Context context) {
        return YunXinSwitch.getConfigNeedShowNewChannelFragment(context);
    }

    /**
     * 收藏免登陆是否采用新方式
     */
    public boolean getNeedNewCollectSwitch(Context context) {
        return YunXinSwitch.getConfigNeedNewCollect(context);
    }

    /**
     * 是否需要订单自动路由到其他客服
     */
    public boolean getNeedRouteOrderSwitch(Context context) {
        return YunXinSwitch.getConfigNeedRouteOrder(context);
    }

    public boolean getNeedProductUrlSwitch(Context context) {
        return YunXinSwitch.getConfigNeedProductUrl(context);
    }
    /**
     * 是否展示未读消息小红点
     */
    public boolean getNeedShowUnReadSwitch(Context context) {
        return YunXinSwitch.getConfigNeedShowUnRead(context);
    }

    public boolean getNeedYXAssociateSwitch(Context context) {
        return YunXinSwitch.getConfigNeedYXAssociate(context);
    }
    /**
     * Returns false regardless of context, so callers always see the new-robot switch as open.
     */
    public boolean isNewRobotSwitchClosed(Context context) {
        return false;
    }

    public boolean getNeedYXRichTextSwitch(Context context) {
        return YunXinSwitch.getConfigNeedYXRichText(context);
    }

    /**
     * 是否展示订单列表tab
     */
    public Boolean getNeedShowOrderListSwitch(Context context) {
        // Returns the boxed Boolean type, unlike the other getters, so callers unbox it.
        return YunXinSwitch.getConfigNeedShowOrderList(context);
    }

    public boolean getNeedActivityAnimSwitch(Context context) {
        return YunXinSwitch.getConfigNeedActivityAnim(context);
    }

    public boolean getNeedUseNewUploaderSwitch(Context context) {
        return YunXinSwitch.getConfigNeedUseNewUploader(context);
    }

    public boolean getNeedUseRecognizeVoiceSwitch(Context context) {
        return YunXinSwitch.getConfigNeedUseRecognizeVoice(context);
    }
    public boolean getNeedSessionIdSwitch(Context context) {
        return YunXinSwitch.getConfigNeedSessionId(context);
    }

    public  void setGroupChatSwitch(Context context ,boolean groupSwitch){
        if(context == null) {
            return;
        }

        try {
            // The setter and getter must use the same file name and key form, or the value written
            // here is never read.
            SharedPreferences sp = context.getSharedPreferences(GROUP_SP_NAME, Context.MODE_PRIVATE);
            // Appending the login id keeps a separate value per logged-in account. commit writes
            // synchronously; any exception is swallowed and leaves the earlier value in place.
            sp.edit().putBoolean("group_switch"+ DataBaseManager.getLoginId(context), groupSwitch).commit();
        } catch(Exception e) {
        }
    }

    /**
     * Defaults to true (group chat on) for a null context, a key never written for this login, or
     * any exception while reading.
     */
    public boolean getGroupChatSwitch(Context context){
        if(context == null) {
            return true;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(GROUP_SP_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean("group_switch"+ DataBaseManager.getLoginId(context), true);
        } catch(Exception e) {
            return true;
        }
    }
}
