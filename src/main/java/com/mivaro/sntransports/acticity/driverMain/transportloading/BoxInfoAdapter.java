/*
 * Lists box codes in a RecyclerView, one row per code with a 1-based number, the code text and a
 * delete icon. Clicks on a delete icon are passed to one outside listener, which reads the row
 * index from the icon's tag.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

public class BoxInfoAdapter extends RecyclerView.Adapter<BoxInfoAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Private copy of the codes; setBoxList replaces its contents but does not notify, so callers
     * must call notifyDataSetChanged themselves.
     */
    private List<String> boxList = new ArrayList<>();
    private View.OnClickListener clickListener;

    public BoxInfoAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clear-then-copy means later changes to the caller's list do not show until this is called
     * again.
     */
    public void setBoxList(List<String> boxList) {
        this.boxList.clear();
        this.boxList.addAll(boxList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_shipment_package_info, parent, false));    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row numbers start at 1: position 0 shows "1".
        holder.tvId.setText(position+1+"");
        holder.tvContent.setText(boxList.get(position));
        // The tag is the row index at bind time; the listener reads it back to know which code to
        // delete.
        holder.ivDel.setTag(position);
        holder.ivDel.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return boxList.size();
    }

    /**
     * Each position reports its own view type, so holders are only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Clicks before setDelClickListener is called are ignored.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvId;
        private TextView tvContent;
        private ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);

            tvId = itemView.findViewById(R.id.tv_num);
            tvContent = itemView.findViewById(R.id.tv_single_content);
            ivDel = itemView.findViewById(R.id.iv_item_clear);
        }
    }

    public void setDelClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
