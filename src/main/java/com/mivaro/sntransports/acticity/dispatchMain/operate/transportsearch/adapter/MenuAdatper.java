/*
 * Feeds a RecyclerView of statistic menu entries, one row per MenuItemBean, each showing an icon,
 * a title and a count. Callers set the list with setData and a click listener, then refresh the
 * view themselves. onBindViewHolder tags each row view with its bean and forwards taps to the
 * listener, which can read the bean back with getTag. A row is drawn as a warning, with the
 * warning icon and the highlight colour, only when its bean is flagged as a warning and its count
 * is above zero.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能描述：发车计划界面统计界面menu适配器
 */

public class MenuAdatper extends RecyclerView.Adapter<MenuAdatper.ViewHolder>{
    /**
     * The adapter keeps its own list: setData empties it and refills it from the caller's list, so
     * a later change to the caller's list does not show here.
     */
    private List<MenuItemBean> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public MenuAdatper(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not notify the RecyclerView, so call notifyDataSetChanged after it or the rows keep
     * their old content.
     */
    public void setData(List<MenuItemBean> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_transport_plan,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivIcon.setImageResource(data.get(position).getIconId());
        holder.tvItemTitle.setText(data.get(position).getItemName());
        holder.tvCount.setText(String.valueOf(data.get(position).getCount()));

        // Both branches set visibility and colour because row views are recycled, and a view
        // reused from a warning row would otherwise stay red. Example: a bean with the warning
        // flag set and a count of 0 takes the else branch.
        if(data.get(position).isWarning() && data.get(position).getCount()>0){
            holder.ivWarning.setVisibility(View.VISIBLE);
            holder.tvCount.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
        }else{
            holder.ivWarning.setVisibility(View.GONE);
            holder.tvCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
        }
        holder.myView.setTag(data.get(position));
        //添加事件监听
        holder.myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setItemClickListener before any row is tapped,
                // because it is called here without a null check.
                itemClickListener.onItemClick(v);
            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View myView;
        ImageView ivIcon,ivWarning;
        TextView tvItemTitle,tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            this.myView = itemView;
            ivIcon = myView.findViewById(R.id.iv_icon);
            tvItemTitle = myView.findViewById(R.id.tv_item_title);
            ivWarning = myView.findViewById(R.id.iv_warning);
            tvCount = myView.findViewById(R.id.tv_count);
        }
    }

    //定义接口
    public interface OnItemClickListener{
        void onItemClick(View view);
        void onItemLongClick(View view);
    }
}
