/*
 * Displays accepted box codes newest first, each numbered by its scan position. setBoxList copies
 * and reverses the caller's list, so later changes to that list do not show until setBoxList is
 * called again. For example, with codes A, B, C, row 0 shows C numbered 3 and row 2 shows A
 * numbered 1.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanTakeAdapter extends RecyclerView.Adapter<ScanTakeAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<String> boxList;

    public ScanTakeAdapter(Context context) {
        boxList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a private copy rather than the caller's list. Reversing the caller's list in place
     * would corrupt the activity's scan order and the stored string.
     */
    public void setBoxList(List<String> dataList) {
        this.boxList.clear();
        this.boxList.addAll(dataList);
        Collections.reverse(this.boxList);//反转顺序
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_scan_take, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Converts the reversed position back to scan order: with 5 items, position 0 is shown as
        // 5.
        holder.tvId.setText(String.valueOf(getItemCount()-position));
        holder.tvContent.setText(boxList.get(position));
    }

    @Override
    public int getItemCount() {
        return boxList.size();
    }

    /**
     * Gives every position its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvId, tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvId = itemView.findViewById(R.id.tv_num);
            tvContent = itemView.findViewById(R.id.tv_single_content);
        }
    }

}
