/*
 * Shows a full-screen order picker inside an Activity. It lists a customer's orders either from
 * robot message templates (robot mode) or from a CRM order query, supports keyword search, and
 * loads further pages when the list is scrolled to its end. The public show methods set the mode
 * and request parameters, initOrderListDialog builds or re-shows the dialog, loadOrders and
 * analysisRobotData fill mOrderList, and showOrderListDialog or noResultLoadView decide which
 * views are visible. mOrderList, the paging counters, isLoading and mRequestSeq are shared between
 * the callbacks and the rendering code. Results leave only through OrderListDialogListener and the
 * chat presenter.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListByCustNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryRobotOrderListProcessor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one full-screen order picker dialog, filled either from robot messages (robot mode) or from
 * the CRM order query. The dialog and its views are built on the first show and reused by later
 * shows, so the listeners are wired once, in initOrderListDialog.
 */
public class OrderListDialogHelper {

    /**
     * Log tag used when page numbers in a response fail to parse.
     */
    private final static String TAG = OrderListDialogHelper.class.getSimpleName();

    /**
     * Host Activity. All inflation and dialogs are built on it, and most click paths check
     * isFinishing before touching a dialog.
     */
    private Activity that;
    /**
     * Receives every outward result: toasts, keyboard hiding, sent messages, the chosen order and
     * robot card entities. It may be null, and each call is null-checked.
     */
    private OrderListDialogListener mListener;//toast处理，关闭软键盘等等

    /**
     * Backs the adapter. A refresh clears it in place and page loads append to its end, so the
     * adapter and this field keep pointing at the same list.
     */
    private List<OrderInfoDialogEntity> mOrderList = new ArrayList();

    private String mCustomerNum;
    /**
     * 1-based number of the page last requested or reported by the server. Scrolling loads another
     * page only while it is below mTotalPage.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 1;
    /**
     * Sent only with robot queries. Each robot message's page data overwrites it.
     */
    private int mCurrentPageSize = 10;
    /**
     * Copied from each robot message and sent back with the next robot order query.
     */
    private String mSetting = "";
    /**
     * First hint text of a robot dialog. When it is empty, showOrderListDialog replaces it with a
     * default prompt.
     */
    private String mTitle;
    /**
     * Sent only with robot queries, and set only by showRobotOrders.
     */
    private String mChatId;
    /**
     * Receives robot button events, and is told to scroll the chat to the bottom whenever the
     * picker closes.
     */
    private YXChatPresenter mChatPresenter;

    /**
     * The picker dialog and its views are created once, in the first initOrderListDialog, and stay
     * null until then.
     */
    private AlertDialog mDialogWindow;
    private View contentView;
    private LinearLayout loadingPromptLL, emptyPromptLL;
    private RelativeLayout searchEmptyPromptLL;
    private LinearLayout footerNoMorePromptLL, footerLoadingPromptLL;
    private LinearLayout searchLL, searchImg;
    private TextView titleTV, searchTV, noOrderTV;
    private EditText searchET;
    private LinearLayout noOrderLL;
    private View noOrderView;
    private ListView listView;
    /**
     * showAnim slides the content in. closeAnim slides it out, and only its end cancels the
     * dialog.
     */
    private Animation showAnim, closeAnim;

    private OrderListDialogAdapter mAdapter;
    /**
     * isFromRobot picks the data source and what a row tap does. isOpenAnim controls whether a
     * re-show replays showAnim. isLoading blocks a second page load while one is running.
     * isFromSelectChannel makes a CRM tap hand the order to the listener instead of opening a
     * confirm dialog.
     */
    private boolean isFromRobot, isOpenAnim = true, isLoading = false, isFromSelectChannel;//是否来自机器人
    /**
     * Advanced on every reset. A response whose request started under an older value is ignored.
     */
    private int mRequestSeq = 0;
    /**
     * The "no matching order" entry under a search with no results. noResultLoadView shows it only
     * in robot mode.
     */
    private LinearLayout mHasNoneOrdersLayout;
    /**
     * Used only to toggle the soft keyboard. It is obtained here and fetched again when the search
     * box is reopened.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * With a null activity no input manager is obtained, hideKeyboard does nothing and
     * initOrderListDialog returns without building anything.
     */
    public OrderListDialogHelper(Activity activity, OrderListDialogListener listener) {
        this.that = activity;
        this.mListener = listener;
        if (activity != null) {
            this.mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Robot mode takes its first page from the given message without a network request, and later
     * pages come through loadOrders. A null message returns before any state changes, so nothing
     * is shown. restoreData runs before the dialog is shown, so responses belonging to an earlier
     * show fail the sequence check.
     */
    public void showRobotOrders(String customerNum, String chatId, RobotMsgTemplate robotMsg, YXChatPresenter yxChatPresenter) {
        if (robotMsg == null) return;
        this.isFromRobot = true;
        initRobotParams(customerNum, chatId, yxChatPresenter);
        restoreData();
        clearEditText();
        isOpenAnim = true;
        initOrderListDialog();
        // The list was just cleared, so this first render takes the empty branch.
        // analysisRobotData then renders again with the message's orders.
        showOrderListDialog(true);
        analysisRobotData(robotMsg, true);
    }

    /**
     * CRM mode. No separate reset is needed here because loadOrders(true) calls restoreData
     * itself.
     */
    public void showOrders(String customerNum, boolean isSelectChannel, YXChatPresenter chatPresenter) {
        this.mCustomerNum = customerNum;
        this.isFromRobot = false;
        this.isFromSelectChannel = isSelectChannel;
        this.mChatPresenter = chatPresenter;
        clearEditText();
        isOpenAnim = true;
        initOrderListDialog();
        showOrderListDialog(true);
        loadOrders(true);
    }

    private void initRobotParams(String customerNum, String chatId, YXChatPresenter chatFragment) {
        this.mCustomerNum = customerNum;
        this.mChatId = chatId;
        this.mChatPresenter = chatFragment;
    }

    /**
     * Resets the picker for a fresh first page. The adapter is notified right after clearing so it
     * stops drawing rows that no longer exist.
     */
    private void restoreData() {
        if (mOrderList != null) {
            mOrderList.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
        mCurrentPage = 1;
        mTotalPage = 1;
        // Any callback still holding the previous value now fails its seq check in loadOrders and
        // returns without touching the list or views.
        mRequestSeq++;
        // A page load still in flight is dropped with its spinner, so later pages can load.
        isLoading = false;
        ViewUtils.setViewVisibility(footerLoadingPromptLL, View.GONE);
    }

    /**
     * Takes setting, title and paging from a robot template, then appends the orders MessageUtils
     * extracts from it. When there are no orders, a refresh shows the empty or search-empty
     * prompt, and a page load shows the "no more" footer.
     */
    private void analysisRobotData(RobotMsgTemplate robotMsg, boolean isRefresh) {
        if (robotMsg == null) return;
        if (mOrderList == null) mOrderList = new ArrayList();
        mSetting = robotMsg.getSetting();
        RobotMsgTemplate.Dialog dialog = robotMsg.getDialog();
        if (dialog != null) {
            List<RobotMsgTemplate.StrObj> hintList = dialog.getHint();
            if (hintList != null && hintList.size() > 0) {
                mTitle = hintList.get(0).getText();
            }
            RobotMsgTemplate.OrderPageBean orderPageBean = dialog.getOrderPageBean();
            if (orderPageBean != null) {
                // The page fields arrive as strings. If one parse throws, the assignments before
                // it stay and the later fields keep their previous values.
                try {
                    mTotalPage = StringUtils.parseIntValue(orderPageBean.getCountPage());
                    mCurrentPage = StringUtils.parseIntValue(orderPageBean.getCurrentPage());
                    mCurrentPageSize = StringUtils.parseIntValue(orderPageBean.getPageSize());
                } catch (Exception e) {
                    SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                }
            }
        }
        List<OrderInfoDialogEntity> tempOrders = MessageUtils.getRobotOrdersFromRobotMsg(robotMsg);
        if (tempOrders != null && tempOrders.size() > 0) {
            // Inserting at the current size appends the new page after the rows already shown.
            mOrderList.addAll(mOrderList.size(), tempOrders);
            showOrderListDialog(isRefresh);
        } else {
            noResultLoadView(isRefresh);
        }
    }

    /**
     * Renders the current state. With rows present it shows the list, and on a refresh it scrolls
     * back to the top. The footer and the robot-only "no matching order" row depend on whether
     * more pages remain. An empty list is delegated to noResultLoadView.
     */
    private void showOrderListDialog(boolean isRefresh) {
        mTitle = TextUtils.isEmpty(mTitle) ? "请您选择需要查询的订单" : mTitle;
        if (titleTV != null) {
            titleTV.setText(mTitle);
        }

        if (mOrderList.size() > 0) {
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(listView, View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.setList(mOrderList);
                mAdapter.notifyDataSetChanged();
            }
            // Only a refresh jumps to the top. After a page load the list stays where the user
            // scrolled. The jump is posted to run 100 ms later instead of being applied at once.
            if (isRefresh) {
                if (listView != null) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                }
            }
            // For example, page 2 of 3 hides the "no more" footer and the no-order entry. Page 3
            // of 3 shows the footer, plus the no-order entry in robot mode.
            if (mCurrentPage < mTotalPage) {
                ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
                ViewUtils.setViewVisibility(noOrderLL, View.GONE);
                ViewUtils.setViewVisibility(noOrderView, View.GONE);
            } else {
                ViewUtils.setViewVisibility(footerNoMorePromptLL, View.VISIBLE);
                if (isFromRobot) {
                    ViewUtils.setViewVisibility(noOrderLL, View.VISIBLE);
                    ViewUtils.setViewVisibility(noOrderView, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(noOrderLL, View.GONE);
                    ViewUtils.setViewVisibility(noOrderView, View.GONE);
                }
            }
        } else {
            noResultLoadView(isRefresh);
        }
        // The keyboard is hidden through the listener only when the dialog exists and the
        // Activity, not the dialog, holds a view with id order_popup_window_parent and is not
        // finishing.
        if (mDialogWindow != null && that != null) {
            View parent = that.findViewById(R.id.order_popup_window_parent);
            if (parent != null && that != null && !that.isFinishing()) {
                if (mListener != null) {
                    mListener.doHideKeyboard();
                }
            }
        }
    }

    /**
     * Does nothing for a missing or finishing Activity, and then the view fields stay null. A
     * built dialog is only re-shown when hidden, with showAnim only when isOpenAnim is set.
     * Otherwise this inflates the layout, wires every listener once and creates the dialog.
     */
    private void initOrderListDialog() {
        if (that == null || that.isFinishing()) return;
        if (mDialogWindow != null && contentView != null && showAnim != null) {
            if (!mDialogWindow.isShowing()) {
                if (isOpenAnim) {
                    contentView.startAnimation(showAnim);
                }
                mDialogWindow.show();
            }
        } else {
            contentView = LayoutInflater.from(that).inflate(R.layout.chatting_item_msg_xiaobing_two, null);
            showAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_in);
            // The first build always plays the slide-in, whatever isOpenAnim holds.
            contentView.startAnimation(showAnim);

            closeAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_out);
            // Every close path starts closeAnim. When it ends, a posted runnable scrolls the chat
            // to the bottom, hides the keyboard, cancels the dialog and clears the animation. This
            // keeps the dialog on screen until the slide-out has finished.
            closeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChatPresenter != null) {
                                mChatPresenter.onSelectToBottom();
                            }
                            hideKeyboard();
                            mDialogWindow.cancel();
                            contentView.clearAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            titleTV = (TextView) contentView.findViewById(R.id.robot_open_dialog_title);
            searchLL = (LinearLayout) contentView.findViewById(R.id.ll_search);
            searchTV = (TextView) contentView.findViewById(R.id.search_text);
            searchImg = (LinearLayout) contentView.findViewById(R.id.search_img);
            searchET = (EditText) contentView.findViewById(R.id.search_edit_text);
            final LinearLayout clearLL = (LinearLayout) contentView.findViewById(R.id.clear_ll);
            final TextView searchBT = (TextView) contentView.findViewById(R.id.search_button);
            // Stays disabled until the text watcher sees non-empty text.
            searchBT.setEnabled(false);
            // Collapses the edit box into the summary row showing the typed text, then reloads
            // page 1. searchET is only hidden and keeps its text, so getKeywords still returns
            // that keyword for the request.
            searchBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    searchET.setVisibility(View.GONE);
                    searchImg.setVisibility(View.GONE);
                    searchBT.setVisibility(View.GONE);
                    clearLL.setVisibility(View.GONE);
                    searchLL.setVisibility(View.VISIBLE);
                    searchTV.setText(searchET.getText());
                    loadOrders(true);
                }
            });
            // Tapping the collapsed summary drops the keyword, restores edit mode and reloads the
            // unfiltered list from page 1.
            searchLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditText();
                    searchET.setVisibility(View.VISIBLE);
                    searchImg.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.GONE);
                    searchBT.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.GONE);
                    loadOrders(true);
                }
            });
            clearLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditText();
                }
            });
            // Empty text hides the clear button and greys out and disables the search button. Any
            // text shows the clear button and enables search.
            searchET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    clearLL.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                    int color = ContextCompat.getColor(that, R.color.color_222222);
                    if (TextUtils.isEmpty(s)) {
                        color = ContextCompat.getColor(that, R.color.color_AEAEAE);
                    }
                    searchBT.setTextColor(color);
                    searchBT.setEnabled(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            final LinearLayout editContent = (LinearLayout) contentView.findViewById(R.id.search_empty);
            // Reopens the search box with the last searched keyword, puts the cursor at its end
            // and toggles the keyboard. This path issues no request.
            editContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchET.setVisibility(View.VISIBLE);
                    searchET.setFocusable(true);
                    searchET.requestFocus();
                    searchET.setText(searchTV.getText());
                    if (that != null) {
                        mInputMethodManager = (InputMethodManager) OrderListDialogHelper.this.that.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    searchET.setSelection(searchET.getText().length());
                    searchImg.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.GONE);
                    searchBT.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.GONE);
                }
            });
            final TextView backOrdersTV = (TextView) contentView.findViewById(R.id.back_all_orders);
            // Returns from a search result to the full list: clears the keyword, restores edit
            // mode and reloads page 1.
            backOrdersTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditText();
                    isOpenAnim = false;
                    searchET.setVisibility(View.VISIBLE);
                    searchImg.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.GONE);
                    searchBT.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.GONE);
                    loadOrders(true);
                }
            });
            mHasNoneOrdersLayout = (LinearLayout) contentView.findViewById(R.id.has_none_orders_layout);
            final TextView hasNoneOrders = (TextView) contentView.findViewById(R.id.has_none_orders);
            // Starts the close animation and tells the chat there is no matching order with a type
            // 0 message. The message is sent even when the close animation could not start.
            hasNoneOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditText();
                    if (mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                    if (mListener != null) {
                        mListener.sendMsg(0, "无对应订单");
                    }
                }
            });
            LinearLayout outAreaBtn = (LinearLayout) contentView.findViewById(R.id.out_area_btn);
            // Both the close button and the area outside the panel slide the picker out and
            // restore edit mode for the next show. The keyword text stays until the next show
            // clears it.
            outAreaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (that != null && !that.isFinishing() && mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                    searchET.setVisibility(View.VISIBLE);
                    searchImg.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.GONE);
                    searchBT.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.GONE);
                }
            });
            RelativeLayout outArea = (RelativeLayout) contentView.findViewById(R.id.out_area);
            outArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (that != null && !that.isFinishing() && mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                    searchET.setVisibility(View.VISIBLE);
                    searchImg.setVisibility(View.VISIBLE);
                    clearLL.setVisibility(View.GONE);
                    searchBT.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.GONE);
                }
            });
            // The footer has two states, "no more" and "loading", both hidden at first. On older
            // Android versions addFooterView has to come before setAdapter, which follows below.
            View footerView = LayoutInflater.from(that).inflate(R.layout.chatting_robot_orders_dialog_window_footer, null);
            footerNoMorePromptLL = (LinearLayout) footerView.findViewById(R.id.footer_no_load_ll);
            footerLoadingPromptLL = (LinearLayout) footerView.findViewById(R.id.footer_loading_ll);
            footerNoMorePromptLL.setVisibility(View.GONE);
            footerLoadingPromptLL.setVisibility(View.GONE);
            listView = (ListView) contentView.findViewById(R.id.listView);
            listView.addFooterView(footerView);
            // The footer takes the row after the last order, so with 10 orders it is position 10
            // and fails the range check. Orders without a detail entity are ignored. Robot mode
            // opens the product confirm dialog. CRM select-channel mode closes the picker and
            // passes the order to the listener. Plain CRM mode opens the order confirm dialog.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < mOrderList.size()) {
                        if (mOrderList.get(position).getDetailEntity() != null) {
                            hideKeyboard();
                            if (isFromRobot) {
                                showRobotOrderDialog(mOrderList.get(position).getDetailEntity());
                            } else {
                                if (isFromSelectChannel) {
                                    if (that != null && !that.isFinishing() && mDialogWindow != null && mDialogWindow != null && contentView != null && closeAnim != null) {
                                        contentView.startAnimation(closeAnim);
                                    }

                                    if (mListener != null) {
                                        mListener.goChatFragment(mOrderList.get(position).getDetailEntity());
                                    }
                                } else {
                                    showOrderDialog(mOrderList.get(position).getDetailEntity());
                                }
                            }
                        }
                    }
                }
            });
            // When scrolling stops with the last row (the footer) visible and more pages exist,
            // the next page is requested. For example, page 1 of 3 leads to page 2. isLoading
            // blocks a second request while that one is pending.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (mCurrentPage < mTotalPage && !isLoading) {
                            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
                            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.VISIBLE);
                            loadOrders(false);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            loadingPromptLL = (LinearLayout) contentView.findViewById(R.id.loading_prompt);
            searchEmptyPromptLL = (RelativeLayout) contentView.findViewById(R.id.default_prompt);
            emptyPromptLL = (LinearLayout) contentView.findViewById(R.id.empty_prompt);
            noOrderLL = (LinearLayout) contentView.findViewById(R.id.no_order_ll);
            noOrderView = contentView.findViewById(R.id.no_order_view);
            noOrderTV = (TextView) contentView.findViewById(R.id.no_order_tv);
            // Attached on the first build in either mode. The entry itself is shown only in
            // robot mode.
            noOrderTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (that != null && !that.isFinishing() && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                        if (mListener != null) {
                            mListener.sendMsg(0, "无对应订单");
                        }
                    }
                }
            });
            // The adapter gets the same list object that is later cleared and appended to.
            mAdapter = new OrderListDialogAdapter(that, mOrderList);
            listView.setAdapter(mAdapter);

            mDialogWindow = new AlertDialog.Builder(that).create();
            // setContentView runs after show() because AlertDialog installs its own layout when
            // first shown and would replace content set earlier.
            mDialogWindow.show();
            mDialogWindow.setContentView(contentView);
            mDialogWindow.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // The window fills the screen, and the translucent background drawable replaces the
            // system dim behind it.
            mDialogWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mDialogWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mDialogWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // AlertDialog sets ALT_FOCUSABLE_IM when its builder content has no text input.
            // Clearing it lets the search box bring up the soft keyboard.
            mDialogWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * A refresh resets to page 1 and clears the list. A page load advances mCurrentPage before the
     * request, and the response may override it. A page load that fails or finds no network is
     * undone. Without a network a toast appears and no load view is shown.
     */
    private void loadOrders(final boolean isRefresh) {
        if (mOrderList == null) mOrderList = new ArrayList();
        if (isRefresh) {
            restoreData();//清空数据,page不增一
        } else {
            mCurrentPage++;
            isOpenAnim = false;
        }
        // Captured after any reset, so each callback can tell whether a newer refresh started
        // meanwhile. For example, a search sets seq to 3 and a second search moves it to 4. The
        // first response sees 3 != 4 and returns.
        final int seq = mRequestSeq;
        // Without a network the request is skipped. A refresh leaves the list already cleared by
        // restoreData.
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayDialogLoadView(isRefresh);
            if (isFromRobot) {
                // Robot queries send page, page size, setting, chat id and keyword.
                new QueryRobotOrderListProcessor(that, new QueryRobotOrderListProcessor.OnRobotOrderListQueryListener() {
                    @Override
                    public void onResult(RobotServiceResult result) {
                        // The seq check runs before hiding the load view, so a stale response
                        // cannot hide the spinner of a newer request.
                        if (seq != mRequestSeq) return;
                        hideDialogLoadView(isRefresh);
                        RobotServiceMsgTemplate serviceMsgTemplate = result != null ? result.getRobotServiceMsg() : null;
                        if (serviceMsgTemplate != null && serviceMsgTemplate.getTemplateObj() != null) {
                            analysisRobotData(serviceMsgTemplate.getTemplateObj(), isRefresh);
                        } else {
                            // Undoes the earlier increment so the next scroll asks for the same
                            // page again. For example, a request for page 2 fails and the counter
                            // goes back to 1.
                            if (!isRefresh) mCurrentPage--;
                            noResultLoadView(isRefresh);
                        }
                    }
                }).get(mCustomerNum, mCurrentPage, mCurrentPageSize, mSetting, mChatId, getKeywords());
            } else {
                new QueryCrmOrderListByCustNumProcessor(that, new QueryCrmOrderListByCustNumProcessor.OnCrmOrderListQueryListener() {
                    @Override
                    public void onResult(OrderListDTO orderListDTO) {
                        if (seq != mRequestSeq) return;
                        hideDialogLoadView(isRefresh);
                        // Appends the CRM page, then lets the response's page counters override
                        // the locally advanced ones.
                        if (orderListDTO != null && orderListDTO.getOrderInfoDialogEntityList() != null && orderListDTO.getOrderInfoDialogEntityList().size() > 0) {
                            mOrderList.addAll(mOrderList.size(), orderListDTO.getOrderInfoDialogEntityList());
                            try {
                                mTotalPage = StringUtils.parseIntValue(orderListDTO.getTotalPage());
                                mCurrentPage = StringUtils.parseIntValue(orderListDTO.getCurrentPageNumber());
                            } catch (Exception e) {
                                SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                            }
                            showOrderListDialog(isRefresh);
                        } else {
                            if (!isRefresh) mCurrentPage--;
                            noResultLoadView(isRefresh);
                        }
                    }
                }).get(mCustomerNum, getKeywords(), mCurrentPage + "");
            }
        } else {
            if (!isRefresh) {
                // Rolls back the page increment and clears the footer spinner, which also clears
                // isLoading.
                mCurrentPage--;
                hideDialogLoadView(false);
            }
            if (mListener != null) {
                mListener.doDisplayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    /**
     * Returns the trimmed search text, or an empty string before the dialog is built. Text of only
     * spaces enables the search button but yields an empty keyword, so that search loads the
     * unfiltered list.
     */
    private String getKeywords() {
        String key = "";
        if (searchET != null && searchET.getText() != null) {
            key = searchET.getText().toString().trim();
        }
        return key;
    }

    /**
     * Clearing fires the text watcher, which hides the clear button and disables the search
     * button.
     */
    private void clearEditText() {
        if (searchET != null && searchET.getText() != null) {
            searchET.getText().clear();
        }
    }

    /**
     * Confirm dialog for one robot product. The price is split at the first dot, so "129.9" shows
     * as "129" and ".9", "129" as "129" and ".00", and an empty price as "0" and ".00".
     */
    private void showRobotOrderDialog(final OrderItemInfoDetailEntity order) {
        if (that == null || that.isFinishing()) return;
        View view = that.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_dialog, null);
        ImageView productIconIV = (ImageView) view.findViewById(R.id.product_icon);
        TextView productNameTV = (TextView) view.findViewById(R.id.product_name);
        TextView productPriceTV = (TextView) view.findViewById(R.id.product_price);
        TextView productPriceDotTV = (TextView) view.findViewById(R.id.product_price_dot);
        TextView productCountTV = (TextView) view.findViewById(R.id.product_num);
        TextView productStateTV = (TextView) view.findViewById(R.id.product_state);

        Meteor.with(that).loadImage(order.getImgUrl(), productIconIV, R.drawable.default_background_band_edge_small);
        productNameTV.setText(order.getProdName());
        if (TextUtils.isEmpty(order.getPrice())) {
            productPriceTV.setText("0");
            productPriceDotTV.setText(".00");
        } else {
            String[] price = order.getPrice().split("\\.");
            productPriceTV.setText(price[0]);
            if (price.length == 1) {
                productPriceDotTV.setText(".00");
            } else {
                productPriceDotTV.setText("." + price[1]);
            }
        }
        String numStr = "x" + order.getQuantity();
        productCountTV.setText(numStr);
        ViewUtils.showOrderStateView(that, order.getOrderStatus(), productStateTV);
        final AlertDialog.Builder builder = new AlertDialog.Builder(that, R.style.XDialogStyle);
        final AlertDialog dialog = builder.create();
        // Shown before its content is set, for the same AlertDialog reason as the picker.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
        }
        // Confirming closes the picker and this dialog when the Activity is alive. Then, if the
        // product has a button with an event, the presenter runs that event. For every event type
        // other than "url", a type "141" robot order card message is also built and handed to the
        // listener. The event part runs even when the Activity is finishing.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (that != null && !that.isFinishing()) {
                    if (mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                    dialog.dismiss();
                }
                if (order.getButton() != null) {
                    RobotMsgTemplate.ButtonObj button = order.getButton();
                    if (button.getEvent() != null) {
                        RobotMsgTemplate.EventObj event = button.getEvent();
                        if (mChatPresenter != null) {
                            mChatPresenter.doRobotClickEvent(event, button.getText());
                        }
                        if (!"url".equals(event.getType())) {
                            MsgEntity entity = new MsgEntity();
                            entity.setMsgType("141");
                            RobotOrderItemCard orderItemCard = new RobotOrderItemCard(order.getProdName(), order.getImgUrl(), order.getPrice(), order.getOrderStatus(), order.getQuantity());
                            entity.setRobotOrderItemCard(orderItemCard);
                            entity.setMsgContent1("[机器人商品卡片]");
                            entity.setMsgTime(DataUtils.getStepMessageTime());
                            entity.setAppCode(YunXinConfig.getInstance().getAppCode());
                            if (mListener != null) {
                                mListener.createRobotEntity(entity);
                            }
                        }
                    }
                }
            }
        });
        // Cancelling closes only the confirm dialog, and the picker stays open.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (that != null && !that.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirm dialog for one CRM order. The amount is shown as "¥" plus the value, or "¥0.00" when
     * empty. The product count row is hidden when the count is empty.
     */
    private void showOrderDialog(final OrderItemInfoDetailEntity order) {
        if (that == null || that.isFinishing()) return;
        View view = that.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_two_item_o_dialog, null);
        ImageView ivOrderImage = (ImageView) view.findViewById(R.id.chat_order_img);
        TextView tvOrderId = (TextView) view.findViewById(R.id.chat_order_no_value);
        TextView tvOrderAmount = (TextView) view.findViewById(R.id.chat_order_price_value);
        TextView tvOrderCardTime = (TextView) view.findViewById(R.id.chat_order_time_value);
        TextView tvQuantity = (TextView) view.findViewById(R.id.chat_order_quantity);
        Meteor.with(that).loadImage(order.getImgUrl(), ivOrderImage, R.drawable.default_background_band_edge_small);
        tvOrderId.setText(order.getOrderId());
        String priceStr;
        if (TextUtils.isEmpty(order.getPriceAmount())) {
            priceStr = "¥0.00";
        } else {
            priceStr = "¥" + order.getPriceAmount();
        }
        tvOrderAmount.setText(priceStr);
        tvOrderCardTime.setText(order.getOrderTime());
        if (TextUtils.isEmpty(order.getCount())) {
            ViewUtils.setViewVisibility(tvQuantity, View.GONE);
        } else {
            ViewUtils.setViewVisibility(tvQuantity, View.VISIBLE);
            tvQuantity.setText(order.getCount() + "种商品");
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(that, R.style.XDialogStyle);
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
        }
        // Confirming closes both dialogs, then converts the order to an order card entity and
        // sends its JSON as a type 7 message. If a setter throws, the entity becomes null. The
        // message and click event are sent only when the converted text is non-empty.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (that != null && !that.isFinishing()) {
                    if (mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                    dialog.dismiss();
                }
                OrderCardInfoEntity orderInfoEntity = new OrderCardInfoEntity();
                try {
                    orderInfoEntity.setOrderImageUrl(order.getImgUrl());
                    orderInfoEntity.setOrderNo(order.getOrderId());
                    orderInfoEntity.setOrderPrice(order.getPriceAmount());
                    orderInfoEntity.setOrderDate(order.getOrderTime());
                    orderInfoEntity.setQuantity(order.getCount());
                    orderInfoEntity.setVendorCode(order.getVendorCode());
                    orderInfoEntity.setOmsOrderId(order.getOmsOrderId());
                } catch (Exception e) {
                    orderInfoEntity = null;
                }
                String content = MessageUtils.convertOrderEntityToJson(orderInfoEntity);
                if (!TextUtils.isEmpty(content)) {
                    YunXinDepend.getInstance().setClickEvent("1430221");
                    if (mListener != null) {
                        mListener.sendMsg(7, content);
                    }
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (that != null && !that.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets isLoading for the request's lifetime. A refresh replaces the list and prompts with the
     * full-panel spinner, and a page load shows the footer spinner instead.
     */
    private void displayDialogLoadView(boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            ViewUtils.setViewVisibility(loadingPromptLL, View.VISIBLE);
            ViewUtils.setViewVisibility(listView, View.GONE);
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.VISIBLE);
        }
    }

    /**
     * On a refresh the list is hidden too. showOrderListDialog or noResultLoadView, which always
     * follow in the callbacks, decide what becomes visible.
     */
    private void hideDialogLoadView(boolean isRefresh) {
        isLoading = false;
        if (isRefresh) {
            ViewUtils.setViewVisibility(loadingPromptLL, View.GONE);
            ViewUtils.setViewVisibility(listView, View.GONE);
            ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
            ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.GONE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.GONE);
        }
    }

    /**
     * A refresh with a keyword shows the search-empty prompt, with the "no matching order" entry
     * only in robot mode. Without a keyword it shows the plain empty prompt. A page load with no
     * rows just shows the "no more" footer.
     */
    private void noResultLoadView(boolean isRefresh) {
        if (isRefresh) {
            ViewUtils.setViewVisibility(listView, View.GONE);
            if (!TextUtils.isEmpty(getKeywords())) {
                ViewUtils.setViewVisibility(emptyPromptLL, View.GONE);
                ViewUtils.setViewVisibility(searchEmptyPromptLL, View.VISIBLE);
                if (isFromRobot) {
                    ViewUtils.setViewVisibility(mHasNoneOrdersLayout, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mHasNoneOrdersLayout, View.GONE);
                }
            } else {
                ViewUtils.setViewVisibility(emptyPromptLL, View.VISIBLE);
                ViewUtils.setViewVisibility(searchEmptyPromptLL, View.GONE);
            }
        } else {
            ViewUtils.setViewVisibility(footerNoMorePromptLL, View.VISIBLE);
            ViewUtils.setViewVisibility(footerLoadingPromptLL, View.GONE);
        }
    }

    /**
     * toggleSoftInput toggles the keyboard, so it is called only while the keyboard is reported
     * shown. Otherwise it would open it.
     */
    private void hideKeyboard() {
        if (mInputMethodManager != null && InputManagerUtils.isInputMethodShow()) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only after the dialog was built and while it is on screen.
     */
    public boolean isShow() {
        if (mDialogWindow != null && mDialogWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Implemented by the chat screen. sendMsg is called here with type 0 for the "no matching
     * order" text and type 7 for order card JSON.
     */
    public interface OrderListDialogListener {
        void doDisplayToast(String text);

        void goChatFragment(OrderItemInfoDetailEntity order);

        void doHideKeyboard();

        void sendMsg(int msgType, String msgText);

        void createRobotEntity(MsgEntity entity);
    }
}
