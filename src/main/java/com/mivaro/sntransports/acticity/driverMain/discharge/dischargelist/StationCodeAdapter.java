/*
 * Binds a list of station entries to rows that show each store code and store name. setData keeps
 * the list by reference, and the rows change on screen only once notifyDataSetChanged runs after
 * it.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StationCodeInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the stations of a shipment: store code and store name.
 */
public class StationCodeAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts as an empty list so that getCount returns 0 before setData is called.
     */
    private List<StationCodeInfoEntity> data = new ArrayList<>();

    public StationCodeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StationCodeInfoEntity> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; the two TextViews are looked up on every
        // bind because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_station_code, parent, false);
        }
        // getItem returns this same entity, so a click handler can cast it back to
        // StationCodeInfoEntity.
        StationCodeInfoEntity entity = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_station_code)).setText(entity.getStoreCode());
        ((TextView) convertView.findViewById(R.id.tv_station_name)).setText(entity.getStoreName());
        return convertView;
    }
}
