/*
 * Binds a channel's sub-channel conversations to rows with icon, name and an unread marker.
 * setItems swaps the list reference without calling notifyDataSetChanged, so the rows change only
 * on the next redraw. getShowUnread picks between a number badge and a dot, and a zero unread
 * count hides both.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;

import java.util.List;

/**
 * The sub-channels of a push channel: icon, name and unread count (or only a dot when the channel
 * shows no count).
 */
public class ServiceCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference; getCount allows null, but getItem and getView assume a list.
     */
    private List<ConversationEntity> mItems;

    public ServiceCategoryAdapter(Context context, List<ConversationEntity> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setItems(List<ConversationEntity> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field and both markers are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_category, parent, false);
        }
        ConversationEntity conversation = mItems.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.service_category_icon);
        TextView name = (TextView) convertView.findViewById(R.id.service_category_name);
        TextView unread = (TextView) convertView.findViewById(R.id.service_category_unread);
        View dot = convertView.findViewById(R.id.service_category_dot);
        name.setText(conversation.getContactName());
        // Loads the contact URL into the icon, passing the default message-centre drawable as the
        // last argument.
        Meteor.with(mContext).loadImage(conversation.getContactUrl(), icon, R.drawable.ic_msg_center_default);
        int count = conversation.getUnreadMsgCount();
        // Only the value 1 selects the number; any other value selects the dot.
        boolean showCount = conversation.getShowUnread() == 1;
        unread.setVisibility(showCount && count > 0 ? View.VISIBLE : View.GONE);
        // Caps the text, so 150 shows "99+". The text is set even while the badge is hidden.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        // When the count is above 0, exactly one of the badge and the dot is visible.
        dot.setVisibility(!showCount && count > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
