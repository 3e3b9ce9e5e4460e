/*
 * Feeds a list widget one text row per string. getCount and getItem read the list given to
 * setShowList. getView reuses a recycled row when there is one and inflates item_discharge_box
 * only otherwise, then writes the string at that position into tv_box_code.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment;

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
 * Rows of box codes of the unloading / unloaded lists. The list is kept by reference; the caller
 * changes it and notifies.
 */
public class DischargeAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so the adapter shows zero rows until setShowList is called.
     */
    private List<String> showList = new ArrayList<>();

    public DischargeAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list would make getCount throw, so callers pass an empty list rather than null.
     */
    public void setShowList(List<String> showList) {
        this.showList = showList;
    }

    @Override
    public int getCount() {
        return showList.size();
    }

    @Override
    public Object getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row, not the string, when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discharge_box, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_box_code)).setText(showList.get(position));
        return convertView;
    }
}
