/*
 * Shows a contact's detail page: it takes a ContactEntity and a source tag from the launching
 * Intent, fills in the name, signature, source, portrait and sex views, and then asks the server
 * for fresher data. The request goes through GetInfoByParProcessor, which is given mHandler.
 * Replies come back as Message codes, and the handler turns them into toasts, into finishing the
 * page, or into a merge into mContact followed by a redraw. The source tag decides whether the
 * first render happens at once and whether a lookup is sent. onCreate binds the views in initView
 * before initData runs, because refreshContactInfoView uses them without null checks.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetInfoByParProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ContactUtils;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

/**
 * 
 * 联系人详情页面
 */
public class ContactDetailInfoActivity extends SuningBaseActivity implements View.OnClickListener {
    private static final String TAG = "ContactDetailInfoActivity";

    /**
     * Intent extra key. initData and refreshContactInfoView compare its value with the
     * INTENT_KEY_FROM_* constants below. A missing or unknown value takes the generic path: render
     * at once, then look the contact up.
     */
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_KEY_FROM_RECOMMEND = "recommend";
    /**
     * With this source, the name falls back to the phone-book name and the no-nickname hint is not
     * shown.
     */
    public static final String INTENT_KEY_FROM_PHONE = "contactsFriends";
    /**
     * The search and qrcode sources render only the Intent's contact and send no server lookup.
     */
    public static final String INTENT_KEY_FROM_QRCODE = "qrcode";
    /**
     * The group source skips the first render, so the page fills only when the server reply
     * reaches the handler.
     */
    public static final String INTENT_KEY_FROM_GROUP = "group";
    /**
     * This source must also carry INTENT_KEY_VALUE_USER_ID, or the page closes at once.
     */
    public static final String INTENT_KEY_FROM_QINGCHUNSHEQU = "qingchunshequ";
    public static final String INTENT_KEY_VALUE_USER_ID = "user_id";
    public static final String INTENT_KEY_FROM_SEARCH = "search";
    public static final String INTENT_KEY_VALUE = "contact";
    public static final String INTENT_KEY_VALUE_GROUP_ID = "group_id";
    public static final String INTENT_KEY_VALUE_GROUP_NAME = "group_name";

    private Context mContext;
    private SuningBaseActivity mActivity;
    /**
     * The contact on screen. It starts as the Intent parcel, may be replaced on the qingchunshequ
     * path, and is updated in place by the handler's merge.
     */
    private ContactEntity mContact;

    /**
     * Only one of the two head images is visible at a time: the old one after the first render,
     * the new one after a server refresh.
     */
    private ImageView mOldHeadImage, mNewHeadImage, mSexView;// 头像
    private TextView mNameView;// 昵称
    private TextView mEbuyNumView;// 苏宁易购号
    private TextView mSignature;// 个性签名
    private TextView mResource;// 联系人来源
    private RelativeLayout mReportLayout;// 举报
    private RelativeLayout mSetRemarksLayout;// 设置备注
    private RelativeLayout mMyCard;// 名片
    private TextView mDeleteContactBtn;
    private LinearLayout linearLayout_mask;
    private LinearLayout lineSearch;
    private LinearLayout lineBarcodeMsg;
    private ImageView imageView_mask;
    private ImageView imgHeadUrl;
    private ImageView imgSmallHeadUrl;
    private TextView txtName;
    private ImageView imgBarcode;

    private String mFrom;
    private String pageFrom = "";

    private TextView mVerifyInfoView;// 验证消息

    private RelativeLayout mFromType; // 添加方式的父布局
    private Button mSendMsgBtn; // 发消息
    private Button mAddBtn; // 添加到联系人
    private Button mVerifyBtn; // 验证通过
    private PopupWindow popWindow;

    private RelativeLayout mRecommendLayout;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. handleMessage runs there too, which lets it touch views when
     * processor replies arrive.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped once either activity reference is finishing, so late
            // network replies cannot touch views or show toasts on a page the user has left.
            if (mActivity != null && !mActivity.isFinishing() && that != null && !that.isFinishing()) {
                SuningLog.i(TAG, "#fun=handleMessage" + msg.what);
                SuningLog.i(TAG, "msg=" + msg.what);
                // Code 458803 hides the loader, shows the delete-success toast and closes the
                // page. Code 458804 shows the failure toast and keeps the page open.
                if (msg.what == 458803) {
                    hideInnerLoadView();
                    mActivity.displayToast("删除联系人成功");
                    finish();
                } else if (msg.what == 458804) {
                    hideInnerLoadView();
                    mActivity.displayToast("删除联系人失败");
                } else if (msg.what == 458793) {
                    hideInnerLoadView();
                    if (msg.obj != null && msg.obj instanceof ContactEntity) {
                        ContactEntity tmpContact = (ContactEntity) msg.obj;
                        // && binds tighter than ||, so this reads as (encrypted id non-empty and
                        // equal) or (plain id non-empty and equal). For example, with a local
                        // contactId of "a", an empty encrypted id and a reply contactId of "a",
                        // the second clause holds and the merge runs.
                        if (!TextUtils.isEmpty(mContact.getEnContactId())
                                && (mContact.getEnContactId().equals(tmpContact.getEnContactId()))
                                || (!TextUtils.isEmpty(mContact.getContactId()) && (mContact.getContactId()
                                        .equals(tmpContact.getContactId())))) {
                            // Only a missing id is filled, so a lookup started from one kind of id
                            // learns the other while ids already held stay as they are.
                            if(TextUtils.isEmpty(mContact.getContactId())){
                                mContact.setContactId(tmpContact.getContactId());
                            }
                            if(TextUtils.isEmpty(mContact.getEnContactId())){
                                mContact.setEnContactId(tmpContact.getEnContactId());
                            }
                            mContact.setNickName(tmpContact.getNickName());
                            mContact.setPinyinName(tmpContact.getPinyinName());
                            mContact.setPortraitUrl(tmpContact.getPortraitUrl());
                            mContact.setContactStatus(tmpContact.getContactStatus());
                            mContact.setSignature(tmpContact.getSignature());
                            mContact.setIsAutoNick(tmpContact.getIsAutoNick());
                            mContact.setPhoneNumber(tmpContact.getPhoneNumber());
                            mContact.setSex(tmpContact.getSex());
                        }
                        // The redraw runs even when the ids did not match. Passing true switches
                        // the portrait to the new head image view.
                        refreshContactInfoView(true);
                    }
                } else if (msg.what == 458800) {
                    // Code 458800 only hides the loader. Code 458808 also shows a network toast.
                    // Code 524320 shows the toast but leaves the loading view as it is.
                    hideInnerLoadView();
                } else if (msg.what == 458808) {
                    hideInnerLoadView();
                    mActivity.displayToast("网络异常，请稍后再试");
                } else if(msg.what == 524320){
                    mActivity.displayToast("网络异常，请稍后再试");
                }

            } else {
                SuningLog.w(TAG, "_fun:handleMessage but activity is finish");
            }
        }
    };

    /**
     * With a null obj, only an empty message carrying what is sent, and the Message built above is
     * not used.
     */
    private void sendMsgToHandler(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before findViewById in initView, and mContext
        // and mActivity must be assigned first because initView uses both. initData comes last
        // because it renders into the bound views.
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate:contact =");
        setContentView(R.layout.activity_contact_detaill_info, true);
        mContext = that;
        mActivity = this;
        initView();
        initData();
        registerBackReceiver();
    }

    /**
     * 显示联系人最新信息
     * 
     * @param isRemove
     *            是否修改了信息。true ,则更动了头像和其它显示信息。
     */
    private void refreshContactInfoView(boolean isRemove) {
        // A null contact, for example when the Intent had no contact extra, leaves the views as
        // initView set them.
        if (mContact == null) {
            return;
        }
        SuningLog.i(TAG, "#fun=refreshContactInfoView:mContact=" + mContact);
        // 隐藏所有可选择按钮
        mAddBtn.setVisibility(View.GONE);
        mVerifyBtn.setVisibility(View.GONE);
        mDeleteContactBtn.setVisibility(View.GONE);
        mReportLayout.setVisibility(View.GONE);
        mFromType.setVisibility(View.GONE);
        mSetRemarksLayout.setVisibility(View.GONE);
        mVerifyInfoView.setVisibility(View.GONE);
        mRecommendLayout.setVisibility(View.GONE);

        if (mContact != null) {
            String tmpStr = ContactUtils.getDisplayName(mContact);
            // For phone-book contacts, an empty display name falls back to the name stored in the
            // phone book.
            if (INTENT_KEY_FROM_PHONE.equals(mFrom) && TextUtils.isEmpty(tmpStr)) {
                tmpStr = mContact.getPhoneName();
            }
            mNameView.setText(tmpStr);
            // The no-nickname hint needs all four conditions: the source is not the phone book,
            // isAutoNick is "1", there is no remark name, and getIsInPhone() is not 1.
            if (!INTENT_KEY_FROM_PHONE.equals(mFrom) && "1".equals(mContact.getIsAutoNick())
                    && TextUtils.isEmpty(mContact.getRemarksName())) {
                if(mContact.getIsInPhone() != 1){
                    mEbuyNumView.setVisibility(View.VISIBLE);
                    mEbuyNumView.setText("(暂未设置昵称)");
                }
            }

            mVerifyInfoView.setText(mContact.getVerificationInfo());

            mResource.setText(ContactUtils.getContactAddFrom(mContact));
            // Both branches set the text colour, so a redraw after the signature appears or
            // disappears shows the right style.
            if (TextUtils.isEmpty(mContact.getSignature())) {
                mSignature.setText("暂未设置");
                mSignature.setTextColor(getResources()
                        .getColor(R.color.cp_lottery_pass_uncheckable));
            } else {
                mSignature.setText(mContact.getSignature());
                mSignature.setTextColor(getResources().getColor(R.color.notice_multi_title));
            }
            SuningLog.i(TAG, "isRemove=" + isRemove);
            SuningLog.i(TAG, "mContact.getPortraitUrl()=" + mContact.getPortraitUrl());
            // true comes from the handler merge and loads into the new view; false comes from the
            // first render and loads into the old view. Both show the default head drawable as a
            // placeholder.
            if (isRemove) {
                mNewHeadImage.setVisibility(View.VISIBLE);
                mOldHeadImage.setVisibility(View.GONE);
                if (mContext != null) {
                    Meteor.with(mContext).loadImage(mContact.getPortraitUrl(), mNewHeadImage,
                            R.drawable.icon_default_contact_head);
                }
            } else {
                mNewHeadImage.setVisibility(View.GONE);
                mOldHeadImage.setVisibility(View.VISIBLE);
                if (mContext != null) {
                    Meteor.with(mContext).loadImage(mContact.getPortraitUrl(), mOldHeadImage,
                            R.drawable.icon_default_contact_head);
                }
            }

            // Sex values 1 and 2 show the icon; any other value, such as 0, hides it.
            if (mContact.getSex() == 1) {
                mSexView.setVisibility(View.VISIBLE);
            } else if (mContact.getSex() == 2) {
                mSexView.setVisibility(View.VISIBLE);
            } else {
                mSexView.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        SuningLog.i(TAG, "_fun#initData:initData start ");
        // getParcelableExtra yields null when the extra is absent. refreshContactInfoView and
        // updateContactInfo both return early on a null contact, so the page then stays empty.
        if (getIntent() != null) {
            // 获取联系人信息，从我的好友进入，从推荐进入，从其他进入
            mContact = (ContactEntity) getIntent().getParcelableExtra(INTENT_KEY_VALUE);
            SuningLog.i(TAG, "_fun#initData:initData start old contact =  " + mContact);

            // 获取来源信息
            mFrom = getIntent().getStringExtra(INTENT_KEY_FROM);

            // The qingchunshequ and group sources skip the immediate render. qingchunshequ renders
            // later, after it builds mContact, and group renders only when the server reply
            // arrives.
            if (INTENT_KEY_FROM_QINGCHUNSHEQU.equals(mFrom) || INTENT_KEY_FROM_GROUP.equals(mFrom)) {
                // 不做处理
            } else {
                refreshContactInfoView(false);
            }
            SuningLog.i(TAG, "_fun#initData:mFrom = " + mFrom);

            // 1.从青春社区传来
            if (INTENT_KEY_FROM_QINGCHUNSHEQU.equals(mFrom)) {
                String userId = getIntent().getStringExtra(INTENT_KEY_VALUE_USER_ID);
                SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and userId =  " + userId);
                if (TextUtils.isEmpty(userId)) {
                    finish();
                    return;
                }
                // If the user id is already in the local database, the detail page is bypassed:
                // the chat plugin activity opens with CLEAR_TOP and this activity finishes.
                ContactEntity entity = DataBaseManager.queryContactById(that, userId);
                SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and the contact =  "
                        + entity);
                // 数据库存在此联系人，则直接进入聊天页面
                if (entity != null) {
                    SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and go mesage activity");
                    DLIntent intent = new DLIntent();
                    intent.putExtra("comeFrompage", "contactPage");
                    intent.putExtra(INTENT_KEY_VALUE, entity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setPluginPackage("com.mivaro.mobile.yunxin");
                    intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
                    mActivity.startPluginActivity(intent);
                    finish();
                } else {
                    // 进入此处表名，数据库还未保存该联系人信息
                    if (entity == null) {
                        SuningLog.i(TAG,
                                "_fun#initData:mFrom is qingchunshequ and new conntact");
                        // For an unknown user, a contact holding only the app code and user id is
                        // inserted into the database before the lookup. The render below then
                        // shows that sparse contact until the reply arrives.
                        mContact = new ContactEntity();
                        String appCode = YunXinConfig.getInstance().getAppCode();
                        mContact.setAppCode(appCode);
                        mContact.setContactId(userId);
                        DataBaseManager.insertContact(that, mContact);
                    } else {
                        mContact = entity;
                        SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and mContact 11  = "
                                + mContact);
                    }

                    SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and go update");
                    refreshContactInfoView(false);
                    // The contact id is set, so the lookup below uses search type "1" with the raw
                    // id.
                    updateContactInfo(mContact, false);
                }
            } else if (INTENT_KEY_FROM_RECOMMEND.equals(mFrom)
                    || INTENT_KEY_FROM_PHONE.equals(mFrom)) {
                SuningLog.i(TAG, "_fun#initData:initData 33333 ");
                // The recommend and phone-book sources render at once and fetch with true as the
                // second argument.
                updateContactInfo(mContact, true);
            } else if (!INTENT_KEY_FROM_SEARCH.equals(mFrom)
                    && !INTENT_KEY_FROM_QRCODE.equals(mFrom)) {
                SuningLog.i(TAG, "_fun#initData:initData 222222 ");
                updateContactInfo(mContact, false);
            }
        }

        SuningLog.i(TAG, "_fun#initData:initData end ");
    }

    @Override
    public void onResume() {
        SuningLog.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        SuningLog.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    private void initView() {
        // Needs mActivity and mContext to be set already, which onCreate does just before this
        // call.
        mActivity.setBackBtnOnClickListener(null);
        setPageTitle(mContext.getResources().getString(R.string.person_detail_msg));

        // 隐藏右箭头
        findViewById(R.id.navi_yi).setVisibility(View.GONE);
        findViewById(R.id.btn_right).setVisibility(View.GONE);

        mOldHeadImage = (ImageView) findViewById(R.id.img_head_old);
        mOldHeadImage.setOnClickListener(this);

        mNewHeadImage = (ImageView) findViewById(R.id.img_head_new);
        // The new head image starts hidden; refreshContactInfoView switches between it and the old
        // one.
        mNewHeadImage.setVisibility(View.GONE);
        mNewHeadImage.setOnClickListener(this);

        mNameView = (TextView) findViewById(R.id.name);

        mVerifyInfoView = (TextView) findViewById(R.id.verifyMsg);

        mEbuyNumView = (TextView) findViewById(R.id.ebuyNumber);

        mFromType = (RelativeLayout) findViewById(R.id.rel_fromtype);

        mResource = (TextView) findViewById(R.id.contactResource);

        mSignature = (TextView) findViewById(R.id.contactSignature);

        mReportLayout = (RelativeLayout) findViewById(R.id.report);
        mSetRemarksLayout = (RelativeLayout) findViewById(R.id.setRemarks);
        mMyCard = (RelativeLayout) findViewById(R.id.remycard);
        mMyCard.setOnClickListener(this);
        mSetRemarksLayout.setOnClickListener(this);
        mReportLayout.setOnClickListener(this);

        mVerifyBtn = (Button) findViewById(R.id.btn_verify);
        mVerifyBtn.setOnClickListener(this);

        // The delete control is a TextView, not a Button, but it shares this activity's click
        // listener.
        mDeleteContactBtn = (TextView) findViewById(R.id.delete);
        mDeleteContactBtn.setOnClickListener(this);

        mSendMsgBtn = (Button) findViewById(R.id.btn_send);
        mSendMsgBtn.setOnClickListener(this);

        mAddBtn = (Button) findViewById(R.id.btn_add);
        mAddBtn.setOnClickListener(this);

        mRecommendLayout = (RelativeLayout) findViewById(R.id.recommend);
        mRecommendLayout.setOnClickListener(this);

        mSexView = (ImageView) findViewById(R.id.sex);

    }

    /**
     * 更新用户的最新信息
     * 
     * @param contactEntity
     * @param doActionResult
     */
    private void updateContactInfo(ContactEntity contactEntity, boolean doActionResult) {
        SuningLog.i(TAG, "_fun#updateContactInfo:contact = " + contactEntity);
        // A null contact sends no request and shows no loader.
        if (contactEntity == null) {
            SuningLog.w(TAG, "_fun#updateContactInfo:contact is null");
            return;
        }
        String searchStr = "";
        String searchType = "";
        // The key is chosen in this order: contactId, then the encrypted contact id, both sent as
        // type "1" without encryption. If neither exists, the phone search number is used when the
        // contact has no ebuy number and is in the phone book; otherwise the ebuy number is used.
        // These last two are AES-encrypted and sent as type "2" when isMobileNO accepts them and
        // as type "3" when it does not.
        if (!TextUtils.isEmpty(contactEntity.getContactId())) {
            searchStr = contactEntity.getContactId();
            searchType = "1";
        } else if (!TextUtils.isEmpty(contactEntity.getEnContactId())) {
            searchStr = contactEntity.getEnContactId();
            searchType = "1";
        } else if (TextUtils.isEmpty(contactEntity.getEbuyNumber())) {
            if(contactEntity.getIsInPhone() == 1){
                searchStr = contactEntity.getPhoneSearchNumber();
                try {
                    searchType = StringUtils.isMobileNO(contactEntity.getPhoneSearchNumber()) ? "2" : "3";
                    searchStr = AESOperator.getInstance().encrypt(searchStr);
                }catch(Exception e){
                }
            }
        } else if (!TextUtils.isEmpty(contactEntity.getEbuyNumber())) {
            searchStr = contactEntity.getEbuyNumber();
            try {
                searchType = StringUtils.isMobileNO(contactEntity.getEbuyNumber()) ? "2" : "3";
                searchStr = AESOperator.getInstance().encrypt(searchStr);
            }catch(Exception e){
            }
        } 
        
        SuningLog.i(TAG, "_fun#updateContactInfo searchKey = " + searchStr
                + ",searchType = " + searchType);
        // When offline, only a toast appears: no loader and no request. When online, the loader is
        // shown first, and the handler's reply codes hide it.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mActivity.displayToast(mContext.getResources().getString(R.string.no_network));
        } else {
            displayInnerLoadView();
            // The processor gets mHandler, so its outcome returns as the Message codes handled
            // above. The session id comes from the shared ConnectionManager instance.
            GetInfoByParProcessor processor = new GetInfoByParProcessor(that, mHandler);
            processor.post(searchStr, searchType, ConnectionManager.getInstance().getSessionId());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setRemarks) {
        } else if (id == R.id.remycard) {
        } else if (id == R.id.report) {
        } else if (id == R.id.btn_send) {
            // Opens the chat plugin activity with the current mContact, including any fields
            // merged from the server, and closes this page so Back does not return to it.
            DLIntent intent = new DLIntent();
            intent.putExtra("comeFrompage", "contactPage");
            SuningLog.i(TAG, "send msg mContact=" + mContact);
            intent.putExtra(INTENT_KEY_VALUE, mContact);
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
            mActivity.startPluginActivity(intent);
            finish();
        }
    }


    @Override
    public String getStatisticsTitle() {
        return "云信消息-联系人详情";
    }
}
