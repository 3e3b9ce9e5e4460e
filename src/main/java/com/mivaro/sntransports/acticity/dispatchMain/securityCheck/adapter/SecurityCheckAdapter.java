/*
 * Feeds a ListView from a private copy of box-code strings, showing a 1-based number and the code
 * on each row. Rows are recycled through a ViewHolder kept in the view's tag. Every delete tap
 * goes through this adapter's onClick to the Callback, which reads the row position back from the
 * button's tag.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the box codes entered on the prohibited-goods screen. Each row has a delete button whose
 * tag is the row position, handed to the Callback.
 */
public class SecurityCheckAdapter extends BaseAdapter implements View.OnClickListener {

    public interface Callback {
        void click(View v);
    }

    private final Context mContext;
    private final Callback mCallback;
    /**
     * The adapter's own list: setDataList copies into it, so later changes to the caller's list do
     * not reach the rows until setDataList is called again.
     */
    private final List<String> dataList = new ArrayList<>();

    public SecurityCheckAdapter(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void setDataList(List<String> data) {
        dataList.clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_security_check, parent, false);
            holder = new ViewHolder();
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_security_check_index);
            holder.tvBoxCode = (TextView) convertView.findViewById(R.id.tv_security_check_box_code);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_security_check_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shown number is 1-based while the tag is 0-based: position 2 shows "3" and tags its
        // delete button "2".
        holder.tvIndex.setText(String.valueOf(position + 1));
        holder.tvBoxCode.setText(dataList.get(position));
        // The tag and the listener are set on every bind because a recycled row would otherwise
        // keep the position of the row it showed before.
        holder.ivDelete.setTag(String.valueOf(position));
        holder.ivDelete.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no Callback, delete taps are ignored.
        if (mCallback != null) {
            mCallback.click(v);
        }
    }

    private static class ViewHolder {
        TextView tvIndex;
        TextView tvBoxCode;
        ImageView ivDelete;
    }
}
