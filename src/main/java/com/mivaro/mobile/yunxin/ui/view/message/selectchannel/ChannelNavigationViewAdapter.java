/*
 * Feeds the channel grid: each cell shows the item name cut by StringUtils.maxLength to 5 and its
 * logo loaded through Meteor with a default icon. getCount holds the collapse: unless showMore is
 * set, the grid asks for views for only the first three items.
 */
package com.mivaro.mobile.yunxin.ui.view.message.selectchannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

public class ChannelNavigationViewAdapter extends BaseAdapter {

    private List<ChannelItemEntity> mList;
    private Context mContext;
    /**
     * False by default, so a new adapter starts collapsed.
     */
    private boolean isShowMore = false;

    public ChannelNavigationViewAdapter(Context context, List<ChannelItemEntity> entity) {
        mList = entity;
        mContext = context;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    @Override
    public ChannelItemEntity getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are recycled; the holder stored in the tag saves looking the child views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_select_channel, null);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
            viewHolder.itemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChannelItemEntity itemEntity = mList.get(position);
        String channelName = StringUtils.maxLength(itemEntity.getChannelName(), 5);
        viewHolder.itemName.setText(channelName);
        // The default icon is passed in the load options for the image view.
        LoadOptions options = LoadOptions.with(viewHolder.itemPic, R.drawable.icon_channel_item_default);
        Meteor.with(mContext).loadImage(itemEntity.getNavLogo(), options);
        return convertView;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        int count = mList.size();
        // Example: 7 items give 3 collapsed and 7 expanded; 2 items give 2 either way.
        return isShowMore||count<=3 ? count : 3;
    }

    static class ViewHolder {
        TextView itemName;
        ImageView itemPic;
    }
}
