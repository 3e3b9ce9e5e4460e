/*
 * Binds a robot message to a title, a body and a column of tappable question rows, all taken from
 * the message's robot template. showMessage builds that template through MessageUtils when the
 * message has none. The body is the template's hint lines, or the raw content as plain text when
 * no template exists. Each tap passes the entry's event to the presenter together with the name
 * the concrete subclass returns from getRobotEventSource; subclasses supply only that name, while
 * layout, side and menus are fixed here.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * A robot message: the template title, its hint lines and the menu of questions; each robot tells the
 * presenter which one it is when a question is tapped.
 */
public abstract class RobotMenuMessageView extends BaseHeaderMessageView {

    protected TextView mTitleView;
    protected TextView mContentView;
    protected LinearLayout mMenuLayout;

    public RobotMenuMessageView(Context context) {
        this(context, null);
    }

    public RobotMenuMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_robot_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleView = (TextView) findViewById(R.id.robot_title);
        mContentView = (TextView) findViewById(R.id.robot_content);
        mMenuLayout = (LinearLayout) findViewById(R.id.robot_menu_layout);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null) {
            return;
        }
        if (message.getRobotMsgTemplate() == null) {
            // Only a message without a template is handed to MessageUtils; the next line reads the
            // result back, and it may still be null.
            MessageUtils.handleNewRobotMsg(message);
        }
        RobotMsgTemplate template = message.getRobotMsgTemplate();
        // Each later step tolerates a null template or dialog, so the view still binds, with no
        // title and no rows.
        RobotMsgTemplate.Dialog dialog = template == null ? null : template.getDialog();
        String title = dialog == null ? null : dialog.getName();
        // An empty or missing dialog name hides the title row instead of leaving an empty gap.
        ViewUtils.setViewVisibility(mTitleView, TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ViewUtils.setViewText(mTitleView, title);
        StringBuilder hint = new StringBuilder();
        if (dialog != null && dialog.getHint() != null) {
            for (RobotMsgTemplate.StrObj line : dialog.getHint()) {
                if (line != null && !TextUtils.isEmpty(line.getText())) {
                    // Keeps only non-empty lines, with a newline between kept ones: lines "a",
                    // null and "b" give a and b on two lines.
                    hint.append(hint.length() == 0 ? "" : "\n").append(line.getText());
                }
            }
        }
        // Unlike the rich text view, the raw content is shown as plain text, and only when no
        // template exists; a template without hints leaves the body empty.
        mContentView.setText(hint.length() > 0 ? hint.toString() : (template == null ? message.getMsgContent() : ""));
        showMenu(dialog == null ? null : dialog.getsMenuList());
    }

    /**
     * One row per menu entry of the template; a tap hands its event to the presenter.
     */
    private void showMenu(List<RobotMsgTemplate.SMenu> menus) {
        // Cleared on every bind so rows from an earlier message never remain under the new ones.
        mMenuLayout.removeAllViews();
        if (menus == null) {
            return;
        }
        for (final RobotMsgTemplate.SMenu menu : menus) {
            if (menu == null || TextUtils.isEmpty(menu.getText())) {
                continue;
            }
            TextView item = new TextView(context);
            item.setText(menu.getText());
            // Rows use an opaque ARGB colour and 8 px of vertical padding, given in raw pixels,
            // not dp.
            item.setTextColor(0xFF0066CC);
            item.setPadding(0, 8, 0, 8);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        // The subclass name is read at tap time, so one shared listener body tells
                        // the presenter which robot the event came from.
                        mPresenter.doRobotClickEvent(menu.getEvent(), getRobotEventSource());
                    }
                }
            });
            mMenuLayout.addView(item);
        }
    }

    @Override
    public int[] getMenuItems() {
        // Copy and delete for any bound message; no menu before a message is bound.
        return mMessage == null ? null : new int[]{MenuItemType.TYPE_COPY, MenuItemType.TYPE_DELETE};
    }

    @Override
    protected String getMenuCopyText() {
        // Copies the body text as displayed, whether that is joined hints or the raw content.
        return mContentView == null ? null : mContentView.getText().toString();
    }

    /** The robot named to the presenter with a tapped question. */
    protected abstract String getRobotEventSource();
}
