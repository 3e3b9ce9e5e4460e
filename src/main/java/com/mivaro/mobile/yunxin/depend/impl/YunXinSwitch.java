/*
 * Holds the chat module's feature switches as static methods, each returning a fixed boolean. None
 * of them uses its Context argument, and two take none. A default can therefore change only by
 * editing the return value here, and nothing is read at runtime.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.content.Context;

/**
 * 全局Switch控制类(统一配置全局开关的默认状态)
 *
 */

public class
YunXinSwitch {

    /**
     * 会话中查看订单状态开关
     */
    public static boolean getConfigRobotSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否开启订阅消息
     */
    public static boolean getConfigSubscriptionSwitch(Context paramContext) {
        return true;
    }

    /**
     * 是否开启视频语音功能
     */
    public static boolean getConfigVideoVoiceSwitch(Context paramContext) {
        return true;
    }

    /**
     * 是否开启动态表情 true 开启 false 关闭
     */
    public static boolean getConfigSupportDynamicExpressionSwitch(Context paramContext) {
        return true;
    }

    /**
     * 是否开启检测昵称开关
     */
    public static boolean getConfigCheckNickSwitch(Context paramContext) {
        // Off, like getConfigNeedCheckYXNickSwitch further down. The two nickname checks are
        // separate methods, so changing one leaves the other as it is.
        return false;
    }

    /**
     * 是否开启商品影子开关
     */
    public static boolean getConfigProductShadowSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否开启取消排队开关
     */
    public static boolean getConfigCancelQueueSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否允许收集云信 sdk 的错误日志
     */
    public static boolean getConfigCollectYunXinErrorSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否允许云信收到新消息时弹Notice
     */
    public static boolean getConfigNotifyWhenMessageSwitch(Context paramContext) {
        // Off, and the ring and vibrate switches that follow are off as well.
        return false;
    }

    /**
     * 是否开启通知铃音
     */
    public static boolean getConfigNotifyRingSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否开启通知震动
     */
    public static boolean getConfigNotifyVibrateSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否开启精准推送 true 开启 false 关闭
     */
    public static boolean getConfigAccuratePush(Context paramContext) {
        return true;
    }

    /**
     * 是否打开WebView功能 true 开启 false 不开启
     */
    public static boolean getWebViewSwitch(Context paramContext) {
        return true;
    }

    /**
     * 快速购和订单选择的开关
     */
    public static boolean getConfigOrderSelectSwitch(Context paramContext) {
        return false;
    }


    /**
     * 控制会话中进入商铺是显示还是隐藏
     *
     * @return true进入商铺显示 false进入商铺隐藏
     */
    public static boolean getEnterShopSwitch(Context paramContext) {
        return true;
    }

    /**
     * 是否检查云信昵称
     */
    public static boolean getConfigNeedCheckYXNickSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否需要Socket降级
     */
    public static boolean getConfigNeedSocketDowngradeSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否打开O2O模板
     */
    public static boolean getConfigNeedO2OTemplateSwitch(Context paramContext) {
        // Off, as is the context-free getConfigNeedO2OTempleteSwitch further down. The two differ
        // only in spelling and signature, and each is changed on its own.
        return false;
    }

    /**
     * 是否显示弹屏消息
     */
    public static boolean getConfigNeedShowPopMsgSwitch(Context paramContext) {
        return true;
    }

    /**
     * 是否启用新机器人接口
     */
    public static boolean getConfigNeedNewRobotSwitch(Context paramContext) {
        // On, while getConfigRobotSwitch at the top of the class is off.
        return true;
    }

    /**
     * 启用消息已读未读
     */
    public static boolean getConfigNeedMsgHasReadSwitch(Context paramContext) {
        // On, matching getConfigNeedIsOpenMsgHasRead at the end of the class. The two read-state
        // switches are independent methods.
        return true;
    }

    /**
     * 是否是O2O模版
     */
    public static boolean getConfigNeedO2OTempleteSwitch() {
        return false;
    }

    /**
     * 是否启用Oppo推送
     */
    public static boolean getConfigNeedOppoPushSwitch(Context paramContext) {
        return false;
    }

    /**
     * 是否是苏宁药购
     *
     * @return boolean 否 false
     */
    public static boolean isSNYG() {
        // Takes no Context, like getConfigNeedO2OTempleteSwitch, so it can be queried where no
        // Context is at hand.
        return false;
    }

    /**
     * 是否连接自定义端口
     */
    public static boolean getConfigNeedConnectPort(Context paramContext) {
        return true;
    }

    /**
     * 是否显示新的咨询商品界面逻辑
     */
    public static boolean getConfigNeedShowNewChannelFragment(Context paramContext) {
        return true;
    }

    /**
     * 是否启用新的收藏
     */
    public static boolean getConfigNeedNewCollect(Context paramContext) {
        return true;
    }

    /**
     * 是否路由订单
     */
    public static boolean getConfigNeedRouteOrder(Context paramContext) {
        // On, while getConfigOrderSelectSwitch above stays off.
        return true;
    }

    /**
     * 是否启动商品详情url
     */
    public static boolean getConfigNeedProductUrl(Context paramContext) {
        return true;
    }

    /**
     * 是否启动商品评论
     */
    public static boolean getConfigNeedProductRatingBar(Context paramContext) {
        // On, together with getConfigNeedProductUrl just above.
        return true;
    }

    /**
     * 是否显示聊天中未读
     */
    public static boolean getConfigNeedShowUnRead(Context paramContext) {
        return true;
    }


    /**
     * 快捷搜索栏是否关联 true 开启 false 关闭
     */
    public static boolean getConfigNeedYXAssociate(Context paramContext) {
        return true;
    }


    /**
     * 新的机器人布局是否启动 false 关闭 true 启动
     */
    public static boolean getConfigNeedNewRobotSwitchClosed(Context paramContext) {
        // Returns true, which by its doc means the new robot layout is enabled, despite "Closed"
        // in the name.
        return true;
    }

    /**
     * 是否启用富文本 true 开启 false 关闭
     */
    public static boolean getConfigNeedYXRichText(Context paramContext) {
        return true;
    }


    /**
     * 聊天中是否展示访客历史订单列表
     */
    public static boolean getConfigNeedShowOrderList(Context paramContext) {
        return true;
    }

    /**
     * 是否需要转场动画 true是需要动画 false是不需要动画
     */
    public static boolean getConfigNeedActivityAnim(Context paramContext) {
        return true;
    }

    /**
     * 执行新的上传文件接口
     */
    public static boolean getConfigNeedUseNewUploader(Context paramContext) {
        return true;
    }

    /**
     * 是否使用语音识别功能开关
     */
    public static boolean getConfigNeedUseRecognizeVoice(Context paramContext) {
        return false;
    }

    /**
     * 是否开启sessionId的传递和使用 true 开启 false 不开启
     */
    public static boolean getConfigNeedSessionId(Context paramContext) {
        return false;
    }

    /**
     * 是否开启已读未读的功能 true 开启 false 不开启
     */
    public static boolean getConfigNeedIsOpenMsgHasRead(Context paramContext) {
        return true;
    }
}
