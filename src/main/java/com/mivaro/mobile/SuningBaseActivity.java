/*
 * Builds the shared base for the app's activities: it can wrap a page's layout under a header bar
 * and offers setters that change that header afterwards. The header holds a back action and a
 * satellite-menu button whose popup is rebuilt on each click from a list of SatelliteMenuActor
 * entries; a separate top popup is built from up to two share/refresh entries plus five main
 * entries. Subclasses change the menus by overriding the list providers or the boolean click
 * hooks, where returning true skips the default navigation. On resume the class may schedule a
 * floating overlay, refresh the unread-message badge and check an SMS password. Login requests
 * queue LoginListener objects, which all get one result when a login or login-cancel UserEvent
 * arrives.
 */
package com.mivaro.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.base.task.MsgSecretTask;
import com.mivaro.mobile.bean.common.MsgSecretBean;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.PopupMenu;
import com.mivaro.mobile.components.view.header.SatelliteMenuActor;
import com.mivaro.mobile.components.view.header.TopPopupMenu;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.mobile.util.BaseTextUtil;
import com.mivaro.mobile.util.FloatViewHelper;
import com.mivaro.mobile.util.MsgCodeUtil;
import com.mivaro.mobile.util.TimesUtils;
import com.mivaro.mobile.view.MsgSecretDialog;
import com.mivaro.mobile.view.SourceFlowLayout;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用所有Activity都需要继承自此类
 * 提供公共方法：
 *  初始化HeadBuilder并显示
 */
public abstract class SuningBaseActivity extends SuningNetworkActivity {
    /**
     * Resolved at runtime from the concrete subclass, so log lines from onMessageUpdate carry the
     * real page name rather than this base class name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Menu ids compared with MenuItem.getItemId() to route a click to its actor; SMNU_ID_MSG also
     * locates the message item whose badge text the update methods change.
     */
    protected static final int SMNU_ID_MSG = 0X00;
    protected static final int SMNU_ID_HOME = 0X01;
    protected static final int SMNU_ID_SEARCH = 0X02;
    protected static final int SMNU_ID_CATALORY = 0X03;
    protected static final int SMNU_ID_SHOPCART = 0X04;
    protected static final int SMNU_ID_MYEBUY = 0X05;
    protected static final int SMNU_ID_FEEDBACK = 0X06;
    protected static final int SMNU_ID_SHARE = 0X07;
    protected static final int SMNU_ID_REFRESH = 0X08;
    protected static final int SMNU_ID_HISTORY = 0X09;

    /**
     * Public flag that only this field and its setter touch here; other code reads it directly.
     */
    public boolean isBDRedShow = false;

    public void setIsBDRedShow(boolean isshow) {
        this.isBDRedShow = isshow;
    }
    /**
     * Created only by getBodyView, so it stays null unless content was set with isExtendBody true;
     * every header setter below checks it and silently does nothing in that case.
     */
    private HeaderBuilder mHeaderBuilder;
    /**
     * The header's menu button view, kept so its icon, visibility and red-mark badge can be
     * changed later; null under the same condition as mHeaderBuilder.
     */
    private View mStatelliteMenu;
    /**
     * Lazily created on the first button click and then reused; createSatelliteMenu(PopupMenu)
     * clears and refills it on every show.
     */
    private PopupMenu mSatelliteMenu;
    private TopPopupMenu mTopSatelliteMenu;
    /**
     * Listeners waiting for a login outcome; created by the first gotoLogin or gotoQuickerLogin
     * call, drained and cleared by onSuningEvent(UserEvent).
     */
    private List<LoginListener> mLoginListenerList;
    private Context mContext;
    private static final long TOAST_INTERVAL = 5000L;
    private static boolean NET_NOT_CONNECT_TOAST_ENABLED = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read once per activity instance, defaulting to "0" when the switch is unset; onPause and
        // onResume only manage the floating overlay while this equals "0".
        mShowAdvFloatView = SwitchManager.getInstance(mContext).getSwitchValue("showAdvFloatView", "0");
    }

    /**
     * With isExtendBody true the layout is inflated with a null parent, so its root layout params
     * are dropped; getBodyView then gives it MATCH_PARENT params below the header.
     */
    public void setContentView(int layoutResId, boolean isExtendBody) {
        if (isExtendBody) {
            View view = getLayoutInflater().inflate(layoutResId, null);
            setContentView(getBodyView(view));
        } else {
            setContentView(layoutResId);
        }
    }

    /**
     * Params apply to the wrapping root only when isExtendBody is true; in the plain branch they
     * are ignored and the view is set with default params.
     */
    protected void setContentView(View view, boolean isExtendBody, ViewGroup.LayoutParams params) {
        if (isExtendBody) {
            if (params != null) {
                setContentView(getBodyView(view), params);
            } else {
                setContentView(getBodyView(view));
            }
        } else {
            setContentView(view);
        }
    }

    /**
     * Builds a vertical container, lets onCreateHeader populate a new HeaderBuilder, then adds the
     * header at a fixed height from a dimension resource and the body filling the remaining space.
     */
    private View getBodyView(View view) {
        LinearLayout root = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.activity_title_container, null);
        mHeaderBuilder = new HeaderBuilder(this);
        // Subclasses that override onCreateHeader must call super to keep the default back action
        // and the satellite button, since both are installed only there.
        onCreateHeader(mHeaderBuilder);
        View headerView = mHeaderBuilder.getHeaderView();
        root.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    protected void onCreateHeader(HeaderBuilder header) {
        header.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action gives the inherited onBackKeyPressed a chance to consume the
                // click; only when it returns false does the activity finish.
                if (onBackKeyPressed()) {
                    return;
                }
                finish();
            }
        });
        // Stored in mStatelliteMenu so later calls can swap the icon, toggle visibility or update
        // the red mark.
        mStatelliteMenu = createSatelliteMenu();
        header.addActionView(mStatelliteMenu);
    }

    /**
     * 创建标题栏卫星菜单按钮
     */
    private View createSatelliteMenu() {
        // Inflated with a null parent; the header decides its placement when the view is added as
        // an action view.
        View actionView = LayoutInflater.from(this).inflate(R.layout.view_header_action_view, null);
        ImageView icon = (ImageView) actionView.findViewById(R.id.iv_action_icon);
        icon.setImageResource(getSatelliteMenuDrawable());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subclass returning true from this hook fully replaces the default popup,
                // including the statistics event below.
                if(onHeaderSatelliteMenuClick(v)){
                    return;
                }

                if (mSatelliteMenu == null) {
                    mSatelliteMenu = new PopupMenu(mContext);
                }
                // The menu is cleared and rebuilt on every click, so changes in the overridden
                // actor list take effect on the next open, and the message badge is refreshed just
                // before showing.
                createSatelliteMenu(mSatelliteMenu);
                updateSatelliteMenuMessage();
                mSatelliteMenu.show(v);
                StatisticsTools.setClickEvent("820501");
            }
        });
        // 卫星菜单红点，默认隐藏
        TextView tvMessage = (TextView) actionView.findViewById(R.id.tv_action_mark);
        // The badge drawable comes from the overridable getSatelliteMenuRedMarkDrawable; it starts
        // hidden and only setSatelliteMenuMessage makes it visible.
        tvMessage.setBackgroundResource(getSatelliteMenuRedMarkDrawable());
        tvMessage.setVisibility(View.GONE);
        return actionView;
    }

    /**
     * 显示顶部卫星菜单
     */
    protected void showTopSatelliteMenu() {
        if (mTopSatelliteMenu == null) {
            mTopSatelliteMenu = new TopPopupMenu(mContext);
        }
        mTopSatelliteMenu.removeAllMenuItems();

        final List<SatelliteMenuActor> topMenuActors = getTopTwoSatelliteMenuActorList();
        // Never null, because getTopSatelliteMenuActorList falls back to the default list;
        // topMenuActors may be null when no subclass supplies share/refresh entries.
        final List<SatelliteMenuActor> menuActors = getTopSatelliteMenuActorList();
        if (topMenuActors != null && !topMenuActors.isEmpty()) {
            for (SatelliteMenuActor actor : topMenuActors) {
                // An actor is added by resource ids only when both text and icon ids are positive;
                // otherwise its plain text and icon URL are used, so either form must be filled
                // in.
                if (actor.menuTextResId > 0 && actor.menuIconResId > 0) {
                    mTopSatelliteMenu.addTop(actor.menuId, actor.menuTextResId, actor.menuIconResId);
                } else {
                    mTopSatelliteMenu.addTop(actor.menuId, actor.menuText, actor.menuIconUrl);
                }
            }
        }
        for (SatelliteMenuActor actor : menuActors) {
            if (actor.menuTextResId > 0 && actor.menuIconResId > 0) {
                mTopSatelliteMenu.add(actor.menuId, actor.menuTextResId, actor.menuIconResId);
            } else {
                mTopSatelliteMenu.add(actor.menuId, actor.menuText, actor.menuIconUrl);
            }
        }
        mTopSatelliteMenu.setOnItemSelectedListener(new TopPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                // The main list is searched first, then the top row; each loop stops at its first
                // match, so an id present in both lists would invoke one listener from each.
                for (SatelliteMenuActor actor : menuActors) {
                    if (actor.menuId == item.getItemId()) {
                        SatelliteMenuActor.MenuClickListener listener = actor.menuClickListener;
                        listener.onMenuClick(item);
                        break;
                    }
                }
                if (topMenuActors != null && !topMenuActors.isEmpty()) {
                    for (SatelliteMenuActor actor : topMenuActors) {
                        if (actor.menuId == item.getItemId()) {
                            SatelliteMenuActor.MenuClickListener listener = actor.menuClickListener;
                            listener.onMenuClick(item);
                            break;
                        }
                    }
                }

            }
        });
        updateTopSatelliteMenuMessage();
        // Shown with a null anchor, unlike the header popup, which is anchored to the clicked
        // button.
        mTopSatelliteMenu.show(null);
        StatisticsTools.setClickEvent("820501");
    }

    /**
     * 子类继承此方法，在点击卫星菜单图标后，子类可以在这里做一部分自己的修改
     *
     * @param statelliteMenu
     * @return true - 不走父类的默认处理 ；false - 走父类的默认处理
     */
    protected boolean onHeaderSatelliteMenuClick(View statelliteMenu) {
        return false;
    }

    protected int getSatelliteMenuDrawable() {
        return R.drawable.cpt_ebuy;
    }

    protected int getSatelliteMenuRedMarkDrawable() {
        return R.drawable.cpt_navi_message;
    }

    /**
     * Rebuilds the given popup from getSatelliteMenuActorList and tracks whether any entry shows
     * the same text as R.string.act_about_score, comparing resolved strings for resource-based
     * actors and menuText for the others.
     */
    private void createSatelliteMenu(PopupMenu menu) {
        menu.removeAllMenuItems();
        final List<SatelliteMenuActor> menuActors = getSatelliteMenuActorList();
        boolean hasFeedback = false;
        for (SatelliteMenuActor actor : menuActors) {
            if (actor.menuTextResId > 0 && actor.menuIconResId > 0) {
                menu.add(actor.menuId, actor.menuTextResId, actor.menuIconResId);
                if (!hasFeedback) {
                    hasFeedback = getString(R.string.act_about_score).equals(
                            getString(actor.menuTextResId));
                }
            } else {
                menu.add(actor.menuId, actor.menuText, actor.menuIconUrl);
                if (!hasFeedback) {
                    hasFeedback = getString(R.string.act_about_score).equals(actor.menuText);
                }
            }
        }
        // When no entry matched, the default feedback actor is appended both to the menu and to
        // menuActors, so the click listener below can find it; a subclass list without that text
        // must therefore accept add.
        if (!hasFeedback) {
            SatelliteMenuActor feedbackActor = getFeedbackMenu();
            menuActors.add(feedbackActor);
            menu.add(feedbackActor.menuId, feedbackActor.menuTextResId, feedbackActor.menuIconResId);
        }
        menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                for (SatelliteMenuActor actor : menuActors) {
                    if (actor.menuId == item.getItemId()) {
                        SatelliteMenuActor.MenuClickListener listener = actor.menuClickListener;
                        listener.onMenuClick(item);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Badge text rules: null when the latest message type is 0 or the user is logged out; the
     * message's numText when type is 2 and numText is non-empty; otherwise an empty string.
     * Example: type 2 with numText "5" gives "5"; type 1 gives "".
     */
    private void updateSatelliteMenuMessage() {
        if (mSatelliteMenu == null) {
            return;
        }
        String markText = null;
        MessageEvent message = getUserService().getLatestMessage();
        // Depends on getUserService().getLatestMessage() returning a message object; the
        // messageType field is read without a null check.
        if (message.messageType != 0 && isLogin()) {
            if (message.messageType == 2
                    && !TextUtils.isEmpty(message.numText)) {
                markText = message.numText;
            } else {
                markText = "";
            }
        }
        mSatelliteMenu.updateMessageItem(SMNU_ID_MSG, markText);
    }

    /**
     * Applies the same null, empty or count rule as updateSatelliteMenuMessage to the top popup's
     * message item; it returns early if that popup was never built.
     */
    private void updateTopSatelliteMenuMessage() {
        if (mTopSatelliteMenu == null) {
            return;
        }
        String markText = null;
        MessageEvent message = getUserService().getLatestMessage();
        if (message.messageType != 0 && isLogin()) {
            if (message.messageType == 2
                    && !TextUtils.isEmpty(message.numText)) {
                markText = message.numText;
            } else {
                markText = "";
            }
        }
        mTopSatelliteMenu.updateMessageItem(SMNU_ID_MSG, markText);
    }

    /**
     * 覆盖此方法添加点击菜单回调
     */
    protected List<SatelliteMenuActor> getSatelliteMenuActorList() {
        // The default list already includes the feedback entry, so createSatelliteMenu(PopupMenu)
        // adds no second copy when this method is not overridden.
        List<SatelliteMenuActor> menuActors = new ArrayList<SatelliteMenuActor>();
        menuActors.add(getMessageMenu());
        menuActors.add(getHomeMenu());
        menuActors.add(getSearchMenu());
        menuActors.add(getCategoryMenu());
        menuActors.add(getShopcartMenu());
        menuActors.add(getMyEbuyMenu());
        menuActors.add(getFeedbackMenu());
        return menuActors;

    }

    /**
     * 获取顶部卫星菜单的五个菜单项，不足五个时使用默认菜单项
     */
    private List<SatelliteMenuActor> getTopSatelliteMenuActorList() {
        // Any subclass list shorter than five, including null or empty, is discarded in favour of
        // the five defaults rather than padded; longer lists are cut to their first five. Example:
        // seven actors keep indices 0 to 4; four actors are replaced entirely.
        List<SatelliteMenuActor> menuActors = getTopFiveSatelliteMenuActorList();
        if (menuActors == null || menuActors.isEmpty() || menuActors.size() < 5) {
            menuActors = getDefaultSatelliteMenuActorList();
        }
        if (menuActors.size() > 5) {
            // subList returns a view backed by the subclass's list, not a new list.
            menuActors = menuActors.subList(0, 5);
        }
        return menuActors;
    }

    /**
     * 子类覆盖此方法，提供顶部卫星菜单的五个菜单项
     */
    protected List<SatelliteMenuActor> getTopFiveSatelliteMenuActorList() {
        return null;
    }

    /**
     * 获取实现top方法的分享刷新，最多两项
     */
    private List<SatelliteMenuActor> getTopTwoSatelliteMenuActorList() {
        // Lists longer than two are cut to their first two; null, empty, one or two items pass
        // through unchanged, and showTopSatelliteMenu handles the null or empty case.
        List<SatelliteMenuActor> menuActors = getShareRefreshSatelliteMenuActorList();
        if (menuActors != null && !menuActors.isEmpty() && menuActors.size() > 2) {
            menuActors = menuActors.subList(0, 2);
        }
        return menuActors;
    }

    /**
     * 子类覆盖此方法，提供顶部卫星菜单的分享、刷新菜单项
     */
    protected List<SatelliteMenuActor> getShareRefreshSatelliteMenuActorList() {
        return null;
    }

    /**
     * 默认的顶部菜单项
     */
    private List<SatelliteMenuActor> getDefaultSatelliteMenuActorList() {
        // Five entries in fixed order: home, search, message, history, feedback; exactly enough to
        // satisfy getTopSatelliteMenuActorList without cutting.
        List<SatelliteMenuActor> menuActors = new ArrayList<SatelliteMenuActor>();
        menuActors.add(getTopHomeMenu());
        menuActors.add(getTopSearchMenu());
        menuActors.add(getTopMessageMenu());
        menuActors.add(getTopHistoryMenu());
        menuActors.add(getTopFeedbackMenu());
        return menuActors;
    }

    /**
     * Top variant of the message entry; it shares SMNU_ID_MSG and the onSatelliteMessageClick hook
     * with getMessageMenu and differs only in its icon.
     */
    protected final SatelliteMenuActor getTopMessageMenu() {
        return new SatelliteMenuActor(SMNU_ID_MSG, R.string.msg_center_tab,
                R.drawable.cpt_icon_message_top, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteMessageClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toMsgCenter();
            }
        });
    }

    /**
     * Declared final, like the other actor factories, so subclasses change behaviour through the
     * matching on...Click hook instead of replacing the actor.
     */
    protected final SatelliteMenuActor getMessageMenu() {
        return new SatelliteMenuActor(SMNU_ID_MSG, R.string.msg_center_tab,
                R.drawable.cpt_icon_mes_goods, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteMessageClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toMsgCenter();
            }
        });
    }

    /**
     * 子类覆盖此方法，即可捕捉消息菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteMessageClick(MenuItem item) {
        return false;
    }

    /**
     * Top and header home entries share the id, text, hook and statistics event; only the drawable
     * differs.
     */
    protected final SatelliteMenuActor getTopHomeMenu() {
        return new SatelliteMenuActor(SMNU_ID_HOME, R.string.home_tab,
                R.drawable.cpt_icon_home_top, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteHomeClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toHome();
                StatisticsTools.setClickEvent("820502");
            }
        });
    }

    protected final SatelliteMenuActor getHomeMenu() {
        return new SatelliteMenuActor(SMNU_ID_HOME, R.string.home_tab, R.drawable.cpt_navi_home,
                new SatelliteMenuActor.MenuClickListener() {
                    @Override
                    public void onMenuClick(MenuItem item) {
                        if (onSatelliteHomeClick(item)) {
                            return;
                        }
                        new SuningBaseIntent(SuningBaseActivity.this).toHome();
                        StatisticsTools.setClickEvent("820502");
                    }
                });
    }

    /**
     * 子类覆盖此方法，即可捕捉Home菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteHomeClick(MenuItem item) {
        return false;
    }

    /**
     * Same pattern as the home entries: hook first, then navigation to search and a click
     * statistic.
     */
    protected final SatelliteMenuActor getTopSearchMenu() {
        return new SatelliteMenuActor(SMNU_ID_SEARCH, R.string.search_tab,
                R.drawable.cpt_icon_search_top, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteSearchClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toSearch();
                StatisticsTools.setClickEvent("820503");
            }
        });
    }

    protected final SatelliteMenuActor getSearchMenu() {
        return new SatelliteMenuActor(SMNU_ID_SEARCH, R.string.search_tab,
                R.drawable.cpt_navi_search, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteSearchClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toSearch();
                StatisticsTools.setClickEvent("820503");
            }
        });
    }

    /**
     * 子类覆盖此方法，即可捕捉搜索菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteSearchClick(MenuItem item) {
        return false;
    }

    /**
     * Category has no top-menu variant; it appears only in the header popup's default list.
     */
    protected final SatelliteMenuActor getCategoryMenu() {
        return new SatelliteMenuActor(SMNU_ID_CATALORY, R.string.category_tab,
                R.drawable.navi_cateloge, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteCategoryClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toCategory();
                StatisticsTools.setClickEvent("820504");
            }
        });
    }

    /**
     * 子类覆盖此方法，即可捕捉分类菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteCategoryClick(MenuItem item) {
        return false;
    }

    /**
     * Shopcart entry; its hook onSatelliteShopcartClick follows the same return-true-to-consume
     * rule as the documented hooks.
     */
    protected final SatelliteMenuActor getShopcartMenu() {
        return new SatelliteMenuActor(SMNU_ID_SHOPCART, R.string.cart_tab,
                R.drawable.navi_shopcart, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteShopcartClick(item)) {
                    return;
                }
                new SuningBaseIntent(SuningBaseActivity.this).toShopcart();
                StatisticsTools.setClickEvent("820505");
            }
        });
    }

    /**
     * Return true to consume the shopcart click and skip the default navigation and statistic.
     */
    protected boolean onSatelliteShopcartClick(MenuItem item) {
        return false;
    }

    /**
     * My-ebuy entry; appears only in the header popup's default list.
     */
    protected final SatelliteMenuActor getMyEbuyMenu() {
        return new SatelliteMenuActor(SMNU_ID_MYEBUY, R.string.my_ebuy_tab,
                R.drawable.navi_myebuy, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteMyEbuyClick(item)) {
                    return;
                }

                new SuningBaseIntent(SuningBaseActivity.this).toMyEbuy();
                StatisticsTools.setClickEvent("820506");
            }
        });
    }

    /**
     * Return true to consume the my-ebuy click and skip the default navigation and statistic.
     */
    protected boolean onSatelliteMyEbuyClick(MenuItem item) {
        return false;
    }

    /**
     * Both feedback variants build the page address by appending "app.htm" to a host constant,
     * pass it through BaseTextUtil.toHttps and open it in the web view; neither records a click
     * statistic.
     */
    protected final SatelliteMenuActor getTopFeedbackMenu() {
        return new SatelliteMenuActor(SMNU_ID_FEEDBACK, R.string.act_about_score,
                R.drawable.cpt_icon_feedback_top, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteFeedbackClick(item)) {
                    return;
                }
                // 跳转意见反馈页面
                String userFeedbackWap = BaseTextUtil.toHttps(SuningUrl.S_SUNING_COM + "app.htm");
                new SuningBaseIntent(SuningBaseActivity.this).toWebView(userFeedbackWap);
            }
        });
    }

    /**
     * This is the actor createSatelliteMenu(PopupMenu) appends when a subclass list has no entry
     * showing the feedback text.
     */
    protected final SatelliteMenuActor getFeedbackMenu() {
        return new SatelliteMenuActor(SMNU_ID_FEEDBACK, R.string.act_about_score,
                R.drawable.cpt_navi_feedback, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteFeedbackClick(item)) {
                    return;
                }
                // 跳转意见反馈页面
                String userFeedbackWap = BaseTextUtil.toHttps(SuningUrl.S_SUNING_COM + "app.htm");
                new SuningBaseIntent(SuningBaseActivity.this).toWebView(userFeedbackWap);
            }
        });
    }

    /**
     * 子类覆盖此方法，即可捕捉反馈菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteFeedbackClick(MenuItem item) {
        return false;
    }

    /**
     * History exists only in the top menu; its default action goes through BaseModule.pageRouter
     * with an empty Bundle instead of SuningBaseIntent.
     */
    protected final SatelliteMenuActor getTopHistoryMenu() {
        return new SatelliteMenuActor(SMNU_ID_HISTORY, R.string.act_top_history,
                R.drawable.cpt_icon_history_top, new SatelliteMenuActor.MenuClickListener() {
            @Override
            public void onMenuClick(MenuItem item) {
                if (onSatelliteHistoryClick(item)) {
                    return;
                }
                BaseModule.pageRouter(mContext, 0, 1139, new Bundle());
            }
        });
    }

    /**
     * 子类覆盖此方法，即可捕捉历史记录菜单的点击事件
     *
     * @param item
     * @return true - 消费事件；false - 不消费事件，还是执行默认动作
     */
    protected boolean onSatelliteHistoryClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is offered to onBackKeyPressed; held-key
        // repeats and all other keys go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setHeaderBackgroundColor(int color) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundColor(color);
        }
    }

    protected void setHeaderBackgroundResource(int resid) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundResource(resid);
        }
    }

    /**
     * Passes the bitmap through as given; setBackgroundBitmap below performs the same call but
     * skips a null bitmap.
     */
    protected void setHeaderBackgroundBitmap(Bitmap bm) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackgroundBitmap(bm);
        }
    }

    protected void setHeaderBackActionBitmap(Bitmap bm) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionBitmap(bm);
        }
    }


    /**
     * Hands the intent straight to the plugin manager without calling loadPlugin, unlike
     * jumpPluginPageforResult.
     */
    public void launchPlugin(DLIntent intent, String packageName) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(this);
        pluginManager.launchPlugin(this, intent, packageName);
    }

    /**
     * 加载插件并跳转插件页面，等待返回结果
     *
     * @param intent
     * @param packageName
     * @param requestCode
     */
    public void jumpPluginPageforResult(DLIntent intent, String packageName, int requestCode) {
        // The APK is loaded before the activity is started, so the plugin's classes are in place
        // when startPluginActivityForResult runs; the result comes back under requestCode.
        loadPlugin(packageName);
        DLPluginManager pluginManager = DLPluginManager.getInstance(this);
        pluginManager.startPluginActivityForResult(this, intent, requestCode);
    }

    /**
     * 加载插件
     *
     * @param packageName
     */
    public void loadPlugin(String packageName) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(this);
        pluginManager.loadApk(getPluginApk(packageName));
    }

    /**
     * Returns the value of the plugin manager's soToApk for the package name; loadPlugin passes
     * that value to loadApk.
     */
    public String getPluginApk(String packageName) {
        DLPluginManager pluginManager = DLPluginManager.getInstance(this);
        return pluginManager.soToApk(this, packageName);
    }

    protected void setHeaderBackActionDrawable(Drawable drawable) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionDrawable(drawable);
        }
    }

    protected void setHeaderBackActionImageResource(int resId) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionImageResource(resId);
        }
    }

    protected void setHeaderBackClickListener(View.OnClickListener listener) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionListener(listener);
        }
    }

    public void setHeaderBackVisible(boolean visible) {
        if (mHeaderBuilder != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            mHeaderBuilder.setBackActionVisibility(visibility);
        }
    }

    protected void setHeaderTitle(int titleResId) {
        // Resolves the resource through getText, keeping any styled spans, and delegates to the
        // CharSequence overload and its null check.
        setHeaderTitle(getText(titleResId));
    }

    public void setHeaderTitle(CharSequence title) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitle(title);
        }
    }

    protected void setHeaderTitleStyle(int style) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextStyle(style);
        }
    }

    protected void setHeaderTitleTextColor(int color) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextColor(color);
        }
    }

    protected void setHeaderTitleTextSize(int size) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextSize(size);
        }
    }

    protected void setHeaderTitleVisible(boolean visible) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses GONE, so a hidden button frees its space in the header; it does nothing when no header
     * was built.
     */
    public void setSatelliteMenuVisible(boolean visible) {
        if (mStatelliteMenu != null) {
            mStatelliteMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        if (mHeaderBuilder != null) {
            if (bitmap != null) {
                mHeaderBuilder.setBackgroundBitmap(bitmap);
            }
        }
    }

    public void setTitleBackground(int resId) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleBackground(resId);
        }
    }

    public void setTitleBackground(Drawable drawable) {
        if (mHeaderBuilder != null) {
            mHeaderBuilder.setTitleBackground(drawable);
        }
    }

    /**
     * Unlike the other header setters this one has no null check, so call it only after content
     * was set with isExtendBody true.
     */
    protected void setSatelliteMenuDrawable(int resId) {
        ImageView icon = (ImageView) mStatelliteMenu.findViewById(R.id.iv_action_icon);
        icon.setImageResource(resId);
    }

    protected void setHeaderVisibility(int visibility) {
        if (mHeaderBuilder != null) {
            View view = mHeaderBuilder.getHeaderView();
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns 0 without a header; before the first layout pass getHeight also returns 0.
     */
    public int getHeaderTitleHeight() {
        if (mHeaderBuilder != null) {
            return mHeaderBuilder.getHeaderView().getHeight();
        }
        return 0;
    }

    /**
     * Badge rules on the header button: type 0 or a logged-out user hides it; type 1 shows the
     * mark with empty text; other types show numText, or hide the mark when numText is empty. The
     * popup's message item is then refreshed too.
     */
    protected void setSatelliteMenuMessage(MessageEvent message) {
        // 卫星菜单红点
        if (mStatelliteMenu != null && message != null) {
            TextView tvMessage = (TextView) mStatelliteMenu.findViewById(R.id.tv_action_mark);
            if (message.messageType == 0) {
                tvMessage.setVisibility(View.GONE);
            } else {
                if (getUserService().isLogin()) {
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setBackgroundResource(getSatelliteMenuRedMarkDrawable());
                    if (message.messageType == 1) {
                        tvMessage.setText("");
                    } else if (!TextUtils.isEmpty(message.numText)) {
                        tvMessage.setText(message.numText);
                    } else {
                        tvMessage.setVisibility(View.GONE);
                    }
                } else {
                    tvMessage.setVisibility(View.GONE);
                }
            }
        }
        updateSatelliteMenuMessage();
    }

    /**
     * 加浮层
     */
    private static class FloatViewHandler extends Handler {
        /**
         * The weak reference keeps pending messages from holding the activity alive; messages that
         * arrive after it is collected or while it is finishing are dropped.
         */
        private WeakReference<SuningBaseActivity> mActivty;

        private FloatViewHandler(SuningBaseActivity activty) {
            mActivty = new WeakReference<SuningBaseActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivty == null) {
                return;
            }
            SuningBaseActivity activity = mActivty.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_WHAT_REMOVE_FLOAT_VIEW:// 移除浮层
                    activity.checkRemoveFloatView();
                    break;
                case HANDLER_MSG_WHAT_ADD_FLOAT_VIEW:// 添加浮层
                    activity.checkAddFloatView();
                    break;
            }
        }
    }

    /**
     * Message codes for the overlay handler; they only need to differ from each other within this
     * handler.
     */
    private static final int HANDLER_MSG_WHAT_ADD_FLOAT_VIEW = 0x03E8;
    private static final int HANDLER_MSG_WHAT_REMOVE_FLOAT_VIEW = 0x03E9;

    /**
     * Set only after FloatViewHelper.show returns a layout and cleared only after hide, so add and
     * remove stay paired and a failed show is retried on the next resume.
     */
    private boolean mIsFloatViewAdded;
    private SourceFlowLayout mSourceFlowLayout;

    private String mShowAdvFloatView;

    private void checkRemoveFloatView() {
        if (mIsFloatViewAdded && mSourceFlowLayout != null) {
            FloatViewHelper floatViewHelper = FloatViewHelper.getInstance();
            floatViewHelper.hide(this, mSourceFlowLayout);
            mIsFloatViewAdded = false;
        }
    }

    private void checkAddFloatView() {
        if (!mIsFloatViewAdded) {
            FloatViewHelper floatViewHelper = FloatViewHelper.getInstance();
            mSourceFlowLayout = floatViewHelper.show(this);
            if (mSourceFlowLayout != null) {
                mIsFloatViewAdded = true;
            }
        }
    }

    /**
     * Constructed during instance initialization, which runs before onCreate, so the handler
     * exists for the first onResume.
     */
    private Handler mFloatViewHandler = new FloatViewHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
        boolean isCurLanuchNeedShow = FloatViewHelper.getInstance().isCurLanuchNeedShow();
        // Pending add and remove messages are cleared first so only the latest lifecycle request
        // applies; removal is sent immediately here.
        if ("0".equals(mShowAdvFloatView) && isCurLanuchNeedShow) {
            mFloatViewHandler.removeMessages(HANDLER_MSG_WHAT_ADD_FLOAT_VIEW);
            mFloatViewHandler.removeMessages(HANDLER_MSG_WHAT_REMOVE_FLOAT_VIEW);
            mFloatViewHandler.sendEmptyMessage(HANDLER_MSG_WHAT_REMOVE_FLOAT_VIEW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isCurLanuchNeedShow = FloatViewHelper.getInstance().isCurLanuchNeedShow();
        if ("0".equals(mShowAdvFloatView) && isCurLanuchNeedShow) {
            mFloatViewHandler.removeMessages(HANDLER_MSG_WHAT_ADD_FLOAT_VIEW);
            mFloatViewHandler.removeMessages(HANDLER_MSG_WHAT_REMOVE_FLOAT_VIEW);
            // Adding is delayed by 370 ms; a pause within that window removes the pending add, and
            // checkRemoveFloatView then does nothing because nothing was added.
            mFloatViewHandler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT_ADD_FLOAT_VIEW, 370);
        }

        // The badge is refreshed on every resume from the latest message, covering events that
        // arrived while the page was in the background.
        onMessageUpdate(getUserService().getLatestMessage());
        // 短信密码组件
        String smskaiguan = SwitchManager.getInstance(mContext).getSwitchValue("SMSkaiguan", "0");
        if ("1".equals(smskaiguan)) {
            String code = MsgCodeUtil.getMsgSecret(this);
            String activityName = getLocalClassName();
            // The request runs only when the switch is "1", a code was found, the network is
            // available and the page is not the one whose class name ends with ".InitialActivity";
            // the clipboard is cleared before the task starts.
            if (!TextUtils.isEmpty(code) && isNetworkAvailable() && !TextUtils.isEmpty(activityName)
                    && !activityName.endsWith(".InitialActivity")) {
                MsgCodeUtil.clearClipBoard(this);
                MsgSecretTask task = new MsgSecretTask(code);
                task.setOnResultListener(mMsgSecretListener);
                task.setLoadingType(0);
                task.execute();
                StatisticsTools.customEvent("SMSpawd","SmSpawdNo","2018841005");
            }
        }
    }

    //短信密码监听事件
    private SuningNetTask.OnResultListener mMsgSecretListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, final SuningNetResult result) {
            if (result.getData() != null && result.getData() instanceof MsgSecretBean) {
                final MsgSecretBean info = (MsgSecretBean) result.getData();
                String time = info.getLoseTime();
                if (!TextUtils.isEmpty(time) && TimesUtils.isBeforeLoseTime(time)) {
                    final MsgSecretDialog msgSecretDialog = MsgSecretDialog.createUpgradeDialog(SuningBaseActivity.this);
                    msgSecretDialog.setMsgSecretInfo(info);
                    // The close button records a click statistic and dismisses this dialog
                    // instance.
                    msgSecretDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTools.setClickEvent("2018841008");//短信密码点叉号
                            msgSecretDialog.dismiss();
                        }
                    });
                    StatisticsTools.customEvent("SMSpawd","SmSpawdNo","2018841006");//短信密码曝光
                    msgSecretDialog.show();
                }
            }
            SuningLog.i("DevTag", "-----currentThread().getId()----" + Thread.currentThread().getId());
        }
    };

    @Override
    public synchronized void gotoLogin() {
        // Both shorter overloads end in the three-argument version with null for the missing
        // arguments.
        gotoLogin(null);
    }

    @Override
    public synchronized void gotoLogin(LoginListener loginListener) {
        gotoLogin(loginListener, null, null);
    }

    /**
     * Listeners are created lazily. On the first call the list is only created, and the listener
     * is queued only if the user is not logged in. A logged-in user's listener is never queued, so
     * it is called only once, with 1.
     */
    @Override
    public synchronized void gotoLogin(LoginListener loginListener, String loginId, String targetUrl) {
        // The first call only creates the list; a listener is queued only while the user is logged
        // out, and contains() prevents the same listener from being added twice, null included.
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else if (!isLogin() && !mLoginListenerList.isEmpty() && !mLoginListenerList.contains(loginListener)) {
            mLoginListenerList.add(loginListener);
        }
        if (!isLogin()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            Bundle args = new Bundle();
            // Each extra is put in the Bundle only when its string is non-empty, so the login page
            // sees it as absent otherwise.
            if (!TextUtils.isEmpty(loginId)) {
                args.putString("loginId", loginId);
            }
            if (!TextUtils.isEmpty(targetUrl)) {
                args.putString("targetUrl", targetUrl);
            }
            // 跳转登录
            BaseModule.pageRouter(this, 0, 1052, args);
        } else {
            // Already logged in: the listener is called at once with 1 and is not queued, so
            // onSuningEvent will not call it again.
            if (loginListener != null) {
                loginListener.onLoginResult(1);
            }
        }
    }

    /**
     * Same queueing and immediate-callback rules as gotoLogin; it differs only in the route and in
     * sending the source under the "quickerloginSource" key.
     */
    public synchronized void gotoQuickerLogin(LoginListener loginListener, String source, String targetUrl){
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else if (!isLogin() && !mLoginListenerList.isEmpty() && !mLoginListenerList.contains(loginListener)) {
            mLoginListenerList.add(loginListener);
        }
        if (!isLogin()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(source)) {
                args.putString("quickerloginSource", source);
            }
            if (!TextUtils.isEmpty(targetUrl)) {
                args.putString("targetUrl", targetUrl);
            }
            // 跳转一键登录
            BaseModule.pageRouter(this, 0, 280001, args);
        } else {
            if (loginListener != null) {
                loginListener.onLoginResult(1);
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent userEvent) {
        // Queued listeners are notified only for login and login-cancel events; the code is 1 if
        // the user is logged in by then and 3 otherwise. The list is cleared afterwards, so each
        // queued listener is called once per request.
        if (userEvent.getEventType() == UserEvent.TYPE_LOGIN || userEvent.getEventType() == UserEvent.TYPE_LOGIN_CANCEL) {
            if (mLoginListenerList != null && !mLoginListenerList.isEmpty()) {
                int rc = 3;
                if (isLogin()) {
                    rc = 1;
                }
                for (LoginListener lgListener : mLoginListenerList) {
                    // Null entries can be queued by gotoLogin(null) and are skipped here.
                    if (lgListener != null) {
                        lgListener.onLoginResult(rc);
                    }
                }
                mLoginListenerList.clear();
            }
        }
    }

    /**
     * Message events take the same path as the onResume refresh, so overriding onMessageUpdate
     * intercepts both.
     */
    public void onSuningEvent(MessageEvent msgEvent) {
        onMessageUpdate(msgEvent);
    }

    protected void onMessageUpdate(MessageEvent messageEvent) {
        SuningLog.e(TAG, "message [" + messageEvent.messageType + ", " + messageEvent.numText + "]");
        setSatelliteMenuMessage(messageEvent);
    }

    private HashMap<String ,Dialog> bdRedDialogs = new HashMap<>();

    /**
     * Returns the live map held in the field, so callers add and remove dialogs in this activity's
     * own map.
     */
    public HashMap<String ,Dialog> getBdRedDialogs(){
        return bdRedDialogs;
    }
}
