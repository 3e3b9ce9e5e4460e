/*
 * Binds a list of push message entities to ListView rows, and picks one of thirteen view types
 * from each message's msgTemplet string. getItemViewType maps the template string to a type.
 * getView then inflates the matching layout once, caches its child views in a ViewHolder stored as
 * the row's tag, and fills them on every call. Expiry styling comes from getPushAction,
 * showOrHidePushDetail and setPushExpiredStyle, and image URLs come from the getMsgImage helpers.
 * Sub-item taps and long presses go to listeners set by the host, and notifyDelMsgByMsgId removes
 * a message from the shared list and refreshes the rows.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知适配器
 */
public class NoticeMsgAdapter extends BaseAdapter {
    /**
     * Tag passed to every log call in this adapter, so the parse failures logged in getPushAction,
     * getView and getSubMsgImage can be filtered together.
     */
    private static final String TAG = "NoticeMsgAdapter";
    /**
     * Context used for colours, strings and image loading. Image loads are skipped when it is
     * null, but the colour and string lookups in getView call it directly, so it must be set for
     * those templates.
     */
    private Context ctx;
    /**
     * Activity handed to ActivityJumpUtils and NoticeUtil when a subscription header or image is
     * tapped. Those are the only uses in this adapter.
     */
    private SuningBaseActivity mActivity;
    /**
     * Inflater built from the context in the constructor and reused for every new row in getView.
     */
    private LayoutInflater mInflater;
    /**
     * View type ids returned by getItemViewType. Android's adapter contract needs each id to lie
     * in 0 to getViewTypeCount() - 1, so these run from 0 to 12 against a count of 13. A new type
     * needs both a new constant and a larger count.
     */
    public static final int NOTICE_SIGN = 0; //普通通知
    public static final int NOTICE_SERVICE = 1; //图文显示
    public static final int SALES_HANDLER = 2; //活动显示
    public static final int SALES_PROMOTION = 3; //活动显示(双图)
    public static final int SALES_PUSHPROMOTION = 4; //活动显示
    public static final int ONE_INCLUDE_N = 5; //带N个子项
    public static final int RED_TYPE = 6;	//红包类型
    public static final int COUPON_TYPE = 7; // 购物券类型
    public static final int ASK_ANSWER = 8; // 问答类型
    public static final int WELCOME_MSG = 9; // 入群欢迎
    public static final int USER_GRADE = 10; // 会员类型
    public static final int NEW_SUBSCRIPTION = 11; // 订阅号类型
    public static final int STORE_LOGISTICS = 12; // 门店物流通知模板

    /**
     * Values of msgExpiredMark that setPushExpiredStyle turns into a badge drawable. Any other
     * value, null included, clears the badge background.
     */
    public static final String EXPIRED_STYLE_DISABLE = "1";// 失效
    public static final String EXPIRED_STYLE_EXPIRED = "2";// 过期
    public static final String EXPIRED_STYLE_OVER= "3";// 无效

    /**
     * Both listeners stay null until the host calls the matching setter. Every click and
     * long-press handler in getView checks for null first, so taps before that do nothing.
     */
    private OnSubItemClickListener subItemClickListener;
    private OnSubLongItemClickListener subLongItemClickListener;

    /**
     * Message list backing the rows. The constructor stores the caller's list itself, so
     * notifyDelMsgByMsgId removing an entry also changes the list the caller holds.
     */
    private List<PushMsgEntity> coll;

    /**
     * Takes the activity and the context separately: the activity is used only for navigation and
     * notice cancelling, the context for resources, inflation and image loading.
     */
    public NoticeMsgAdapter(SuningBaseActivity activity, Context context, List<PushMsgEntity> list) {
        this.ctx = context;
        this.mActivity = activity;
        this.coll = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any messages are
        // loaded.
        return coll == null ? 0 : coll.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount and getItemViewType, there is no null or range guard here, so callers
        // must pass a position below getCount().
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, not tied to the message, so ids shift when an earlier
        // message is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null entity all fall back to the plain notice
        // type, so this method never throws on those inputs.
        if (coll == null || position < 0 || position >= coll.size() || coll.get(position) == null) {
            return NOTICE_SIGN;
        }
        // Each msgTemplet string maps to one type. For example "4" gives SALES_PROMOTION (3),
        // "101" gives USER_GRADE (10) and "102" gives NEW_SUBSCRIPTION (11). getView repeats these
        // same string checks when binding, so a new template must be added in both places.
        if ("2".equals(coll.get(position).getMsgTemplet())) {
            return NOTICE_SERVICE;
        } else if ("3".equals(coll.get(position).getMsgTemplet())) {
            return SALES_HANDLER;
        } else if ("1".equals(coll.get(position).getMsgTemplet())) {
            return NOTICE_SIGN;
        } else if ("101".equals(coll.get(position).getMsgTemplet())) {
            return USER_GRADE;
        } else if ("5".equals(coll.get(position).getMsgTemplet())) {
            return SALES_PUSHPROMOTION;
        } else if ("4".equals(coll.get(position).getMsgTemplet())) {
            return SALES_PROMOTION;
        } else if ("6".equals(coll.get(position).getMsgTemplet())) {
            return ONE_INCLUDE_N;
        } else if ("102".equals(coll.get(position).getMsgTemplet())) {
            return NEW_SUBSCRIPTION;
        } else if ("7".equals(coll.get(position).getMsgTemplet())) {
            return RED_TYPE;
        } else if ("8".equals(coll.get(position).getMsgTemplet())) {
            return COUPON_TYPE;
        } else if ("9".equals(coll.get(position).getMsgTemplet())) {
            return ASK_ANSWER;
        } else if ("100".equals(coll.get(position).getMsgTemplet())) {
            return WELCOME_MSG;
        } else if ("11".equals(coll.get(position).getMsgTemplet())) {
            return STORE_LOGISTICS;
        } else {
            // Unknown template strings, for example "10", and null both land here and are drawn
            // with the plain notice layout.
            return NOTICE_SIGN;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct ids getItemViewType can return (0 to 12).
        // ListView sizes its recycle bins from this count.
        return 13;
    }

    /**
     * The null checks matter because some layouts do not have these views: the one-to-N layout has
     * no llDetail, for example, and the subscription layout never sets viewLine.
     */
    private void showPushDetail(ViewHolder viewHolder) {
        if (viewHolder.viewLine != null) {
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        if (viewHolder.llDetail != null) {
            viewHolder.llDetail.setVisibility(View.VISIBLE);
        }
    }

    private void hidePushDetail(ViewHolder viewHolder) {
        if (viewHolder.viewLine != null) {
            viewHolder.viewLine.setVisibility(View.GONE);
        }
        if (viewHolder.llDetail != null) {
            viewHolder.llDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Only actions "1" and "2" show the divider and the detail area. Any other value, null
     * included, hides them, so a recycled row never keeps a detail area that another message
     * turned on.
     */
    private void showOrHidePushDetail(String action, ViewHolder viewHolder) {
        if ("1".equals(action)
                || "2".equals(action)) {//可跳转的动作显示详情
            showPushDetail(viewHolder);
        } else {//其余动作隐藏详情
            hidePushDetail(viewHolder);
        }
    }

    /**
     * Picks the action used to decide whether the detail area shows. For a message that is not
     * expired, or one with an empty msgExpand, it is msgAction. For an expired message with
     * msgExpand such as {"expireAction":"2"}, it is "2".
     */
    private String getPushAction(boolean isExpired, PushMsgEntity msg) {
        if (isExpired) {
            if (TextUtils.isEmpty(msg.getMsgExpand())) {
                return msg.getMsgAction();
            } else {
                try {
                    JSONObject jo = new JSONObject(msg.getMsgExpand());
                    // getString throws when the key is missing or null, which lands in the catch
                    // below and falls back to msgAction. Bad JSON in msgExpand does the same.
                    String expireAction = jo.getString("expireAction");
                    if (TextUtils.isEmpty(expireAction)) {
                        return msg.getMsgAction();
                    } else {
                        return expireAction;
                    }
                } catch (Exception e) {
                    SuningLog.e(TAG, "fun#getPushAction :" + e);
                    // Any parse failure is logged and the normal action is used, so one malformed
                    // message cannot break row binding.
                    return msg.getMsgAction();
                }
            }
        }
        return msg.getMsgAction();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Entity read once and captured as final by the click listeners below, so each listener
        // acts on the message bound at this call, not the one the row shows later.
        final PushMsgEntity entity = coll.get(position);
        // Used both to pick the layout for a new row and to bind the ask-answer and logistics
        // templates. The other templates re-check msgTemplet strings, which give the same result
        // for a non-null entity.
        final int template = getItemViewType(position);
        ViewHolder viewHolder = null;
        // A new row is built only when ListView has no recycled view. A recycled view always comes
        // from a row of the same view type, so its cached ViewHolder fields match the layout
        // chosen here.
        if (v == null) {
            viewHolder = new ViewHolder();
            // Service template: one image, a title, content, an overdue image badge and a detail
            // link. Its view ids end in _s.
            if (template == NOTICE_SERVICE) {
                v = mInflater.inflate(R.layout.item_notice_service, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_s);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_s);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_s);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_s);
                viewHolder.ivOverDue = v.findViewById(R.id.iv_notice_overdue_s);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_s);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_s);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_s);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_s);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == SALES_HANDLER) {
                v = mInflater.inflate(R.layout.item_sales_handler, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_h);
                viewHolder.llOverDue = v.findViewById(R.id.ll_overdue_h);
                viewHolder.llOverDueContent = v.findViewById(R.id.tv_overdue_h);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_h);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_h);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_h);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == NOTICE_SIGN) {
                v = mInflater.inflate(R.layout.item_notice_sign, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_n);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_n);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_n);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_n);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_n);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_n);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_n);
                viewHolder.ivOverDue = v.findViewById(R.id.iv_notice_overdue_n);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == USER_GRADE) {
                v = mInflater.inflate(R.layout.item_notice_sign, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_n);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_n);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_n);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_n);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_n);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_n);
                viewHolder.ivOverDue = v.findViewById(R.id.iv_notice_overdue_n);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_n);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == SALES_PROMOTION) {
                v = mInflater.inflate(R.layout.item_sales_promotion, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_h);
                viewHolder.ivLeftImage = v.findViewById(R.id.iv_notice_goods_l);
                viewHolder.ivRightImage = v.findViewById(R.id.iv_notice_goods_r);
                viewHolder.llOverDue = v.findViewById(R.id.ll_overdue_l);
                viewHolder.llOverDueContent = v.findViewById(R.id.tv_overdue_l);
                viewHolder.ll1verDue = v.findViewById(R.id.ll_overdue_h);
                viewHolder.ll1verDueContent = v.findViewById(R.id.tv_overdue_h);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_h);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_h);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_h);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == SALES_PUSHPROMOTION) {
                v = mInflater.inflate(R.layout.item_sales_pushpromotion, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_h);
                viewHolder.llOverDue = v.findViewById(R.id.ll_overdue_h);
                viewHolder.llOverDueContent = v.findViewById(R.id.tv_overdue_h);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_h);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_h);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_h);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == ONE_INCLUDE_N) {
                v = mInflater.inflate(R.layout.item_notice_one_n, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.relNotice = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.llNoticeNoSub = v.findViewById(R.id.ll_notice_details_no_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.tvNoSubTitle = v.findViewById(R.id.tv_notice_msg_title_no_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.ivNoSubImage = v.findViewById(R.id.iv_notice_goods_no_h);
                viewHolder.tvTitle1 = v.findViewById(R.id.tv_notice_msg_title1_h);
                viewHolder.llSubItems = v.findViewById(R.id.sub_items);
                viewHolder.ivImage1 = v.findViewById(R.id.iv_notice_goods1_h);
                viewHolder.llNotice1 = v.findViewById(R.id.line_notice1);
                viewHolder.llNotice2 = v.findViewById(R.id.line_notice2);
                viewHolder.tvTitle2 = v.findViewById(R.id.tv_notice_msg_title2_h);
                viewHolder.ivImage2 = v.findViewById(R.id.iv_notice_goods2_h);
                viewHolder.llNotice3 = v.findViewById(R.id.line_notice3);
                viewHolder.tvTitle3 = v.findViewById(R.id.tv_notice_msg_title3_h);
                viewHolder.ivImage3 = v.findViewById(R.id.iv_notice_goods3_h);
                viewHolder.llNotice4 = v.findViewById(R.id.line_notice4);
                viewHolder.tvTitle4 = v.findViewById(R.id.tv_notice_msg_title4_h);
                viewHolder.ivImage4 = v.findViewById(R.id.iv_notice_goods4_h);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_n);
                viewHolder.viewLine2 = v.findViewById(R.id.view_notice_n2);
                viewHolder.viewLine3 = v.findViewById(R.id.view_notice_n3);
                viewHolder.viewLine4 = v.findViewById(R.id.view_notice_n4);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (template == NEW_SUBSCRIPTION) {
                v = mInflater.inflate(R.layout.item_notice_subscription, null);
                viewHolder.headAreaLL = v.findViewById(R.id.sub_head_area);
                viewHolder.imgAvatar = v.findViewById(R.id.imgAvatar);
                viewHolder.tvName = v.findViewById(R.id.tvName);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.llSubItems = v.findViewById(R.id.sub_items);
                viewHolder.llNotice1 = v.findViewById(R.id.line_notice1);
                viewHolder.tvTitle1 = v.findViewById(R.id.tv_notice_msg_title1_h);
                viewHolder.ivImage1 = v.findViewById(R.id.iv_notice_goods1_h);
                viewHolder.llNotice2 = v.findViewById(R.id.line_notice2);
                viewHolder.tvTitle2 = v.findViewById(R.id.tv_notice_msg_title2_h);
                viewHolder.ivImage2 = v.findViewById(R.id.iv_notice_goods2_h);
                viewHolder.llNotice3 = v.findViewById(R.id.line_notice3);
                viewHolder.tvTitle3 = v.findViewById(R.id.tv_notice_msg_title3_h);
                viewHolder.ivImage3 = v.findViewById(R.id.iv_notice_goods3_h);
                viewHolder.llNotice4 = v.findViewById(R.id.line_notice4);
                viewHolder.tvTitle4 = v.findViewById(R.id.tv_notice_msg_title4_h);
                viewHolder.ivImage4 = v.findViewById(R.id.iv_notice_goods4_h);
                viewHolder.viewLine2 = v.findViewById(R.id.view_notice_n2);
                viewHolder.viewLine3 = v.findViewById(R.id.view_notice_n3);
                viewHolder.viewLine4 = v.findViewById(R.id.view_notice_n4);
            } else if (template == RED_TYPE) {
                v = mInflater.inflate(R.layout.item_notice_red_coupon, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_n);
                viewHolder.tvMark = v.findViewById(R.id.tv_notice_msg_remark_h);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_n);
            } else if (template == COUPON_TYPE) {
                v = mInflater.inflate(R.layout.item_notice_red_coupon, null);
                viewHolder.tvTime = v.findViewById(R.id.tv_time_h);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_h);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_h);
                viewHolder.ivImage = v.findViewById(R.id.iv_notice_goods_h);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_n);
                viewHolder.tvMark = v.findViewById(R.id.tv_notice_msg_remark_h);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            } else if (ASK_ANSWER == template) {
                v = mInflater.inflate(R.layout.item_notice_ask_answer_layout, null);
                viewHolder.llAskAnswerContent = v.findViewById(R.id.notice_ask_answer_content_layout);
                viewHolder.tvTime = v.findViewById(R.id.notice_ask_answer_time_tv);
                viewHolder.tvTitle = v.findViewById(R.id.notice_ask_answer_title_tv);
                viewHolder.llNotice1 = v.findViewById(R.id.item_notice_ask_answer_layout1);
                viewHolder.llNotice2 = v.findViewById(R.id.item_notice_ask_answer_layout2);
                viewHolder.llNotice3 = v.findViewById(R.id.item_notice_ask_answer_layout3);
                viewHolder.llNotice4 = v.findViewById(R.id.item_notice_ask_answer_layout4);
                viewHolder.tvTitle1 = v.findViewById(R.id.item_notice_ask_answer_name_tv1);
                viewHolder.tvTitle2 = v.findViewById(R.id.item_notice_ask_answer_name_tv2);
                viewHolder.tvTitle3 = v.findViewById(R.id.item_notice_ask_answer_name_tv3);
                viewHolder.tvTitle4 = v.findViewById(R.id.item_notice_ask_answer_name_tv4);
                viewHolder.tvContent1 = v.findViewById(R.id.item_notice_ask_answer_content_tv1);
                viewHolder.tvContent2 = v.findViewById(R.id.item_notice_ask_answer_content_tv2);
                viewHolder.tvContent3 = v.findViewById(R.id.item_notice_ask_answer_content_tv3);
                viewHolder.tvContent4 = v.findViewById(R.id.item_notice_ask_answer_content_tv4);
                viewHolder.ivImage1 = v.findViewById(R.id.item_notice_ask_answer_header_img1);
                viewHolder.ivImage2 = v.findViewById(R.id.item_notice_ask_answer_header_img2);
                viewHolder.ivImage3 = v.findViewById(R.id.item_notice_ask_answer_header_img3);
                viewHolder.ivImage4 = v.findViewById(R.id.item_notice_ask_answer_header_img4);
                viewHolder.llBlack = v.findViewById(R.id.notice_ask_answer_black_view);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.notice_ask_answer_detail_tv);
            } else if (WELCOME_MSG == getItemViewType(position)) {
                v = mInflater.inflate(R.layout.item_notice_welcome, null);
                viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_time);
                viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_notice_content_n);
                viewHolder.ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
                viewHolder.llBlack = (LinearLayout) v.findViewById(R.id.ll_notice_blank);
                // The long-press handler returns false, so the press is reported as not handled
                // and this row never reaches the adapter's long-press listener.
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            } else if (STORE_LOGISTICS == getItemViewType(position)) {
                v = mInflater.inflate(R.layout.item_store_logistics, null);
                viewHolder.tvTitle = (TextView) v.findViewById(R.id.tv_logistics_title);
                viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_time);
                viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_logistics_content);
                viewHolder.tvDes = (TextView) v.findViewById(R.id.tv_logistics_des);
                viewHolder.ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
                viewHolder.llLogistics = (LinearLayout) v.findViewById(R.id.ll_logistics);
            } else {
                //默认样式
                v = mInflater.inflate(R.layout.item_notice_sign, null);
                // Fallback for any type without its own branch. With the current mapping every
                // type has a branch, so this matches the plain notice lookups.
                viewHolder.tvTime = v.findViewById(R.id.tv_time_n);
                viewHolder.tvTitle = v.findViewById(R.id.tv_notice_msg_title_n);
                viewHolder.tvContent = v.findViewById(R.id.tv_notice_content_n);
                viewHolder.viewLine = v.findViewById(R.id.view_notice_n);
                viewHolder.llDetail = v.findViewById(R.id.ll_notice_details_n);
                viewHolder.arrowImage = v.findViewById(R.id.iv_notice_arrow_n);
                viewHolder.ivOverDue = v.findViewById(R.id.iv_notice_overdue_n);
                viewHolder.tvNoticeDetails = v.findViewById(R.id.tv_notice_details_n);
                viewHolder.llBlack = v.findViewById(R.id.ll_notice_blank);
            }
            // The holder is attached as the tag, and the else-branch below reads it back when
            // ListView passes in a recycled row.
            v.setTag(viewHolder);
        } else {
            // The cast is sound because every row this adapter creates gets a ViewHolder tag at
            // creation.
            viewHolder = (ViewHolder) v.getTag();
        }
        // The blank area is shown only under the last row and hidden on all others. The hide step
        // is needed because a recycled last row may be reused higher up the list.
        if (position == coll.size() - 1) {
            ViewUtils.setViewVisibility(viewHolder.llBlack, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(viewHolder.llBlack, View.GONE);
        }
        // Template "2" (service). Each expired and not-expired path sets arrow visibility, detail
        // text and colour, title and content colours and badge visibility, because a recycled row
        // may still show the other state.
        if ("2".equals(coll.get(position).getMsgTemplet())) {
            String action;
            // getMsgIsExpired receives expireTime, and a result of "0" selects the expired
            // styling. Any other result, including null, takes the normal path.
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {//服务过期
                action = getPushAction(true, entity);
                // For an expired message, detail flag "0" keeps the arrow and the title-coloured
                // link. Any other flag hides the arrow and greys the label, with a service-overdue
                // text as the fallback label.
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.service_over_due_text));
                    }
                }
                // Expired rows grey the title and switch the content to the overdue colour, and
                // show the overdue image badge whose picture is chosen by msgExpiredMark.
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));
                viewHolder.ivOverDue.setVisibility(View.VISIBLE);

                String expiredMark = entity.getMsgExpiredMark();

                // The mark chooses the drawable. An unknown or empty mark leaves the badge visible
                // but with a transparent background.
                setPushExpiredStyle(viewHolder.ivOverDue, expiredMark);
            } else {
                // Not-expired path: the arrow is always shown and the badge hidden. The label is
                // msgDetailLabel or the default detail string, and the action comes from msgAction
                // alone.
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            // Text fields are filled after styling, from msgTime (through getMsgShowDate),
            // msgTitle and msgContent.
            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            // Only the first comma-separated URL in msgImgs is used. With no URL the small default
            // drawable is set directly, so a recycled row does not keep the previous message's
            // picture.
            String imgURL = getMsgImage(entity.getMsgImgs());
            if (!TextUtils.isEmpty(imgURL)) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURL, viewHolder.ivImage, R.drawable.default_notice_background_small);
                }
            } else {
                viewHolder.ivImage.setImageResource(R.drawable.default_notice_background_small);
            }
        } else if ("3".equals(coll.get(position).getMsgTemplet())) {
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {///活动过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.activity_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));

                // The badge text is msgExpiredMark itself. An empty mark sets empty text instead
                // of leaving the previous row's text in place.
                viewHolder.llOverDue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(entity.getMsgExpiredMark())) {
                    viewHolder.llOverDueContent.setText(entity.getMsgExpiredMark());
                } else {
                    viewHolder.llOverDueContent.setText("");
                }
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.llOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            // Same first-URL rule as template "2", but with the large default drawable.
            String imgURL = getMsgImage(entity.getMsgImgs());
            viewHolder.ivImage.setTag(imgURL);
            if (!TextUtils.isEmpty(imgURL)) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURL, viewHolder.ivImage, R.drawable.default_notice_background_large);
                }
            } else {
                viewHolder.ivImage.setImageResource(R.drawable.default_notice_background_large);
            }
        } else if ("1".equals(coll.get(position).getMsgTemplet())) {
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {///服务过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.service_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));
                viewHolder.ivOverDue.setVisibility(View.VISIBLE);

                String expiredMark = entity.getMsgExpiredMark();

                setPushExpiredStyle(viewHolder.ivOverDue, expiredMark);
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
        } else if ("101".equals(coll.get(position).getMsgTemplet())) {
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {///服务过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.service_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));
                viewHolder.ivOverDue.setVisibility(View.VISIBLE);

                String expiredMark = entity.getMsgExpiredMark();

                setPushExpiredStyle(viewHolder.ivOverDue, expiredMark);
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
        } else if ("4".equals(coll.get(position).getMsgTemplet())) {
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {///活动过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));
                viewHolder.llOverDue.setVisibility(View.VISIBLE);
                // The second badge is driven in step with the first in both the expired and the
                // not-expired paths.
                viewHolder.ll1verDue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(entity.getMsgExpiredMark())) {
                    viewHolder.llOverDueContent.setText(entity.getMsgExpiredMark());
                    viewHolder.ll1verDueContent.setText(entity.getMsgExpiredMark());
                } else {
                    viewHolder.llOverDueContent.setText("");
                    viewHolder.ll1verDueContent.setText("");
                }
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.llOverDue.setVisibility(View.GONE);
                viewHolder.ll1verDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            // getMsg2Images always returns two slots, and a missing URL leaves a slot null. For
            // msgImgs "a,b,c" the images are "a" and "b". For "a" the right image gets the default
            // drawable.
            String[] imgURLS = getMsg2Images(entity.getMsgImgs());
            viewHolder.ivLeftImage.setTag(imgURLS[0]);
            if (!TextUtils.isEmpty(imgURLS[0])) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURLS[0], viewHolder.ivLeftImage, R.drawable.default_notice_background_center);
                }
            } else {
                viewHolder.ivLeftImage.setImageResource(R.drawable.default_notice_background_center);
            }
            viewHolder.ivRightImage.setTag(imgURLS[1]);
            if (!TextUtils.isEmpty(imgURLS[1])) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURLS[1], viewHolder.ivRightImage, R.drawable.default_notice_background_center);
                }
            } else {
                viewHolder.ivRightImage.setImageResource(R.drawable.default_notice_background_center);
            }
        } else if ("5".equals(coll.get(position).getMsgTemplet())) {
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {///活动过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));

                viewHolder.llOverDue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(entity.getMsgExpiredMark())) {
                    viewHolder.llOverDueContent.setText(entity.getMsgExpiredMark());
                } else {
                    viewHolder.llOverDueContent.setText("");
                }
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.llOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            String imgURL = getMsgImage(entity.getMsgImgs());
            viewHolder.ivImage.setTag(imgURL);
            if (!TextUtils.isEmpty(imgURL)) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURL, viewHolder.ivImage, R.drawable.default_notice_background_large);
                }
            } else {
                viewHolder.ivImage.setImageResource(R.drawable.default_notice_background_large);
            }
        } else if ("6".equals(coll.get(position).getMsgTemplet())) {
            // One-to-N rows skip the expiry check and always use the plain msgAction. llDetail is
            // null in this layout, so only viewLine is affected, and the item-count check below
            // overrides it anyway.
            String action = getPushAction(false, entity);
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));

            // msgItems is expected to be a JSON array of sub-item objects. A parse failure is only
            // logged and leaves jsonArray null, which selects the no-sub layout below.
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(entity.getMsgItems());
            } catch (Exception ex) {
                SuningLog.i(TAG, "jsonArray = new JSONArray=" + ex.getMessage());
            }
            // Empty, unparseable or zero-length msgItems switches to the no-sub header and hides
            // the list header, divider and sub-item block, so a recycled row that had sub-items
            // shows none.
            if (TextUtils.isEmpty(entity.getMsgItems()) || jsonArray == null || jsonArray.length() == 0) {
                viewHolder.relNotice.setVisibility(View.GONE);
                viewHolder.viewLine.setVisibility(View.GONE);
                viewHolder.llSubItems.setVisibility(View.GONE);
                viewHolder.llNoticeNoSub.setVisibility(View.VISIBLE);
                viewHolder.tvNoSubTitle.setText(entity.getMsgTitle());
                String imgURL = getMsgImage(entity.getMsgImgs());
                viewHolder.ivNoSubImage.setTag(imgURL);
                if (!TextUtils.isEmpty(imgURL)) {
                    if (null != ctx) {
                        Meteor.with(ctx).loadImage(imgURL, viewHolder.ivNoSubImage, R.drawable.default_notice_background_large);
                    }
                } else {
                    viewHolder.ivNoSubImage.setImageResource(R.drawable.default_notice_background_large);
                }
            } else {
                // With at least one sub-item, the list header, divider and sub-item block are
                // shown and the no-sub header hidden, the reverse of the branch above.
                viewHolder.relNotice.setVisibility(View.VISIBLE);
                viewHolder.viewLine.setVisibility(View.VISIBLE);
                viewHolder.llSubItems.setVisibility(View.VISIBLE);
                viewHolder.llNoticeNoSub.setVisibility(View.GONE);
                viewHolder.tvTitle.setText(entity.getMsgTitle());
                String imgURL = getMsgImage(entity.getMsgImgs());
                viewHolder.ivImage.setTag(imgURL);
                if (!TextUtils.isEmpty(imgURL)) {
                    if (null != ctx) {
                        Meteor.with(ctx).loadImage(imgURL, viewHolder.ivImage, R.drawable.default_notice_background_large);
                    }
                } else {
                    viewHolder.ivImage.setImageResource(R.drawable.default_notice_background_large);
                }
                // The message id is captured once and passed to every sub-item click, together
                // with that item's own action, href and adId.
                final String msgId = entity.getMsgId();
                try {
                    // The array is parsed again here. The first parse above only decided which
                    // header to show.
                    JSONArray jsonArray1 = new JSONArray(entity.getMsgItems());
                    final int length = jsonArray1.length();
                    // One item: dividers 2 to 4 and rows 2 to 4 are hidden. Row 1 is never hidden
                    // in this block, because the non-empty check guarantees at least one item.
                    if (length == 1) {
                        viewHolder.viewLine2.setVisibility(View.GONE);
                        viewHolder.viewLine3.setVisibility(View.GONE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.GONE);
                        viewHolder.llNotice3.setVisibility(View.GONE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        // Each sub-item object supplies itemTitle, itemImgs, action, href and
                        // adId. optString gives an empty string for a missing key, so a partial
                        // item still binds.
                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String title1 = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(title1);
                        // itemImgs may be a JSON array of URLs or a comma-separated string.
                        // getSubMsgImage takes the first URL either way.
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));

                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        // The click forwards this item's fields, not the parent message's action,
                        // so each sub-row can open its own target.
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        // The long press is reported with the whole row view v, not the tapped
                        // sub-row, and the listener receives only the parent message id.
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                    } else if (length == 2) {
                        // Two items: divider 2 and row 2 become visible while 3 and 4 are hidden,
                        // then items 0 and 1 are bound the same way as the single item.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.GONE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.GONE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String title1 = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(title1);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        // The second item fills the row 2 views. Its click uses its own action,
                        // href and adId with the same parent message id.
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                    } else if (length == 3) {
                        // Three items: dividers and rows 2 and 3 are shown and row 4 hidden before
                        // items 0 to 2 are bound.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.VISIBLE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String title1 = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(title1);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                        JSONObject jsonObject2 = jsonArray1.getJSONObject(2);
                        String title3 = jsonObject2.optString("itemTitle");
                        viewHolder.tvTitle3.setText(title3);
                        String imgURL3 = getSubMsgImage(jsonObject2.optString("itemImgs"));
                        final String action3 = jsonObject2.optString("action");
                        final String href3 = jsonObject2.optString("href");
                        final String adId3 = jsonObject2.optString("adId");
                        if (!TextUtils.isEmpty(imgURL3)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL3, viewHolder.ivImage3, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice3, entity, v);
                    } else if (length == 4) {
                        // Four items show every divider and row. Lengths other than 1 to 4 match
                        // no branch, so rows are neither bound nor shown or hidden here.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.VISIBLE);
                        viewHolder.viewLine4.setVisibility(View.VISIBLE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.VISIBLE);
                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.VISIBLE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String title1 = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(title1);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                        JSONObject jsonObject2 = jsonArray1.getJSONObject(2);
                        String title3 = jsonObject2.optString("itemTitle");
                        viewHolder.tvTitle3.setText(title3);
                        String imgURL3 = getSubMsgImage(jsonObject2.optString("itemImgs"));
                        final String action3 = jsonObject2.optString("action");
                        final String href3 = jsonObject2.optString("href");
                        final String adId3 = jsonObject2.optString("adId");
                        if (!TextUtils.isEmpty(imgURL3)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL3, viewHolder.ivImage3, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice3, entity, v);

                        // The fourth item is the last slot the layout has.
                        JSONObject jsonObject3 = jsonArray1.getJSONObject(3);
                        String title4 = jsonObject3.optString("itemTitle");
                        viewHolder.tvTitle4.setText(title4);
                        String imgURL4 = getSubMsgImage(jsonObject3.optString("itemImgs"));
                        final String action4 = jsonObject3.optString("action");
                        final String href4 = jsonObject3.optString("href");
                        final String adId4 = jsonObject3.optString("adId");
                        if (!TextUtils.isEmpty(imgURL4)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL4, viewHolder.ivImage4, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage4.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action4, href4, adId4, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice4, entity, v);
                    }

                } catch (Exception ex) {
                    // A JSON error part-way through binding is only logged, so the sub-rows bound
                    // before it keep their new content.
                    SuningLog.i(TAG, "TEMPLET_IMAGE_ONE_N ex= " + ex);
                }
            }
        } else if ("102".equals(coll.get(position).getMsgTemplet())) {
            // Template "102" (subscription). The avatar comes from subscriptionLogo through
            // YXImageUtils, with a default subscription icon, and is skipped when ctx is null.
            if (ctx != null) {
                YXImageUtils.loadImage(ctx, viewHolder.imgAvatar, entity.getSubscriptionLogo(), R.drawable.ic_subscription_defult);
            }
            // An empty subscription name is shown as the fixed text "订阅号".
            String subscriptionName = TextUtils.isEmpty(entity.getSubscriptionName()) ? "订阅号" : entity.getSubscriptionName();
            viewHolder.tvName.setText(subscriptionName);
            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            // Tapping the header opens a shop only when subscriptionType is 3, passing the
            // message's shop code. Other types log the type and do nothing else.
            viewHolder.headAreaLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuningLog.i(TAG, "getSubscriptionType : " + entity.getSubscriptionType());
                    //订阅号类型为3时进入店铺
                    if (entity.getSubscriptionType() == 3) {
                        ActivityJumpUtils.gotoShop(mActivity, entity.getShopCode());
                    }
                }
            });
            // The header also forwards long presses to the shared long-press listener, reporting
            // the whole row.
            setOnLongClickListener(viewHolder.headAreaLL, entity, v);

            // An empty title hides the title view entirely rather than leaving an empty line, and
            // it is made visible again for titles on recycled rows.
            if (TextUtils.isEmpty(entity.getMsgTitle())) {
                ViewUtils.setViewVisibility(viewHolder.tvTitle, View.GONE);
            } else {
                ViewUtils.setViewVisibility(viewHolder.tvTitle, View.VISIBLE);
                viewHolder.tvTitle.setText(entity.getMsgTitle());
            }


            // The main image uses the first msgImgs URL or the large default drawable.
            String imgURL = getMsgImage(entity.getMsgImgs());
            viewHolder.ivImage.setTag(imgURL);
            if (!TextUtils.isEmpty(imgURL)) {
                if (null != ctx) {
                    Meteor.with(ctx).loadImage(imgURL, viewHolder.ivImage, R.drawable.default_notice_background_large);
                }
            } else {
                viewHolder.ivImage.setImageResource(R.drawable.default_notice_background_large);
            }

            // Tapping the image calls analysisPushDetailAction for this entity and then
            // NoticeUtil.cancelNotice with its message id, in that order.
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转详情并清除通知
                    ActivityJumpUtils.analysisPushDetailAction(mActivity, entity, 9, false);
                    NoticeUtil.cancelNotice(mActivity, entity.getMsgId());
                }
            });
            // The main image forwards long presses with the whole row view, like the header.
            setOnLongClickListener(viewHolder.ivImage, entity, v);


            // Sub-items are parsed as in the one-to-N template. Failure or an empty array hides
            // the whole sub-item block.
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(entity.getMsgItems());
            } catch (Exception ex) {
                SuningLog.i(TAG, "jsonArray = new JSONArray=" + ex.getMessage());
            }
            // Unlike the one-to-N template, this template keeps its header and image in both cases
            // and only hides or shows llSubItems.
            if (TextUtils.isEmpty(entity.getMsgItems()) || jsonArray == null || jsonArray.length() == 0) {
                viewHolder.llSubItems.setVisibility(View.GONE);

            } else {
                viewHolder.llSubItems.setVisibility(View.VISIBLE);
                // The id captured here goes with every sub-item click below.
                final String msgId = entity.getMsgId();
                try {
                    // The array is parsed again, and the row count again decides which of rows and
                    // dividers 2 to 4 are shown.
                    JSONArray jsonArray1 = new JSONArray(entity.getMsgItems());
                    final int length = jsonArray1.length();
                    // One sub-item: rows and dividers 2 to 4 are hidden and only row 1 is bound.
                    if (length == 1) {
                        viewHolder.viewLine2.setVisibility(View.GONE);
                        viewHolder.viewLine3.setVisibility(View.GONE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.GONE);
                        viewHolder.llNotice3.setVisibility(View.GONE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String itemTitle = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(itemTitle);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));

                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                    } else if (length == 2) {
                        // Two sub-items: row and divider 2 are shown, 3 and 4 hidden.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.GONE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.GONE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String itemTitle = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(itemTitle);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        // Second sub-item, bound into row 2 with its own click target.
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                    } else if (length == 3) {
                        // Three sub-items: rows and dividers 2 and 3 are shown and row 4 hidden.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.VISIBLE);
                        viewHolder.viewLine4.setVisibility(View.GONE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.GONE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String itemTitle = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(itemTitle);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                        JSONObject jsonObject2 = jsonArray1.getJSONObject(2);
                        String title3 = jsonObject2.optString("itemTitle");
                        viewHolder.tvTitle3.setText(title3);
                        String imgURL3 = getSubMsgImage(jsonObject2.optString("itemImgs"));
                        final String action3 = jsonObject2.optString("action");
                        final String href3 = jsonObject2.optString("href");
                        final String adId3 = jsonObject2.optString("adId");
                        if (!TextUtils.isEmpty(imgURL3)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL3, viewHolder.ivImage3, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice3, entity, v);

                    } else if (length == 4) {
                        // Four sub-items show every row and divider, and each row is bound in
                        // order from array index 0 to 3.
                        viewHolder.viewLine2.setVisibility(View.VISIBLE);
                        viewHolder.viewLine3.setVisibility(View.VISIBLE);
                        viewHolder.viewLine4.setVisibility(View.VISIBLE);

                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.VISIBLE);
                        viewHolder.llNotice2.setVisibility(View.VISIBLE);
                        viewHolder.llNotice3.setVisibility(View.VISIBLE);
                        viewHolder.llNotice4.setVisibility(View.VISIBLE);

                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        String itemTitle = jsonObject.optString("itemTitle");
                        viewHolder.tvTitle1.setText(itemTitle);
                        String imgURL1 = getSubMsgImage(jsonObject.optString("itemImgs"));
                        final String action1 = jsonObject.optString("action");
                        final String href1 = jsonObject.optString("href");
                        final String adId1 = jsonObject.optString("adId");
                        if (!TextUtils.isEmpty(imgURL1)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL1, viewHolder.ivImage1, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage1.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action1, href1, adId1, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice1, entity, v);

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                        String title2 = jsonObject1.optString("itemTitle");
                        viewHolder.tvTitle2.setText(title2);
                        String imgURL2 = getSubMsgImage(jsonObject1.optString("itemImgs"));
                        final String action2 = jsonObject1.optString("action");
                        final String href2 = jsonObject1.optString("href");
                        final String adId2 = jsonObject1.optString("adId");
                        if (!TextUtils.isEmpty(imgURL2)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL2, viewHolder.ivImage2, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage2.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action2, href2, adId2, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice2, entity, v);

                        JSONObject jsonObject2 = jsonArray1.getJSONObject(2);
                        String title3 = jsonObject2.optString("itemTitle");
                        viewHolder.tvTitle3.setText(title3);
                        String imgURL3 = getSubMsgImage(jsonObject2.optString("itemImgs"));
                        final String action3 = jsonObject2.optString("action");
                        final String href3 = jsonObject2.optString("href");
                        final String adId3 = jsonObject2.optString("adId");
                        if (!TextUtils.isEmpty(imgURL3)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL3, viewHolder.ivImage3, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage3.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action3, href3, adId3, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice3, entity, v);

                        // The fourth sub-item fills the last row the layout offers. Any further
                        // items are not shown.
                        JSONObject jsonObject3 = jsonArray1.getJSONObject(3);
                        String title4 = jsonObject3.optString("itemTitle");
                        viewHolder.tvTitle4.setText(title4);
                        String imgURL4 = getSubMsgImage(jsonObject3.optString("itemImgs"));
                        final String action4 = jsonObject3.optString("action");
                        final String href4 = jsonObject3.optString("href");
                        final String adId4 = jsonObject3.optString("adId");
                        if (!TextUtils.isEmpty(imgURL4)) {
                            if (null != ctx) {
                                Meteor.with(ctx).loadImage(imgURL4, viewHolder.ivImage4, R.drawable.default_notice_background_small);
                            }
                        } else {
                            viewHolder.ivImage4.setImageResource(R.drawable.default_notice_background_small);
                        }
                        viewHolder.llNotice4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (subItemClickListener != null) {
                                    subItemClickListener.onClick(action4, href4, adId4, msgId);
                                }
                            }
                        });
                        setOnLongClickListener(viewHolder.llNotice4, entity, v);
                    }

                } catch (Exception ex) {
                    // Errors while binding sub-items are only logged, so the header, name and main
                    // image above are already bound.
                    SuningLog.i(TAG, "TEMPLATE_SUBSCRIPTION ex= " + ex);
                }
            }


        } else if ("7".equals(coll.get(position).getMsgTemplet())) {
            // Red packet rows (template "7") use fixed colours, a fixed red packet image and a
            // fixed background on llDetail, with no expiry check and no click handling in this
            // adapter.
            viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.pub_color_input_back));
            viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.pub_color_input_back));

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            // msgRemark fills the remark line under the title.
            viewHolder.tvMark.setText(entity.getMsgRemark());
            // The divider is hidden on every red packet row.
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.llDetail.setBackgroundResource(R.drawable.template_new_bg);
            viewHolder.ivImage.setImageResource(R.drawable.template_red);
        } else if ("8".equals(coll.get(position).getMsgTemplet())) {
            // Coupon rows (template "8") are like red packets but with their own colours and
            // coupon image. They never touch viewLine or llDetail.
            viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.public_text_color));
            viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.cp_lottery_pass_uncheckable));

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
            viewHolder.tvMark.setText(entity.getMsgRemark());

            viewHolder.ivImage.setImageResource(R.drawable.template_coupon);
        } else if ("100".equals(coll.get(position).getMsgTemplet())) {
            //入群欢迎消息
            viewHolder.tvContent.setText(entity.getMsgContent());
            // Welcome rows (template "100") show content, time and a header image from
            // msgHeaderUrl, with the default subscription icon as fallback.
            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            if (null != ctx) {
                Meteor.with(ctx).loadImage(entity.getMsgHeaderUrl(), viewHolder.ivLogo, R.drawable.ic_subscription_defult);
            }
        } else if (ASK_ANSWER == template) {
            //问答类型
            ViewUtils.setViewText(viewHolder.tvTime, DataUtils.getMsgShowDate(entity.getMsgTime()));
            // Ask-answer rows set their text through ViewUtils.setViewText. The detail label falls
            // back to the default detail string when msgDetailLabel is empty.
            ViewUtils.setViewText(viewHolder.tvTitle, entity.getMsgTitle());
            if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                ViewUtils.setViewText(viewHolder.tvNoticeDetails, entity.getMsgDetailLabel());
            } else {
                ViewUtils.setViewText(viewHolder.tvNoticeDetails, ctx.getString(R.string.notice_btn_detail));
            }

            // The parent message's own action, params and path feed the click handler. msgPath is
            // passed as href and msgParams as adId.
            final String action = entity.getMsgAction();
            final String adId = entity.getMsgParams();
            final String href = entity.getMsgPath();

            // All four answer rows are hidden first. showAskAnswer then reveals one per item, so a
            // recycled row never shows answers from a previous message.
            ViewUtils.setViewVisibility(viewHolder.llNotice1, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.llNotice2, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.llNotice3, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.llNotice4, View.GONE);

            // Tapping the content area reports the message id read from the entity at click time,
            // along with the three captured values.
            viewHolder.llAskAnswerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(action, href, adId, entity.getMsgId());
                    }
                }
            });
            setOnLongClickListener(viewHolder.llAskAnswerContent, entity, v);

            // Must run after the rows are hidden above, because it only ever makes rows visible.
            showAskAnswer(entity, viewHolder);

        } else if (STORE_LOGISTICS == template) {
            //门店物流通知
            ViewUtils.setViewText(viewHolder.tvTime, DataUtils.getMsgShowDate(entity.getMsgTime()));
            // Logistics rows (template "11") fill title, time, content and the msgRemark
            // description, and load the logo from msgHeaderUrl.
            ViewUtils.setViewText(viewHolder.tvTitle, entity.getMsgTitle());
            ViewUtils.setViewText(viewHolder.tvContent, entity.getMsgContent());
            ViewUtils.setViewText(viewHolder.tvDes, entity.getMsgRemark());
            if (null != ctx) {
                Meteor.with(ctx).loadImage(entity.getMsgHeaderUrl(), viewHolder.ivLogo, R.drawable.ic_subscription_defult);
            }
            // As for ask-answer, msgPath becomes href and msgParams becomes adId when the block is
            // tapped.
            final String action = entity.getMsgAction();
            final String adId = entity.getMsgParams();
            final String href = entity.getMsgPath();

            // The whole logistics block is the tap target. Taps are ignored until a sub-item
            // listener is set.
            viewHolder.llLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(action, href, adId, entity.getMsgId());
                    }
                }
            });
            setOnLongClickListener(viewHolder.llLogistics, entity, v);
        } else {
            // Fallback binding, identical to template "1". With the current mapping it runs only
            // when none of the string checks above matched.
            String action;
            String msgIsExpired = PushUtils.getMsgIsExpired(entity.getExpireTime());
            if ("0".equals(msgIsExpired)) {//服务过期
                action = getPushAction(true, entity);
                if ("0".equals(entity.getMsgExpiredDetailFlag())) {
                    viewHolder.arrowImage.setVisibility(View.VISIBLE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                    }
                } else {//活动详情记录跳转按钮不可点击
                    viewHolder.arrowImage.setVisibility(View.GONE);
                    viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                    if (!TextUtils.isEmpty(entity.getMsgExpiredLabel())) {
                        viewHolder.tvNoticeDetails.setText(entity.getMsgExpiredLabel());
                    } else {
                        viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.service_over_due_text));
                    }
                }
                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_overdue));
                viewHolder.ivOverDue.setVisibility(View.VISIBLE);

                String expiredMark = entity.getMsgExpiredMark();

                setPushExpiredStyle(viewHolder.ivOverDue, expiredMark);
            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.ivOverDue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getMsgDetailLabel())) {
                    viewHolder.tvNoticeDetails.setText(entity.getMsgDetailLabel());
                } else {
                    viewHolder.tvNoticeDetails.setText(ctx.getString(R.string.notice_btn_detail));
                }
                viewHolder.tvNoticeDetails.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));

                viewHolder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.notice_text_title));
                viewHolder.tvContent.setTextColor(ctx.getResources().getColor(R.color.notice_text_nomal));

                action = getPushAction(false, entity);
            }
            //根据动作显示或隐藏详情
            showOrHidePushDetail(action, viewHolder);

            viewHolder.tvTime.setText(DataUtils.getMsgShowDate(entity.getMsgTime()));
            viewHolder.tvTitle.setText(entity.getMsgTitle());
            viewHolder.tvContent.setText(entity.getMsgContent());
        }
        // The same view object is returned whether it was inflated here or recycled, now carrying
        // fresh content and the holder tag.
        return v;
    }

    /**
     * 问答类型显示
     * @param entity
     * @param viewHolder
     */
    private void showAskAnswer(PushMsgEntity entity, ViewHolder viewHolder) {
        // Any error is caught and ignored, so rows bound before the failure stay visible and the
        // rest stay hidden, as getView left them.
        try {
            // Empty msgItems leaves all four answer rows hidden.
            if (!TextUtils.isEmpty(entity.getMsgItems())) {
                final JSONArray itemJsonArray = new JSONArray(entity.getMsgItems());
                final int showLength = itemJsonArray.length();

                // Walks every item in the array, but only indexes 0 to 3 have rows. Later items
                // fall to the default case and are skipped.
                for (int i = 0; i < showLength; i++) {
                    // optJSONObject gives null for a non-object entry, and the next line then
                    // throws, which the outer catch swallows.
                    final JSONObject jsonObject = itemJsonArray.optJSONObject(i);
                    final String itemTitle = jsonObject.optString("itemTitle");
                    final String imgUrl = getSubMsgImage(jsonObject.optString("itemImgs"));
                    final String content = jsonObject.optString("content");

                    // Item i goes into the row i + 1 views. For example, item 2 fills llNotice3,
                    // ivImage3, tvContent3 and tvTitle3.
                    switch (i) {
                        case 0:
                            showAskAnswerItem(viewHolder.llNotice1, viewHolder.ivImage1, viewHolder.tvContent1, viewHolder.tvTitle1, itemTitle, imgUrl, content);
                            break;
                        case 1:
                            showAskAnswerItem(viewHolder.llNotice2, viewHolder.ivImage2, viewHolder.tvContent2, viewHolder.tvTitle2, itemTitle, imgUrl, content);
                            break;
                        case 2:
                            showAskAnswerItem(viewHolder.llNotice3, viewHolder.ivImage3, viewHolder.tvContent3, viewHolder.tvTitle3, itemTitle, imgUrl, content);
                            break;
                        case 3:
                            showAskAnswerItem(viewHolder.llNotice4, viewHolder.ivImage4, viewHolder.tvContent4, viewHolder.tvTitle4, itemTitle, imgUrl, content);
                            break;
                        default:

                            break;
                    }
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Shows one answer row and fills its image, content and name. It is called only from
     * showAskAnswer, after getView has hidden all rows.
     */
    private void showAskAnswerItem(View noticeView, ImageView imageView, TextView contentView, TextView titleView, String itemTitle, String imgUrl, String content) {
        ViewUtils.setViewVisibility(noticeView, View.VISIBLE);
        // Loads the header image with the ask-answer default drawable. Unlike other loads in
        // getView, this one has no null check on ctx.
        Meteor.with(ctx).loadImage(imgUrl, imageView, R.drawable.icon_default_ask_answer_img);
        contentView.setText(content);
        titleView.setText(itemTitle);
    }

    /**
     * Cache of child views for one row. Which fields are set depends on the layout inflated for
     * its view type, and fields a layout does not look up stay null.
     */
    static class ViewHolder {
        /**
         * Bottom blank area, shown only on the last row. It is never looked up for the
         * subscription and logistics layouts.
         */
        private View llBlack;
        private TextView time;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvTitle1;
        private TextView tvTitle2;
        private TextView tvTitle3;
        private TextView tvTitle4;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvContent1;
        private TextView tvContent2;
        private TextView tvContent3;
        private TextView tvContent4;
        private TextView tvDes;
        private TextView tvMark;
        private TextView tvNoticeDetails;
        private TextView tvNoSubTitle;
        /**
         * Text inside the first overdue badge llOverDue. Despite the name, it is a TextView.
         */
        private TextView llOverDueContent;
        private TextView ll1verDueContent;
        /**
         * Main picture for single-image layouts. Red packet and coupon rows reuse it for their
         * fixed icon.
         */
        private ImageView ivImage;
        private ImageView ivImage1;
        private ImageView ivImage2;
        private ImageView ivImage3;
        private ImageView ivImage4;
        private ImageView ivLogo;
        private ImageView ivNoSubImage;
        /**
         * Image badge for expired service and plain notice rows. Its background is set by
         * setPushExpiredStyle.
         */
        private ImageView ivOverDue;
        private ImageView ivLeftImage;
        private ImageView ivRightImage;
        private ImageView arrowImage;
        private RoundImageView rivImage;
        private RoundImageView imgAvatar;
        private View viewLine;
        private View viewLine2;
        private View viewLine3;
        private View viewLine4;
        /**
         * Detail area toggled by showOrHidePushDetail. Red packet rows also set its background.
         */
        private LinearLayout llDetail;
        private LinearLayout llOverDue;
        private LinearLayout ll1verDue;
        private LinearLayout llAskAnswerContent;
        private LinearLayout llLogistics;
        /**
         * Header shown in one-to-N rows that have sub-items. It swaps with llNoticeNoSub.
         */
        private RelativeLayout relNotice;
        /**
         * Sub-item or answer rows 1 to 4. Several layouts share these slots, each with its own
         * view ids.
         */
        private View llNotice1;
        private View llNotice2;
        private View llNotice3;
        private View llNotice4;
        private LinearLayout llSubItems;
        private LinearLayout llNoticeNoSub;
        private LinearLayout headAreaLL;
    }

    /**
     * Maps mark "1", "2" and "3" to the disable, expired and over drawables.
     */
    private void setPushExpiredStyle(ImageView image, String expiredmark) {
        if (EXPIRED_STYLE_DISABLE.equals(expiredmark)) {
            image.setBackgroundResource(R.drawable.push_disable);
        } else if (EXPIRED_STYLE_EXPIRED.equals(expiredmark)) {
            image.setBackgroundResource(R.drawable.push_expired);
        } else if (EXPIRED_STYLE_OVER.equals(expiredmark)) {
            image.setBackgroundResource(R.drawable.push_over);
        } else {
            // Colour 0 is fully transparent, so an unknown mark shows no badge picture while the
            // badge view stays visible.
            image.setBackgroundColor(0);
        }
    }

    /**
     * Returns the first entry of a comma-separated URL string, or "" when the input is null or
     * empty. For example, "a,b" gives "a", and ",b" gives "" because the first entry is empty.
     */
    private String getMsgImage(String msgstr) {
        String msgURL = "";
        String msgimageurls = msgstr;
        if (!TextUtils.isEmpty(msgimageurls)) {
            String[] imageUrls = msgimageurls.split(",");
            if (null != imageUrls && imageUrls.length > 0) {
                msgURL = imageUrls[0];
            }
        }
        return msgURL;
    }

    /**
     * Accepts itemImgs either as a JSON array or as a plain comma-separated string and returns the
     * first URL. For example, ["u1","u2"] is joined to "u1,u2" and gives "u1".
     */
    private String getSubMsgImage(String msgstr) {
        String msgURL = "";
        String msgimageurls = msgstr;
        String imgs = "";
        if (!TextUtils.isEmpty(msgimageurls)) {

            try {
                // An empty JSON array "[]" leaves imgs as "", so the split below gives [""] and
                // the result is "".
                JSONArray imgsJsonArray = new JSONArray(msgimageurls);
                if (imgsJsonArray.length() > 0) {
                    int imgsSize = imgsJsonArray.length();
                    for (int j = 0; j < imgsSize; j++) {
                        if (j == 0) {
                            imgs = imgsJsonArray.optString(0);
                        } else {
                            imgs = imgs + "," + imgsJsonArray.optString(j);
                        }
                    }
                }
            } catch (Exception ex) {
                SuningLog.i(TAG, "fun=getSubMsgImage:" + ex.getMessage());
                // Input that is not a JSON array, such as "u1,u2", is split as raw text instead,
                // which also gives "u1".
                imgs = msgstr;
            }

            // String.split always returns at least one entry, so the first entry is always taken
            // here.
            String[] imageUrls = imgs.split(",");
            if (null != imageUrls && imageUrls.length > 0) {
                msgURL = imageUrls[0];
            }
        }
        return msgURL;
    }

    /**
     * Returns an array of exactly two URLs for the double-image template. A missing slot stays
     * null, which the caller treats as empty and replaces with the default drawable.
     */
    private String[] getMsg2Images(String msgstr) {
        String[] msgURLS = new String[2];
        String msgimageurls = msgstr;
        if (!TextUtils.isEmpty(msgimageurls)) {
            // split drops trailing empty strings. "a,b,c" fills both slots with "a" and "b", and
            // "a," yields only "a", leaving the second slot null.
            String[] imageUrls = msgimageurls.split(",");
            if (null != imageUrls) {
                if (imageUrls.length > 1) {
                    msgURLS[0] = imageUrls[0];
                    msgURLS[1] = imageUrls[1];
                } else if (imageUrls.length == 1) {
                    msgURLS[0] = imageUrls[0];
                }
            }
        }
        return msgURLS;
    }

    /**
     * Installs a long-press handler on a child view that reports the parent message id and the
     * whole row view v, so callers get the row, not the child.
     */
    private void setOnLongClickListener(View view, final PushMsgEntity entity, final View v) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (subLongItemClickListener != null) {
                    subLongItemClickListener.onLongClick(entity.getMsgId(), v);
                }
                // Returns true even when no listener is set, so the long press is always consumed
                // and no other long-press handling sees it.
                return true;
            }
        });
    }

    /**
     * Removes the first message whose id equals msgId. With ids [a, b, a], removing "a" drops only
     * the first entry. Every entity in the list must have a non-null id, since equals is called on
     * it.
     */
    public void notifyDelMsgByMsgId(String msgId) {
        PushMsgEntity evaMsg = null;
        for (PushMsgEntity entity : coll) {
            // The search stops at the first match, so duplicates after it remain in the list.
            if (entity.getMsgId().equals(msgId)) {
                evaMsg = entity;
                break;
            }
        }
        if (evaMsg != null) {
            SuningLog.e(TAG, "Del Msg Id = " + evaMsg.getMsgId());
            coll.remove(evaMsg);
        }
        // Runs whether or not a message was found, so the list view is told its data is invalid on
        // every call.
        this.notifyDataSetInvalidated();
    }

    /**
     * Receives the action, href, adId and message id for sub-item, ask-answer and logistics taps.
     * Passing null turns those taps off.
     */
    public void setSubItemClickListener(OnSubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Receives the message id and row view for every long press installed through
     * setOnLongClickListener.
     */
    public void setSubLongItemClickListener(OnSubLongItemClickListener subLongItemClickListener) {
        this.subLongItemClickListener = subLongItemClickListener;
    }

    /**
     * Called with the parent message id and the row view on a long press.
     */
    public interface OnSubLongItemClickListener {
        void onLongClick(String msgId, View view);
    }

    /**
     * Called with action, href, adId and the parent message id. For ask-answer and logistics rows,
     * href and adId carry msgPath and msgParams.
     */
    public interface OnSubItemClickListener {
        void onClick(String action, String href, String adId, String msgId);
    }
}
