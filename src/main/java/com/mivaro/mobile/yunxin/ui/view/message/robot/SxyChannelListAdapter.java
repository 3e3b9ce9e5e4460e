/*
 * Binds a list of channels to rows that each show a channel's name and icon. A tap passes the
 * tapped channel, together with the message the list came from, to the owning SxyRobotMessageView
 * through sxyTransferOtherChannel. The adapter keeps the list as given and never changes it.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 渠道列表适配器
 */
public class SxyChannelListAdapter extends RecyclerView.Adapter<SxyChannelListAdapter.ViewHolder> {

    private Context context;
    private List<RobotMsgTemplate.ChannelObj> mChannelList;
    private MsgEntity msgEntity;
    /**
     * Receives channel taps; while it is null, taps do nothing.
     */
    private SxyRobotMessageView mView;

    public SxyChannelListAdapter(Context context,
                                 List<RobotMsgTemplate.ChannelObj> channelList,
                                 MsgEntity msgEntity,
                                 SxyRobotMessageView view) {
        mChannelList = channelList;
        this.context = context;
        this.msgEntity = msgEntity;
        mView = view;

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never indexes into it.
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is the view type, not a position; one layout serves every row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sxy_channel_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.channelIV = view.findViewById(R.id.channel_iv);
        viewHolder.channelTV = view.findViewById(R.id.channel_tv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rows match list positions one to one; a null entry leaves the recycled row as it was
        // previously bound.
        final RobotMsgTemplate.ChannelObj obj = mChannelList.get(position);
        if (obj == null) {
            return;
        }
        ViewUtils.setViewText(viewHolder.channelTV, obj.getName());
        if (!TextUtils.isEmpty(obj.getImage()) && viewHolder.channelIV != null) {
            // An image is loaded only for a non-empty URL; otherwise the view shows the default
            // icon.
            Meteor.with(context).loadImage(obj.getImage(), viewHolder.channelIV, R.drawable.icon_channel_item_default);
        } else if (viewHolder.channelIV != null) {
            // Resetting the icon here stops a recycled row from showing the previous channel's
            // image.
            viewHolder.channelIV.setImageResource(R.drawable.icon_channel_item_default);
        }
        // The listener captures this row's channel and the adapter's message, and replaces any
        // listener set by an earlier bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mView != null) {
                    mView.sxyTransferOtherChannel(obj, msgEntity);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView channelIV;
        TextView channelTV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
