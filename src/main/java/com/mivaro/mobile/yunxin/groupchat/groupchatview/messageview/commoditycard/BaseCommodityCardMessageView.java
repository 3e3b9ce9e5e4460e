/*
 * An abstract chat row for a shared product card. It parses the message's JSON content into an
 * image, a description, a split integer/decimal price and an optional hot label. It then attaches
 * a click jump whose target comes from the XDEvent or TZEvent block, chosen by the host app code.
 * Each showMessage call builds a fresh BaseGroupMessageView, and the recall, delete and
 * forced-delete actions delegate to it, so those actions do nothing until showMessage has run.
 * currentMember is injected from outside and decides whether the long-press menu offers the
 * manager option.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard;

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
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品卡片消息基类
 */

public abstract class BaseCommodityCardMessageView extends BaseStateMessageView {

    public static final String TAG = "BaseCommodityCardMessageView";

    private TextView mCommodityCardDescription;
    private ImageView mCommodityCardContent;
    private View mCommodityCardPriceLayout;
    private TextView mCommodityCardPrice;
    private TextView mCommodityCardPriceDot;
    private TextView mCommodityCardHot;

    private GroupMemberEntity currentMember;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    protected BaseGroupMessageView mBaseView;

    public BaseCommodityCardMessageView(Context context) {
        this(context, null);
    }

    public BaseCommodityCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCommodityCardDescription = (TextView) findViewById(R.id.commodity_card_content_description);
        mCommodityCardContent = (ImageView) findViewById(R.id.commodity_card_content_img);
        mCommodityCardPriceLayout = findViewById(R.id.product_price_layout);
        mCommodityCardPrice = (TextView) findViewById(R.id.commodity_card_price);
        mCommodityCardPriceDot = (TextView) findViewById(R.id.commodity_card_price_dot);
        mCommodityCardHot = (TextView) findViewById(R.id.commodity_card_hot);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // Built after super.showMessage, so it gets the presenter and context the base view holds
        // for this message.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        if (mActivity == null || mMessage == null || context == null) {
            hideMsgItemView();
            return;
        }
        String msgContent = mMessage.getMsgContent();
        SuningLog.i(TAG, "_fun#showMessage: msgContent = " + msgContent);
        // Empty content hides the row but does not return. The JSON parse below then fails into
        // the catch, which blanks the card.
        if (TextUtils.isEmpty(msgContent)) {
            hideMsgItemView();
        }

        try {
            // The long-press menu is attached before parsing, so it still works when the content
            // turns out to be malformed.
            mLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    return true;
                }
            });
            JSONObject dialogObject = new JSONObject(msgContent);
            // Each missing block is tolerated. With no "content", all product fields become "",
            // and with no event blocks the event strings stay "", which later clears the click
            // listener.
            JSONObject contentObject = dialogObject.optJSONObject("content");
            final String shareProductUrl, shareProductDesc, shareProductPrice, shareProductHot, shareProductType;
            String xdEventType = "", xdEventUrl = "", tzEventType = "", tzUrl = "";
            if (contentObject != null) {
                shareProductUrl = contentObject.optString("productUrl");
                shareProductDesc = contentObject.optString("productDesc");
                shareProductPrice = contentObject.optString("productPrice");
                shareProductHot = contentObject.optString("productHot");
                shareProductType = contentObject.optString("productType");
            } else {
                shareProductUrl = "";
                shareProductDesc = "";
                shareProductPrice = "";
                shareProductHot = "";
                shareProductType = "";
            }
            JSONObject xdEventObject = dialogObject.optJSONObject("XDEvent");
            if (xdEventObject != null) {
                xdEventType = xdEventObject.optString("type");
                xdEventUrl = xdEventObject.optString("url");
            }
            JSONObject tzEventObject = dialogObject.optJSONObject("TZEvent");
            if (tzEventObject != null) {
                tzEventType = tzEventObject.optString("type");
                tzUrl = tzEventObject.optString("url");
            }
            //商品信息区域
            YXImageUtils.loadImageWithDefault(context, mCommodityCardContent, shareProductUrl, R.drawable.default_notice_background_center);
            mCommodityCardDescription.setText(shareProductDesc);
            // An empty price makes the layout INVISIBLE rather than GONE, so the card keeps its
            // height.
            if (TextUtils.isEmpty(shareProductPrice)) {
                mCommodityCardPriceLayout.setVisibility(View.INVISIBLE);
            } else {
                mCommodityCardPriceLayout.setVisibility(View.VISIBLE);
                if (shareProductPrice.contains(".")) {
                    // The split drops trailing empty parts. "12.5" shows "12" and ".5". "12."
                    // gives one part, so ".00" is shown. ".5" shows "" and ".5". In "12.5.3", only
                    // "12" and ".5" are used.
                    String[] price = shareProductPrice.split("\\.");
                    mCommodityCardPrice.setText(price[0]);
                    if (price.length == 1) {
                        mCommodityCardPriceDot.setText(".00");
                    } else {
                        mCommodityCardPriceDot.setText("." + price[1]);
                    }
                } else {
                    mCommodityCardPrice.setText(shareProductPrice);
                    mCommodityCardPriceDot.setText(".00");
                }
            }
            // A hot label appears only when the value is non-empty.
            if (TextUtils.isEmpty(shareProductHot)) {
                mCommodityCardHot.setVisibility(View.GONE);
            } else {
                mCommodityCardHot.setVisibility(View.VISIBLE);
                mCommodityCardHot.setText(shareProductHot);
            }

            //点击跳转
            if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                // The XDEvent jump applies under app code "SNXDGK" and needs both type and url.
                // Otherwise the listener is cleared, so a reused row does not keep an older card's
                // jump. For any other app code besides "SNTZ", this method neither sets nor clears
                // the listener.
                if (!TextUtils.isEmpty(xdEventType) && !TextUtils.isEmpty(xdEventUrl)) {
                    final String finalXdEventType = xdEventType;
                    final String finalXdEventUrl = xdEventUrl;
                    mLayoutView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Product type "2" records a different click event id from every other
                            // type, before the jump itself.
                            if ("2".equals(shareProductType)) {
                                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110214");
                            } else {
                                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110209");
                            }
                            if ("1".equals(finalXdEventType)) { // 链接地址
                                ActivityJumpUtils.pageRouter(context, 0, "1002", finalXdEventUrl, null);
                            } else if ("2".equals(finalXdEventType)) { // 页码Id
                                HashMap<String, String> hash = analyzeUrl(finalXdEventUrl);
                                // analyzeUrl returns null for a url not starting with "http", and
                                // then the tap does nothing.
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
                } else {
                    mLayoutView.setOnClickListener(null);
                }
            } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                // The TZEvent jump applies under app code "SNTZ" and follows the same rules as
                // above. For type "2", it reads the adTypeCode and adId parameters instead.
                if (!TextUtils.isEmpty(tzEventType) && !TextUtils.isEmpty(tzUrl)) {
                    final String finalTzEventType = tzEventType;
                    final String tzEventUrl = tzUrl;
                    mLayoutView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(finalTzEventType)) { // 链接地址
                                ActivityJumpUtils.pageRouter(context, 0, "1002", tzEventUrl, null);
                            } else if ("2".equals(finalTzEventType)) { // 页码Id
                                HashMap<String, String> hash = analyzeUrl(tzEventUrl);
                                if (hash == null) {
                                    return;
                                }
                                ActivityJumpUtils.pageRouter(context, 0, hash.get("adTypeCode"), hash.get("adId"), null);
                            }
                        }
                    });
                } else {
                    mLayoutView.setOnClickListener(null);
                }
            }
        } catch (Throwable e) {
            // Any failure, such as invalid JSON, blanks the image and description and removes the
            // click jump; the price and hot views are left as they were.
            SuningLog.i(TAG, "_fun#showMessage: parse msgContent failed, " + e);
            mLayoutView.setOnClickListener(null);
            YXImageUtils.loadImageWithDefault(context, mCommodityCardContent, "", R.drawable.default_notice_background_center);
            mCommodityCardDescription.setText("");
        }
    }

    /**
     * Hides the timestamp, the header and the chat bubble, leaving the row with no visible
     * content.
     */
    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(View.GONE, mTimeView);
        ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
        hideChatLayout();
    }

    /**
     * Returns query parameters as a map. Example: "http…?snstoreTypeCode=1&snstoreId=12" gives
     * snstoreTypeCode→"1" and snstoreId→"12". It returns null for a url not starting with "http";
     * a pair without "=" maps to "". For "a=b=c", only "b" is kept. With no "?", the whole url is
     * parsed as the query.
     */
    private HashMap<String, String> analyzeUrl(String url) {
        try {
            // A null url throws here, and the catch below turns that into a null result as well.
            if (!url.startsWith("http")) {
                return null;
            }
            int index = url.indexOf("?");
            String result = url.substring(index + 1);
            String[] array = result.split("&");
            HashMap<String, String> hashMap = new HashMap<>(4);
            for (String s : array) {
                String[] item = s.split("=");
                hashMap.put(item[0], item.length > 1 ? item[1] : "");
            }
            return hashMap;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Read by getMenuItems to decide whether the manager option is offered for other people's
     * messages.
     */
    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        mGroupMembers = groupMembers;
    }

    /**
     * For the user's own messages (isServerMsg() false), returns {2, 1} while recall is still
     * allowed and {1} after. For other messages, returns {1, 5} when currentMember is a manager
     * and {1} otherwise. Returns null when no message is bound.
     */
    @Override
    public int[] getMenuItems() {
        if (null != mMessage) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                } else {
                    return new int[]{1};
                }
            }

            if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                return new int[]{1, 5};
            }
            return new int[]{1};
        }
        return null;
    }

    /**
     * mBaseView is null until the first showMessage call, so this and the two delegating actions
     * below do nothing before then.
     */
    @Override
    protected void forceDelete() {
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

    /**
     * Both branches return the same drawable, because this class's imported R and
     * BaseGroupMessageView name the same ui resource.
     */
    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }

}
