/*
 * Base for image message rows that binds click and long-click on the picture view each time a row
 * is shown. A click collects the picture of every message of type "101" in the bound list,
 * preferring an existing local file from getMsgContent and otherwise using getMsgContent1. It then
 * launches a plugin image pager at the clicked message's index. A long click shows the menu.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息布局基类
 */
public abstract class BaseImageMessageView extends BaseImgShowMessageView implements View.OnClickListener
        ,View.OnLongClickListener {

    protected ProRoundImageView mChatImageView;
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_VALUE_FROM_OS = "os";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Reused across clicks and cleared at the start of each viewPics, so it holds only the list
     * built for the latest click.
     */
    private ArrayList<String> mPicUrlList = new ArrayList<>();

    public BaseImageMessageView(Context context) {
        super(context);
    }

    public BaseImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mChatImageView = (ProRoundImageView) findViewById(R.id.chat_picture);
    }

    // 这里将所有数据重新绑定将会的getView中
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> list, int position) {
        super.showMessage(that, message, curConversation, list, position);
        // Runs after the base bind on every showMessage. This view itself handles both the click
        // and the long-click events.
        setListener();
    }

    protected void setListener() {
        if (mChatImageView != null) {
            mChatImageView.setOnClickListener(this);
            mChatImageView.setOnLongClickListener(this);
        }
    }

    protected void viewPics(View v) {
        if (mMessageList == null) return;
        mPicUrlList.clear();
        // Stays 0 when the bound position is not a "101" message, so the pager then opens at the
        // first picture.
        int mImageIndex = 0;
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getMsgType().equals("101")) {
                if (!TextUtils.isEmpty(mMessageList.get(i).getMsgContent()) && BitmapUtils.fileIsExists(mMessageList
                        .get(i).getMsgContent())) {
                    mPicUrlList.add(mMessageList.get(i).getMsgContent());
                } else {
                    // When the clicked view's tag holds this message's local path and that file is
                    // missing, the tag is switched to the getMsgContent1 value. The tag then
                    // matches the value put in the list.
                    if (v != null && v.getTag() != null && v.getTag().toString().equals(mMessageList.get
                            (i).getMsgContent()) && !BitmapUtils.fileIsExists(mMessageList.get
                            (i).getMsgContent())) {
                        //本地图片不存在，取消息内容mMessageList.get(i).getMsgContent1()
                        v.setTag(mMessageList.get(i).getMsgContent1());
                    }
                    mPicUrlList.add(mMessageList.get(i).getMsgContent1());
                }
                // The index counts positions in the filtered picture list, not in the message
                // list. For example, messages [text, image, text, image] with mPosition 3 give
                // index 1.
                if (mPosition == i) {
                    mImageIndex = mPicUrlList.size() - 1;
                }
            }
        }
        if (mMessageList.size() < 1) {
            return;
        }
        DLIntent intent = new DLIntent();
        // The "from" extra is added only when the chat is not a point chat.
        if (!isPointChat()){
            intent.putExtra(INTENT_KEY_FROM, INTENT_VALUE_FROM_OS);
        }
        intent.putExtra(EXTRA_IMAGE_URLS, mPicUrlList);
        intent.putExtra(EXTRA_IMAGE_INDEX, mImageIndex);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ImagePagerActivity");
        // A switch decides whether the plugin activity starts with an animation.
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(context)) {
            mActivity.startPluginActivityWithAnim(intent);
        } else {
            mActivity.startPluginActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        viewPics(v);
    }

    @Override
    public boolean onLongClick(View v) {
        showMenu();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
