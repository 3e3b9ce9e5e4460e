/*
 * Adapts a list of strings to ListView rows, each inflated from one item layout with its text set
 * to the string at that position. The list is held by reference, not copied, so every call reads
 * the caller's current contents.
 */
package com.mivaro.sntransports.dialog.listdialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.List;

public class DialogListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<String> adapterSource;
    private ViewHolder holder = null;

    public DialogListAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    public void setAdapterSource(List<String> adapterSource){
        // Must be called before the ListView asks for the count, because getCount reads this list
        // directly.
        this.adapterSource = adapterSource;
    }

    @Override
    public int getCount() {
        return adapterSource.size();
    }

    @Override
    public Object getItem(int i) {

        return adapterSource.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        try{
            // Recycled rows keep their ViewHolder in the view tag, so the TextView lookup happens
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dialog_list, null);
                holder.itemDialogContent = (TextView) convertView.findViewById(R.id.item_dialog_content);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String cloudBean = (String) getItem(i);
            holder.itemDialogContent.setText(cloudBean);
        }catch(Exception e){
            Log.d("dialogList", "初始化列表失败");
        }
        return convertView;
    }

    class ViewHolder {
        TextView itemDialogContent;
    }
}
