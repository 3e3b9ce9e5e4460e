/*
 * Feeds a RecyclerView with menu rows, each showing an icon, a title and a count from a
 * MenuItemBean. setData copies the given items into the adapter's own list, so later changes to
 * the caller's list don't reach the rows, and it does not notify the RecyclerView itself. Each
 * bound row carries its bean as the view's tag. A click hands that view to the registered
 * OnItemClickListener, which reads the bean back with getTag.
 */
package com.mivaro.sntransports.acticity.carriage.work.transportsearch.adapter;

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

public class MenuAdatper extends RecyclerView.Adapter<MenuAdatper.ViewHolder> {


    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private List<MenuItemBean> data = new ArrayList<>();

    public MenuAdatper( Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Refills the same list in place rather than keeping the caller's reference; a null argument
     * throws from addAll after the old rows are already cleared.
     */
    public void setData(List<MenuItemBean> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_carriage_transport_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivIcon.setImageResource(data.get(position).getIconId());
        holder.tvItemTitle.setText(data.get(position).getItemName());
        holder.tvCount.setText(String.valueOf(data.get(position).getCount()));
        // Both conditions must hold. For example, a warning item with count 0 takes the else
        // branch: no icon and the normal text color.
        if (data.get(position).isWarning() && data.get(position).getCount() > 0) {
            holder.ivWarning.setVisibility(View.VISIBLE);
            holder.tvCount.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
        } else {
            // Rows are recycled, so both visibility and color are reset here; otherwise a reused
            // view would keep the warning styling of its previous item.
            holder.ivWarning.setVisibility(View.GONE);
            holder.tvCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
        }
        // The tag is how the click listener learns which item was tapped.
        holder.myView.setTag(data.get(position));
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v);
            }
        });
    }

    /**
     * Looks up the four child views once per inflated row, so binding doesn't search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvItemTitle;
        ImageView ivWarning;
        TextView tvCount;
        View myView;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            ivIcon = (ImageView) myView.findViewById(R.id.iv_icon);
            tvItemTitle = (TextView) myView.findViewById(R.id.tv_item_title);
            ivWarning = (ImageView) myView.findViewById(R.id.iv_warning);
            tvCount = (TextView) myView.findViewById(R.id.tv_count);
        }
    }


    /**
     * onItemClick receives the tapped row view, whose tag holds that row's MenuItemBean.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}
