/*
 * Bottom input bar for chat: init wires the edit box, the send, emoji, plus and voice buttons, the
 * text watcher, the more-items panel and the record view, and forwards clicks, panel item taps,
 * edit-box touches and recorded voice to one IChatBottomViewListener. Callers run init, then
 * initData for the InputMethodManager and initGifViewPager for the emoji panel.
 * controlGifInputBottomView picks which of the emoji panel, the more-items panel and the soft
 * keyboard shows, and waits to show a panel until InputManagerUtils reports that the keyboard has
 * hidden. The voice mode is read once at construction.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.helper.GifExpressionViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.MoreChatItemViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.helper.text.ChatTextWatcher;
import com.mivaro.mobile.yunxin.ui.helper.text.SmartAssociationWatcher;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.view.textview.AtEditText;

/**
 * tools view in chat view.
 */
public class YXChatToolsView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, YXChatRecordVoiceView.RecordListener {

    /**
     * Added as a text-change listener on the edit box only in setAssociationListener, when that
     * listener is non-null and init has already run.
     */
    protected SmartAssociationWatcher chatTextWatcher;

    protected TextView mBtnSend;
    protected ImageButton mExpressionButton;
    protected ImageButton mToolsBtn;// 工具栏按钮
    protected MoreChatItemViewMgr mMoreChatItemMgr;
    protected LinearLayout mSendMessageLL;// 发送消息布局
    protected LinearLayout mEditLayout;
    protected LinearLayout mEditSurface;
    protected LinearLayout mPressToSpeak;
    protected GifExpressionViewMgr mGifExpressionView;//表情键盘
    protected ImageView mVoice;
    protected InputMethodManager mInputMethodManager;
    private Context mContext;
    private YXChatRecordVoiceView mPressToSpeakLL;
    protected TextView mTvPressToSpeak;
    private AtEditText mEditTextContent;
    private IChatBottomViewListener mHandleListener;//事件监听
    private MoreChatItemViewMgr.ChatItemShowListener mChatItemShowListener;
    private SmartAssociationWatcher.OnAssociationInputListener mAssociationListener;
    /**
     * Set once in the constructor from YxSwitchManager. When true, voice mode keeps the edit row
     * and showRecordVoice only hides the cursor. When false, the press-to-speak bar replaces the
     * edit row and the record view is opened.
     */
    private boolean isUseRecognizeVoice = false;//是否使用语音识别，true 使用，false 使用长按发送语音


    /**
     * Only inflates the layout into this view; every child field stays null until init runs.
     */
    public YXChatToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        YxSwitchManager yxSwitchManager = YxSwitchManager.getInstance();
        isUseRecognizeVoice = yxSwitchManager.getNeedUseRecognizeVoiceSwitch(context);
        inflate(context, R.layout.item_chat_bottom_tools, this);
    }

    /**
     * Must run before the other methods, because they dereference the child fields set here. The
     * context must be a SuningBaseActivity, because mHandler and the more-items animation cast it
     * to read its that activity.
     */
    public void init(Context context) {

        this.mContext = context;
        mEditTextContent = (AtEditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.clearFocus();

        mToolsBtn = (ImageButton) findViewById(R.id.quick_ask_image);
        mToolsBtn.setOnClickListener(this);
        mToolsBtn.setBackgroundResource(R.drawable.show_tools);
        // Half a second after init, mHandler plays the one-time intro rotation of the plus button.
        mHandler.sendEmptyMessageDelayed(0, 500);
        mBtnSend = (TextView) findViewById(R.id.send_btn);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setEnabled(false);

        mEditSurface = (LinearLayout) findViewById(R.id.ll_input_surface);
        mEditLayout = (LinearLayout) findViewById(R.id.ll_anniu);

        mSendMessageLL = (LinearLayout) findViewById(R.id.ll_et_sendmessage);
        mSendMessageLL.setOnClickListener(this);
        // set edit text on touch receiver
        mEditTextContent.setOnTouchListener(new OnEditTouchListener());

        chatTextWatcher = new SmartAssociationWatcher(mEditLayout, mSendMessageLL, mEditTextContent, mBtnSend);
        // The listener null check runs on each input, so setListener may be called after init and
        // still receive typed text.
        chatTextWatcher.setInputListener(new ChatTextWatcher.OnTextInputListener() {
            @Override
            public void onTextInput(String s) {
                if (mHandleListener != null) {
                    mHandleListener.sendInputingMsg(s);
                }
            }
        });
        mExpressionButton = (ImageButton) findViewById(R.id.expression_btn);
        mExpressionButton.setOnClickListener(this);

        mMoreChatItemMgr = new MoreChatItemViewMgr(this);
        // One switch decides both whether the panel offers video and whether the voice button is
        // shown below.
        mMoreChatItemMgr.setNeedVideo(YunXinSwitch.getConfigVideoVoiceSwitch(mContext));
        mMoreChatItemMgr.setNeedOrderSelect(YunXinSwitch.getConfigOrderSelectSwitch(mContext));
        mMoreChatItemMgr.setOnItemClickListener(this);

        mVoice = (ImageView) findViewById(R.id.btn_voice);
        mVoice.setOnClickListener(this);
        mVoice.setVisibility(YunXinSwitch.getConfigVideoVoiceSwitch(mContext) ? VISIBLE : GONE);
        mPressToSpeak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
        mTvPressToSpeak = (TextView) findViewById(R.id.tv_press_to_speak);
        mPressToSpeakLL = (YXChatRecordVoiceView) findViewById(R.id.chat_tools_record_ll);
        mPressToSpeakLL.setRecordListener(this);

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this view. Each message, whatever its what value, plays chat_tools_init_rotate on
     * the plus button. When the animation ends, the button gets bg_chat_tools_more. A message
     * handled while mContext is still null is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext == null) {
                return;
            }
            Activity activity = ((SuningBaseActivity) mContext).that;
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.chat_tools_init_rotate);
            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mToolsBtn != null) {
                        mToolsBtn.setBackgroundResource(R.drawable.bg_chat_tools_more);
                        mToolsBtn.clearAnimation();
                    }
                }
            });
            mToolsBtn.startAnimation(hyperspaceJumpAnimation);
        }
    };

    /**
     * With a null activity or a null that, mInputMethodManager stays null.
     * controlGifInputBottomView then returns without doing anything, and the null-checked keyboard
     * calls are skipped.
     */
    public void initData(SuningBaseActivity act) {
        if (act != null && act.that != null) {
            mInputMethodManager = (InputMethodManager) act.that.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * With a null activity, no emoji manager is created. showEmoji dereferences it, so this must
     * run with a real activity first.
     */
    protected void initGifViewPager(Activity activity) {
        if (activity != null) {
            mGifExpressionView = new GifExpressionViewMgr(activity,
                    this, mEditTextContent);
        }
    }

    /**
     * control view gif and input and chat item.
     *
     * @param isGif           show or hide gif view.
     * @param isInput         show or hide input.
     * @param isMoreChatItems show or hide more chat items
     */
    public void controlGifInputBottomView(boolean isGif, boolean isInput, boolean isMoreChatItems) {
        // Returns with nothing changed until initData and init have both run.
        if (mInputMethodManager == null || mContext == null || mMoreChatItemMgr == null) {
            return;
        }

        // Hides the keyboard and gives the emoji button the keyboard icon, so the next tap reads
        // as a way back to typing.
        if (isGif) {
            mEditTextContent.requestFocus();
            mInputMethodManager.hideSoftInputFromWindow(
                    mEditTextContent.getWindowToken(), 0);
            mExpressionButton.setBackgroundResource(R.drawable.bg_chat_tools_keyword);

            if (mGifExpressionView != null) {
                // If the keyboard is down, the panel shows at once. Otherwise it shows only when
                // the registered callback reports the keyboard hidden, so the panel and keyboard
                // are not on screen together.
                if (!InputManagerUtils.isInputMethodShow()) {
                    mGifExpressionView.showGifView();
                } else {
                    InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                        @Override
                        public void hide() {
                            mGifExpressionView.showGifView();
                        }
                    });
                }
            }
        } else {
            if (mGifExpressionView != null) {
                mGifExpressionView.hideGifView();
            }
            mExpressionButton.setBackgroundResource(R.drawable.bg_chat_tools_emoji);
        }
        // The plus button rotates and the edit box keeps focus. The panel appears at once with no
        // keyboard up, or after the keyboard hides; the adapter is refreshed in both paths.
        if (isMoreChatItems) {
            Animation animation = AnimationUtils.loadAnimation(
                    ((SuningBaseActivity) mContext).that,
                    R.anim.chat_tools_rotate);
            mToolsBtn.startAnimation(animation);
            mEditTextContent.requestFocus();
            if (!InputManagerUtils.isInputMethodShow()) {
                mMoreChatItemMgr.show(true);
                if (mMoreChatItemMgr.getAdapter() != null) {
                    mMoreChatItemMgr.getAdapter().notifyDataSetChanged();
                }
            } else {
                mInputMethodManager.hideSoftInputFromWindow(
                        mEditTextContent.getWindowToken(), 0);
                InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                    @Override
                    public void hide() {
                        mMoreChatItemMgr.show(true);
                        if (mMoreChatItemMgr.getAdapter() != null) {
                            mMoreChatItemMgr.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }
            // While the panel is open, the plus button shows the close icon.
            mToolsBtn.setBackgroundResource(R.drawable.close_tools);
        } else {
            mMoreChatItemMgr.toolsDismiss();
        }
        // isInput false hides the keyboard. True closes the more-items panel and the record view
        // and drops any pending keyboard-hide callback, so a panel queued above does not pop up
        // later.
        if (!isInput) {
            mInputMethodManager.hideSoftInputFromWindow(
                    mEditTextContent.getWindowToken(), 0);
        } else {
            hideVoiceAndUnRegisterInput();
        }
    }

    /**
     * Unregistering here cancels a panel show that controlGifInputBottomView left waiting for the
     * keyboard to hide.
     */
    public void hideVoiceAndUnRegisterInput() {
        if (mMoreChatItemMgr != null) {
            mMoreChatItemMgr.dismiss();
        }
        dismissRecordVoice();
        InputManagerUtils.getInstance().unRegisterInputMethodListener();
    }

    /**
     * send expression.
     *
     * @param isVoiceShow false:not show edit text valid false. true:modify the mIsVoiceShow
     */
    public boolean showEmoji(boolean isVoiceShow) {
        // Returns the new voice flag. When voice was showing, it switches to keyboard mode without
        // raising the keyboard, closes the record view and returns false. It then toggles the
        // emoji panel: gone means show it with the keyboard hidden, visible means hide it and
        // toggle the keyboard. For example, showEmoji(true) with the panel gone shows the panel
        // and returns false. If the manager reports neither state, only the voice step happens.
        if (isVoiceShow) {
            setModeKeyboard(false);
            isVoiceShow = false;
            dismissRecordVoice();
        }

        if (mGifExpressionView.isGone()) {
            mEditTextContent.requestFocus();
            controlGifInputBottomView(true, false, false);
        } else if (mGifExpressionView.isVisible()) {
            controlGifInputBottomView(false, false, false);
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                mInputMethodManager.
                        toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return isVoiceShow;
    }

    /**
     * Only changes the layout and does not start recording; showRecordVoice does that. The voice
     * button gets the keyboard icon so the next tap leads back to text.
     */
    public void setModeVoice() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_keyword);

        if (isUseRecognizeVoice) {
            mSendMessageLL.setVisibility(VISIBLE);
            mPressToSpeak.setVisibility(GONE);
        } else {
            //edit text layout hide.
            mSendMessageLL.setVisibility(GONE);
            mBtnSend.setVisibility(GONE);
            mPressToSpeak.setVisibility(VISIBLE);
        }

    }

    /**
     * Restores the text layout and closes the record view. Through dismissRecordVoice, this also
     * makes the cursor visible again.
     */
    public void hideFromVoiceMode() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        mSendMessageLL.setVisibility(VISIBLE);
        // Whitespace-only text counts as empty, so "  " keeps the send button gone.
        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
        mPressToSpeak.setVisibility(GONE);
        dismissRecordVoice();
    }


    /**
     * Same as hideFromVoiceMode, but it calls closeVoice directly instead of dismissRecordVoice,
     * so the cursor keeps whatever visibility it had.
     */
    public void hideFromVoiceModeNoCursor() {
        hideKeyboard();
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        mSendMessageLL.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
        mPressToSpeak.setVisibility(GONE);
        // don't set cursor is visible.
        mPressToSpeakLL.closeVoice();
    }

    public void hideKeyboard() {
        if (mInputMethodManager != null && mEditTextContent != null) {
            IBinder iBinder = mEditTextContent.getWindowToken();
            // The token is null while the edit box is not attached to a window; in that case there
            // is no keyboard call to make.
            if (iBinder == null) {
                return;
            }
            mInputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    /**
     * Always leaves voice mode first. The keyboard is toggled only when the manager is active and
     * the caller asks for it; otherwise it is hidden.
     */
    public void setModeKeyboard(boolean isNeedHandleKeyboard) {
        hideVoiceMode();
        if (mInputMethodManager != null) {
            if (mInputMethodManager.isActive() && isNeedHandleKeyboard) {
                mInputMethodManager.
                        toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                mInputMethodManager.hideSoftInputFromWindow(
                        mEditTextContent.getWindowToken(), 0);
            }
        }
        // recognize voice, jump to last cursor.
        if (isUseRecognizeVoice && isNeedHandleKeyboard) {
            Editable editable = mEditTextContent.getText();
            int length = editable != null ? editable.length() : 0;
            // In recognition mode the cursor jumps to the end; for example, the text "hello" puts
            // the selection at 5. A null text counts as length 0.
            mEditTextContent.setSelection(length);
        }
    }

    public void hideVoiceMode() {
        mVoice.setBackgroundResource(R.drawable.bg_chat_tools_voice);
        // The edit box is made focusable again before focus is requested.
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.requestFocus();

        mSendMessageLL.setVisibility(VISIBLE);
        mPressToSpeak.setVisibility(GONE);

        if (TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            mBtnSend.setVisibility(GONE);
        } else {
            mBtnSend.setVisibility(VISIBLE);
        }
    }

    /**
     * Nothing happens until setListener provides a listener. Tapping the message row calls the
     * same controlBottomView as lifting a finger off the edit box.
     */
    @Override
    public void onClick(View v) {
        if (mHandleListener == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_voice) {
            mHandleListener.clickVoice();
        } else if (viewId == R.id.quick_ask_image) {
            mHandleListener.clickPlus();
        } else if (viewId == R.id.send_btn) {
            // send message.
            mHandleListener.sendMessage();
        } else if (viewId == R.id.ll_et_sendmessage) {
            mHandleListener.controlBottomView();
        } else if (viewId == R.id.expression_btn) {
            mHandleListener.emoji();
        }

    }

    public void setListener(IChatBottomViewListener chatBottomViewListener) {
        this.mHandleListener = chatBottomViewListener;
    }

    /**
     * set interface auto association listener.
     *
     * @param associationListener OnAssociationInputListener
     */
    public void setAssociationListener(SmartAssociationWatcher.OnAssociationInputListener associationListener) {
        // A null listener, or a call made before init, only stores the value and leaves the edit
        // box's listeners unchanged.
        mAssociationListener = associationListener;
        if (mAssociationListener != null && mEditTextContent != null && chatTextWatcher != null) {
            chatTextWatcher.setAssociationListener(mAssociationListener);
            mEditTextContent.addTextChangedListener(chatTextWatcher);
        }
    }

    /**
     * Each id maps to one callback: 0 gallery, 1 camera, 2 order, 3 arbitration, 4 evaluation, 5
     * video, 7 product, 8 appoint, 9 coupon. Any other id, such as 6, is ignored. The adapter's
     * items must be MoreChatItemViewMgr.Item for the cast to hold.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mHandleListener == null) {
            return;
        }
        MoreChatItemViewMgr.Item item = (MoreChatItemViewMgr.Item) parent
                .getItemAtPosition(position);
        int nId = item.getId();
        if (nId == 0) {
            mHandleListener.gallery();
        } else if (nId == 1) {
            mHandleListener.camera();
        } else if (nId == 5) {
            mHandleListener.video();
        } else if (nId == 2) {
            mHandleListener.order();
        } else if (nId == 3) {
            mHandleListener.arbitration();
        } else if (nId == 4) {
            // Evaluation fires only while its row view is enabled.
            if (view.isEnabled()) {
                mHandleListener.evaluation();
            }
        } else if (nId == 7) {
            mHandleListener.doSelectProduct();
        } else if (nId == 8) {
            mHandleListener.doSelectAppoint();
        } else if (nId == 9) {
            mHandleListener.gotoCouponListPage();
        }
    }

    public AtEditText getContentEditText() {
        return mEditTextContent;
    }

    public GifExpressionViewMgr getGifView() {
        return mGifExpressionView;
    }

    public ImageButton getExpressionButton() {
        return mExpressionButton;
    }

    public ImageButton getToolsBtn() {
        return mToolsBtn;
    }

    public MoreChatItemViewMgr getMoreChatItemMgr() {
        return mMoreChatItemMgr;
    }

    public TextView getBtnSend() {
        return mBtnSend;
    }

    public LinearLayout getEditLayout() {
        return mEditLayout;
    }

    public LinearLayout getEditSurface() {
        return mEditSurface;
    }

    /**
     * show record voice window.
     */
    public void showRecordVoice(SuningBaseActivity activity, ConversationEntity mGroupConversationEntity) {
        // recognize voice, shield cursor.
        if (isUseRecognizeVoice) {
            mEditTextContent.setCursorVisible(false);
        } else {
            // Only the press-to-speak mode opens the record view, using the given activity and
            // conversation.
            mPressToSpeakLL.openVoice(activity, mGroupConversationEntity);
        }
    }

    /**
     * dismiss record voice window.
     */
    public void dismissRecordVoice() {
        // Undoes both branches of showRecordVoice: it closes the record view and restores the
        // cursor.
        mPressToSpeakLL.closeVoice();
        mEditTextContent.setCursorVisible(true);
    }

    /**
     * Returns the new voice flag. With voice showing in recognition mode, it closes the panels,
     * drops the pending callback, returns to keyboard mode and returns false. Otherwise it only
     * hides a visible keyboard and returns the flag unchanged; for example, onStop(true) in
     * press-to-speak mode returns true.
     */
    public boolean onStop(boolean isVoiceShow) {
        if (isVoiceShow && isUseRecognizeVoice) {
            hideVoiceAndUnRegisterInput();
            setModeKeyboard(false);
            return false;
        }
        if (InputManagerUtils.isInputMethodShow()) {
            hideKeyboard();
        }
        return isVoiceShow;
    }

    /**
     * The record view supplies the prompt text, which replaces the press-to-speak label.
     */
    @Override
    public void onShowVoiceTip(String tip) {
        mTvPressToSpeak.setText(tip);
    }

    @Override
    public void onSendVoice(VoiceRecorder voiceRecorder) {
        if (mHandleListener != null) {
            mHandleListener.sendVoice(voiceRecorder);
        }
    }

    public ImageView getVoice() {
        return mVoice;
    }

    /**
     * set on chat item show listener.
     *
     * @param chatItemShowListener ChatItemShowListener.
     */
    public void setOnChatItemShowListener(MoreChatItemViewMgr.ChatItemShowListener chatItemShowListener) {
        // The listener is always kept for edit-box touches. It reaches the more-items manager only
        // if init has already created that manager.
        mChatItemShowListener = chatItemShowListener;
        if (mMoreChatItemMgr != null) {
            mMoreChatItemMgr.setOnChatItemShowListener(mChatItemShowListener);
        }
    }

    /**
     * tools view touch event.
     */
    private class OnEditTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A finger going down on the edit box asks the listener to scroll the list to the
            // bottom.
            if (mChatItemShowListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                mChatItemShowListener.onScrollToBottom();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mHandleListener != null) {
                    mHandleListener.controlBottomView();
                }
            }
            // Returning false leaves the touch to the edit box, so it still takes focus, places
            // the cursor and raises the keyboard.
            return false;
        }
    }

    /**
     * tools view method implement int interface.
     */
    public interface IChatBottomViewListener {
        //no select button.
        void controlBottomView();

        //select record voice button.
        void clickVoice();

        //select plus button.
        void clickPlus();

        //select emoji button.
        void emoji();

        //send message call back.
        void sendMessage();

        //send input message.
        void sendInputingMsg(String s);

        //send voice.
        void sendVoice(VoiceRecorder voiceTempPath);

        //gallery Item selected.
        void gallery();

        //order Item selected.
        void order();

        //camera Item selected.
        void camera();

        //video Item selected.
        void video();

        //evaluation Item selected.
        void evaluation();

        //arbitration Item selected.
        void arbitration();

        //doSelectProduct Item selected.
        void doSelectProduct();

        //doSelectAppoint Item selected.
        void doSelectAppoint();

        //coupon Item selected.
        void gotoCouponListPage();

    }
}
