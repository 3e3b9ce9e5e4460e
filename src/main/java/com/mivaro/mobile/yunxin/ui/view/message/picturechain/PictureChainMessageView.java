/*
 * Renders a server-sent picture-chain message as a titled image card that opens a link when
 * tapped. showMessage runs the base binding first, then walks message, entity, dialog and lists,
 * stopping quietly at any null or empty level. Only the first title and the first image entry are
 * used. The image loads asynchronously, and the view's tag carries the requested URL so the load
 * callback can match its result to the current binding. A tap is turned into a "url" event and
 * passed to the presenter; the card reports no menu items and uses a robot header by default.
 */
package com.mivaro.mobile.yunxin.ui.view.message.picturechain;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PictureChainEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * Message view for picture-chain cards; it reuses the header and avatar handling of its base class
 * and adds only the card body.
 */
public class PictureChainMessageView extends BaseHeaderMessageView {

    private static final String TAG = PictureChainMessageView.class.getSimpleName();

    private ProRoundImageView pictureChainImg;
    private TextView pictureChainTV;
    private LinearLayout chatPictureChainLL;

    public PictureChainMessageView(Context context) {
        this(context, null);
    }

    public PictureChainMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_picture_chain_view;
    }

    /**
     * No menu items are returned, so this card offers no message menu.
     */
    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected void findView() {
        super.findView();
        pictureChainImg = findViewById(R.id.picture_chain_img);
        pictureChainTV = findViewById(R.id.picture_chain_tv);
        chatPictureChainLL = findViewById(R.id.chat_picture_chain);
    }

    /**
     * Always reports a server message, whatever the message's own direction, so the base class
     * lays the card out as an incoming message.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * Fills the card from the message's picture-chain dialog after the base class has bound the
     * shared parts; any missing level leaves the card as the base binding left it.
     */
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // The null check comes after the base call, so even a null message still goes through the
        // base binding; context is checked here because the image loader below needs it.
        if (message == null || context == null) {
            return;
        }
        PictureChainEntity pictureChainEntity = message.getPictureChainEntity();
        if (pictureChainEntity != null) {
            PictureChainEntity.DialogBean dialog = pictureChainEntity.getDialog();
            if (dialog != null) {
                List<PictureChainEntity.DialogBean.TitleBean> title = dialog.getTitle();
                List<PictureChainEntity.DialogBean.ImgListBean> imgList = dialog.getImgList();
                // Only element 0 of the title list is shown; for a list of three titles the other
                // two are ignored, and an empty list leaves the text view unchanged.
                if (title != null && title.size() > 0) {
                    PictureChainEntity.DialogBean.TitleBean titleBean = title.get(0);
                    if (titleBean != null) {
                        ViewUtils.setViewText(pictureChainTV, titleBean.getText());
                    }
                }
                // As with titles, only the first image entry drives both the picture and the click
                // target.
                if (imgList != null && imgList.size() > 0) {
                    PictureChainEntity.DialogBean.ImgListBean imgListBean = imgList.get(0);
                    if (imgListBean != null) {
                        String pictureChainImgUrl = imgListBean.getImgUrl();
                        PictureChainEntity.DialogBean.ImgListBean.EventBean event = imgListBean.getEvent();
                        // The image, click and long-click handlers are set only when the image URL
                        // and the event URL are both non-empty. The click handler is cleared first;
                        // otherwise the image and long-click handler keep whatever they were given before.
                        chatPictureChainLL.setOnClickListener(null);
                        if (event != null && !TextUtils.isEmpty(pictureChainImgUrl)) {
                            String pictureChainUrl = event.getUrl();
                            if (!TextUtils.isEmpty(pictureChainUrl) && pictureChainImg != null) {
                                // Tagging the view with this URL before loading lets the callback
                                // tell this request apart from one started for an earlier message
                                // bound to the same view.
                                pictureChainImg.setTag(pictureChainImgUrl);
                                // The small band-edge drawable is passed as the placeholder and is
                                // also reused below when the load yields no bitmap.
                                Meteor.with(context).loadImage(pictureChainImgUrl, pictureChainImg, R.drawable.default_background_band_edge_small, new LoadListener() {
                                    @Override
                                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                        // A result whose URL no longer matches the tag is ignored;
                                        // one that has no bitmap shows the placeholder drawable.
                                        if (!pictureChainImgUrl.equals(pictureChainImg.getTag())) {
                                            return;
                                        }
                                        if (imageInfo != null && imageInfo.getBitmap() != null) {
                                            pictureChainImg.setImageBitmap(imageInfo.getBitmap());
                                        } else {
                                            pictureChainImg.setImageResource(R.drawable.default_background_band_edge_small);
                                        }
                                    }
                                });
                                // A fresh event object of type "url" wraps the event link, so the
                                // presenter handles the tap the same way as a robot URL event.
                                RobotMsgTemplate.EventObj eventObj = new RobotMsgTemplate.EventObj();
                                eventObj.setType("url");
                                eventObj.setUrl(pictureChainUrl);
                                chatPictureChainLL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The presenter is read when the tap happens, not when the
                                        // listener is built, so a presenter set after binding is
                                        // still used.
                                        if (mPresenter != null
                                                && eventObj != null) {
                                            mPresenter.doRobotClickEvent(eventObj, null);
                                        }
                                    }
                                });
                                // Returning true consumes the long press, so no further long-click
                                // handling runs on the card.
                                chatPictureChainLL.setOnLongClickListener(new OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        return true;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Robot icon shown as the header when no other header image is available.
     */
    @Override
    protected int getDefaultHeaderRes() {
        return R.drawable.ic_conversation_robot;
    }
}
