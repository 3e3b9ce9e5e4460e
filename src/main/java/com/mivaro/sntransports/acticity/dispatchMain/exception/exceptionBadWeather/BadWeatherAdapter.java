/*
 * Builds one list row per exception record and lets the user dial the driver or resolve the
 * record. getView fills each row from the list given to setExceptionList, and stores the phone
 * value and exception id as view tags so that the click listeners read the current row's data when
 * clicked. Resolving asks for confirmation first, then posts the exception id with the logged-in
 * user's id. A "S" return code fires the ExBadWeather callback so the owner reloads; any other
 * result shows a failure toast.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBadWeather;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.exception.bean.TypeException;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 恶劣天气异常列表适配器
 */
public class BadWeatherAdapter extends BaseAdapter {

    /**
     * Called only after the server confirms a resolve, so the owner can reload the list.
     */
    private ExBadWeather mExBadWeather;//刷新数据列表接口

    public interface ExBadWeather{//刷新异常接口
        void exBadWeather();
    }

    public class ViewHolder {
        public TextView mName, mCarNum, mDriver, mPhone, mShipping;
        public LinearLayout mPhoneBtn, mResolveBtn;
    }

    /**
     * Reassigned on every getView call; only the holder stored in each row's tag persists.
     */
    private ViewHolder holder;
    /**
     * Overwritten for each row; the click listeners read view tags instead, so later rows cannot
     * change what an earlier row's buttons act on.
     */
    private TypeException exception;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<TypeException> exceptionList;

    public BadWeatherAdapter(Context context, ExBadWeather exCongestion) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mExBadWeather = exCongestion;
    }

    /**
     * 初始化列表数据
     */
    public void setExceptionList(List<TypeException> exceptionList) {
        // The reference is kept, not copied, so changes the caller makes to this same list show up
        // on the next redraw.
        this.exceptionList = exceptionList;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setExceptionList has not been called yet.
        return exceptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return exceptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but for recycled rows it is replaced by the one
        // saved in the tag.
        holder = new ViewHolder();
        if (convertView == null) {
            // Inflating with a null parent means the ListView does not supply layout params for
            // the row's root.
            convertView = mInflater.inflate(R.layout.item_bad_weather, null);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_item_type_exception_name);
            holder.mCarNum = (TextView) convertView.findViewById(R.id.tv_item_type_exception_car_number);
            holder.mDriver = (TextView) convertView.findViewById(R.id.tv_item_type_exception_driver_name);
            holder.mPhone = (TextView) convertView.findViewById(R.id.tv_item_type_exception_driver_phone);
            holder.mShipping = (TextView) convertView.findViewById(R.id.tv_item_type_exception_shipping);
            holder.mPhoneBtn = (LinearLayout) convertView.findViewById(R.id.bt_item_type_exception_dial);
            holder.mResolveBtn = (LinearLayout) convertView.findViewById(R.id.bt_resolve_exception);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        exception = (TypeException) getItem(position);
        holder.mName.setText(exception.getRegCarDesc());
        holder.mName.setTag(position);
        holder.mCarNum.setText(exception.getPlateNum());
        holder.mDriver.setText(exception.getUserName());
        // The userId value is shown as the phone number and is also the number dialled below.
        holder.mPhone.setText(exception.getUserId());
        holder.mShipping.setText(exception.getShippingCode());

        // The resolve button appears only when the end flag is exactly "1"; any other value hides
        // it, which recycled rows need so they do not keep a stale state.
        if (exception.getExceptionEndFlag().equals("1")) {
            holder.mResolveBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mResolveBtn.setVisibility(View.GONE);
        }
        // The number is kept on the button tag so a recycled view dials the number of the row it
        // now shows.
        holder.mPhoneBtn.setTag(exception.getUserId());
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a tag of 12345 the URI becomes tel:12345; ACTION_DIAL opens the dialer with
                // the number filled in and does not place the call.
                String phoneNumber = v.getTag().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(intent);
            }
        });
        // The exception id travels on the tag, which keeps it correct after the row is recycled.
        holder.mResolveBtn.setTag(exception.getExceptionId());
        holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//解除异常接口
                relieveException(v.getTag().toString());
            }
        });
        return convertView;
    }

    /**
     * 解除异常接口
     */
    private void relieveException(String id) {
        // Nothing is sent until the user presses the confirm button.
        DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("exceptionId", id);
                // The user id comes from the logged-in user, not from the row's userId.
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION), params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        JsonParser parser = new JsonParser();
                        JsonElement rootElement = parser.parse(result);
                        if (rootElement.getAsJsonObject().get("returnCode").getAsString().equals("S")) {
                            // The adapter does not remove the row itself; the owner's reload
                            // replaces the data.
                            mExBadWeather.exBadWeather();
                        } else {
                            CenterToast.showToast(mContext, 0, "解除异常失败");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(mContext, 0, "解除异常失败");
                    }
                });
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }
}
