/*
 * Adapts a list of strings to rows that each show a text and a check icon, with the checked icon
 * only at currentPos. The dialog sets the list once, updates currentPos on each tap and then asks
 * for a redraw. The list is held by reference and read on every call.
 */
package com.mivaro.sntransports.dialog.radiolistdialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.List;

public class RadioListDialogAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<String> adapterSource;
    private ViewHolder holder = null;

    /**
     * Matches the dialog's selectedPos default, so the first row is checked before any tap.
     */
    private int currentPos = 0;//默认选中第一个

    public RadioListDialogAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    public void setCurrentPos(int currentPos) {
        // Only stores the index; the caller must call notifyDataSetChanged for the rows to change.
        this.currentPos = currentPos;
    }

    public void setAdapterSource(List<String> adapterSource){
        // Must be set before getCount is called, since getCount reads the list directly.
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        try{
            // The holder is cached in the view tag, so the two view lookups happen once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_dialog_radio_list, null);
                holder.itemDialogContent = (TextView) convertView.findViewById(R.id.item_radio_dialog_tv_content);
                holder.itemDialoIcon = (ImageView)convertView.findViewById(R.id.item_radio_dialog_iv_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set an icon because a recycled row may still show the checked icon
            // from another position.
            if(i == currentPos){
                holder.itemDialoIcon.setImageResource(R.drawable.ic_check02);
            }else {
                holder.itemDialoIcon.setImageResource(R.drawable.ic_check01);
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
        ImageView itemDialoIcon;
    }
}
