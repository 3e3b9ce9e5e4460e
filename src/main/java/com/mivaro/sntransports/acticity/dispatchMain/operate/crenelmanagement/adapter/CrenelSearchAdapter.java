/*
 * Feeds a list of strings to a ListView-style widget, one row per string, each shown in one
 * TextView of the item_crenel_search layout. setDataList swaps the backing list and every get
 * method reads it by position.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per search result (dock, plate or site) of CrenelSearchActivity.
 */
public class CrenelSearchAdapter extends BaseAdapter {
    private final Context mContext;
    private List<String> dataList = new ArrayList<>();

    public CrenelSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<String> dataList) {
        // Null becomes an empty list so getCount never fails; the list given is kept, not copied,
        // and the widget shows it only once notifyDataSetChanged is called.
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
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
        // Inflates a row only when there is no recycled view to reuse; attachToRoot is false
        // because the list adds the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crenel_search, parent, false);
        }
        TextView tvResult = (TextView) convertView.findViewById(R.id.tv_crenel_search_result);
        tvResult.setText(dataList.get(position));
        return convertView;
    }
}
