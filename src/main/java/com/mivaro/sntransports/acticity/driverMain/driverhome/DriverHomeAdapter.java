/*
 * Feeds the driver home menu grid. Each item is a label string from the list passed to setFuns,
 * and getView draws it as an icon plus the same text, reusing rows through a holder. Labels are
 * matched by exact text, so they must agree with the case strings the home screen uses to dispatch
 * taps.
 */
package com.mivaro.sntransports.acticity.driverMain.driverhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.List;

public class DriverHomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> funs;
    private LayoutInflater mInflater;
    private String menuName = "";
    /**
     * Shared by every getView call and overwritten each time; it refers only to the row currently
     * being bound.
     */
    private ViewHolder holder;

    public DriverHomeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Must be called before the adapter is used, because getCount and getItem read funs without a
     * null check. The list is kept by reference, not copied.
     */
    public void setFuns(List<String> funs) {
        this.funs = funs;
    }

    @Override
    public int getCount() {
        return funs.size();
    }

    @Override
    public Object getItem(int i) {
        return funs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when none is recycled, with no parent. The holder caches both
        // child views in the row's tag, so findViewById runs only on first inflation.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_driver_home, null);
            holder.itemDriverHomeImg = (ImageView) view.findViewById(R.id.item_driver_home_img);
            holder.itemDriverHomeText = (TextView) view.findViewById(R.id.item_driver_home_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        menuName = (String) getItem(i);
        // Each known label sets its own icon and shows the label as text. An unknown label hits
        // default and leaves whatever icon and text the recycled row last showed, or the layout's
        // defaults on a new row.
        switch (menuName) {
            case "异常提报":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_yctb);
                holder.itemDriverHomeText.setText("异常提报");
                break;

            case "异常记录":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_ycjl);
                holder.itemDriverHomeText.setText("异常记录");
                break;

            case "回单上传":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_hdsc);
                holder.itemDriverHomeText.setText("回单上传");
                break;

            case "规划线路":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_gdxl);
                holder.itemDriverHomeText.setText("规划线路");
                break;

            case "同城调拨":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_xhsm);
                holder.itemDriverHomeText.setText("同城调拨");
                break;

            case "无人店门禁":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_wrdmj);
                holder.itemDriverHomeText.setText("无人店门禁");
                break;

            case "罚款申诉":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_fkss);
                holder.itemDriverHomeText.setText("罚款申诉");
                break;

            case "安检不通过":
                holder.itemDriverHomeImg.setImageResource(R.drawable.gzt_ic_ajbtg);
                holder.itemDriverHomeText.setText("安检不通过");
                break;

            case "门店调货":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_zhuangche);
                holder.itemDriverHomeText.setText("门店调货");
                break;

            case "水印相机":
                holder.itemDriverHomeImg.setImageResource(R.drawable.ic_camera01);
                holder.itemDriverHomeText.setText("水印相机");
                break;

            default:
                break;
        }

        return view;
    }

    class ViewHolder {
        ImageView itemDriverHomeImg;
        TextView itemDriverHomeText;
    }
}
