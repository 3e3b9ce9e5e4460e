/*
 * RecyclerView adapter that shows each bound truck as a card. Each card has a numbered title, the
 * plate, a class name looked up through TruckClassData, the type, the load, and the review status
 * as text. The adapter keeps its own copy of the list; setData replaces it without notifying, so
 * the caller must call notifyDataSetChanged. Each row's view is tagged with its TruckInfoShortCut,
 * and clicks are passed to the registered OnItemClickListener with that view.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.data.TruckClassData;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定车组列表Adapter
 */
public class BindTruckListAdatper extends RecyclerView.Adapter<BindTruckListAdatper.ViewHolder> {

    /**
     * A separate list, so the caller clearing or refilling its own list doesn't change what is
     * bound until setData is called again.
     */
    private List<TruckInfoShortCut> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private Context mContext;

    public BindTruckListAdatper(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears and copies the references; a null argument would throw at addAll.
     */
    public void setData(List<TruckInfoShortCut> data) {
        this.data.clear();
        this.data.addAll(data);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public BindTruckListAdatper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new BindTruckListAdatper.ViewHolder(inflater.inflate(R.layout.item_truck_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The title uses 1-based numbering: position 0 shows "已绑定车组1".
        holder.tvTruckInfoTitle.setText(String.format("已绑定车组%1$s", String.valueOf(position + 1)));
        holder.tvTruckPlate.setText(data.get(position).getZvehtab());//车牌号

        //车型
        String mTruckClassAccount = TruckClassData.getTruckClassName(data.get(position).getCarType());
        holder.tvTruckClass.setText(mTruckClassAccount);
        //车种
        holder.tvTruckType.setText(data.get(position).getZvedis());
        //核载
        holder.tvTruckLoad.setText(data.get(position).getGroes());
        //审核状态
        holder.tvReviewStatus.setText(getStatusText(data.get(position).getReviewStatus()));

        // The tag lets the click listener get the item back from the view alone, with no position
        // lookup.
        holder.myView.setTag(data.get(position));
        //载重标签显示为大小量纲
        holder.tvTruckLoadLabel.setText("大小量纲：");
        holder.myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setItemClickListener must be called before any row is
                // clicked.
                itemClickListener.onItemClick(v);
            }
        });
    }

    /**
     * Maps in two steps, from server code to an internal value to a string: "0"→3 (undo), "1"→1
     * (denied), "2"→2 (passed), "3"→0 (verifying). Any other code gives -1 and an empty string.
     * reviewStatus must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private String getStatusText(String reviewStatus) {
        int BT_ADJUDGE;
        switch (reviewStatus) {
            case "0":
                BT_ADJUDGE = 3;
                break;
            case "1":
                BT_ADJUDGE = 1;
                break;
            case "2":
                BT_ADJUDGE = 2;
                break;
            case "3":
                BT_ADJUDGE = 0;
                break;
            default:
                BT_ADJUDGE = -1;
                break;
        }
        switch (BT_ADJUDGE) {
            case 0:
                return mContext.getString(R.string.rg_truck_verifying);
            case 1:
                return mContext.getString(R.string.rg_truck_verification_denied);
            case 2:
                return mContext.getString(R.string.rg_truck_verification_passed);
            case 3:
                return mContext.getString(R.string.rg_truck_verification_undo);
        }
        return "";
    }

    /**
     * Looks up the row's views once, so binding doesn't repeat findViewById for each item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        TextView tvTruckInfoTitle;
        TextView tvTruckPlate;
        TextView tvTruckClass;
        TextView tvTruckType;
        TextView tvTruckLoad;
        TextView tvReviewStatus;
        TextView tvTruckLoadLabel;
        TextView tvTruckTypeLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            myView = itemView;
            tvTruckInfoTitle = (TextView) itemView.findViewById(R.id.tv_truck_info_title);
            tvTruckPlate = (TextView) itemView.findViewById(R.id.tv_truck_plate);
            tvTruckClass = (TextView) itemView.findViewById(R.id.tv_truck_class);
            tvTruckType = (TextView) itemView.findViewById(R.id.tv_truck_type);
            tvTruckLoad = (TextView) itemView.findViewById(R.id.tv_truck_load);
            tvReviewStatus = (TextView) itemView.findViewById(R.id.tv_review_status);
            tvTruckLoadLabel = (TextView) itemView.findViewById(R.id.tv_truck_load_label);
            tvTruckTypeLabel = (TextView) itemView.findViewById(R.id.tv_truck_type_label);
        }
    }
}
