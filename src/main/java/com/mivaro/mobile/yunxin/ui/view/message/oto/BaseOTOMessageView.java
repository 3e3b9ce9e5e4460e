/*
 * Renders one-to-one template chat messages into a fixed set of child views, and turns their click
 * events into tracking calls, page jumps or reply messages. findView binds the title, two labels,
 * image, four description rows, five rating stars, state text and two buttons. showMessage then
 * decodes the template from the list entry at the given position, updates the send-status
 * indicators and fills each section from the template's customer content. Text sections go through
 * handleTemplateTextView, which builds colored and clickable spans, and every click on the layout,
 * a button or a span ends in doTemplateClickEvent. All listeners of one call share the decoded
 * template object, so the notify branch edits that object in place before sending it.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity.ButtonObj;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity.ContentObj;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity.EventObj;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity.StringObj;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity.TextObj;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * Desc: 基础消息类
 */
public abstract class BaseOTOMessageView extends BaseHeaderMessageView {
    protected static final String TAG = "BaseOTOMessageView";
    /**
     * Eleven star drawables indexed by tenths of a star: index 10 is drawn for a whole star and
     * index 0 for a star past the score. Indexes 1 to 9 serve the one partly filled star, picked
     * as the score in tenths minus ten for each whole star before it.
     */
    private static int[] starRes = {R.drawable.star_yellow_0,
            R.drawable.star_yellow_1,
            R.drawable.star_yellow_2,
            R.drawable.star_yellow_3,
            R.drawable.star_yellow_4,
            R.drawable.star_yellow_5,
            R.drawable.star_yellow_6,
            R.drawable.star_yellow_7,
            R.drawable.star_yellow_8,
            R.drawable.star_yellow_9,
            R.drawable.star_yellow_full};
    //================================================OTO模板消息相关字段开始================================================//
    protected LinearLayout templateLayout;
    /**
     * All template view fields are assigned in findView. findViewById returns null when the
     * inflated layout lacks an id, which is why most rendering code below checks these fields or
     * goes through ViewUtils.
     */
    protected TextView templateSeparateTV;
    protected View templateChatSpaceView;
    protected ImageView templateSendErrorIV;
    protected ProgressBar templateSendProgressPB;
    protected TextView templateTitleTV;
    protected TextView templateLabelOneTV;
    protected TextView templateLabelTwoTV;
    protected View templateLineOneV;
    protected View templateLineTwoV;
    protected ImageView templateImageIV;
    protected TextView templateDescOneTV;
    protected TextView templateDescTwoTV;
    protected TextView templateDescThrTV;
    protected TextView templateDescFouTV;
    protected LinearLayout templateDescStarLL;
    protected ImageView templateDescStarOneIV;
    protected ImageView templateDescStarTwoIV;
    protected ImageView templateDescStarThrIV;
    protected ImageView templateDescStarFouIV;
    protected ImageView templateDescStarFivIV;
    protected TextView templateDescEvaluateTV;
    protected TextView templateStateTV;
    protected TextView templateButtonOneTV;
    protected TextView templateButtonTwoTV;
    protected LinearLayout templateButtonsParent;


    public BaseOTOMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void findView() {
        super.findView();
        //=============================emoji = 303模板消息===========================//
        //======模板消息
        templateLayout = (LinearLayout) findViewById(R.id.chat_item_layout);
        //======时间分隔
        templateSeparateTV = (TextView) findViewById(R.id.chat_item_separate_tv);
        //=======消息发送失败提示
        templateChatSpaceView = findViewById(R.id.chat_space_view);
        templateSendErrorIV = (ImageView) findViewById(R.id.chat_send_error);
        //======消息进度条
        templateSendProgressPB = (ProgressBar) findViewById(R.id.chat_send_progress);
        //======消息标题
        templateTitleTV = (TextView) findViewById(R.id.chat_item_title_tv);
        //======消息标签一
        templateLabelOneTV = (TextView) findViewById(R.id.chat_item_label_one_tv);
        //======消息标签二
        templateLabelTwoTV = (TextView) findViewById(R.id.chat_item_label_two_tv);
        //======消息标题一,内容二间的分割线
        templateLineOneV = findViewById(R.id.chat_item_split_line_one);
        //======消息标题二,按钮间的分割线
        templateLineTwoV = findViewById(R.id.chat_item_split_line_two);
        //======消息图片
        templateImageIV = (ImageView) findViewById(R.id.chat_item_image_iv);
        //======消息描述一
        templateDescOneTV = (TextView) findViewById(R.id.chat_item_desc_one_tv);
        //======消息描述二
        templateDescTwoTV = (TextView) findViewById(R.id.chat_item_desc_two_tv);
        //======消息描述三
        templateDescThrTV = (TextView) findViewById(R.id.chat_item_desc_thr_tv);
        //======消息描述四
        templateDescFouTV = (TextView) findViewById(R.id.chat_item_desc_fou_tv);
        //======消息描述星星五颗，评分
        templateDescStarLL = (LinearLayout) findViewById(R.id.chat_item_desc_star_layout);
        // The five star images are filled one by one in handleTemplateInfo. The rating row is
        // shown only when all five are found; otherwise the whole star row is hidden.
        templateDescStarOneIV = (ImageView) findViewById(R.id.chat_item_desc_star_one);
        templateDescStarTwoIV = (ImageView) findViewById(R.id.chat_item_desc_star_two);
        templateDescStarThrIV = (ImageView) findViewById(R.id.chat_item_desc_star_three);
        templateDescStarFouIV = (ImageView) findViewById(R.id.chat_item_desc_star_four);
        templateDescStarFivIV = (ImageView) findViewById(R.id.chat_item_desc_star_five);
        templateDescEvaluateTV = (TextView) findViewById(R.id.chat_item_desc_evaluate);
        //======消息状态
        templateStateTV = (TextView) findViewById(R.id.chat_item_chat_state_tv);
        //======消息按钮
        templateButtonOneTV = (TextView) findViewById(R.id.chat_item_button_one_tv);
        templateButtonTwoTV = (TextView) findViewById(R.id.chat_item_button_two_tv);
        // Parent of both buttons. handleTemplateInfo casts its params to
        // RelativeLayout.LayoutParams to center a lone button or right-align a pair, so it must
        // sit inside a RelativeLayout.
        templateButtonsParent = (LinearLayout) findViewById(R.id.chat_item_button_parent);
    }


    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        // The superclass call runs before the null checks, so it gets the arguments even when they
        // are null and the template part is then skipped.
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null || curConversation == null || msgList == null) {
            return;
        }

        // The template is decoded from msgList.get(position), not from message, so position must
        // be a valid index into msgList. A null result from the decoder leaves every template view
        // untouched.
        TemplateMsgEntity templateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(msgList.get(position));
        if (templateMsgEntity == null) {
            return;
        }

        //====================消息状态处理====================//
        handleTemplateState(position, msgList);
        //====================消息内容处理====================//
        handleTemplateInfo(templateMsgEntity, context, isServerMsg());
    }


    /**
     * 报表埋点和点击事件处理
     *
     * @param isServerMsg       是否是接收消息，服务端消息
     */
    private void doTemplateClickEvent(Context context, TemplateMsgEntity templateMsgEntity, TemplateMsgEntity.EventObj event, boolean isServerMsg) {
        // A null event does nothing, which is how clicks on colored spans or buttons without their
        // own event end up having no effect.
        if (templateMsgEntity == null || event == null)
            return;

        //====================暴力报表，普通埋点====================//
        if (!TextUtils.isEmpty(event.getBpType()) && !TextUtils.isEmpty(event.getBpKeys()) && !TextUtils.isEmpty(event.getBpValues())) {
            // Tracking runs before the type dispatch and for every event type, but only when type,
            // keys and values are all non-empty. A timestamp is appended as one more
            // "$@$"-separated pair: keys "a$@$b" and values "1$@$2" become "a$@$b$@$pointTime" and
            // "1$@$2$@$<time>".
            String bpKeys = event.getBpKeys();
            bpKeys = bpKeys + "$@$pointTime";
            String bpValues = event.getBpValues();
            String curTime = DataUtils.getDate(DataUtils.getStepMessageTime());
            // A null or empty formatted time becomes an empty value, so the keys and the values
            // still each gain exactly one entry.
            curTime = TextUtils.isEmpty(curTime) ? "" : curTime;
            bpValues = bpValues + "$@$" + curTime;
            YunXinDepend.getInstance().setCustomEvent(event.getBpType(), bpKeys, bpValues);
        }
        //====================url跳转====================//
        if ("url".equals(event.getType())) {
            // Url events open a page through doTemplateClickUrlEvent, which has its own
            // preconditions. Send events match the next branch and get nothing beyond the tracking
            // above.
            doTemplateClickUrlEvent(event);
        }
        //====================send类型不做处理====================//
        else if ("send".equals(event.getType())) {
        }
        //====================notify消息 发送notify消息后消息按钮不可用====================//
        else if ("notify".equals(event.getType())) {
            // Notify events act only on template code "1005"; for any other code the click stops
            // after tracking.
            if (!"1005".equals(templateMsgEntity.getTemplateCode())) {
                return;
            }
            // Both the customer and the server content must exist, because both are rewritten the
            // same way before the template is sent.
            TemplateMsgEntity.ContentObj customerContentObj = templateMsgEntity.getCustomerContent();
            TemplateMsgEntity.ContentObj serverContentObj = templateMsgEntity.getServerContent();
            if (customerContentObj == null || serverContentObj == null) {
                return;
            }
            // Events and buttons are removed from both contents, and one shared state object with
            // text "已确认" is set on both. Because contentObj in handleTemplateInfo is this same
            // customer content, later clicks on the layout find a null event and do nothing.
            customerContentObj.setEvent(null);
            customerContentObj.setButtons(null);
            TemplateMsgEntity.TextObj state = TemplateMsgHelper.createSingleTextObj("已确认", "", "1");
            customerContentObj.setState(state);
            serverContentObj.setEvent(null);
            serverContentObj.setButtons(null);
            serverContentObj.setState(state);
            // The whole edited template is serialized and sent as a message of type 9 through the
            // presenter. An empty serialization or a missing presenter means nothing is sent,
            // though the in-memory edits stay.
            String msgContent = TemplateMsgHelper.convertTemplateToJsonStr(templateMsgEntity);
            if (TextUtils.isEmpty(msgContent)) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.sendMessage(9, msgContent, null, "");
            }
        }
        //====================route路由跳转====================//
        else if ("route".equals(event.getType())) {
            // For a received message with template "1002", adId carries up to seven "_"-separated
            // fields passed to mActivity.startCargoDetailActivity. Every other route, including
            // sent messages of that template, goes through the generic page router with adCode and
            // adId.
            if (isServerMsg && "1002".equals(templateMsgEntity.getTemplateCode())) {
                if (TextUtils.isEmpty(event.getAdId())) {
                    return;
                }
                String[] values = event.getAdId().split("_");
                if (values == null || values.length <= 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("productCode", values[0]);
                // Missing trailing fields fall back to defaults. "P1_S2" gives productCode "P1",
                // shopCode "S2", productType "3" and empty city code, store id, latitude and
                // longitude; "P1" alone also gets the default shop code.
                bundle.putString("shopCode", values.length > 1 ? values[1] : "00000000000");
                bundle.putString("productType", values.length > 2 ? values[2] : "3");
                bundle.putString("store_citycode", values.length > 3 ? values[3] : "");
                bundle.putString("store_id", values.length > 4 ? values[4] : "");
                bundle.putString("latitude", values.length > 5 ? values[5] : "");
                bundle.putString("longitude", values.length > 6 ? values[6] : "");

                mActivity.startCargoDetailActivity(bundle);
            } else {
                ActivityJumpUtils.pageRouter(context, 0, event.getAdCode(), event.getAdId(), null);
            }
        }
    }


    /**
     * 处理模板消息数据
     */
    private void handleTemplateInfo(final TemplateMsgEntity templateMsgEntity, final Context context, final boolean isServerMsg) {
        // Only the customer content is rendered here; the server content is touched only by the
        // notify click branch.
        final ContentObj contentObj = templateMsgEntity.getCustomerContent();
        if (contentObj == null) {
            return;
        }
        //====================整个消息的监听====================//
        if (templateLayout != null) {
            // The whole-message listener is set or cleared on every call, so a listener from an
            // earlier call never stays on a content that has no event.
            if (contentObj.getEvent() != null) {
                templateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is read when the click happens, not when the listener is made.
                        // An edit to contentObj before the click, such as the notify branch
                        // clearing it, therefore takes effect.
                        doTemplateClickEvent(context, templateMsgEntity, contentObj.getEvent(), isServerMsg);
                    }
                });
            } else {
                templateLayout.setOnClickListener(null);
            }
        }

        //====================消息标题不允许为空====================//
        TextObj title = contentObj.getTitle();
        // A missing title or title view returns here. Labels, image, descriptions, stars, state,
        // buttons and the divider are then not updated by this call.
        if (title == null || templateTitleTV == null) {
            return;
        }
        handleTemplateTextView(context, templateMsgEntity, title, templateTitleTV, isServerMsg);

        //====================消息标签 不一定存在====================//
        List<TextObj> labels = contentObj.getLabels();
        // Only the first two labels are shown. A label counts as empty when none of its pieces has
        // text (see isTextObjEmpty). An empty first label is hidden without affecting the second.
        if (labels != null && labels.size() > 0) {
            TextObj label = labels.get(0);
            if (isTextObjEmpty(label)) {
                ViewUtils.setViewVisibility(templateLabelOneTV, View.GONE);
            } else {
                ViewUtils.setViewVisibility(templateLabelOneTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, label, templateLabelOneTV, isServerMsg);
            }
            if (labels.size() > 1 && !isTextObjEmpty(labels.get(1))) {
                ViewUtils.setViewVisibility(templateLabelTwoTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, labels.get(1), templateLabelTwoTV, isServerMsg);
            } else {
                ViewUtils.setViewVisibility(templateLabelTwoTV, View.GONE);
            }
        } else {
            ViewUtils.setViewVisibility(templateLabelOneTV, View.GONE);
            ViewUtils.setViewVisibility(templateLabelTwoTV, View.GONE);
        }

        //====================消息图片 不一定存在====================//
        final String imageUrl = contentObj.getImageUrl();
        // The image is shown whenever the url is non-empty. With a null context it is made visible
        // but no image is loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            ViewUtils.setViewVisibility(templateImageIV, View.VISIBLE);
            if (context != null) {
                Meteor.with(context).loadImage(imageUrl, templateImageIV, R.drawable.default_background_band_edge_small);
            }
        } else {
            ViewUtils.setViewVisibility(templateImageIV, View.GONE);
        }

        //====================消息描述 不一定存在====================//
        //describe至多可显示四条
        List<TextObj> descriptions = contentObj.getDescription();
        // The four description rows map to list indexes 0 to 3 and are filled from the last row
        // upward. A missing index or a null entry clears and hides its row, and entries past index
        // 3 are ignored.
        if (descriptions != null) {
            int descSize = descriptions.size();
            //-------------------第四行-------------------//
            if (descSize > 3 && descriptions.get(3) != null) {
                ViewUtils.setViewVisibility(templateDescFouTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, descriptions.get(3), templateDescFouTV, isServerMsg);
            } else {
                ViewUtils.setViewText(templateDescFouTV, "");
                ViewUtils.setViewVisibility(templateDescFouTV, View.GONE);
            }
            //-------------------第三行-------------------//
            if (descSize > 2 && descriptions.get(2) != null) {
                ViewUtils.setViewVisibility(templateDescThrTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, descriptions.get(2), templateDescThrTV, isServerMsg);
            } else {
                ViewUtils.setViewText(templateDescThrTV, "");
                ViewUtils.setViewVisibility(templateDescThrTV, View.GONE);
            }
            //-------------------第二行-------------------//
            //====模板1006且只有两条描述时: 第二条描述在底部
            if (descSize > 1 && descriptions.get(1) != null && templateDescTwoTV != null) {
                TextObj textObj = descriptions.get(1);
                //获取布局参数
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) templateDescTwoTV.getLayoutParams();
                // Under template "1006" with exactly two descriptions whose second has a text
                // list, row two is pinned to the parent's bottom. In every other case the rule is
                // cleared, because the params object stays on the view and would otherwise keep
                // the alignment set by an earlier call.
                if (descSize == 2 && "1006".equals(templateMsgEntity.getTemplateCode()) && textObj != null && textObj.getText() != null) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                }
                templateDescTwoTV.setLayoutParams(layoutParams);
                ViewUtils.setViewVisibility(templateDescTwoTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, textObj, templateDescTwoTV, isServerMsg);
            } else {
                ViewUtils.setViewText(templateDescTwoTV, "");
                ViewUtils.setViewVisibility(templateDescTwoTV, View.GONE);
            }
            //-------------------第一行-------------------//
            if (descSize > 0 && descriptions.get(0) != null) {
                ViewUtils.setViewVisibility(templateDescOneTV, View.VISIBLE);
                handleTemplateTextView(context, templateMsgEntity, descriptions.get(0), templateDescOneTV, isServerMsg);
            } else {
                ViewUtils.setViewText(templateDescOneTV, "");
                ViewUtils.setViewVisibility(templateDescOneTV, View.GONE);
            }
        } else {
            // A null description list clears and hides all four rows, the same result as the
            // per-row fallback above.
            ViewUtils.setViewText(templateDescOneTV, "");
            ViewUtils.setViewText(templateDescTwoTV, "");
            ViewUtils.setViewText(templateDescThrTV, "");
            ViewUtils.setViewText(templateDescFouTV, "");
            ViewUtils.setViewVisibility(templateDescOneTV, View.GONE);
            ViewUtils.setViewVisibility(templateDescTwoTV, View.GONE);
            ViewUtils.setViewVisibility(templateDescThrTV, View.GONE);
            ViewUtils.setViewVisibility(templateDescFouTV, View.GONE);
        }

        // The evaluate string is shown as "<value>分" and drives the star images. The star row
        // appears only when the string is non-empty and all five star images were found.
        String starLevel = contentObj.getEvaluate();
        if (!TextUtils.isEmpty(starLevel) && templateDescStarOneIV != null && templateDescStarTwoIV != null
                && templateDescStarThrIV != null && templateDescStarFouIV != null && templateDescStarFivIV != null) {
            ViewUtils.setViewVisibility(templateDescStarLL, View.VISIBLE);
            String evaluateStr = starLevel + "分";
            if (templateDescEvaluateTV != null) {
                templateDescEvaluateTV.setText(evaluateStr);
            }
            // The score is turned into tenths and truncated to an int. Any value outside 0 to 5
            // keeps the default 50, as 5 itself does, and draws five full stars. For example,
            // "2.5" gives 25: stars one and two are full, star three uses starRes[5], and stars
            // four and five use starRes[0].
            float temp = StringUtils.parseFloatValue(starLevel);
            int starLevelInt = 50;
            if (temp >= 0 && temp <= 5) {
                starLevelInt = (int) (temp * 10);
            }
            // Each branch fills the whole stars before the partial one with starRes[10], the
            // partial one with starRes[starLevelInt minus the branch floor] (0 to 9), and the rest
            // with starRes[0]. An exact whole score such as 30 therefore draws the fourth star
            // with starRes[0].
            if (starLevelInt >= 50) {
                templateDescStarOneIV.setImageResource(starRes[10]);
                templateDescStarTwoIV.setImageResource(starRes[10]);
                templateDescStarThrIV.setImageResource(starRes[10]);
                templateDescStarFouIV.setImageResource(starRes[10]);
                templateDescStarFivIV.setImageResource(starRes[10]);
            } else if (starLevelInt >= 40) {
                templateDescStarOneIV.setImageResource(starRes[10]);
                templateDescStarTwoIV.setImageResource(starRes[10]);
                templateDescStarThrIV.setImageResource(starRes[10]);
                templateDescStarFouIV.setImageResource(starRes[10]);
                templateDescStarFivIV.setImageResource(starRes[starLevelInt - 40]);
            } else if (starLevelInt >= 30) {
                templateDescStarOneIV.setImageResource(starRes[10]);
                templateDescStarTwoIV.setImageResource(starRes[10]);
                templateDescStarThrIV.setImageResource(starRes[10]);
                templateDescStarFouIV.setImageResource(starRes[starLevelInt - 30]);
                templateDescStarFivIV.setImageResource(starRes[0]);
            } else if (starLevelInt >= 20) {
                templateDescStarOneIV.setImageResource(starRes[10]);
                templateDescStarTwoIV.setImageResource(starRes[10]);
                templateDescStarThrIV.setImageResource(starRes[starLevelInt - 20]);
                templateDescStarFouIV.setImageResource(starRes[0]);
                templateDescStarFivIV.setImageResource(starRes[0]);
            } else if (starLevelInt >= 10) {
                templateDescStarOneIV.setImageResource(starRes[10]);
                templateDescStarTwoIV.setImageResource(starRes[starLevelInt - 10]);
                templateDescStarThrIV.setImageResource(starRes[0]);
                templateDescStarFouIV.setImageResource(starRes[0]);
                templateDescStarFivIV.setImageResource(starRes[0]);
            } else if (starLevelInt >= 0) {
                templateDescStarOneIV.setImageResource(starRes[starLevelInt]);
                templateDescStarTwoIV.setImageResource(starRes[0]);
                templateDescStarThrIV.setImageResource(starRes[0]);
                templateDescStarFouIV.setImageResource(starRes[0]);
                templateDescStarFivIV.setImageResource(starRes[0]);
            }
        } else {
            ViewUtils.setViewVisibility(templateDescStarLL, View.GONE);
        }

        //====================消息状态 不一定存在====================//
        boolean isStateEmpty = true;
        TextObj state = contentObj.getState();
        // When the state is hidden, its text is cleared and its max lines are reset to 1, because
        // handleTemplateTextView changes max lines only when the template gives a value. Template
        // "1001" aligns visible state text to the start; other codes center it.
        if (isTextObjEmpty(state) || templateStateTV == null) {
            ViewUtils.setViewVisibility(templateStateTV, View.GONE);
            if (templateStateTV != null) {
                templateStateTV.setText("");
                templateStateTV.setMaxLines(1);
            }
        } else {
            isStateEmpty = false;
            ViewUtils.setViewVisibility(templateStateTV, View.VISIBLE);
            if ("1001".equals(templateMsgEntity.getTemplateCode())) {
                templateStateTV.setGravity(Gravity.START);
            } else {
                templateStateTV.setGravity(Gravity.CENTER);
            }
            handleTemplateTextView(context, templateMsgEntity, state, templateStateTV, isServerMsg);
        }

        //====================消息跳转按钮 不一定存在====================//
        boolean isButtonEmpty = true;
        // isButtonEmpty depends only on the list being non-empty, not on whether a button ends up
        // visible. A list holding only blank buttons still shows the lower divider.
        List<ButtonObj> buttons = contentObj.getButtons();
        if (buttons == null || buttons.size() == 0) {
            ViewUtils.setViewVisibility(templateButtonOneTV, View.GONE);
            ViewUtils.setViewVisibility(templateButtonTwoTV, View.GONE);
        } else {
            isButtonEmpty = false;

            //第一个按钮
            final ButtonObj buttonObj = buttons.get(0);
            // The first button needs non-null, non-empty text. Its text color and background
            // depend on whether the template code is "1006". Its event is read when clicked, and a
            // null event does nothing.
            if (buttonObj != null && !TextUtils.isEmpty(buttonObj.getText())) {
                ViewUtils.setViewVisibility(templateButtonOneTV, View.VISIBLE);
                if (templateButtonOneTV != null) {
                    templateButtonOneTV.setText(buttonObj.getText());
                    templateButtonOneTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doTemplateClickEvent(context, templateMsgEntity, buttonObj.getEvent(), isServerMsg);
                        }
                    });
                }
                if ("1006".equals(templateMsgEntity.getTemplateCode())) {
                    templateButtonOneTV.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    templateButtonOneTV.setBackgroundResource(R.drawable.btn_bg_corner_rectangle_selector_orange);
                } else {
                    templateButtonOneTV.setTextColor(ContextCompat.getColor(context, R.color.group_font_2));
                    templateButtonOneTV.setBackgroundResource(R.drawable.btn_bg_corner_rectangle_selector);
                }
            } else {
                ViewUtils.setViewVisibility(templateButtonOneTV, View.GONE);
                if (templateButtonOneTV != null) {
                    templateButtonOneTV.setOnClickListener(null);
                }
            }

            //第二个按钮
            if (buttons.size() > 1) {
                final ButtonObj buttonObj2 = buttons.get(1);
                if (buttonObj2 != null && !TextUtils.isEmpty(buttonObj2.getText()) && templateButtonTwoTV != null) {
                    ViewUtils.setViewVisibility(templateButtonTwoTV, View.VISIBLE);
                    templateButtonTwoTV.setText(buttonObj2.getText());
                    templateButtonTwoTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doTemplateClickEvent(context, templateMsgEntity, buttonObj2.getEvent(), isServerMsg);
                        }
                    });
                } else {
                    ViewUtils.setViewVisibility(templateButtonTwoTV, View.GONE);
                }
            } else {
                ViewUtils.setViewVisibility(templateButtonTwoTV, View.GONE);
                if (templateButtonTwoTV != null) {
                    templateButtonTwoTV.setOnClickListener(null);
                }
            }
        }

        //按钮位置处理
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) templateButtonsParent.getLayoutParams();
        if (templateButtonOneTV.getVisibility() == View.VISIBLE && templateButtonTwoTV.getVisibility() != View.VISIBLE) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            templateButtonsParent.setLayoutParams(lp);
        } else if (templateButtonOneTV.getVisibility() == View.VISIBLE && templateButtonTwoTV.getVisibility() == View.VISIBLE) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            templateButtonsParent.setLayoutParams(lp);
        }

        //====================分割线显示处理 分割线如果没有内容 不显示====================//
        if (isStateEmpty && isButtonEmpty) {
            ViewUtils.setViewVisibility(templateLineTwoV, View.GONE);
            ViewUtils.setViewVisibility(templateStateTV, View.GONE);
        } else {
            ViewUtils.setViewVisibility(templateLineTwoV, View.VISIBLE);
        }
    }


    /**
     * Writes one TextObj into a TextView by joining its non-empty pieces into one string. Plain
     * pieces are set directly. Any color or event switches to a SpannableString with one span per
     * colored or clickable piece. Size, bold and max lines apply to the whole view, not to single
     * pieces.
     */
    private void handleTemplateTextView(final Context context, final TemplateMsgEntity templateMsgEntity, final TextObj textObj, TextView textView, final boolean isServerMsg) {
        if (templateMsgEntity == null || textObj == null || textView == null) {
            return;
        }
        List<StringObj> texts = textObj.getText();
        if (texts == null || texts.size() == 0) {
            return;
        }
        // The flags scan every piece. Size and bold come from the last piece that sets them:
        // pieces with bold "true" then bold "false" end not bold, and only one size is applied.
        boolean isAllTextsPlain = true;
        boolean isSizeExist = false;
        boolean isBoldExist = false;
        boolean isClickExist = false;
        String textContent = "";
        String textSize = "";
        for (StringObj textEntity : texts) {
            // Null or empty pieces are skipped here and in the span loop alike, which keeps the
            // span offsets lined up with textContent.
            if (textEntity == null || TextUtils.isEmpty(textEntity.getText())) {
                continue;
            }
            textContent += textEntity.getText();
            if (!TextUtils.isEmpty(textEntity.getColor())) {
                isAllTextsPlain = false;
            }
            if (!TextUtils.isEmpty(textEntity.getSize())) {
                isSizeExist = true;
                textSize = textEntity.getSize();
            }
            if (!TextUtils.isEmpty(textEntity.getBold())) {
                isBoldExist = "true".equalsIgnoreCase(textEntity.getBold());
            }
            if (textEntity.getEvent() != null) {
                isClickExist = true;
            }
        }
        Spannable spannable;
        if (isAllTextsPlain && !isClickExist) {
            textView.setText(textContent);
        } else {
            int strStart = 0;
            int strEnd = 0;
            spannable = new SpannableString(textContent);
            for (final StringObj textEntity : texts) {
                if (textEntity == null || TextUtils.isEmpty(textEntity.getText())) {
                    continue;
                }
                // Offsets advance by each piece's length. For pieces "Total: " then "¥99", the
                // second piece covers 7 to 10 of the joined string.
                strStart = strEnd;
                strEnd = strStart + textEntity.getText().length();
                // Colored pieces get a ClickableSpan even without an event. updateDrawState
                // applies the color and removes the underline ClickableSpan draws by default.
                // Clicking such a piece reaches doTemplateClickEvent with a null event, which
                // returns at once.
                if (textEntity.getEvent() != null || !TextUtils.isEmpty(textEntity.getColor())) {
                    ClickableSpan clickSpan1 = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            doTemplateClickEvent(context, templateMsgEntity, textEntity.getEvent(), isServerMsg);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            String color = textEntity.getColor();
                            if (!TextUtils.isEmpty(color)) {
                                try {
                                    // An unparsable color is logged, and the link color set by the
                                    // superclass call stays.
                                    ds.setColor(Color.parseColor(color));
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "_fun#handleTemplateTextView: Exception unknown color : " + color);
                                }
                            }
                            //去掉超链接的下划线
                            ds.setUnderlineText(false);
                        }
                    };
                    spannable.setSpan(clickSpan1, strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannable);
            if (isClickExist) {
                // LinkMovementMethod is installed only when some piece has an event. Without it,
                // clicks are not routed to the spans, which then only restyle the text.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // The size is applied in scaled pixels and only when positive. Parse failures are logged
        // and leave the size unchanged.
        if (isSizeExist && !TextUtils.isEmpty(textSize)) {
            try {
                float sizeInt = StringUtils.parseFloatValue(textSize);
                if (sizeInt > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInt);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#handleTemplateTextView: Exception unknown size : " + textSize);
            }
        }
        // The typeface is set on every call, so a view made bold earlier turns normal when no
        // piece asks for bold.
        if (isBoldExist) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        /**
         * maxLines大于0时生效，否则不限制行数
         */
        String maxLinesStr = textObj.getMaxLines();
        // An empty maxLines leaves the view's current limit. Zero or a negative value removes the
        // limit by setting Integer.MAX_VALUE.
        if (!TextUtils.isEmpty(maxLinesStr)) {
            int maxLinesInt = StringUtils.parseIntValue(maxLinesStr);
            if (maxLinesInt > 0) {
                textView.setMaxLines(maxLinesInt);
            } else {
                textView.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }


    /**
     * True for null, for an empty list, or when every piece is null or has empty text. A single
     * piece with text makes the object non-empty.
     */
    private static boolean isTextObjEmpty(TextObj textObj) {
        if (textObj == null) {
            return true;
        }
        List<StringObj> texts = textObj.getText();
        if (texts == null || texts.size() == 0) {
            return true;
        }
        for (StringObj text : texts) {
            if (text == null || TextUtils.isEmpty(text.getText())) {
                continue;
            }
            return false;
        }
        return true;
    }


    /**
     * 处理消息状态
     *
     * @param position 当前消息位置
     * @param msgList  当前消息列表
     */
    private void handleTemplateState(final int position, List<MsgEntity> msgList) {
        // Only statuses 1, 2 and 3 change the indicators. 1 shows the progress bar, 3 shows the
        // spacer view, and 2 shows the error icon. Any other status leaves the three views as they
        // were.
        final MsgEntity entity = msgList.get(position);
        /*消息发送中/发送失败处理*/
        int msgState = entity.getMsgStatus();
        if (msgState == 1) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.GONE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.GONE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.VISIBLE);
        } else if (msgState == 3) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.VISIBLE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.GONE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.GONE);
        } else if (msgState == 2) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.GONE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.VISIBLE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.GONE);
            if (templateSendErrorIV != null) {
                // The retry listener captures this call's position and entity and passes them to
                // the presenter's resend. Without a presenter the click does nothing.
                templateSendErrorIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.onResendMessage(position, entity);
                        }
                    }
                });
            }
        }
    }


    /**
     * 模板消息点击Url跳转事件
     */
    private void doTemplateClickUrlEvent(EventObj eventObj) {
        // Requires a non-empty url and a non-null mActivity with a non-null that field; otherwise
        // it logs and returns. The url goes under "background" with
        // REQUEST_CODE_TEMPLATE_HTML_BACK as request code, and is routed with code "110001".
        if (eventObj == null || TextUtils.isEmpty(eventObj.getUrl()) || mActivity == null || mActivity.that == null) {
            SuningLog.i(TAG, "_fun#doTemplateClickUrlEvent event or url is empty");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", YXBaseChatFragment.REQUEST_CODE_TEMPLATE_HTML_BACK);
        bundle.putString("background", eventObj.getUrl());
        ActivityJumpUtils.pageRouter(mActivity.that, 0, "110001", "", bundle);
    }

    @Override
    public int[] getMenuItems() {
        // Template messages offer no menu items; an empty array is returned, not null.
        return new int[0];
    }
}
