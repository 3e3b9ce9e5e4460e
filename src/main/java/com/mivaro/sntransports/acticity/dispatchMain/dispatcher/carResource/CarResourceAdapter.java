/*
 * Binds car resource records to item_car_resource_child rows, showing vehicle number, carrier,
 * description, age, driver name and two phone numbers. The list is handed over by reference
 * through setmResourceList, which must run before the adapter is asked for its count. Tapping
 * either phone field reads the row position from that field's tag and passes the matching number
 * from the list to the CallUser supplied at construction.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource.bean.CarResource;

import java.util.List;

public class CarResourceAdapter extends BaseAdapter {


    /**
     * Held by reference and not copied, so changes the caller makes to its own list show up here;
     * it stays null until setmResourceList is called.
     */
    private List<CarResource> mCarResource;
    private ViewHolder viewHolder;         // ViewHolder实例
    private LayoutInflater mInflater;     // LayoutInflater实例
    private Context mContext;
    /**
     * Receives the phone number of whichever phone field was tapped.
     */
    private CallUser mCallUser;

    public void setmResourceList(List<CarResource> mResourceList) {
        mCarResource = mResourceList;

    }

    /**
     * *
     * 构造方法 * *
     */
    public CarResourceAdapter(Context context, CallUser callUser) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCallUser = callUser;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so setmResourceList must already have supplied a list.
        return mCarResource.size();
    }

    @Override
    public Object getItem(int position) {

        return mCarResource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception thrown while inflating or binding is printed and swallowed, and
        // convertView is returned in whatever state it has reached.
        try {
            // Only a missing convertView leads to inflation and view lookups; recycled rows reuse
            // the ViewHolder stored in their tag.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_car_resource_child, null);

                viewHolder.mCarNumber = (TextView) convertView.findViewById(R.id.car_resource_item_car_number);

                viewHolder.mCarrier = (TextView) convertView.findViewById(R.id.car_resource_item_carrier);

                viewHolder.mDescripion = (TextView) convertView.findViewById(R.id.car_resource_item_description);

                viewHolder.mYear = (TextView) convertView.findViewById(R.id.car_resource_item_year);

                viewHolder.mDriverName = (TextView) convertView.findViewById(R.id.car_resource_item_driver);

                viewHolder.mPhone = (TextView) convertView.findViewById(R.id.car_resource_item_phone);
                viewHolder.mCarryPhone= (TextView) convertView.findViewById(R.id.car_resource_item_phone_cys);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The vehicle number is wrapped in parentheses, so a value of ABC123 is shown as
            // (ABC123).
            viewHolder.mCarNumber.setText("("+mCarResource.get(position).getZvehtab()+")");
            viewHolder.mCarrier.setText(mCarResource.get(position).getLfa1Name1());
            viewHolder.mDescripion.setText(mCarResource.get(position).getZvedis());
            viewHolder.mYear.setText(mCarResource.get(position).getAge());
            viewHolder.mDriverName.setText(mCarResource.get(position).getZtmdname());
            viewHolder.mPhone.setText(mCarResource.get(position).getZtmmob());
            viewHolder.mCarryPhone.setText(mCarResource.get(position).getLfa1Telf1());

            // The position is stored as a tag so the handler can find the item when it is clicked;
            // a fresh listener is attached on every bind.
            viewHolder.mPhone.setTag(position);
            viewHolder.mPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is cast back to an Integer, and the number is read again from the
                    // list at click time, so the value passed is the one the list holds for that
                    // position when the tap happens.
                    mCallUser.mCall(mCarResource.get((Integer) v.getTag()).getZtmmob());
                }
            });

            viewHolder.mCarryPhone.setTag(position);
            viewHolder.mCarryPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same lookup as the mPhone handler but passes the getLfa1Telf1
                    // value, which is the one shown in mCarryPhone.
                    mCallUser.mCall(mCarResource.get((Integer) v.getTag()).getLfa1Telf1());
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }


    /**
     * 存放控件
     */
    class ViewHolder {

        /**
         * Shows the getZvehtab value wrapped in parentheses.
         */
        public TextView mCarNumber;
        /**
         * 承运商
         */
        public TextView mCarrier;
        /**
         * 车辆描述
         */
        public TextView mDescripion;
        /**
         * 车辆年龄
         */
        public TextView mYear;
        /**
         * 司机姓名
         */
        public TextView mDriverName;
        /**
         * 司机电话
         */
        public TextView mPhone;
        /**
         * 承运商电话
         */
        public TextView mCarryPhone;

    }
    /**
     * Implemented by the owner to act on a tapped number; mCall receives the value stored in the
     * list, the same one the tapped field displays.
     */
    public interface CallUser{
        public void mCall(String phone);
    }

}
