/*
 * Adds a long-press popup menu to chat message rows. Subclasses choose which actions appear by
 * returning action codes from getMenuItems. showMenu builds a new PopupWindow on each call: it
 * sizes the popup from the label text widths, positions it over the chat bubble (mLayoutView) and
 * puts a highlight mask on the bubble. A touch-up on an item goes through onMenuClick to copy,
 * delete (after a confirm dialog), recall or the subclass voice hooks, then hides the menu. The
 * popup's dismiss callback removes the mask again.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * This class is also the popup's dismiss listener, which is how the long-press highlight gets
 * cleared.
 */
public abstract class BaseMenuMessageView extends BaseMessageView implements PopupWindow.OnDismissListener {

    /**
     * 菜单单元类型
     */
    public interface MenuItemType {
        int TYPE_COPY = 0;
        int TYPE_DELETE = 1;
        int TYPE_CANCEL = 2;
        int TYPE_VOICE_EARPIECE = 3;
        int TYPE_VOICE_SPEAKER = 4;
        int TYPE_FORCE_DELETE = 5;
    }

    /**
     * A new popup is created on every showMenu call, so this field only holds the menu currently
     * shown.
     */
    private PopupWindow mMenu;
    private TextView menu0, menu1, menu2;
    private View menu0Line, menu1Line;
    protected ViewGroup mLayoutView;
    private View mMaskView;

    public BaseMenuMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int[] getMenuItems();

    protected void onMenuClick(int type) {
        switch (type) {
            case MenuItemType.TYPE_COPY:
                copy();
                break;
            case MenuItemType.TYPE_DELETE:
                delete();
                break;
            case MenuItemType.TYPE_CANCEL:
                cancel();
                break;
            case MenuItemType.TYPE_VOICE_EARPIECE:
                voiceEarpiece();
                break;
            case MenuItemType.TYPE_VOICE_SPEAKER:
                voiceSpeaker();
                break;
            case MenuItemType.TYPE_FORCE_DELETE:
                forceDelete();
                break;
            default:
                break;
        }
        hideMenu();
    }

    @Override
    protected void findView() {
        super.findView();
        try {
            // findView runs inside the base constructor, so the bubble is looked up before any
            // field initializer of this class has run.
            mLayoutView = (ViewGroup) findViewById(getChatItemId());
        } catch (Exception e) {
        }
    }

    protected int getChatItemId() {
        return R.id.chat_layout;
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation,
                               List<MsgEntity> msgList, int position) {
        super.showMessage(activity, message, curConversation, msgList, position);
        // Dismisses any menu left open from the previous message when the row is rebound to a new
        // one.
        hideMenu();
    }

    protected void showMenu() {
        int[] items = getMenuItems();
        if (items == null || mLayoutView == null) {
            return;
        }
        // The mask goes on before the popup is built. onDismiss takes it off again.
        setLongClickViewSelect(true);
        View menuView = LayoutInflater.from(context).inflate(R.layout.item_chat_menu, null);
        menu0 = (TextView) menuView.findViewById(R.id.item_0);
        menu0Line = menuView.findViewById(R.id.item_0_line);
        menu1 = (TextView) menuView.findViewById(R.id.item_1);
        menu1Line = menuView.findViewById(R.id.item_1_line);
        menu2 = (TextView) menuView.findViewById(R.id.item_2);
        View ivTriangle = menuView.findViewById(R.id.iv_triangle);
        // getMenuWidth reads menu0 to menu2, so those fields must be assigned above before this
        // call. As a side effect it also sets each label's layout width.
        int width = getMenuWidth();
        int height = DimenUtils.dip2px(getContext(), 48f);
        mMenu = new PopupWindow(menuView, width, height);
        mMenu.setOnDismissListener(this);
        menu0.setOnTouchListener(menuClickListener);
        menu1.setOnTouchListener(menuClickListener);
        menu2.setOnTouchListener(menuClickListener);
        // Three, two or one item: unused labels and their divider lines are set GONE. An empty
        // array skips all visibility setup.
        if (items.length == 3) {
            menu0.setText(getMenuText(items[0]));
            menu1.setText(getMenuText(items[1]));
            menu2.setText(getMenuText(items[2]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.VISIBLE);
            menu1.setVisibility(View.VISIBLE);
            menu1Line.setVisibility(View.VISIBLE);
            menu2.setVisibility(View.VISIBLE);
        } else if (items.length == 2) {
            menu0.setText(getMenuText(items[0]));
            menu1.setText(getMenuText(items[1]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.VISIBLE);
            menu1.setVisibility(View.VISIBLE);
            menu1Line.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
        } else if (items.length >= 1) {
            menu0.setText(getMenuText(items[0]));
            menu0.setVisibility(View.VISIBLE);
            menu0Line.setVisibility(View.GONE);
            menu1.setVisibility(View.GONE);
            menu1Line.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
        }

        // The popup is not focusable but dismisses on outside touch. The background drawable is
        // set because some platform versions only honour outside-touch dismissal when the popup
        // has a background.
        mMenu.setFocusable(false);
        mMenu.setOutsideTouchable(true);
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        int viewWidth = mLayoutView.getWidth();
        int viewHeight = mLayoutView.getHeight();
        int scrollTop = getScrollTop();
        // showAsDropDown anchors below the bubble, so a negative yOff lifts the popup. For
        // example, with bubble height 200 and popup height 144, yOff = -344 and the popup sits
        // fully above the bubble.
        int yOff = 0;
        if (scrollTop <= 0) {
            // 说明当前view的顶端已经有一部分在视频窗口范围外
            yOff = -(viewHeight + scrollTop);
        } else {
            // When the bubble's top is near or past the visible edge (scrollTop <= 0), the popup
            // is lifted only to just under the top. For example, height 200 and scrollTop -11 give
            // yOff -189.
            yOff = -viewHeight - height;
        }
        int xOff = 0;
        if (viewWidth >= width) {
            // A wider bubble centres the popup. For example, bubble 400 and popup 300 give xOff
            // 50.
            xOff = (viewWidth - width) / 2;
        } else {//弹出框显示时的向左偏移
            // A popup wider than the bubble stays left-aligned for server rows and shifts left by
            // the overflow otherwise. For example, popup 300 and bubble 200 give offset 100 and
            // xOff -100, with the triangle margin at 50 to keep it over the bubble's middle.
            int offset = width - viewWidth;
            xOff = isServerMsg() ? 0 : -offset;
            resetLayoutParams(ivTriangle, offset / 2);
        }
        mMenu.showAsDropDown(mLayoutView, xOff, yOff);
    }

    private void resetLayoutParams(View ivTriangle, int offset) {
        if (ivTriangle == null) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) ivTriangle.getLayoutParams();
        // Server rows move the triangle with a right margin and other rows with a left margin,
        // matching the direction the popup was shifted.
        if (isServerMsg()) {
            params.rightMargin = offset;
        } else {
            params.leftMargin = offset;
        }
        ivTriangle.setLayoutParams(params);
    }

    /**
     * Width is each label's text width plus 15dp padding on both sides, plus 1dp for each divider
     * after the first item. For example, at 3x density, text widths of 80 and 100 give 170 + 190 +
     * 3 = 363 px.
     */
    private int getMenuWidth() {
        int menuWidth = 0;
        int[] items = getMenuItems();
        if (items == null) {
            return 0;
        }
        for (int i = 0, size = items.length; i < size; i++) {
            String text = getMenuText(items[i]);
            TextView childAt;
            // Index 2 and above all measure with menu2.
            if (i == 0) {
                childAt = menu0;
            } else if (i == 1) {
                childAt = menu1;
            } else {
                childAt = menu2;
            }
            menuWidth += getFontWidth(text, childAt);
            if (i != 0) {
                menuWidth += DimenUtils.dip2px(context, 1f);
            }
        }
        return menuWidth;
    }

    /**
     * Has the side effect of setting the TextView's layout width to the measured value. It assumes
     * the view's params are LinearLayout.LayoutParams.
     */
    public int getFontWidth(String fontString, TextView tv) {
        Rect bounds = new Rect();
        TextPaint paint;
        paint = tv.getPaint();
        paint.getTextBounds(fontString, 0, fontString.length(), bounds);
        LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        int width = bounds.width();
        int padding = DimenUtils.dip2px(context, 15f);
        tempParams.width = width + padding * 2;
        tv.setLayoutParams(tempParams);
        return tempParams.width;
    }

    protected void hideMenu() {
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
    }

    /**
     * Acts only on ACTION_UP and always returns true, so the labels consume every touch. The label
     * id is mapped back to an action code by calling getMenuItems() again, which assumes it
     * returns the same order as when the menu was built.
     */
    private OnTouchListener menuClickListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int id = v.getId();
                if (id == R.id.item_0) {
                    onMenuClick(getMenuItems()[0]);
                } else if (id == R.id.item_1) {
                    onMenuClick(getMenuItems()[1]);
                } else if (id == R.id.item_2) {
                    onMenuClick(getMenuItems()[2]);
                }
            }
            return true;
        }
    };

    /**
     * Unknown codes get an empty label, which still adds padding to the measured width.
     */
    private String getMenuText(int type) {
        String text = "";
        switch (type) {
            case MenuItemType.TYPE_COPY:
                text = "复制";
                break;
            case MenuItemType.TYPE_DELETE:
                text = "删除";
                break;
            case MenuItemType.TYPE_CANCEL:
                text = "撤回";
                break;
            case MenuItemType.TYPE_VOICE_EARPIECE:
                text = "听筒播放";
                break;
            case MenuItemType.TYPE_VOICE_SPEAKER:
                text = "扬声器播放";
                break;
            case MenuItemType.TYPE_FORCE_DELETE:
                text = "强制删除";
                break;
            default:
                break;
        }
        return text;
    }

    protected void voiceSpeaker() {
    }

    protected void voiceEarpiece() {
    }

    protected void forceDelete() {
    }

    /**
     * Returning null puts null on the clipboard. Views that want text copied override this.
     */
    protected String getMenuCopyText() {
        //需要复制文案的页面，直接重写
        return null;
    }

    protected void copy() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String getMenuCopyText = getMenuCopyText();
        // The analytics events are sent before the clipboard write.
        YunXinDepend.getInstance().setClickEvent("1430212");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060000");
        cmb.setText(getMenuCopyText);
    }

    /**
     * The cancel button does nothing beyond closing the dialog. Only the confirm button reaches
     * confirmDelete.
     */
    private void delete() {
        OnClickListener okListener = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmDelete();
            }
        };
        OnClickListener cancelListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        String msg = context.getResources().getString(R.string.chat_dialog_confirm_mesage);
        String cancel = context.getResources().getString(R.string.chat_dialog_cancel);
        String send = context.getResources().getString(R.string.chat_dialog_confirm);
        mActivity.displayChatAlertMessage(msg, cancel, cancelListener, send, okListener);
    }

    protected void confirmDelete() {
        if (mMessageList == null) {
            return;
        }
        YunXinDepend.getInstance().setClickEvent("1430214");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060001");
        MsgEntity delItem = mMessage;
        // Stops the send-failure timer for this message so it cannot fire for a message that no
        // longer exists.
        SendMessageMonitor.getInstance().cancelTrack(delItem.getMsgId());//使失败定时器失效
        int size = mMessageList.size();
        // position comes from indexOf and is -1 if the message is not in the list. It is passed on
        // to the presenter as is.
        int position = mMessageList.indexOf(delItem);
        if ("3".equals(delItem.getChatType())) {
            DataBaseManager.deletePointMessageByMsgId(context, delItem.getMsgId());
            // For chat type "3", deleting the newest message moves the conversation's last-message
            // summary to the one before it. For example, size 5 and position 4 give index 3. With
            // a single message, index is -1 and the summary is reset by contact number instead.
            if (position == size - 1) {//说明删除的是会话最后一条消息
                int index = size - 2;
                if (index < 0 ||
                        index >= size) {//只有一条消息的情况
                    DataBaseManager.updatePointConversationLastMsg(context, delItem.getContactNo());
                } else {
                    MsgEntity msgEntity = mMessageList.get(index);
                    DataBaseManager.updatePointConversationLastMsg(context, msgEntity);
                }
            }
        } else {
            DataBaseManager.deleteMessageById(context, delItem.getMsgId());
        }
        // The database rows are removed first. The presenter then updates the on-screen list.
        if (mPresenter != null) {
            mPresenter.deleteMessage(position, delItem);
        }
    }

    /**
     * 消息撤回
     */
    protected void cancel() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060005");
        // Without a network connection a toast is shown and no recall request is sent.
        if (!NetworkUtil.isNetworkAvailable(mActivity.that)) {
            if (null != mActivity) {
                mActivity.displayToast("网络连接失败，检查网络");
            }
            return;
        }

        // Whether a recall is still allowed is decided by MessageUtils. Otherwise the user gets a
        // time-limit toast. When allowed, the loading view stays up while the presenter sends the
        // recall.
        if (MessageUtils.isShowCancelOption(mMessage)) {
            if (mPresenter != null) {
                if (null != mActivity) {
                    mActivity.displayInnerLoadView("消息撤回中...");
                }
                mPresenter.sendCancelMessage(mMessage);
            }
        } else {
            if (null != mActivity) {
                mActivity.displayToast("撤回消息超过2min");
            }
        }
    }

    @Override
    public void onDismiss() {
        setLongClickViewSelect(false);
    }

    /**
     * 控制chatFragment长按消息的背景色
     */
    protected void setLongClickViewSelect(boolean isSelect) {
        if (mLayoutView == null) {
            return;
        }
        if (isSelect) {
            // The mask is created once per row. Its left or right background is fixed by
            // isServerMsg() at that moment.
            if (mMaskView == null) {
                mMaskView = new View(context);
                mMaskView.setBackgroundResource(isServerMsg() ? R.drawable.bg_long_click_mask_left : R.drawable.bg_long_click_mask_right);
            }
            // The parent check stops the mask being added twice. It is sized to the bubble's
            // current width and height and added last, so it draws on top of the bubble's
            // children.
            if (mMaskView.getParent() == null) {
                ViewGroup.LayoutParams maskParams = mMaskView.getLayoutParams();
                if (maskParams == null) {
                    maskParams = new ViewGroup.LayoutParams(
                            mLayoutView.getWidth(),
                            mLayoutView.getHeight());
                    mMaskView.setLayoutParams(maskParams);
                } else {
                    maskParams.width = mLayoutView.getWidth();
                    maskParams.height = mLayoutView.getHeight();
                }
                mLayoutView.addView(mMaskView);
            }
        } else {
            if (mMaskView != null && mMaskView.getParent() != null) {
                mLayoutView.removeView(mMaskView);
            }
        }
    }

    /**
     * Returns the row's top plus 20dp minus 1. A value at or below zero means the top has scrolled
     * about 20dp or more past its parent's top. For example, at 3x density, a top of -70 gives
     * -11.
     */
    protected int getScrollTop() {
        return getTop() + DimenUtils.dip2px(getContext(), 20f) - 1;
    }


    protected boolean isChatFragment() {
        if (mActivity != null) {
            return mActivity.isChatFragment();
        }
        return false;
    }

    protected boolean isPointChatActivity() {
        if (mActivity != null) {
            return mActivity.isPointChatActivity();
        }

        return false;
    }

    protected boolean isGroupChatFragment() {
        if (mActivity != null) {
            return mActivity.isGroupChatFragment();
        }
        return false;
    }


    public void hideChatLayout() {
        ViewUtils.setViewsVisibility(View.GONE, mLayoutView);
    }
}
