/*
 * Dropdown menu built on a PopupWindow whose content holds a ListView. Items are collected through
 * the add overloads in call order. show keeps only the visible items, binds them with a fresh
 * adapter and wires clicks to the OnItemSelectedListener. It then anchors the window under a view
 * or centers it on the activity's decor view. Showing in the new style dims the host window to
 * half opacity, and every dismissal restores full opacity, so the Context must be an Activity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple menu popup window.
 */
public class PopupMenu {

    /**
     * Menu width before scaling. preShow multiplies it by mScale, so 180 at scaledDensity 3.0
     * gives 540 px.
     */
    private int mWidth = 180;
    private float mScale;
    private ListView mItemsView;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private List<MenuItem> mItems;
    private OnItemSelectedListener mListener;
    /**
     * Horizontal dropdown offset before scaling: -180 + 37 = -143, so at scale 3.0 the window
     * shifts 429 px left of the anchor. mYoff is used as raw pixels.
     */
    private int mXoff = -180 + 37;
    private int mYoff = 8;
    /**
     * Chooses the layouts, size, offsets, animation and dimming. The two-argument constructor can
     * set it to false.
     */
    private boolean isNewStyle = true;//新旧版本样式判断

    /**
     * Listener to listen the item click event.
     */
    public static interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    private class MenuItemAdapter extends ArrayAdapter<MenuItem> {

        public MenuItemAdapter(Context context, List<MenuItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            if (isNewStyle) {
                // A new row is inflated on every call. convertView is not reused, and the holder
                // is not stored on the view.
                view = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu_old, parent, false);
            }

            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.mark = (TextView) view.findViewById(R.id.mark);
            holder.title = (TextView) view.findViewById(R.id.title);

            MenuItem item = getItem(position);
            // A null item yields an empty row with all three children hidden.
            if (item == null) {
                holder.icon.setVisibility(View.GONE);
                holder.mark.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                return view;
            }

            // Icon source precedence: a Drawable first, then a non-empty URL loaded through
            // Meteor, otherwise the icon is hidden.
            if (item.getIcon() != null) {
                holder.icon.setImageDrawable(item.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                Meteor.with(mContext).loadImage(item.getIconUrl(), holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // With no mark text the mark is INVISIBLE and still takes its space in the row. Any
            // non-null text, including an empty one, makes it visible.
            if(item.getMarkText() == null) {
                holder.mark.setVisibility(View.INVISIBLE);
            } else {
                holder.mark.setVisibility(View.VISIBLE);

                if(item.getMarkText() == "") {
                    holder.mark.setText("");
                } else {
                    holder.mark.setText(item.getMarkText());
                }
            }

            holder.title.setText(item.getTitle());

            return view;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView mark;
        TextView title;
    }

    public PopupMenu(Context context) {
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        mScale = dm.scaledDensity;

        mItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(context);
        // A touch outside the window dismisses it and is consumed.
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
        // Runs on any dismissal, including item clicks and outside touches, and resets the
        // Activity window alpha.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // The layout must contain a ListView with id items, which setContentView looks up.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu, null));
    }

    /**
     * Same setup as the one-argument constructor. With isNewStyle false it also uses width 145,
     * offsets -106 and 9, and the old layout.
     */
    public PopupMenu(Context context, boolean isNewStyle) {
        mContext = context;
        this.isNewStyle = isNewStyle;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        mScale = dm.scaledDensity;

        mItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(context);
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
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        if (isNewStyle) {
            setContentView(LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu, null));
        } else {
            mWidth = 145;
            mXoff = -145 + 39;
            mYoff = 9;
            setContentView(LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu_old, null));
        }
    }

    protected void setContentView(View v) {
        mItemsView = (ListView) v.findViewById(R.id.items);
        mPopupWindow.setContentView(v);
    }


    public MenuItem add(int itemId, int titleRes) {
        return add(itemId, mContext.getString(titleRes));
    }

    public MenuItem add(int itemId, String title) {
        // An empty URL gives the item no icon, because getView only loads a non-empty URL.
        return add(itemId, title, "");
    }

    public MenuItem add(int itemId, int titleRes, int imageRes) {
        return add(itemId, mContext.getString(titleRes), mContext.getResources().getDrawable(imageRes));
    }

    /**
     * Appends without checking itemId, so duplicate ids are kept. The lookups below act on the
     * first match only.
     */
    public MenuItem add(int itemId, String title, Drawable icon) {

        MenuItem item = new MenuItem();
        item.setItemId(itemId);
        item.setTitle(title);
        item.setIcon(icon);
        mItems.add(item);

        return item;
    }

    public MenuItem add(int itemId, String title, String iconUrl) {

        MenuItem item = new MenuItem();
        item.setItemId(itemId);
        item.setTitle(title);
        item.setIconUrl(iconUrl);
        mItems.add(item);

        return item;
    }

    public void removeAllMenuItems() {
        mItems.clear();
    }
    
    /**
     * Sets the mark on the first item with this id, then refreshes the list if show has already
     * installed an adapter.
     */
    public void updateMessageItem(int itemId,String text){
    	if(mItems == null || mItems.isEmpty()){
    		return;
    	}
    	for(MenuItem item:mItems){
    		if(item.getItemId() == itemId){
    			item.setMarkText(text);
    			break;
    		}
    	}
    	if(mItemsView != null && mItemsView.getAdapter() != null) {
    		ArrayAdapter adapter = (ArrayAdapter)mItemsView.getAdapter();
    		adapter.notifyDataSetChanged();
    	}
    }

    /**
     * Only flags the item. The list is not refreshed, so the change takes effect at the next show.
     */
    public void setMenuItemVisible(int itemId ,boolean isVisible)
    {
        if(mItems == null || mItems.isEmpty()){
            return;
        }
        for(MenuItem item:mItems){
            if(item.getItemId() == itemId){
                item.setVisible(isVisible);
                break;
            }
        }
    }


    public void show(View drop) {
        // Logs and skips showing when no items were added. If every item is hidden, the window
        // still opens with an empty list.
        if (mItems.size() == 0) {
            SuningLog.e("PopupMenu", "No menu to display.");
            return;
        }

        preShow();

        List<MenuItem> displayItems = new ArrayList<MenuItem>();
        for(MenuItem item : mItems){
            if(item.isVisible()){
                displayItems.add(item);
            }
        }

        // A new adapter over the visible items only, so click positions map to this filtered list.
        MenuItemAdapter adapter = new MenuItemAdapter(mContext,displayItems);
        mItemsView.setAdapter(adapter);

        mItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notify the listener if any
                if (mListener != null && mItemsView.getAdapter() != null) {
                    Object item = mItemsView.getAdapter().getItem(position);
                    if (item != null && item instanceof MenuItem) {
                        mListener.onItemSelected((MenuItem) item);
                    }
                }

                // The menu closes after any row click, whether or not a listener is set.
                mPopupWindow.dismiss();
            }
        });

        // Without an anchor the window is centered on the activity's decor view, which requires an
        // Activity context.
        if (drop == null) {
            View v = ((Activity) mContext).getWindow().getDecorView();
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            // Only the x offset is scaled. The y offset is passed as raw pixels.
            mPopupWindow.showAsDropDown(drop, (int) (mXoff * mScale), mYoff);
        }
    }

    /**
     * Applied on every show, so a setWidth change takes effect at the next show.
     */
    private void preShow() {
        int width = (int) (mWidth * mScale);

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        Drawable transparent = mContext.getResources().getDrawable(R.color.cpt_transparent);
        mPopupWindow.setBackgroundDrawable(transparent);

        if (isNewStyle) {
            mPopupWindow.setAnimationStyle(R.style.satelitPopupwindow);
            // Dims the host window. The dismiss listener sets it back to 1.0.
            backgroundAlpha(0.5f);
        } else {
            mPopupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        }
    }

    /**
     * Sets the Activity window's alpha (0.0 to 1.0) and adds FLAG_DIM_BEHIND. The cast fails if
     * mContext is not an Activity.
     */
    public  void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)mContext).getWindow().setAttributes(lp);
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        // Does nothing when the window is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Unscaled width. preShow multiplies it by mScale.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * xoff is multiplied by mScale when the menu is shown, while yoff is used as pixels.
     */
    public void setDropDownOff(int xoff, int yoff) {
        mXoff = xoff;
        mYoff = yoff;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

}
