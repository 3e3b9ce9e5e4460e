/*
 * Feeds a list of line strings to a ListView with one TextView row per entry, reusing rows through
 * a ViewHolder stored as each row's tag.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.line;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.List;

public class SceneInBusLineAdapter extends BaseAdapter {
    private List<String> mLineList;
    private LayoutInflater mInflater;
    /**
     * Overwritten on every getView call, so it only points at the holder of the row being bound at
     * that moment.
     */
    private ViewHolder viewHolder;
    private Context mContext;

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the list view redraws only
     * after the caller makes that call.
     */
    public void setmLineList(List<String> mLineList) {
        this.mLineList = mLineList;
    }

    public SceneInBusLineAdapter(Context context, List<String> mlineList) {
        this.mContext = context;
        this.mLineList = mlineList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mLineList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with their entries when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and the view is returned as it
        // stands.
        try {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_scene_in_bus_line, null);
                viewHolder.lineInfo = (TextView) convertView.findViewById(R.id.bus_lines);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.lineInfo.setText(mLineList.get(position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView lineInfo;
    }

}
