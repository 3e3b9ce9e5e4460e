/*
 * Binds a list of truck summaries into a RecyclerView, one card per truck showing a numbered
 * heading, plate, class name, type text, maximum load and review status. setData replaces the
 * adapter's own list. The framework then calls getItemCount and onBindViewHolder for each row.
 * Each row's click goes to the listener registered through setItemClickListener, with the bound
 * truck object attached to the view as its tag.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.data.TruckClassData;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;

import java.util.ArrayList;
import java.util.List;

public class TruckListAdatper extends RecyclerView.Adapter<TruckListAdatper.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * setData copies items into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<TruckInfoShortCut> data = new ArrayList<>();
    private TruckListAdatper.OnItemClickListener itemClickListener;

    public TruckListAdatper(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setItemClickListener(TruckListAdatper.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Clears and refills rather than keeping the passed list. It does not notify the adapter, so
     * the caller must call a notify method afterwards for rows to redraw.
     */
    public void setData(List<TruckInfoShortCut> data) {
        this.data.clear();
        this.data.addAll(data);

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_truck_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Headings count from one: position 0 is formatted into the index string as "1", position
        // 2 as "3".
        holder.tvTruckInfoTitle.setText(String.format(mContext.getString(R.string.rg_truck_info_index), String.valueOf(position + 1)));
        holder.tvTruckPlate.setText(data.get(position).getZvehtab());
        holder.tvTruckClass.setText(TruckClassData.getTruckClassName(data.get(position).getCarType()));
        holder.tvTruckType.setText(data.get(position).getZvedis());
        // A load of "5000" shows as "5000kg", while an empty or null load shows nothing rather
        // than a bare "kg".
        holder.tvTruckLoad.setText(TextUtils.isEmpty(data.get(position).getMaxLoad())?"":data.get(position).getMaxLoad()+"kg");
        holder.tvReviewStatus.setText(getStatusText(data.get(position).getReviewStatus()));
        // The truck object is stored on the row view as its tag, because the listener only
        // receives the View and must read the item back from it.
        holder.myView.setTag(data.get(position));
        holder.myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onItemClick is called from here; this adapter does not wire the interface's
                // long-click method.
                itemClickListener.onItemClick(v);
            }
        });
    }

    /**
     * Each of the codes "0" to "3" picks its own review string resource, and anything else,
     * including null, yields an empty string.
     */
    private String getStatusText(String status) {
        // A switch on a null String throws, so null is turned into "" and falls through to the
        // default branch.
        switch (status == null ? "" : status) {
            case "0":
                return mContext.getString(R.string.rg_truck_verification_undo);
            case "1":
                return mContext.getString(R.string.rg_truck_verification_denied);
            case "2":
                return mContext.getString(R.string.rg_truck_verification_passed);
            case "3":
                return mContext.getString(R.string.rg_truck_verifying);
            default:
                return "";
        }

    }


    /**
     * Looks up the six text fields once per inflated row, so binding does not search the view tree
     * again; myView keeps the whole row for the tag and the click handler.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTruckInfoTitle;
        TextView tvTruckPlate;
        TextView tvTruckClass;
        TextView tvTruckType;
        TextView tvTruckLoad;
        TextView tvReviewStatus;
        View myView;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            tvTruckInfoTitle = (TextView) itemView.findViewById(R.id.tv_truck_info_title);
            tvTruckPlate = (TextView) itemView.findViewById(R.id.tv_truck_plate);
            tvTruckClass = (TextView) itemView.findViewById(R.id.tv_truck_class);
            tvTruckType = (TextView) itemView.findViewById(R.id.tv_truck_type);
            tvTruckLoad = (TextView) itemView.findViewById(R.id.tv_truck_load);
            tvReviewStatus = (TextView) itemView.findViewById(R.id.tv_review_status);
        }
    }



    /**
     * Callback for row taps; the view passed in carries its truck object as its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

}
