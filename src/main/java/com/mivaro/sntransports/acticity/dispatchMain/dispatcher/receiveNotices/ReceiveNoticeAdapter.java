/*
 * Draws each ReceiveNotice from the list given to setTaskList as one row. A row shows the vehicle
 * description and plate, the unloading count, the shipping code, a shortened time, the driver name
 * and id, the remaining mileage and a status icon. A tap on the driver id opens the phone dialer
 * with that value. The map button passes the notice's car code and task id to the owning
 * ReceiveNoticeFragment's getCarGPS, but only when the adapter was built with a fragment. Rows
 * reuse a ViewHolder kept in the view tag, and any exception while binding is printed while the
 * view is still returned.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ReceiveNotice;
import com.mivaro.sntransports.constants.ReceiveNoticeConstants;

import java.util.List;

/**
 * 可接任务adapter
 */
public class ReceiveNoticeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null when the one-argument constructor is used, and then the map button does nothing on
     * click.
     */
    private ReceiveNoticeFragment mFragment;

    public ReceiveNoticeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public ReceiveNoticeAdapter(Context context, ReceiveNoticeFragment fragment) {
        this(context);
        mFragment = fragment;
    }

    /**
     * Must be set before the adapter is attached, since getCount reads its size.
     */
    private List<ReceiveNotice> mNoticeList;
    private ReceiveNotice mNotice;

    public List<ReceiveNotice> getTaskList() {
        return mNoticeList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up after the adapter is
     * notified.
     */
    public void setTaskList(List<ReceiveNotice> taskList) {
        this.mNoticeList = taskList;
    }

    @Override
    public int getCount() {
        return mNoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView call, like mNotice, so the click handlers read their data from
     * view tags instead of these fields.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_receive_notice, null);
                holder.carNumber = (TextView) convertView.findViewById(R.id.receive_notice_car_number);
                holder.capacity = (TextView) convertView.findViewById(R.id.receive_notice_capacity);
                holder.transportNumber = (TextView) convertView.findViewById(R.id.receive_notice_transport_number);
                holder.description = (TextView) convertView.findViewById(R.id.receive_notice_description);
                holder.time = (TextView) convertView.findViewById(R.id.receive_notice_time);
                holder.userName = (TextView) convertView.findViewById(R.id.receive_notice_driver_name);
                holder.userId = (TextView) convertView.findViewById(R.id.receive_notice_driver_phone);
                holder.remainMileage = (TextView) convertView.findViewById(R.id.receive_notice_remained_mileage);
                holder.status = (ImageView) convertView.findViewById(R.id.tv_receive_notice_status);
                holder.map = (ImageButton) convertView.findViewById(R.id.button_display_on_map);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mNotice = (ReceiveNotice) getItem(position);

            // Description and plate number are joined by a single space.
            holder.description.setText(mNotice.getRegCarDesc() + " " + mNotice.getPlateNum());
            // A missing unloading count shows an empty field.
            holder.capacity.setText(mNotice.getUnloadingNum() == null ? "" : mNotice.getUnloadingNum().toString());
            holder.transportNumber.setText(mNotice.getShippingCode());
            String showTime = mNotice.getShowTime();
            // Drops the last two characters, e.g. a 19-character value shows its first 17; a
            // value shorter than two is shown as it is, and a missing one clears the field.
            holder.time.setText(showTime != null && showTime.length() >= 2 ? showTime.substring(0, showTime.length() - 2) : showTime);
            holder.userName.setText(mNotice.getUserName());
            holder.userId.setText(mNotice.getUserId());
            holder.remainMileage.setText(mNotice.getRemainMileage());
            //状态：正常、未提前、延误
            holder.status.setVisibility(View.GONE);
            if (mNotice.getStatus() != null && mNotice.getStatus().equals(ReceiveNoticeConstants.Status.NORMAL)) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.ic_zc);
            }
            if (mNotice.getStatus() != null && mNotice.getStatus().equals(ReceiveNoticeConstants.Status.FUTURE)) {
                holder.status.setVisibility(View.GONE);
            }
            if (mNotice.getStatus() != null && mNotice.getStatus().equals(ReceiveNoticeConstants.Status.DELAY)) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.ic_yw);
            }
            // The tag carries this row's id into the click handler, so an id of "12345" opens the
            // dialer with "tel:12345" without placing the call.
            holder.userId.setTag(mNotice.getUserId());
            holder.userId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + v.getTag().toString()));
                    mContext.startActivity(intent);
                }
            });

            // Storing the whole notice lets the click use this row's car code and task id even
            // after the shared fields point to another row.
            holder.map.setTag(mNotice);
            holder.map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragment != null) {
                        ReceiveNotice rn = (ReceiveNotice) v.getTag();
                        mFragment.getCarGPS(rn.getCarCode(), rn.getTaskId());
                    }
                }
            });

        } catch (Exception ex) {
            // Only the stack trace is printed, and the row may be left partly filled.
            ex.printStackTrace();
        }
        return convertView;

    }

    /**
     * Holds the looked-up child views of one row so that a recycled row skips the findViewById
     * calls.
     */
    public class ViewHolder {
        TextView carNumber;
        TextView capacity;
        TextView transportNumber;
        TextView description;
        TextView time;
        TextView userId;
        TextView userName;
        TextView remainMileage;
        ImageView status;
        ImageButton map;
    }
}
