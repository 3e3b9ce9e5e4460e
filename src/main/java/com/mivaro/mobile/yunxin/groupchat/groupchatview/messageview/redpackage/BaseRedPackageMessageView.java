/*
 * Renders a red-package chat card from a JSON message body. showMessage parses the body for an
 * image URL and description, draws them, and wires a long-press menu. Depending on the configured
 * app code, it may also add a tap handler that routes to a page built from the XDEvent or TZEvent
 * object, and analyzeUrl turns an event URL's query string into a map for the type-2 routes.
 * Delete, cancel and default-avatar calls are forwarded to a BaseGroupMessageView that showMessage
 * creates on each bind, so those hooks fall back or do nothing before the first bind. Subclasses
 * supply the layout and whether messages count as server messages.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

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

public abstract class BaseRedPackageMessageView extends BaseStateMessageView {
    public static final String TAG = "BaseRedPackageMessageView";
    private TextView mRedPackageDescription;
    private ImageView mRedPackageImg;
    /**
     * Not read in this class; subclasses look senders up in it. It stays null until
     * setGroupMembers is called.
     */
    protected Map<String,GroupMemberEntity> mGroupMembers;
    /**
     * Replaced with a fresh instance on every showMessage call. The delete, cancel and header
     * hooks below read it.
     */
    protected BaseGroupMessageView mBaseView;
    /**
     * Read only by getMenuItems to decide whether the received-message menu gets its extra entry.
     * It is null when never set.
     */
    private GroupMemberEntity currentMember;

    public BaseRedPackageMessageView(Context context) {
        this(context, null);
    }

    public BaseRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mRedPackageDescription = (TextView) findViewById(R.id.red_package_content_description);
        mRedPackageImg = (ImageView) findViewById(R.id.red_package_content_img);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity msg, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        // The parent's showMessage runs first, and the activity, message and context fields are
        // tested only after it.
        super.showMessage(that, msg, curConversation, msgList, position);
        mBaseView = new BaseGroupMessageView(mPresenter,context);
        // If the activity, the message or the context is missing, the time label, avatar and chat
        // body are hidden instead of drawn.
        if (mActivity != null && mMessage != null && context != null) {
            String msgContent = mMessage.getMsgContent();
            SuningLog.i(TAG, "_fun#showMessage: msgContent = " + msgContent);
            // This does not return. An empty string then makes the JSON parse below throw, and
            // the catch logs it and clears the image and description.
            if (TextUtils.isEmpty(msgContent)) {
                hideMsgItemView();
            }
            try {
                // Returning true consumes the long press, so Android does not also deliver a click
                // for the same gesture.
                mLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu();
                        return true;
                    }
                });
                // A recycled card may still hold the previous message's tap handler.
                mLayoutView.setOnClickListener(null);
                // Every value defaults to empty because optString returns "" for a missing key. A
                // body without these objects still draws the default image and sets no tap
                // handler.
                String shareProductUrl = "";
                String shareProductDesc = "";
                String xdEventType="";
                String xdEventUrl="";
                String tzEventType="";
                String tzEventUrl="";
                // Malformed or null content throws here and ends in the catch, which resets the
                // image and description.
                JSONObject dialogObject = new JSONObject(msgContent);
                JSONObject contentObject = dialogObject.optJSONObject("content");
                if (contentObject != null) {
                    shareProductUrl = contentObject.optString("productUrl");
                    shareProductDesc = contentObject.optString("productDesc");
                }

                JSONObject xdEventObject = dialogObject.optJSONObject("XDEvent");
                if (xdEventObject != null) {
                    xdEventType = xdEventObject.optString("type");
                    xdEventUrl = xdEventObject.optString("url");
                }

                JSONObject tzEventObject = dialogObject.optJSONObject("TZEvent");
                if (tzEventObject != null) {
                    tzEventType = tzEventObject.optString("type");
                    tzEventUrl = tzEventObject.optString("url");
                }

                // default_red_package is passed as the fallback drawable for the loaded product
                // image.
                YXImageUtils.loadImageWithDefault(context, mRedPackageImg, shareProductUrl, R.drawable.default_red_package);
                mRedPackageDescription.setText(shareProductDesc);

                // Only these two app codes get a tap handler. Any other code leaves the card with
                // just the long-press menu.
                if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                    // Both type and url must be non-empty. They are copied into finals so the
                    // anonymous listener can capture them.
                    if (!TextUtils.isEmpty(xdEventType) && !TextUtils.isEmpty(xdEventUrl)) {
                        final String xdType = xdEventType;
                        final String xdUrl = xdEventUrl;
                        mLayoutView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click event is logged before routing. The key string and the
                                // value string each have three parts joined by the same $@$
                                // separator.
                                YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14311$@$1431102$@$143110212");
                                // Type "1" passes the URL unchanged with route code 1002, and
                                // other types do nothing. Type "2" parses the query: for
                                // ...?snstoreTypeCode=A&snstoreId=B&extId=C the route code is A
                                // and the target is "C&B". Without extId the target is just "B".
                                if ("1".equals(xdType)) {
                                    ActivityJumpUtils.pageRouter(context, 0, "1002", xdUrl, null);
                                } else if ("2".equals(xdType)) {
                                    HashMap<String, String> hash = analyzeUrl(xdUrl);
                                    // analyzeUrl gives null for non-http URLs or on any parse
                                    // error, and the tap is then ignored.
                                    if (hash == null) {
                                        return;
                                    }
                                    if (TextUtils.isEmpty(hash.get("extId"))) {
                                        ActivityJumpUtils.pageRouter(context, 0, hash.get("snstoreTypeCode"), hash.get("snstoreId"), null);
                                    } else {
                                        ActivityJumpUtils.pageRouter(context, 0, hash.get("snstoreTypeCode"), hash.get("extId") + "&" + hash.get("snstoreId"), null);
                                    }
                                }
                            }
                        });
                    }
                } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                    if (!TextUtils.isEmpty(tzEventType) && !TextUtils.isEmpty(tzEventUrl)) {
                        final String tzType = tzEventType;
                        final String tzUrl = tzEventUrl;
                        mLayoutView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other branch, no click event is logged here. Type "2"
                                // routes with the adTypeCode and adId query values.
                                if ("1".equals(tzType)) {
                                    ActivityJumpUtils.pageRouter(context, 0, "1002", tzUrl, null);
                                } else if ("2".equals(tzType)) {
                                    HashMap<String, String> hash = analyzeUrl(tzUrl);
                                    if (hash == null) {
                                        return;
                                    }
                                    ActivityJumpUtils.pageRouter(context, 0, hash.get("adTypeCode"), hash.get("adId"), null);
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                SuningLog.e(TAG, "_fun#showMessage: parse failed " + e);
                YXImageUtils.loadImageWithDefault(context, mRedPackageImg, "", R.drawable.default_red_package);
                mRedPackageDescription.setText("");
            }
        } else {
            hideMsgItemView();
        }
    }

    /**
     * 8 is View.GONE. The time label and avatar are removed from layout, then the chat body is
     * hidden.
     */
    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(8, this.mTimeView);
        ViewUtils.setViewsVisibility(8, this.mHeaderView);
        hideChatLayout();
    }

    private HashMap<String, String> analyzeUrl(String url) {
        try {
            if (!url.startsWith("http")) {
                return null;
            }

            int index = url.indexOf("?");
            String[] array = url.substring(index + 1).split("&");
            HashMap<String, String> hashMap = new HashMap<String, String>(4);
            for (String s : array) {
                String[] item = s.split("=");
                hashMap.put(item[0], item.length > 1 ? item[1] : "");
            }
            return hashMap;
        } catch (Throwable e) {
        }
        return null;
    }

    public void setCurrentMember( GroupMemberEntity currentMember ) {
        this.currentMember = currentMember;
    }

    /**
     * The map is stored by reference, so later changes by the caller are seen on the next bind.
     */
    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.mGroupMembers = groupMembers;
    }

    @Override
    public int[] getMenuItems() {
        // Non-server messages get {2, 1} when MessageUtils allows the cancel option, otherwise
        // {1}. Server messages get {1, 5} only when currentMember passes userIsManager, otherwise
        // {1}. The result is null when no message is bound.
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage))
                    return new int[]{2, 1};
                else
                    return new int[]{1};

            }else {
                if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                    return new int[]{1, 5};
                }
                return new int[]{1};
            }
        }
        return null;
    }

    @Override
    protected void forceDelete() {
        // Each of these hooks delegates to the helper and is a no-op until showMessage has created
        // it.
        if (mBaseView != null)
            mBaseView.forceDelete(mMessage,mActivity);
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null)
            mBaseView.confirmDelete(mMessage,mMessageList,mCurConversation);
    }

    @Override
    protected void cancel() {
        if (mBaseView != null)
            mBaseView.cancel(mActivity,mMessage);
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Before the first bind there is no helper, so the default contact head from the shared UI
        // module is used.
        if (mBaseView != null){
            return mBaseView.getDefaultHeadRes();
        }
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }
}
