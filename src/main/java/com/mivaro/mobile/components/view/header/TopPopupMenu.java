/*
 * Builds a full-screen drop-down menu inside a PopupWindow, with a row of main items and an
 * optional strip of top items. Callers register items with add or addTop, may change marks and
 * visibility by id, and then call show. Show rebuilds both containers from the current lists and
 * opens the window at the top of the activity's decor view. Tapping an item passes its MenuItem to
 * the registered OnItemSelectedListener and then dismisses the menu. Tapping the translucent area
 * or touching outside the window also dismisses it, and the item lists persist across shows until
 * removeAllMenuItems clears them.
 */
package com.mivaro.mobile.components.view.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopPopupMenu {
    private static final int SMNU_ID_SHARE = 7;
    private static final int SMNU_ID_REFRESH = 8;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private OnItemSelectedListener mListener;

    /**
     * Pixel width given to each main item's container. The constructor sets it to a fifth of the
     * screen width.
     */
    private int mWidth;
    /**
     * Main items in insertion order. Show renders the visible ones, and the click handlers index
     * back into this list.
     */
    private List<MenuItem> mItems; // 所有显示菜单
    /**
     * Every entry here is drawn by addShareAndRefresh. Neither updateMessageItem nor
     * setMenuItemVisible searches this list.
     */
    private List<MenuItem> mTopItems; // 分享刷新菜单

    // UI相关
    private LinearLayout mItemContainer;
    /**
     * A click on this view dismisses the popup.
     */
    private View mViewOut; // 用于透明的占位
    private RelativeLayout mLayoutShareRefresh;
    private LinearLayout mShareRefreshContainer;

    public TopPopupMenu(Context context) {
        mWidth = 145;
        mContext = context;

        // 计算菜单项宽度为可显示区域的5分之一
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division drops the fraction, so a 1080-pixel-wide display gives 216 px per item.
        mWidth = dm.widthPixels / 5;
        mItems = new ArrayList<MenuItem>();
        mTopItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(context);
        // Outside touches are consumed and close the window. Every other event returns false, so
        // it reaches the content views normally.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The content is inflated once here. Show only refills its containers, so the views cached
        // in setContentView stay valid for the menu's lifetime.
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu_top, null));
    }

    /**
     * Must run before show, because show and addShareAndRefresh use the four cached views. A
     * replacement layout needs the same ids, or these lookups return null.
     */
    protected void setContentView(View contentView) {
        mItemContainer = (LinearLayout) contentView.findViewById(R.id.layout_cpt_top_menu_container);
        mViewOut = contentView.findViewById(R.id.cpt_view_translucent_bg);
        mLayoutShareRefresh = (RelativeLayout) contentView.findViewById(R.id.rl_cpt_share_refresh);
        mShareRefreshContainer = (LinearLayout) contentView.findViewById(R.id.ll_cpt_share_refresh_container);

        mViewOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow.setContentView(contentView);
    }

    /**
     * The string resource is resolved now, at add time, not when the menu is shown.
     */
    public MenuItem add(int id, int titleId) {
        return add(id, mContext.getString(titleId));
    }

    public MenuItem add(int id, String title) {
        // Delegates with an empty icon URL. The adapter treats that as no icon via
        // TextUtils.isEmpty and hides the image.
        return add(id, title, "");
    }

    public MenuItem add(int id, int titleId, int iconId) {
        return add(id, mContext.getString(titleId), mContext.getResources().getDrawable(iconId));
    }

    /**
     * Each call creates a new MenuItem even if the id already exists. The id lookups later affect
     * only the first match.
     */
    public MenuItem add(int id, String title, Drawable icon) {
        MenuItem item = new MenuItem();
        item.setItemId(id);
        item.setTitle(title);
        item.setIcon(icon);
        mItems.add(item);
        return item;
    }

    public MenuItem add(int id, String title, String iconUrl) {
        MenuItem item = new MenuItem();
        item.setItemId(id);
        item.setTitle(title);
        item.setIconUrl(iconUrl);
        mItems.add(item);
        return item;
    }

    /**
     * These overloads mirror add but fill mTopItems, which the share and refresh strip draws.
     */
    public MenuItem addTop(int id, int titleId) {
        return addTop(id, mContext.getString(titleId));
    }

    public MenuItem addTop(int id, String title) {
        return addTop(id, title, "");
    }

    public MenuItem addTop(int id, int titleId, int iconId) {
        return addTop(id, mContext.getString(titleId), mContext.getResources().getDrawable(iconId));
    }

    public MenuItem addTop(int id, String title, Drawable icon) {
        MenuItem item = new MenuItem();
        item.setItemId(id);
        item.setTitle(title);
        item.setIcon(icon);
        mTopItems.add(item);
        return item;
    }

    public MenuItem addTop(int id, String title, String iconUrl) {
        MenuItem item = new MenuItem();
        item.setItemId(id);
        item.setTitle(title);
        item.setIconUrl(iconUrl);
        mTopItems.add(item);
        return item;
    }

    /**
     * Only the lists are cleared. Views already in the containers remain until the next show
     * rebuilds them.
     */
    public void removeAllMenuItems() {
        this.mItems.clear();
        this.mTopItems.clear();
    }

    // -------消息通知相关--------
    public void updateMessageItem(int id, String markText) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        Iterator<MenuItem> iterator;
        // Stops at the first item with a matching id, so a later duplicate id keeps its old mark
        // text.
        for (iterator = mItems.iterator(); iterator.hasNext(); ) {
            MenuItem menuItem = iterator.next();
            if (menuItem.getItemId() == id) {
                menuItem.setMarkText(markText);
                break;
            }
        }
    }

    // ------可见性设置相关------
    public void setMenuItemVisible(int id, boolean visible) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        Iterator<MenuItem> iterator;
        // Same first-match rule as updateMessageItem. A hidden item stays in mItems and is skipped
        // only when show builds the views.
        for (iterator = mItems.iterator(); iterator.hasNext(); ) {
            MenuItem menuItem = iterator.next();
            if (menuItem.getItemId() == id) {
                menuItem.setVisible(visible);
                break;
            }
        }
    }

    /**
     * mContext must be an Activity, because the decor view is taken from it through a cast.
     */
    public void show(View parent) {
        // With an empty main list nothing is shown, even when top items exist.
        if (mItems.size() == 0) {
            SuningLog.e("PopupMenu", "No menu to display.");
            return;
        }
        // The window settings are reapplied on every show, before the window is displayed.
        preShow();

        // 增加分享和刷新
        addShareAndRefresh();

        final TopMenuItemAdapter adapter = new TopMenuItemAdapter(mContext, mItems);
        int count = mItems.size();
        // Clearing first keeps repeated show calls from stacking duplicate item views.
        mItemContainer.removeAllViews();
        View itemView;

        for (int i = 0; i < count; i++) {
            // Hidden items are skipped, but pos remains the index into mItems. If item 1 is
            // hidden, the view built for item 2 still reports mItems.get(2) when clicked.
            if (!mItems.get(i).isVisible()) {
                continue;
            }
            final int pos = i;
            // Passing a null convertView makes the adapter inflate a fresh view for every item.
            itemView = adapter.getView(i, null, mItemContainer);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(mItems.get(pos));
                    dismiss();
                }
            });
            mItemContainer.addView(itemView);
        }

        View rootView = ((Activity) mContext).getWindow().getDecorView();
        // Gravity.TOP with zero offsets places the window at the top edge. preShow sets its size
        // to MATCH_PARENT.
        mPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    private void addShareAndRefresh() {
        // With no top items the strip is hidden, so a strip from an earlier show does not remain
        // visible.
        if (null == mTopItems || mTopItems.isEmpty()) {
            mLayoutShareRefresh.setVisibility(View.GONE);
            return;
        }
        mShareRefreshContainer.removeAllViews();
        View itemView;
        MenuRefreshItemAdapter refreshItemAdapter = new MenuRefreshItemAdapter(mContext, mTopItems);
        int count = mTopItems.size();

        for (int i = 0; i < count; i++) {
            final int pos = i;
            itemView = refreshItemAdapter.getView(i, null, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(mTopItems.get(pos));
                    dismiss();
                }
            });
            // A blank 150x10 view is inserted only before the second top item. With three items
            // the order is item0, spacer, item1, item2.
            if (1 == i) {
                View pb = new View(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(150, 10);
                mShareRefreshContainer.addView(pb, params);
            }
            mShareRefreshContainer.addView(itemView);
        }
        mLayoutShareRefresh.setVisibility(View.VISIBLE);
    }

    private void preShow() {
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        // Focusable lets the window take key input, such as the back key, while it is showing.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        // A transparent background, so only the inflated layout's own views give the menu its
        // look.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.cpt_transparent));
    }

    public void dismiss() {
        // Does nothing when the window is not showing, so item clicks and the translucent view can
        // both call it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(MenuItem item);
    }

    /**
     * Used only to build views by position. The resource id 0 passed to the superclass is never
     * used, because getView inflates its own layout.
     */
    private class TopMenuItemAdapter extends ArrayAdapter<MenuItem> {
        public TopMenuItemAdapter(Context context, List<MenuItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating against the parent with attachToRoot false keeps the view detached, so
                // the container can add it itself.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu_top, parent, false);

                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.layout_cpt_list_top_menu_container);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.cpt_icon_top);
                viewHolder.mark = (TextView) convertView.findViewById(R.id.cpt_mark_top);
                viewHolder.title = (TextView) convertView.findViewById(R.id.cpt_title_top);

                // Fixes every item's width to mWidth, so five visible items span the screen width.
                viewHolder.container.getLayoutParams().width = mWidth;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MenuItem item = getItem(position);
            if (item == null) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.mark.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.GONE);
            } else {
                // A drawable takes precedence over a URL. With neither, the icon is removed from
                // the layout with GONE.
                if (item.getIcon() != null) {
                    viewHolder.icon.setImageDrawable(item.getIcon());
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                    Meteor.with(mContext).loadImage(item.getIconUrl(), viewHolder.icon);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                }
                // A null mark uses INVISIBLE, which keeps its space so the titles stay aligned.
                // Any non-null mark text shows the badge.
                if (item.getMarkText() == null) {
                    viewHolder.mark.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mark.setVisibility(View.VISIBLE);

                    if (item.getMarkText() == "") {
                        viewHolder.mark.setText("");
                    } else {
                        viewHolder.mark.setText(item.getMarkText());
                    }
                }
                viewHolder.title.setText(item.getTitle());
            }
            return convertView;
        }
    }

    /**
     * Holds the looked-up child views, stored as each item view's tag so a reused view skips the
     * findViewById calls.
     */
    static class ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView mark;
        TextView title;
    }
}
