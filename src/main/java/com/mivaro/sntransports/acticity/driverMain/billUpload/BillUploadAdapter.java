/*
 * Holds the bill rows shown in the upload list and binds each one into a recycled item view. The
 * activity replaces the rows with setBillTaskList on a pull-down, appends with addBillTaskList on
 * a pull-up, and sets the tab before notifying. getView uses the tab to show either an upload
 * button or the upload time, and uses each bill's status to pick a badge. A tap on a row's upload
 * button hands that row's entity to the BillUploadCallBack given to the constructor.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.BillUploadEntity;

import java.util.ArrayList;
import java.util.List;

public class BillUploadAdapter extends BaseAdapter {
    private Context mContext;
    private BillUploadCallBack mBillUpload;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the view being bound; it carries no state
     * between rows.
     */
    private ViewHolder holder;
    /**
     * "1" shows the upload button on every row; any other value shows the upload time instead.
     */
    private String tab="";
    /**
     * Owned by the adapter: callers' lists are copied in, so later changes to them do not reach
     * the list view until set or add is called again.
     */
    private List<BillUploadEntity> mbillTaskList = new ArrayList<>();
    /**
     * Scratch field set to the bill currently being bound in getView.
     */
    private BillUploadEntity singleBill;

    public BillUploadAdapter(Context context, BillUploadCallBack billUploadCallBack, String type) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBillUpload = billUploadCallBack;
        tab = type;
    }
    public void setTab(String tabType){
        tab =tabType;
    }
    /**
     * Replaces all rows with a copy of the given list; a null list makes addAll throw
     * NullPointerException after the old rows are already cleared.
     */
    public void setBillTaskList(List<BillUploadEntity> billTaskList) {
        mbillTaskList.clear();
        mbillTaskList.addAll(billTaskList);
    }

    public List<BillUploadEntity> getMbillTaskList() {
        return mbillTaskList;
    }

    /**
     * Appends after the existing rows without removing duplicates, so a page loaded twice shows
     * its bills twice.
     */
    public void addBillTaskList(List<BillUploadEntity> billTaskList) {
        mbillTaskList.addAll(billTaskList);
    }

    @Override
    public int getCount() {
        return mbillTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return mbillTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row, then reused through the ViewHolder
        // stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bill_upload, null);
            holder.grayLine = convertView.findViewById(R.id.gray_line);
            holder.tvTransportOrderId = (TextView) convertView.findViewById(R.id.tv_transport_order_id);
            holder.tvOperation = (TextView) convertView.findViewById(R.id.tv_operation);
            holder.taskDashLine = convertView.findViewById(R.id.task_dash_line);
            holder.taskDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.tvItemTaskOriginDestiny = (TextView) convertView.findViewById(R.id.tv_item_task_origin_destiny);
            holder.tvDepartTime = (TextView) convertView.findViewById(R.id.tv_depart_time);
            holder.tvArriveTime = (TextView) convertView.findViewById(R.id.tv_arrive_time);
            holder.llReason = (LinearLayout) convertView.findViewById(R.id.ll_reason);
            holder.tvRejectReason = (TextView) convertView.findViewById(R.id.tv_reject_reason);
            holder.llUploadTime = (LinearLayout) convertView.findViewById(R.id.ll_upload_time);
            holder.tvUploadTime = (TextView) convertView.findViewById(R.id.tv_upload_time);
            holder.llUploadBill = (LinearLayout) convertView.findViewById(R.id.ll_upload_bill);
            holder.ivPass = (ImageView) convertView.findViewById(R.id.iv_pass);
            // The listener is attached once per inflated row, so it reads the bill from the
            // button's tag, which is reset on every bind, instead of capturing a position that
            // would go stale when the view is recycled.
            holder.llUploadBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillUploadEntity b = (BillUploadEntity) v.getTag();
                    mBillUpload.UploadBill(b);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The gray separator line is hidden above the first row only.
        if(position==0){
            holder.grayLine.setVisibility(View.GONE);
        }else{
            holder.grayLine.setVisibility(View.VISIBLE);
        }
        singleBill = (BillUploadEntity) getItem(position);
        holder.llUploadBill.setTag(singleBill);
        try {
            holder.tvTransportOrderId.setText(String.format(mContext.getString(R.string.bu_transport_id), singleBill.getShipmentNo()));
            // Badges are hidden first because a recycled view may still show the previous bill's
            // badge or reason.
            holder.tvOperation.setVisibility(View.GONE);
            holder.ivPass.setVisibility(View.GONE);
            holder.llReason.setVisibility(View.GONE);
            // A null status is mapped to "" because switching on a null String throws
            // NullPointerException; unknown statuses, including "", leave all badges hidden.
            switch (singleBill.getStatus() == null ? "" : singleBill.getStatus()) {
                // "2" and "5" show orange pending-review text, "3" shows red rejected text plus
                // the reason, and "4" shows the passed image.
                case "2":
                case "5":
                    holder.tvOperation.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText("待审核");
                    holder.tvOperation.setTextColor(mContext.getResources().getColor(R.color.complain_orange));
                    break;
                case "3":
                    holder.tvOperation.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText("审核未通过");
                    holder.tvOperation.setTextColor(Color.parseColor("#FF0000"));
                    holder.llReason.setVisibility(View.VISIBLE);
                    holder.tvRejectReason.setText(singleBill.getReason());
                    holder.tvRejectReason.setTextColor(Color.parseColor("#FF0000"));
                    break;
                case "4":
                    holder.ivPass.setVisibility(View.VISIBLE);
                    holder.ivPass.setImageResource(R.drawable.ic_shenghetongguo);
                    break;
            }
            if ("1".equals(tab)) {
                holder.llUploadBill.setVisibility(View.VISIBLE);
                holder.llUploadTime.setVisibility(View.GONE);
            } else {
                holder.llUploadBill.setVisibility(View.GONE);
                holder.llUploadTime.setVisibility(View.VISIBLE);
                holder.tvUploadTime.setText(singleBill.getUploadTime());
            }
            holder.tvDepartTime.setText(singleBill.getStartDate());
            holder.tvArriveTime.setText(singleBill.getEndTime());
            holder.tvItemTaskOriginDestiny.setText(singleBill.getRouteName());
        } catch (Exception e) {
            // Any failure while binding is printed, and the row is returned with whatever was set
            // before it.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        private TextView tvTransportOrderId;
        private TextView tvOperation;
        private View taskDashLine;
        private TextView tvItemTaskOriginDestiny;
        private TextView tvDepartTime;
        private TextView tvArriveTime;
        private LinearLayout llReason;
        private TextView tvRejectReason;
        private LinearLayout llUploadTime;
        private TextView tvUploadTime;
        private LinearLayout llUploadBill;
        private ImageView ivPass;
        private View grayLine;
    }

    /**
     * Implemented by BillUploadActivity, which opens the capture screen for the bill.
     */
    public interface BillUploadCallBack {
        void UploadBill(BillUploadEntity billUploadEntity);
    }
}
