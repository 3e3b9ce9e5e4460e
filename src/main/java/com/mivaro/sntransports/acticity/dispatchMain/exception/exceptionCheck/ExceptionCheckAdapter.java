/*
 * Lists records of one exception type as rows showing vehicle, driver and shipping details, each
 * with a dial button and, when the record's end flag is "1", a resolve button. The owner must call
 * setExceptionList before the list view asks for rows, and passes an ExceptionCheck callback in
 * the constructor. Tapping resolve opens a confirmation dialog. Confirming posts the exception id
 * with the current user's id to the server. A returnCode of "S" calls back into the owner so it
 * can reload the data, while any other reply or a failed request shows a short failure toast.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ExceptionCheckAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Scratch field that every getView call reassigns; it carries no state from one row to the
     * next.
     */
    private ViewHolder holder;
    /**
     * Also reassigned on every getView call. The click listeners read the view tags instead of
     * this field, so binding a later row cannot change what an earlier row's buttons act on.
     */
    private TypeException exception;
    /**
     * The owner passes one list instance here and keeps refilling it in place; getCount and
     * getItem read it directly.
     */
    private List<TypeException> exceptionList;

    /**
     * Notified only after a resolve request comes back with code "S".
     */
    private ExceptionCheck mExceptionCheck;

    public ExceptionCheckAdapter(Context context,ExceptionCheck exCeptionCheck) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mExceptionCheck = exCeptionCheck;
    }

    public void setExceptionList(List<TypeException> exceptionList) {
        this.exceptionList = exceptionList;
    }

    @Override
    public int getCount() {
        // Throws if setExceptionList has not been called before the list view queries the adapter.
        return exceptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return exceptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Row recycling: a new row is inflated once, its child views are looked up, and the holder
        // is stored as its tag. A recycled row reuses that holder, so only the text and visibility
        // below are refreshed for each position.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_exception_diversion, null);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_name);
            holder.mCarNum = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_car_number);
            holder.mDriver = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_driver_name);
            holder.mPhone = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_driver_phone);
            holder.mShipping = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_shipping);
            holder.mPhoneBtn = (LinearLayout) convertView.findViewById(R.id.bt_item_type_diversion_dial);
            holder.mResolveBtn = (LinearLayout) convertView.findViewById(R.id.bt_resolve_exception);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        exception = (TypeException) getItem(position);

        holder.mName.setText(exception.getRegCarDesc());
        holder.mCarNum.setText(exception.getPlateNum());
        holder.mDriver.setText(exception.getUserName());
        holder.mPhone.setText(exception.getUserId());
        holder.mShipping.setText(exception.getShippingCode());
        // Both branches set the visibility, so a recycled row never keeps the previous record's
        // button state. The button shows only when the flag is exactly "1".
        if(exception.getExceptionEndFlag().equals("1")){
            holder.mResolveBtn.setVisibility(View.VISIBLE);
        }else{
            holder.mResolveBtn.setVisibility(View.GONE);
        }

        // The number is stored on the button itself, so the listener dials the value bound for
        // this position. It is the same user id that the phone field displays.
        holder.mPhoneBtn.setTag(exception.getUserId());
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = v.getTag().toString();
                Intent intent = new Intent();
                // Opens the dialer with the number filled in, without placing the call.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(intent);
            }
        });

        // The exception id travels through the tag for the same reason as the dial number.
        holder.mResolveBtn.setTag(exception.getExceptionId());
        holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relieveException(v.getTag().toString());
            }
        });

        return convertView;
    }

    /**
     * Nothing is posted unless the user confirms; the negative button has no listener and only
     * closes the dialog.
     */
    private void relieveException(final String id){

        DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> params = new HashMap<>();
                params.put("exceptionId",id);
                // The user id comes from the application's current user, so a resolve needs a
                // logged-in user.
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());

                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION), params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonElement element = parser.parse(result);  //创建JsonElement对象
                        // Success depends only on returnCode being "S". The adapter does not edit
                        // its own list here; the owner reloads it, so the row changes only when
                        // the reloaded data changes.
                        if(element.getAsJsonObject().get("returnCode").getAsString().equals("S")){
                            mExceptionCheck.exceptionCheck();
                        }else{
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT,"解除异常失败");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT,"解除异常失败");
                    }
                });

            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    /**
     * Caches one row's child views so that findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView mName;
        public TextView mCarNum;
        public TextView mDriver;
        public TextView mPhone;
        public TextView mShipping;
        public LinearLayout mPhoneBtn;
        public LinearLayout mResolveBtn;
    }

    /**
     * Implemented by the screen that owns the data and called after a successful resolve so that
     * screen can reload the list.
     */
    public interface ExceptionCheck{
        void exceptionCheck();
    }
}
