/*
 * Renders an expandable red-package message from JSON content. showMessage reads a product image
 * URL and a description from "content", plus two optional event objects, "XDEvent" and "TZEvent",
 * each holding a type and a url. The app code from YunXinConfig decides which event drives the
 * tap: "SNXDGK" uses XDEvent, "SNTZ" uses TZEvent, and any other code leaves the card without a
 * click action. Type "1" routes the url directly, while type "2" first splits it into query
 * parameters with analyzeUrl. Setters supply the member map and current member, which, together
 * with the subclass's isServerMsg, decide which menu items appear.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseExpandRedPackageMessageView extends BaseStateMessageView {
    public final static String TAG = "BaseRedPackageMessageView";
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * Set through setCurrentMember; getMenuItems passes it to GroupMemberCheckHelper to decide
     * whether server messages get the extra item.
     */
    private GroupMemberEntity currentMember;

    protected BaseGroupMessageView mBaseView;
    private TextView mRedPackageDescription;
    private ImageView mRedPackageImg;

    public BaseExpandRedPackageMessageView(Context context) {
        this(context, null);
    }

    public BaseExpandRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mRedPackageDescription = (TextView) findViewById(R.id.red_package_content_description);
        mRedPackageImg = (ImageView) findViewById(R.id.red_package_content_img);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // Built before the guard below, so the menu actions still have a helper when the item is
        // hidden.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        // A missing activity, message or context hides the time view, header and chat layout and
        // stops binding.
        if (mActivity == null || mMessage == null || context == null) {
            hideMsgItemView();
            return;
        }
        String msgContent = mMessage.getMsgContent();
        SuningLog.i(TAG,"_fun#showMessage: msgContent = " + msgContent);
        // Empty content hides the item views too, but binding continues; the JSONObject
        // constructor then throws and the catch resets the image and text.
        if (TextUtils.isEmpty(msgContent)){
            hideMsgItemView();
        }
        try {
            mLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    return true;
                }
            });
            // Clearing the click listener first keeps a view that is bound again from reusing the
            // previous message's route; a new listener is attached only when the app code and
            // event fields qualify.
            mLayoutView.setOnClickListener(null);
            String shareImageUrl = "";
            String shareProductDesc = "";
            // optJSONObject and optString return null or "" for missing keys instead of throwing,
            // so only malformed content reaches the catch.
            JSONObject jsonObject = new JSONObject(msgContent);
            JSONObject contentJO = jsonObject.optJSONObject("content");
            if (contentJO != null) {
                shareImageUrl = contentJO.optString("productUrl");
                shareProductDesc = contentJO.optString("productDesc");
            }
            JSONObject hcEvent = jsonObject.optJSONObject("XDEvent");
            final String xdType;
            final String xdUrl;
            // A missing event object yields an empty type and url, and that in turn means no click
            // listener is attached below.
            if (hcEvent != null) {
                xdType = hcEvent.optString("type");
                xdUrl = hcEvent.optString("url");
            } else {
                xdType = "";
                xdUrl = "";
            }

            JSONObject tzEvent = jsonObject.optJSONObject("TZEvent");
            final String tzType;
            final String tzUrl;
            if (tzEvent != null) {
                tzType = tzEvent.optString("type");
                tzUrl = tzEvent.optString("url");
            } else {
                tzType = "";
                tzUrl = "";
            }

            // An empty image URL still ends with the default red-package drawable shown.
            YXImageUtils.loadImageWithDefault(context, mRedPackageImg, shareImageUrl, R.drawable.default_red_package);
            mRedPackageDescription.setText(shareProductDesc);
            // Only these two app codes attach a click action; the statistics event is sent only on
            // the "SNXDGK" path.
            if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                if (!TextUtils.isEmpty(xdType) && !TextUtils.isEmpty(xdUrl)) {
                    mLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*新动 红包点击统计*/
                            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                                    "14311$@$1431102$@$143110213");
                            // Types other than "1" and "2" make the tap do nothing beyond sending
                            // the statistics event.
                            if ("1".equals(xdType)) {
                                //1 跳转原生页面
                                ActivityJumpUtils.pageRouter(context, 0, "1002", xdUrl, null);
                            } else if ("2".equals(xdType)) {
                                // Type "2" urls are split into query parameters. A null result,
                                // from a non-http url, makes the tap do nothing.
                                HashMap<String, String> hashMap = analyzeUrl(xdUrl);
                                if (hashMap == null) return;
                                if (TextUtils.isEmpty(hashMap.get("extId"))) {
                                    ActivityJumpUtils.pageRouter(context, 0, hashMap.get("snstoreTypeCode"), hashMap.get("snstoreId"), null);
                                } else {
                                    ActivityJumpUtils.pageRouter(context, 0, hashMap.get("snstoreTypeCode"), hashMap.get("extId") + "&" + hashMap.get("snstoreId"), null);
                                }
                            }
                        }
                    });
                }
            } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                if (!TextUtils.isEmpty(tzType) && !TextUtils.isEmpty(tzUrl)) {
                    mLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(tzType)) {
                                //1 跳转原生页面
                                ActivityJumpUtils.pageRouter(context, 0, "1002", tzUrl, null);
                            } else if ("2".equals(tzType)) {
                                HashMap<String, String> hashMap = analyzeUrl(tzUrl);
                                if (hashMap == null) return;
                                // The route code comes from adTypeCode and the id from adId; a
                                // missing key gives null for that argument.
                                ActivityJumpUtils.pageRouter(context, 0, hashMap.get("adTypeCode"), hashMap.get("adId"), null);
                            }
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Any failure while parsing or attaching listeners resets the image to the default and
            // clears the description; the long-click listener set earlier stays in place.
            SuningLog.e(TAG, "_fun#showMessage: parse failed " + throwable);
            YXImageUtils.loadImageWithDefault(context, mRedPackageImg, "", R.drawable.default_red_package);
            mRedPackageDescription.setText("");
        }
    }

    /**
     * Used for the guard and empty-content paths so that no time, header or chat body is shown.
     */
    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(View.GONE, mTimeView);
        ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
        hideChatLayout();
    }

    private HashMap<String, String> analyzeUrl(String url) {
        try {
            if (!url.startsWith("http")) return null;
            int index = url.indexOf("?");
            String str = url.substring(index + 1);
            String[] strs = str.split("&");
            HashMap<String, String> hashMap = new HashMap<>(4);
            for (String s : strs) {
                String[] strs1 = s.split("=");
                hashMap.put(strs1[0], strs1.length > 1 ? strs1[1] : "");
            }
            return hashMap;
        } catch (Throwable throwable) {
        }
        return null;
    }

    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.mGroupMembers = groupMembers;
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                } else {
                    return new int[]{1};
                }
            } else {
                if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                    return new int[]{1, 5};
                } else {
                    return new int[]{1};
                }
            }
        }
        return null;
    }

    @Override
    protected void forceDelete() {
        // Does nothing until showMessage has built mBaseView; the same holds for confirmDelete,
        // cancel and the header fallback below.
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    @Override
    protected void cancel() {
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }
}
