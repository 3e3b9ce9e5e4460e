/*
 * Shows each push category as a row with its name, an optional description and a switch image,
 * reusing rows through ListView's convertView. The adapter only displays: a tap on a switch calls
 * the registered OnSwitchClickListener with the row index and changes nothing itself, so the owner
 * must update the entity and call notifyDataSetChanged to redraw the switch.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * The push categories of the message settings, each with its on/off switch; a tap on a switch
 * reports the row's index.
 */
public class CategorySwitchAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CategorySwitchEntity> mList;
    private OnSwitchClickListener mListener;

    public interface OnSwitchClickListener {
        void onClick(int index);
    }

    public CategorySwitchAdapter(Context context, List<CategorySwitchEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem and getView are not
        // reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_switch, parent, false);
        }
        CategorySwitchEntity entity = mList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.category_switch_name);
        TextView desc = (TextView) convertView.findViewById(R.id.category_switch_desc);
        ImageView switchView = (ImageView) convertView.findViewById(R.id.category_switch_button);
        name.setText(entity.getCategoryName());
        desc.setText(entity.getCatalogDesc());
        // Hidden for null or empty text so a row without a description leaves no blank line;
        // visibility is set on every bind because a recycled row may still carry the previous
        // row's state.
        desc.setVisibility(entity.getCatalogDesc() == null || entity.getCatalogDesc().length() == 0 ? View.GONE : View.VISIBLE);
        switchView.setSelected(entity.isCategorySwitch());
        // A new listener is set on each bind, so a recycled view reports the position it now
        // shows, not the one it was first built for; mListener is read at tap time, so a listener
        // set after binding still receives taps.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        return convertView;
    }
}
