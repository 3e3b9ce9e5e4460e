/*
 * Shows a brief popup for an incoming chat message, built from a serializable contact map plus the
 * message type and content in the intent. A missing avatar url, contact name, type or content
 * closes it at once. The type code picks the preview text, and two static helpers parse order
 * cards and evaluation prompts. A three-second handler message, posted on resume and cancelled on
 * pause, closes the popup. A touch-up on the message panel also closes it, and opens the chat
 * plugin activity with the same map when the horizontal and vertical travel differ by less than
 * 50.
 */
package com.mivaro.mobile.yunxin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 弹窗提示信息页面
 */
public class PopMessageActivity extends SuningBaseActivity {
    /**TAG用于log的输出*/
    protected static final String TAG = PopMessageActivity.class.getSimpleName();
    private LinearLayout mPopLinearLayout;
    private LinearLayout mPopMessageLayout;
    private TextView mPopMessageTitle;
    private TextView mPopMessageContent;
    private ImageView mPopMessageHeader;

    /**
     * Raw map from the intent, passed unchanged to the chat activity when the panel is tapped.
     */
    private HashMap channelInfoMap;
    private String msgType;
    private String msgContent;

    /**
     * Touch-down position, kept between the down and up events on the message panel.
     */
    float startX = 0;
    float startY = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the only message used; it is posted on resume to close the popup.
            if (msg.what == 0) {
                finishActivity();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        ///初始化界面
        super.onCreate(savedInstanceState);
        // Guarded to Lollipop and later because Window.setStatusBarColor exists only from that API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(this,0xffffffff);
        }
        setContentView(R.layout.activity_pop_message);

        mPopLinearLayout = (LinearLayout) findViewById(R.id.pop_message_linear_layout);
        // Taps outside the message panel land here and just dismiss the popup, since the panel's
        // touch listener consumes its own events.
        mPopLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mPopMessageLayout = (LinearLayout) findViewById(R.id.pop_message_layout);
        mPopMessageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Trace: down at (10,10) and up at (40,30) gives 30 and 20, which differ
                        // by 10, under 50, so chat opens. Up at (200,10) gives 190 and 0, so the
                        // popup only closes.
                        float endX = Math.abs(event.getX()-startX);
                        float endY = Math.abs(event.getY()-startY);

                        // The popup finishes before the chat launch is requested, so every up
                        // event closes it whether or not chat opens.
                        finishActivity();
                        if(Math.abs(endY - endX) < 50){
                            DLIntent intent = new DLIntent();
                            intent.putExtra("fromNotice", false);
                            intent.putExtra("map", channelInfoMap);
                            intent.putExtra("comeFrompage", "default");
                            intent.setPluginPackage("com.mivaro.mobile.yunxin");
                            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                            startPluginActivity(intent);
                        }
                        break;
                }
                // Returning true for every action keeps the panel receiving the up event that
                // follows the down event.
                return true;
            }
        });

        mPopMessageTitle = (TextView) findViewById(R.id.pop_message_title);
        mPopMessageContent = (TextView) findViewById(R.id.pop_message_content);
        mPopMessageHeader = (ImageView) findViewById(R.id.pop_message_header_img);

        Intent intent = getIntent();
        if (intent != null){
            channelInfoMap = (HashMap) intent.getSerializableExtra("channelInfoMap");
            if (channelInfoMap != null){
                // Absent keys become empty strings, so the check below treats missing and blank
                // values the same way.
                String contactUrl = channelInfoMap.get("contactUrl")==null?"":channelInfoMap.get("contactUrl").toString();
                String contactName = channelInfoMap.get("contactName")==null?"":channelInfoMap.get("contactName").toString();
                msgType = intent.getStringExtra("msgType");
                msgContent = intent.getStringExtra("msgContent");

                // Any one missing value ends the popup before anything is shown.
                if (TextUtils.isEmpty(contactUrl) || TextUtils.isEmpty(contactName) || TextUtils.isEmpty(msgType) || TextUtils.isEmpty(msgContent)){
                    finishActivity();
                    return;
                }

                Meteor.with(this).loadImage(contactUrl, mPopMessageHeader,
                        R.drawable.ic_conversation_default);
                mPopMessageTitle.setText(contactName);
                // Only 100 and 305 show the content as is, and 131 and 102 parse it. Listed codes
                // with fixed labels show those labels, and any unlisted code gets the generic
                // line.
                switch (msgType) {
                    case "100":
                        mPopMessageContent.setText(msgContent);
                        break;

                    case "101":
                        mPopMessageContent.setText("[图片]");
                        break;

                    case "121":
                        mPopMessageContent.setText("[语音]");
                        break;

                    case "131":
                        OrderCardInfoEntity cardEntity = getOrderCardInfo(msgContent);
                        // When parsing fails, the helper returns null and the content text is not
                        // set here.
                        if (null != cardEntity) {
                            String showCon = "订单编号："+cardEntity.getOrderNo()+ " 订单金额：¥"+cardEntity.getOrderPrice()+
                            " 订单时间："+cardEntity.getOrderDate();
                            mPopMessageContent.setText(showCon);
                        }
                        break;

                    case "305":
                        mPopMessageContent.setText(msgContent);
                        break;

                    case "405":
                        mPopMessageContent.setText("[商品]");
                        break;

                    case "407":
                        mPopMessageContent.setText("[订单红包]");
                        break;
                    case "408":
                        mPopMessageContent.setText("[膨胀红包]");
                        break;

                    case "122":
                        mPopMessageContent.setText("[小视频]");
                        break;

                    case "102":
                        mPopMessageContent.setText(getRequestEvaluateDisplayContent(msgContent));
                        break;
                    default:
                        mPopMessageContent.setText("您收到了一条消息");
                        break;
                }
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /**
     * 解析订单卡片信息
     */
    public static OrderCardInfoEntity getOrderCardInfo(String con){

        // Empty content returns null without any parsing.
        if (TextUtils.isEmpty(con)) {
            return null;
        }

        try {
            OrderCardInfoEntity entity = new OrderCardInfoEntity();

            // Malformed JSON throws here and the catch returns null. Missing keys do not throw,
            // because org.json optString returns an empty string for them.
            JSONObject jsonObject = new JSONObject(con);
            entity.setOrderImageUrl(jsonObject.optString("orderImageUrl"));
            entity.setOrderNo(jsonObject.optString("orderNo"));
            entity.setOrderPrice(jsonObject.optString("orderPrice"));
            entity.setOrderDate(jsonObject.optString("orderDate"));
            entity.setQuantity(jsonObject.optString("quantity"));
            entity.setVendorCode(jsonObject.optString("vendorCode"));
            entity.setOmsOrderId(jsonObject.optString("omsOrderId"));

            return entity;
        } catch (Exception ex) {
            SuningLog.i(TAG, "#fun:getOrderCardInfo:ex=" + ex);
        }
        return null;
    }

    /**
     * 将最后一个[满意_度]格式内容的左右括号替换为空格
     */
    public static String getRequestEvaluateDisplayContent(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return msgContent;
        }
        try {
            // Matches a bracketed run of Latin letters or CJK ideographs, optionally followed by
            // an underscore and another such run, such as [ok] or [ok_yes].
            String regxString = "\\[([a-zA-Z\u4e00-\u9fa5]{1,})(_[a-zA-Z\u4e00-\u9fa5]{1,})?\\]";
            Pattern p = Pattern.compile(regxString);
            Matcher matcher = p.matcher(msgContent);
            if (matcher == null) {
                return msgContent;
            }
            String group = "";
            int start = 0;
            int end = 0;
            // Each find overwrites the previous values, so after the loop only the last match in
            // the text remains.
            while (matcher.find()) {
                group = matcher.group();
                start = matcher.start();
                end = matcher.end();
            }
            // An empty group means nothing matched, and the text is returned unchanged.
            if (!TextUtils.isEmpty(group) && start >= 0 && end >= 0) {
                StringBuffer sb = new StringBuffer(msgContent);
                // Example: for a[x]b[y_z]c, the last match spans 5 to 10, so indices 5 and 9
                // become spaces, giving a[x]b y_z c. Each replacement swaps one character for one,
                // so end-1 still points at the closing bracket.
                sb = sb.replace(start, start+1, " ");
                sb = sb.replace(end-1, end, " ");
                return sb.toString();
            }
        } catch (Exception e) {
            return msgContent;
        }
        return msgContent;// 凡是不是规定格式都不用处理普通显示
    }

    @Override
    public void onResume() {
        super.onResume();
        ///记录弹窗状态并启动定时器，3秒后关闭
        YunxinChatConfig.getInstance(this).setShowPopMessage(true);
        // Closes the popup after 3000 ms unless onPause removes the message first.
        mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        ///清除定时器，关闭activity
        mHandler.removeMessages(0);
        finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ///清除定时器
        mHandler.removeCallbacks(null);
    }

    private void setStatusBarColor(Activity activity, int statusColor) {
        // Any exception while styling is swallowed, so the popup still opens with default bar
        // styling.
        try {
            Window window = activity.getWindow();
            // Clears translucent status, lets the window draw the bar background, sets the colour
            // and resets system UI flags to 0. It then stops the content's first child from
            // fitting system windows.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusColor);
            window.getDecorView().setSystemUiVisibility(0);
            ViewGroup contentView = (ViewGroup)window.findViewById(android.R.id.content);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, false);
                ViewCompat.requestApplyInsets(childView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Every close path goes through this one method.
     */
    private void finishActivity() {
        finish();
    }
}
