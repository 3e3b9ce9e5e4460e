/*
 * Draws a shipment's stores as a vertical timeline in a RecyclerView, one row per StoreInfoBean.
 * getItemViewType picks a row's connector lines from its place in the list, while onBindViewHolder
 * compares the position with currentStorePosition to style rows before, at and after the current
 * store and to choose between the sent label and the skip or supplement button. The setters only
 * store state and do not notify the adapter, so a caller sets the list, current position and flags
 * and then refreshes it. Taps on a row's skip or clock-in maintenance button go through the
 * adapter's onClick to the listener set by setSkipClickListener, with the row's bean as the view's
 * tag.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoAdapter extends RecyclerView.Adapter<StoreInfoAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Owned by the adapter: setStoreList copies entries into it rather than keeping the caller's
     * list.
     */
    private List<StoreInfoBean> storeList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * 首部标识
     */
    private static final int TYPE_TOP = 0;
    /**
     * 中部标识
     */
    private static final int TYPE_MIDDLE = 1;
    /**
     * 末尾标识
     */
    private static final int TYPE_BOTTOM = 2;
    /**
     * 单独一条标识
     */
    private static final int TYPE_SINGLE = 3;

    /**
     * Receives both skip-button and clock-in clicks; null until setSkipClickListener is called,
     * and clicks are dropped while it is null.
     */
    private View.OnClickListener clickListener;
    /**
     * Index of the store in progress: rows below it are styled as left, the row equal to it as
     * current, rows above it as pending. With the default 0, row 0 is current and every other row
     * is pending.
     */
    private int currentStorePosition = 0;
    private boolean isHistoryTask = false;
    /**
     * Read only for the current row, where it hides both the skip button and the sent label.
     */
    private boolean isPlanTask = false;

    public void setPlanTask(boolean planTask) {
        isPlanTask = planTask;
    }

    public void setHistoryTask(boolean historyTask) {
        isHistoryTask = historyTask;
    }

    /**
     * Stored only; rows pick it up at the next bind after the caller refreshes the adapter.
     */
    public void setCurrentStorePosition(int storePosition) {
        currentStorePosition = storePosition;
    }

    /**
     * Clears first and then adds, so repeated calls do not accumulate rows; a null list throws
     * from addAll.
     */
    public void setStoreList(List<StoreInfoBean> storeList) {
        this.storeList.clear();
        this.storeList.addAll(storeList);
    }

    public StoreInfoAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same item layout; the type only decides which connector
        // lines show during binding.
        return new ViewHolder(inflater.inflate(R.layout.app_item_station, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row 0 shows name and code joined by a space and hides its counts and times; other rows
        // use the formatted name string and show them, including the planned unload time.
        // Arrive-time visibility is set again further down, so row 0 still shows its actual arrive
        // time when its start time is not empty.
        if (position == 0) {
            holder.appTvStationInfo.setText(storeList.get(position).getStoreName() + " " + storeList.get(position).getStoreCode());
            holder.appTvTaskdetailsLoadedCount.setVisibility(View.GONE);
            holder.appTvTaskdetailsUndischargedCount.setVisibility(View.GONE);
            holder.appTvTaskdetailsPlaneArriveTime.setVisibility(View.GONE);
            holder.appTvTaskdetailsArriveTime.setVisibility(View.GONE);
            holder.appTvTaskdetailsPlaneUnloadTime.setVisibility(View.GONE);

        } else {
            holder.appTvStationInfo.setText(String.format(mContext.getString(R.string.taskdetails_station_name_info), storeList.get(position).getStoreName(), storeList.get(position).getStoreCode()));
            holder.appTvTaskdetailsPlaneUnloadTime.setText(String.format(mContext.getString(R.string.taskdetails_plane_unload_time), storeList.get(position).getUnloadTime()));
            holder.appTvTaskdetailsLoadedCount.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsUndischargedCount.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsPlaneArriveTime.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsArriveTime.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsPlaneUnloadTime.setVisibility(View.VISIBLE);
        }

        // Hides the line above the first row and below the last so the timeline starts and ends at
        // a dot; tvEmpty follows the top line's visibility.
        switch (getItemViewType(position)) {
            case TYPE_TOP:
                holder.appTvTopline.setVisibility(View.INVISIBLE);
                holder.tvEmpty.setVisibility(View.INVISIBLE);
                holder.appTvBottomline.setVisibility(View.VISIBLE);
                break;
            case TYPE_MIDDLE:
                holder.appTvTopline.setVisibility(View.VISIBLE);
                holder.appTvBottomline.setVisibility(View.VISIBLE);
                holder.tvEmpty.setVisibility(View.VISIBLE);
                break;
            case TYPE_BOTTOM:
                holder.appTvTopline.setVisibility(View.VISIBLE);
                holder.tvEmpty.setVisibility(View.VISIBLE);
                holder.appTvBottomline.setVisibility(View.INVISIBLE);
                break;
            case TYPE_SINGLE:
                holder.appTvTopline.setVisibility(View.INVISIBLE);
                holder.appTvBottomline.setVisibility(View.INVISIBLE);
                holder.tvEmpty.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }

        // Margins are changed on the holder's existing params, and every branch below sets
        // topMargin again (8 pixels for the current row, 0 otherwise), as it does every text
        // color, because a recycled holder would otherwise keep the values of the row it showed
        // before.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rlTitle.getLayoutParams();
        // Example: with currentStorePosition 3, row 2 with operationType "1" and isUnload true
        // hides the sent label and shows the supplement-depart button; with operationType "2" it
        // shows the sent label and no button. Row 0 never shows the sent label here.
        if (position < currentStorePosition) {//当前站点之前的站点都是已离开
            if (position > 0 && "2".equals(storeList.get(position).getOperationType())) {//实际离开商店
                holder.appTvTaskdetailsSent.setVisibility(View.VISIBLE);
                holder.appLlTaskdetailsSkipStation.setVisibility(View.GONE);
            } else {
                holder.appTvTaskdetailsSent.setVisibility(View.GONE);
            }

            if (!"2".equals(storeList.get(position).getOperationType())) {
                holder.appLlTaskdetailsSkipStation.setVisibility(View.VISIBLE);
                if (storeList.get(position).isUnload()) {
                    holder.appTvTaskDetailsSkipText.setText(R.string.taskdetails_supplement_depart);
                } else {
                    holder.appTvTaskDetailsSkipText.setText(R.string.taskdetails_supplement_arrive);
                }
            } else {
                holder.appLlTaskdetailsSkipStation.setVisibility(View.GONE);
            }
            lp.topMargin = 0;
            holder.rlTitle.setLayoutParams(lp);
            holder.appIvDot.setImageResource(R.drawable.ic_dot_history_normal);
            holder.appTvStationInfo.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.appTvTaskdetailsLoadedCount.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.appTvTaskdetailsUndischargedCount.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.appTvTaskdetailsPlaneArriveTime.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.appTvTaskdetailsArriveTime.setTextColor(mContext.getResources().getColor(R.color.gray3));
            holder.appTvTaskdetailsPlaneUnloadTime.setTextColor(mContext.getResources().getColor(R.color.gray3));
        } else if (position == currentStorePosition) {
            // When the current store is the last one, an unloaded store shows the sent label;
            // otherwise the button reads supplement-arrive when isSkip is "1", else skip. Any
            // other current store always offers skip.
            if (position == storeList.size() - 1) {
                if (storeList.get(position).isUnload()) {
                    holder.appLlTaskdetailsSkipStation.setVisibility(View.GONE);
                    holder.appTvTaskdetailsSent.setVisibility(View.VISIBLE);
                } else {
                    holder.appLlTaskdetailsSkipStation.setVisibility(View.VISIBLE);
                    holder.appTvTaskdetailsSent.setVisibility(View.GONE);
                    if ("1".equals(storeList.get(position).getIsSkip())) {
                        holder.appTvTaskDetailsSkipText.setText(R.string.taskdetails_supplement_arrive);
                    } else {
                        holder.appTvTaskDetailsSkipText.setText(R.string.skip_station);
                    }
                }
            } else {
                holder.appLlTaskdetailsSkipStation.setVisibility(View.VISIBLE);
                holder.appTvTaskDetailsSkipText.setText(R.string.skip_station);
                holder.appTvTaskdetailsSent.setVisibility(View.GONE);
            }
            //current
            lp.topMargin = 8;
            holder.rlTitle.setLayoutParams(lp);
            holder.appIvDot.setImageResource(R.drawable.ic_dot_history_focus);
            holder.appTvStationInfo.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsLoadedCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsUndischargedCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsPlaneArriveTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsArriveTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsPlaneUnloadTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            // Applied after the choice above, so for plan tasks it overrides it and the current
            // row shows neither control.
            if (isPlanTask) {
                holder.appLlTaskdetailsSkipStation.setVisibility(View.GONE);
                holder.appTvTaskdetailsSent.setVisibility(View.GONE);
            }

        } else {//当前站点之后的站点都是待离开
            // Pending stores show no controls and no undischarged count, only the loaded count and
            // planned arrive time.
            holder.appLlTaskdetailsSkipStation.setVisibility(View.GONE);
            holder.appTvTaskdetailsSent.setVisibility(View.GONE);
            holder.appTvTaskdetailsUndischargedCount.setVisibility(View.GONE);
            holder.appTvTaskdetailsLoadedCount.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsPlaneArriveTime.setVisibility(View.VISIBLE);
            lp.topMargin = 0;
            holder.rlTitle.setLayoutParams(lp);
            holder.appIvDot.setImageResource(R.drawable.ic_dot_history_normal);
            holder.appTvStationInfo.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsLoadedCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsUndischargedCount.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsPlaneArriveTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsArriveTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.appTvTaskdetailsPlaneUnloadTime.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
        }
        // The counts are numeric, so "" + turns them into strings before formatting; the
        // undischarged figure is loaded minus unloaded, e.g. 12 loaded and 5 unloaded gives 7.
        holder.appTvTaskdetailsLoadedCount.setText(String.format(mContext.getString(R.string.taskdetails_load_count), "" + storeList.get(position).getLodingCount()));
        holder.appTvTaskdetailsUndischargedCount.setText(String.format(mContext.getString(R.string.taskdetails_undischarged_count), "" + (storeList.get(position).getLodingCount() - storeList.get(position).getUnLodingCount())));
        holder.appTvTaskdetailsPlaneArriveTime.setText(String.format(mContext.getString(R.string.taskdetails_plane_arrive_time), storeList.get(position).getPlanIntime()));
        // On any row, the actual arrive time shows only when startTime is non-empty.
        if (TextUtils.isEmpty(storeList.get(position).getStartTime())) {
            holder.appTvTaskdetailsArriveTime.setVisibility(View.GONE);
        } else {
            holder.appTvTaskdetailsArriveTime.setVisibility(View.VISIBLE);
            holder.appTvTaskdetailsArriveTime.setText(String.format(mContext.getString(R.string.taskdetails_actual_arrive_time), storeList.get(position).getStartTime()));
        }
        //以L开头的门店不显示打卡维修按钮
        holder.llClockInMaintain.setVisibility(!StringUtils.startsWith(storeList.get(position).getStoreCode(), "L") ? View.VISIBLE : View.GONE);
        // Both buttons route through this adapter's onClick; the listener can tell them apart by
        // view id and read the row's StoreInfoBean from the tag set below.
        holder.appLlTaskdetailsSkipStation.setOnClickListener(this);
        holder.llClockInMaintain.setOnClickListener(this);
        // 将数据和对象绑定，方便提取数据
        holder.appLlTaskdetailsSkipStation.setTag(storeList.get(position));
        holder.llClockInMaintain.setTag(storeList.get(position));
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    /**
     * A count below 2 gives TYPE_SINGLE; with exactly 2, row 0 is TYPE_TOP and row 1 TYPE_BOTTOM;
     * longer lists give TOP for the first, BOTTOM for the last and MIDDLE between, e.g. 4 stores
     * map to TOP, MIDDLE, MIDDLE, BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (count < 2) {
            return TYPE_SINGLE;
        } else if (count == 2) {
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_BOTTOM;
            }
        } else {
            if (position == 0) {
                //首部数据
                return TYPE_TOP;
            } else if (position == storeList.size() - 1) {
                //尾部数据
                return TYPE_BOTTOM;
            } else {
                //中部数据
                return TYPE_MIDDLE;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing until a listener is registered.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setSkipClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up each item view once when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView appTvTopline;
        private ImageView appIvDot;
        private TextView appTvBottomline;
        private TextView appTvStationInfo;
        private TextView appTvTaskdetailsSent;
        private LinearLayout appLlTaskdetailsSkipStation;
        private TextView appTvTaskDetailsSkipText;
        private LinearLayout llClockInMaintain;
        private TextView appTvTaskdetailsLoadedCount;
        private TextView appTvTaskdetailsUndischargedCount;
        private TextView appTvTaskdetailsPlaneArriveTime;
        private TextView appTvTaskdetailsArriveTime;
        private TextView tvEmpty;
        private RelativeLayout rlTitle;
        //卸机时间
        private TextView appTvTaskdetailsPlaneUnloadTime;

        public ViewHolder(View itemView) {
            super(itemView);
            appTvTopline = (TextView) itemView.findViewById(R.id.app_tv_topline);
            appIvDot = (ImageView) itemView.findViewById(R.id.app_iv_dot);
            appTvBottomline = (TextView) itemView.findViewById(R.id.app_tv_bottomline);
            appTvStationInfo = (TextView) itemView.findViewById(R.id.app_tv_station_info);
            appTvTaskdetailsSent = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_sent);
            appLlTaskdetailsSkipStation = (LinearLayout) itemView.findViewById(R.id.app_ll_taskdetails_skip_station);
            appTvTaskDetailsSkipText = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_skip_text);
            llClockInMaintain = (LinearLayout) itemView.findViewById(R.id.app_ll_clock_in_maintain);
            appTvTaskdetailsLoadedCount = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_loaded_count);
            appTvTaskdetailsUndischargedCount = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_undischarged_count);
            appTvTaskdetailsPlaneArriveTime = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_plane_arrive_time);
            appTvTaskdetailsArriveTime = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_arrive_time);
            tvEmpty = (TextView) itemView.findViewById(R.id.tv_empty);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.app_rl_store_name_title);
            appTvTaskdetailsPlaneUnloadTime = (TextView) itemView.findViewById(R.id.app_tv_taskdetails_plane_unload_time);
        }
    }
}
