/*
 * Expandable list adapter in which each group is one ExceptionCar and its children are that car's
 * InnerException items. Group rows show car and driver fields and a dial button. Child rows show
 * time, type, address and state, with buttons to open the location on a map and to relieve the
 * exception. Relieving asks for confirmation, then posts the exception id and user id. On
 * returnCode "S" it calls back the ExCarRelieve owner, which reloads the data; the adapter never
 * changes its own list. setmExceptionCars must be called before the list view asks for counts,
 * because getGroupCount reads the list directly.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.map.DisplayOnMapActivity;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.bean.ExceptionCar;
import com.mivaro.sntransports.bean.InnerException;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionCarAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * A reference to the list passed in by the owner, not a copy. Changes the owner makes show up
     * once the list view rebinds.
     */
    private List<ExceptionCar> mExceptionCars;
    private LayoutInflater mInflater;
    /**
     * These holder fields point at whichever row was bound last. They are only meaningful inside
     * the get*View call that set them.
     */
    private ViewHolder holder;
    private ViewHolder childHolder;
    private ExCarRelieve mExCarRelieve;
    /**
     * The group most recently bound by getGroupView. It is overwritten on every group bind.
     */
    private ExceptionCar exceptionCar;

    public ExceptionCarAdapter(Context context, ExCarRelieve exCarRelieve) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mExCarRelieve = exCarRelieve;
    }

    public void setmExceptionCars(List<ExceptionCar> list) {
        this.mExceptionCars = list;
    }

    public interface ExCarRelieve {
        void exCarRelieveSuccess();
    }

    @Override
    public int getGroupCount() {
        return mExceptionCars.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A car whose item list is null reports zero children, so it appears as a group that
        // expands to nothing.
        List<InnerException> items = mExceptionCars.get(groupPosition).getRouteExcpItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExceptionCars.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list view asks only for child positions below getChildrenCount. That count is zero
        // for a null item list, so this lookup is never reached for such a car.
        return mExceptionCars.get(groupPosition).getRouteExcpItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A recycled row reuses the holder stored in its tag. A new row is inflated and its view
        // lookups are cached once.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_exception_car, null);
            holder.mDetail = (TextView) view.findViewById(R.id.item_ex_detail);
            holder.mCarNum = (TextView) view.findViewById(R.id.item_ex_carNum);
            holder.mDriver = (TextView) view.findViewById(R.id.item_ex_driver);
            holder.mPhone = (TextView) view.findViewById(R.id.item_ex_phone);
            holder.mShipping = (TextView) view.findViewById(R.id.item_ex_shipping);
            holder.mPhoneBtn = (LinearLayout) view.findViewById(R.id
                    .ib_exception_car_dial);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        exceptionCar = (ExceptionCar) getGroup(groupPosition);

        holder.mDetail.setText(exceptionCar.getRegCarDesc());
        holder.mCarNum.setText(exceptionCar.getPlateNum());
        holder.mDriver.setText(exceptionCar.getUserName());
        // The user id is shown in the phone field, and the dial button below uses it as the
        // number.
        holder.mPhone.setText(exceptionCar.getUserId());
        holder.mShipping.setText(exceptionCar.getShippingCode());

        // The number is stored on the button's tag, so the listener reads the value of the car
        // currently bound to this recycled row.
        holder.mPhoneBtn.setTag(exceptionCar.getUserId());
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phoneNumber = view.getTag().toString();
                Intent intent = new Intent();
                // The DIAL action opens the dialer with the number filled in but does not place
                // the call.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
            ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_exception_car_child, null);
            childHolder = new ViewHolder();
            childHolder.mDate = (TextView) view.findViewById(R.id.child_ex_date);
            childHolder.mType = (TextView) view.findViewById(R.id.child_ex_eventType);
            childHolder.mLocate = (TextView) view.findViewById(R.id.child_ex_location);
            childHolder.mState = (TextView) view.findViewById(R.id.child_ex_state);

            childHolder.mLocateBtn = (Button) view.findViewById(R.id.child_ex_locate_btn);
            childHolder.mResolveBtn = (LinearLayout) view.findViewById(R.id.bt_resolve_exception);

            view.setTag(childHolder);
        } else {
            childHolder = (ViewHolder) view.getTag();
        }

        final InnerException innerException = (InnerException) getChild(groupPosition, childPosition);
        childHolder.mDate.setText(innerException.getExceptionStartTime());
        childHolder.mType.setText(innerException.getExceptionTypeDesc());

        // A null or empty address shows a placeholder string instead of a blank field.
        if (innerException.getAddress() == null || innerException.getAddress().isEmpty()) {
            childHolder.mLocate.setText(R.string.exception_status_no_address);
        } else {
            childHolder.mLocate.setText(innerException.getAddress());
        }

        // An end flag of "1" is shown as unprocessed. Any other value is shown as processed.
        if (innerException.getExceptionEndFlag().equals("1")) {
            childHolder.mState.setText(R.string.exception_status_unprocessed);
        } else {
            childHolder.mState.setText(R.string.exception_status_processed);
        }

        // The item is kept in the button tag so a click after recycling acts on the row's current
        // item, not an earlier one.
        childHolder.mLocateBtn.setTag(innerException);
        childHolder.mLocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerException ie = (InnerException) view.getTag();
                Intent intent = new Intent(mContext, DisplayOnMapActivity.class);
                // The coordinates are passed as the extras "latitude" and "longitude" to
                // DisplayOnMapActivity.
                intent.putExtra("latitude", ie.getLatitude());
                intent.putExtra("longitude", ie.getLongitude());
                mContext.startActivity(intent);
            }
        });

        childHolder.mResolveBtn.setTag(innerException);
        childHolder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerException ie = (InnerException) view.getTag();
                // Nothing is sent here; relieveException first shows a confirmation dialog.
                relieveException(ie.getExceptionId());
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds. Group rows fill the first five text views and
     * mPhoneBtn; child rows fill the rest.
     */
    public class ViewHolder {
        public TextView mDetail;
        public TextView mCarNum;
        public TextView mDriver;
        public TextView mPhone;
        public TextView mShipping;

        public TextView mDate;
        public TextView mType;
        public TextView mLocate;
        public TextView mState;

        public Button mLocateBtn;
        public LinearLayout mPhoneBtn;
        public LinearLayout mResolveBtn;
    }

    /**
     * 解除路单异常
     */
    private void relieveException(final String exceptionId) {
        // A new dialog is built on each click. Only the positive button sends the request.
        final DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确定解除异常？");
        dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("exceptionId", exceptionId);
                // This user id comes from the application's user, while the fragment's load takes
                // its user id from AppConstant.
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(
                        ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION),
                        params, new IOKHttp() {
                            @Override
                            public void onSuccess(String result) {
                                JsonParser parser = new JsonParser();
                                JsonElement rootElement = parser.parse(result);
                                // Success hands control to the fragment, which refreshes the whole
                                // list. Other return codes show a toast, as does a transport
                                // failure.
                                if (rootElement.getAsJsonObject().get("returnCode").getAsString()
                                        .equals("S")) {
                                    mExCarRelieve.exCarRelieveSuccess();
                                } else {
                                    // A non-"S" code only shows a toast. The list is not reloaded
                                    // and stays as it was.
                                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT,
                                            "解除异常失败");
                                }
                            }

                            @Override
                            public void onFailed(String result) {
                                CenterToast.showToast(mContext, Toast.LENGTH_SHORT,
                                        "解除异常失败");
                            }
                        });
            }
        });
        // The cancel button has no listener, so cancelling sends no request.
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }
}
