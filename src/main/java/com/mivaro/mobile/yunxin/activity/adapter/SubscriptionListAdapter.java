/*
 * Feeds a RecyclerView with subscription entries from a list held by reference. Each bind sets the
 * texts, asks the image loader to fill the logo, and installs a click listener that builds a
 * plugin intent. The intent is started through the hosting activity, so the adapter needs that
 * base activity rather than a plain Context.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * The subscription accounts the user can follow: logo, name and description; a tap opens the
 * account's messages.
 */
public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.SubscriptionHolder> {
    private final SuningBaseActivity mActivity;
    /**
     * Not copied; changes to the caller's list show only after the caller notifies the adapter.
     */
    private final List<SubscriptionListEntity> mItems;

    public SubscriptionListAdapter(SuningBaseActivity activity, List<SubscriptionListEntity> items) {
        this.mActivity = activity;
        this.mItems = items;
    }

    @Override
    public SubscriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_list, parent, false);
        return new SubscriptionHolder(view);
    }

    @Override
    public void onBindViewHolder(SubscriptionHolder holder, int position) {
        final SubscriptionListEntity item = mItems.get(position);
        holder.name.setText(item.getSubscriptionName());
        holder.desc.setText(item.getSubscriptionDesc());
        Meteor.with(mActivity.that).loadImage(item.getSubscriptionLogo(), holder.logo, R.drawable.ic_msg_center_default);
        // Set again on every bind because holders are recycled; item is captured per bind, so a
        // tap opens the row's current entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLIntent intent = new DLIntent();
                // The target screen gets the source tag plus the subscription's code and type.
                intent.putExtra("from", "push");
                intent.putExtra("categoryCode", item.getSubscriptionCode());
                intent.putExtra("categoryType", item.getCategoryType());
                // Target package and class are plain strings, so a renamed class fails at run
                // time, not at compile time.
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                mActivity.startPluginActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Looks up the three views once per created row, not on every bind.
     */
    public static class SubscriptionHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView desc;

        SubscriptionHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.subscription_logo);
            name = (TextView) itemView.findViewById(R.id.subscription_name);
            desc = (TextView) itemView.findViewById(R.id.subscription_desc);
        }
    }
}
