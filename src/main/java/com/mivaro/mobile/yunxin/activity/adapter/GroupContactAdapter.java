/*
 * Shows groups in a RecyclerView, each row with a portrait and a nickname, and reports the tapped
 * row's position to a listener. The list comes in through setData, which keeps the reference and
 * redraws every row.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.List;

public class GroupContactAdapter extends RecyclerView.Adapter<GroupContactAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<GroupInfoEntity> mGroupInfoEntities;
    private Context context;
    private onItemClickListener mListener;

    public GroupContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GroupContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and kept on the holder, so binding only sets values.
        View view = inflater.inflate(R.layout.item_group_contact, parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        holder.groupIcon = (ProRoundImageView) view.findViewById(R.id.group_contact_icon_im);
        holder.groupName = (TextView) view.findViewById(R.id.group_contact_name_tv);

        holder.groupItem = view.findViewById(R.id.item_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupContactAdapter.MyViewHolder holder, final int position) {
        final GroupInfoEntity groupInfoEntity = mGroupInfoEntities.get(position);
        // A null entry is shown as an empty row with no click action.
        if (groupInfoEntity == null) {
            holder.groupIcon.setImageResource(R.drawable.icon_default_contact_head);
            holder.groupName.setText("");
            holder.groupItem.setOnClickListener(null);
            return;
        }
        // The default contact head is shown as a placeholder and whenever the portrait cannot be
        // shown.
        Meteor.with(context).loadImage(groupInfoEntity.getGroupPortraitUrl(), holder.groupIcon, R.drawable.icon_default_contact_head);
        holder.groupName.setText(groupInfoEntity.getGroupNickName());
        // A new listener is made on each bind, so the reported position matches the row's current
        // data.
        holder.groupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must be called before any non-null row is clicked,
                // because mListener is used without a check.
                mListener.click(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null and no rows are shown.
        return (mGroupInfoEntities == null) ? 0 : mGroupInfoEntities.size();

    }

    public void setData(List<GroupInfoEntity> entities) {
        // The caller's list is kept by reference, so later changes to it appear only after another
        // setData or notify call.
        mGroupInfoEntities = entities;
        notifyDataSetChanged();
    }

    public List<GroupInfoEntity> getData() {
        // Returns the same list instance the adapter binds from.
        return mGroupInfoEntities;
    }

    /**
     * 定义RecyclerView的ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View groupItem;
        ImageView groupIcon;
        TextView groupName;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public interface onItemClickListener {
        void click(int position);
    }

}
