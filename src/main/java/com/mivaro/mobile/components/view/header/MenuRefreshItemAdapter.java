/*
 * Binds a list of header MenuItem objects to rows of the top menu layout, showing each item's icon
 * and title and hiding the mark view.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import java.util.List;

/**
 * 顶部菜单的分享/刷新项：图标和标题。
 */
public class MenuRefreshItemAdapter extends ArrayAdapter<MenuItem> {

    private final Context mContext;

    public MenuRefreshItemAdapter(Context context, List<MenuItem> objects) {
        // Resource id 0 is passed because getView inflates its own layout, so the base class's
        // default row creation is never used.
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a non-null convertView is reused as is, so every view state set below
        // must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu_top, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.cpt_icon_top);
        TextView title = (TextView) convertView.findViewById(R.id.cpt_title_top);
        View mark = convertView.findViewById(R.id.cpt_mark_top);
        // Hidden on every bind, so markText never shows in this menu.
        mark.setVisibility(View.GONE);
        MenuItem item = getItem(position);
        if (item != null) {
            // Visibility is restored first because a recycled row may have had its icon hidden for
            // an earlier item.
            icon.setVisibility(View.VISIBLE);
            // Preference order is an in-memory drawable, then the address handed to the image
            // loader, else no icon at all when both are missing.
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                Meteor.with(mContext).loadImage(item.getIconUrl(), icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            title.setText(item.getTitle());
        }
        return convertView;
    }
}
