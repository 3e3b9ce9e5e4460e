/*
 * Shows a list of strings as rows in a ListView-style adapter, one TextView per row, and reuses
 * recycled rows. The list is held by reference, so the caller must call notifyDataSetChanged after
 * setDataList or after changing the list.
 */
package com.mivaro.sntransports.acticity.driverMain.unmannedstore;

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
 * Rows of shipment numbers to choose from. The list is kept by reference; the caller changes it
 * and notifies.
 */
public class TransportIdListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so getCount is 0 before setDataList is called.
     */
    private List<String> dataList = new ArrayList<>();

    public TransportIdListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list without copying it and does not notify; passing null makes getCount
     * throw.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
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
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is handed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transport_id_select, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_transport_id)).setText(dataList.get(position));
        return convertView;
    }
}
