/*
 * Feeds a RecyclerView with one cell per group member, showing each member's portrait and name.
 * The list is held by reference and can be swapped with setData. A null list counts as empty.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

/**
 * The row of member avatars with their names on the group settings screen.
 */
public class GroupManagerAdapter extends RecyclerView.Adapter<GroupManagerAdapter.MemberHolder> {

    private final Context mContext;
    /**
     * Held by reference and not copied, so changes the caller makes to the list show up on the
     * next bind.
     */
    private List<GroupMemberEntity> mData;

    public GroupManagerAdapter(Context context, List<GroupMemberEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh of the
     * RecyclerView afterwards.
     */
    public void setData(List<GroupMemberEntity> data) {
        this.mData = data;
    }

    public List<GroupMemberEntity> getData() {
        return mData;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_manager_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        // Safe without a null check: when the list is null getItemCount returns 0, so no bind
        // happens.
        GroupMemberEntity entity = mData.get(position);
        holder.name.setText(TextUtils.isEmpty(entity.getName()) ? "" : entity.getName());
        int defaultHead = com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
        // The default head is set explicitly so a recycled holder never keeps the previous
        // member's picture.
        if (TextUtils.isEmpty(entity.getGroupMemberPortraitUrl())) {
            holder.head.setImageResource(defaultHead);
        } else {
            Meteor.with(mContext).loadImage(entity.getGroupMemberPortraitUrl(), holder.head, defaultHead);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;

        MemberHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.group_manager_member_head);
            name = (TextView) itemView.findViewById(R.id.group_manager_member_name);
        }
    }
}
