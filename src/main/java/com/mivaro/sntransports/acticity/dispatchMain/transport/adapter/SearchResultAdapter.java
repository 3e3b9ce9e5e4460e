/*
 * Shows a list of strings, one text row each, and reuses convertView when one is given.
 * setDataList keeps the reference it is handed, not a copy, so the rows follow that list. Rows
 * change on screen only after notifyDataSetChanged is called.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.adapter;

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
 * One text row per search result of a picker list (carriers, sites, reasons ...).
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private List<String> dataList = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<String> dataList) {
        // Null becomes an empty list, so getCount and getItem never see null.
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        ((TextView) view.findViewById(R.id.tv_search_result)).setText(getItem(position));
        return view;
    }
}
