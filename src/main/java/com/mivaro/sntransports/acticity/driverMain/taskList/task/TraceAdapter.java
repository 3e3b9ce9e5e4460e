/*
 * Shows a route's stations as a vertical timeline in a RecyclerView, one item_trace row per
 * station. getItemViewType assigns each row a role (origin, via or destination) from its position,
 * and that role sets the label and which connector lines are hidden. setCurrentStation picks the
 * highlighted row by station code. Earlier rows are greyed, the current row gets an enlarged
 * orange dot and possibly a skip control, and later rows use normal colors. A tap on any skip
 * control reaches onClick, which forwards it to the listener from setSkipClickListener.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由适配器
 */
public class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and filled once in the constructor, so later changes to the caller's
     * list do not show here.
     */
    private List<StationInfoBean> traceList = new ArrayList<>();

    /**
     * Starts at 0, so the first row is current until setCurrentStation finds a matching code.
     */
    private int currentStaionPosition = 0;
    private View.OnClickListener clickListener;
    /**
     * Compared only with "X", which hides the skip control on the current row.
     */
    private String routeType = "";//线路类型

    /**
     * When true, the origin row can hide its skip control even while it is current.
     */
    private boolean isHistoryTask = false;


    /**
     * Row roles returned by getItemViewType. All of them inflate the same layout and differ only
     * in how onBindViewHolder fills it.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_BOTTOM = 2;
    private static final int TYPE_SINGLE = 3;

    public TraceAdapter(Context mContext, List<StationInfoBean> originList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        traceList.clear();
        traceList.addAll(originList);
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setHistoryTask(boolean historyTask) {
        isHistoryTask = historyTask;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder ViewHolder = new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        return ViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvStationName.setText(traceList.get(position).getStationDesc());

        switch (getItemViewType(position)) {
            case TYPE_TOP:
                //最上端的线隐藏
                holder.tvTopLine.setVisibility(View.GONE);
                //始发网点
                holder.tvStationType.setText(mContext.getResources().getString(R.string.tasklist_original_station));
                break;
            case TYPE_MIDDLE:
                //途经网点
                holder.tvStationType.setText(mContext.getResources().getString(R.string.tasklist_via_station));
                break;
            case TYPE_BOTTOM:
                //最下端的线隐藏
                holder.tvBottomLine.setVisibility(View.GONE);
                //目的网点
                holder.tvStationType.setText(mContext.getResources().getString(R.string.tasklist_destination_station));
                break;
            case TYPE_SINGLE:
                //上下线隐藏
                holder.tvTopLine.setVisibility(View.GONE);
                holder.tvBottomLine.setVisibility(View.GONE);
                //始发网点
                holder.tvStationType.setText(mContext.getResources().getString(R.string.tasklist_original_station));
                break;
        }

        // Start from the dot's original size, since holders are reused between rows.
        ViewGroup.LayoutParams dotParams = holder.tvDot.getLayoutParams();
        // The size is reset before the current-row check, so the 3x enlargement starts from the
        // base size each time. Without the reset, a reused holder bound twice as current would
        // grow 9x.
        dotParams.height = holder.dotHeight;
        dotParams.width = holder.dotWidth;
        holder.tvDot.setLayoutParams(dotParams);

        // Three states: rows before the current one, the current row, and rows after it.
        if (position < currentStaionPosition) {
            holder.llSkip.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.ic_dot_history_normal);
            holder.tvStationName.setTextColor(mContext.getResources().getColor(R.color.light_black));
            holder.tvStationType.setTextColor(mContext.getResources().getColor(R.color.light_black));

        } else if (position == currentStaionPosition) {

            // On an "X" route the current row never offers a skip.
            if ("X".equals(routeType)) {
                holder.llSkip.setVisibility(View.INVISIBLE);

            } else {
                if (isHistoryTask) {
                    // In a history task, only an origin row (order "0") with status "1" hides the
                    // skip control. Any other current row shows it.
                    if ("0".equals(traceList.get(position).getStationOrder()) && "1".equals(traceList.get(position)
                            .getStatus())) {//始发网点不显示跳站
                        holder.llSkip.setVisibility(View.INVISIBLE);
                    } else {
                        holder.llSkip.setVisibility(View.VISIBLE);

                    }
                } else {
                    holder.llSkip.setVisibility(View.VISIBLE);
                }
            }
            //当前网点的圆点放大三倍
            ViewGroup.LayoutParams layoutParams = holder.tvDot.getLayoutParams();
            // Multiplies the size just reset above, so a 10x10 dot becomes 30x30.
            layoutParams.height = layoutParams.height * 3;
            layoutParams.width = layoutParams.width * 3;
            holder.tvDot.setLayoutParams(layoutParams);

            holder.tvDot.setBackgroundResource(R.drawable.ic_dot_history_focus);
            holder.tvStationName.setTextColor(mContext.getResources().getColor(R.color.task_orange));
            holder.tvStationType.setTextColor(mContext.getResources().getColor(R.color.task_orange));

        } else {
            holder.llSkip.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.ic_dot_history_normal);
            holder.tvStationName.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.tvStationType.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
        }

        // The listener receives the skip layout view itself; no position is attached to it here.
        holder.llSkip.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list also returns TYPE_SINGLE, but with no items no row is bound.
        if (getItemCount() < 2)//当列表中只有一条数据时设置此条数据类型为TYPE_SINGLE
            return TYPE_SINGLE;

        if (getItemCount() == 2)
            return position == 0 ? TYPE_TOP : TYPE_BOTTOM;//当列表中只有两条数据时设置类型为TYPE_TOP和TYPE_BOTTOM

        // With four stations, row 0 is TOP, rows 1 and 2 are MIDDLE, and row 3 is BOTTOM.
        if (position == 0)
            return TYPE_TOP;
        else if (position == traceList.size() - 1)
            return TYPE_BOTTOM;

        return TYPE_MIDDLE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTopLine;
        private TextView tvDot;
        private TextView tvBottomLine;
        private TextView tvStationType;
        private TextView tvStationName;
        private LinearLayout llSkip;
        private int dotWidth;
        private int dotHeight;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTopLine = (TextView) itemView.findViewById(R.id.tv_topline);
            tvDot = (TextView) itemView.findViewById(R.id.tv_dot);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tv_bottomline);
            tvStationType = (TextView) itemView.findViewById(R.id.tv_station_type);
            tvStationName = (TextView) itemView.findViewById(R.id.tv_trace_station_name);
            llSkip = (LinearLayout) itemView.findViewById(R.id.ll_my_task_skip_station);
            // Captured once from the freshly inflated layout, before any enlargement, and used as
            // the reset size on every bind.
            dotWidth = tvDot.getLayoutParams().width;
            dotHeight = tvDot.getLayoutParams().height;
        }
    }


    @Override
    public void onClick(View v) {
        // Throws if no listener was set through setSkipClickListener before a skip control is
        // tapped.
        clickListener.onClick(v);
    }


    public void setCurrentStation(String stationCode) {

        // An empty code, or one that matches no station, keeps the previous position. The first
        // matching station wins. No redraw is triggered here, so the caller must refresh the list
        // to show the change.
        if (!TextUtils.isEmpty(stationCode)) {
            for (int i = 0; i < traceList.size(); i++) {

                if (stationCode.equals(traceList.get(i).getStationCode())) {
                    currentStaionPosition = i;
                    break;
                }
            }
        }
    }


    public void setSkipClickListener(View.OnClickListener listener) {

        this.clickListener = listener;
    }

}
