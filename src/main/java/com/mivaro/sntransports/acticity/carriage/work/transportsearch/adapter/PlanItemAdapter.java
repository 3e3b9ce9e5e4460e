/*
 * ListView adapter that shows transport plans, one row per TransportPlanInfoBean: line name, time,
 * car number, driver, phone and transport number. setDataList keeps the caller's list by
 * reference, so the row count follows that list, and the adapter does not notify the ListView
 * itself. Rows are recycled through a ViewHolder stored as the view's tag. Tapping the phone
 * number opens a confirm dialog that starts the dialer with the number filled in. Tapping the plan
 * body opens OperateLogDialogFragment for that transport.
 */
package com.mivaro.sntransports.acticity.carriage.work.transportsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment.OperateLogDialogFragment;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.List;

public class PlanItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<TransportPlanInfoBean> dataList;
    /**
     * Reassigned at the start of each getView call to the holder of the new or recycled row being
     * bound.
     */
    private ViewHolder holder;

    class ViewHolder {
            View grayLine;
            TextView tvLineName;
            TextView tvTime;
            TextView tvPhone;
            TextView tvName;
            TextView tvCarNum;
            TextView tvTransportId;
            View llPlan;
    }

    public PlanItemAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setDataList(List<TransportPlanInfoBean> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {

        // A null list means zero rows, so the adapter can be attached before setDataList is
        // called.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set; otherwise the position must lie within the list.
        if (dataList != null) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent drops the layout_ attributes of the item layout's root
            // element.
            convertView = mInflater.inflate(R.layout.item_carriage_transport_plan_info, null);//加载item布局
            holder = new ViewHolder();
            holder.grayLine = convertView.findViewById(R.id.gray_line);
            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_line_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.btn_phone);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tvTransportId = (TextView) convertView.findViewById(R.id.tv_transport_id);
            holder.llPlan = convertView.findViewById(R.id.ll_plan);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            // Every convertView this adapter created got a ViewHolder tag in the branch above, and
            // there is only one view type, so the cast holds.
            holder = (ViewHolder) convertView.getTag();//直接从holder中的取出ViewHolder对象
        }

        //进行数据绑定
        final TransportPlanInfoBean transportPlanInfoBean  = dataList.get(position);
        holder.tvLineName.setText(transportPlanInfoBean.getBusName());
        holder.tvTime.setText(transportPlanInfoBean.getPlanOutTime());
        holder.tvCarNum.setText(transportPlanInfoBean.getCarNo());
        holder.tvName.setText(transportPlanInfoBean.getDriverName());
        // Kept final so the nested click listeners can capture this row's number.
        final String phoneNumber = transportPlanInfoBean.getPhoneNo();
        holder.tvPhone.setText(phoneNumber);
        // The listener is set again on each bind, so a recycled row dials its current number
        // rather than the one it was first bound with.
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  DialogCommon dialogCommon = new DialogCommon(mContext);
                                                  dialogCommon.setMessage(phoneNumber);
                                                  dialogCommon.setPositiveButton("呼叫", new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // ACTION_DIAL only opens the dialer with the number
                                                          // filled in and does not place the call, so no call
                                                          // permission is needed.
                                                          Intent intent = new Intent();
                                                          intent.setAction(Intent.ACTION_DIAL);
                                                          intent.setData(Uri.parse("tel:" + phoneNumber));
                                                          mContext.startActivity(intent);
                                                      }
                                                  });
                                                  dialogCommon.setNegativeButton("取消", null);
                                                  dialogCommon.show();
                                              }
                                          }
        );

        // The resource string is used as a format pattern, with the transport number as its single
        // argument.
        holder.tvTransportId.setText(String.format(mContext.getString(R.string.transport_list_transport_id), transportPlanInfoBean.getTransportNo()));
        // Only the first row hides its top divider. Both branches are needed because a recycled
        // view from position 0 may be reused further down.
        if (position == 0) {
            holder.grayLine.setVisibility(View.GONE);
        }else {
            holder.grayLine.setVisibility(View.VISIBLE);
        }
        holder.llPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only car number, transport number and driver name are copied into the bean
                // passed to the log dialog.
                TaskDetailsBean data = new TaskDetailsBean();
                data.setCarNo(transportPlanInfoBean.getCarNo());
                data.setTransportNo(transportPlanInfoBean.getTransportNo());
                data.setDriverName(transportPlanInfoBean.getDriverName());
                OperateLogDialogFragment operateLogDialogFragment = OperateLogDialogFragment.newInstance(data);
                // The cast requires the list to be hosted in a FragmentActivity; any other context
                // throws ClassCastException. The dialog is shown under the tag "OPERATE_LOG".
                operateLogDialogFragment.show(((FragmentActivity) holder.llPlan.getContext()).getSupportFragmentManager(),
                        "OPERATE_LOG");

            }
        });
        return convertView;
    }

}
