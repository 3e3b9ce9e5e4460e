/*
 * Binds each TypeException of a list to a row that shows vehicle, driver, phone and shipping code,
 * with a dial button and a resolve button on every row. The owner must call setExceptionList
 * before the list is shown, because getCount reads the list directly. A tap on resolve runs
 * relieveException, whose confirmation dialog posts to the server. On success the adapter leaves
 * its own data unchanged and calls back through ExDiversion, so the owner reloads. Each row's
 * phone and exception id travel in view tags, so the click listeners act on whatever item the row
 * currently shows.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBroken;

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

public class ExceptionBrokenAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Holds the item bound most recently by getView; the click listeners never read it and take
     * their values from view tags instead.
     */
    private TypeException exception;

    /**
     * Reassigned on every getView call, so it only means something during a single binding.
     */
    private ViewHolder holder;

    /**
     * Notified after a successful resolve; the fragment passes itself here.
     */
    private ExDiversion mExDiversion;

    /**
     * The owner's list reference is stored as is. It is null until setExceptionList runs, so
     * attaching the adapter earlier makes getCount throw.
     */
    private List<TypeException> exceptionList;

    public ExceptionBrokenAdapter(Context context, ExDiversion exDiversion) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mExDiversion = exDiversion;
    }

    public void setExceptionList(List<TypeException> exceptionList) {
        this.exceptionList = exceptionList;
    }

    @Override
    public int getCount() {
        return exceptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return exceptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        holder = new ViewHolder();
        // Only a fresh row is inflated and has its child views looked up; a recycled row brings
        // its cached holder back through its tag.
        if (contentView == null) {
            contentView = mInflater.inflate(
                    R.layout.item_exception_diversion, null);

            holder.mName = (TextView) contentView
                    .findViewById(R.id.tv_item_type_diversion_name);
            holder.mCarNum = (TextView) contentView
                    .findViewById(R.id.tv_item_type_diversion_car_number);
            holder.mDriver = (TextView) contentView
                    .findViewById(R.id.tv_item_type_diversion_driver_name);
            holder.mPhone = (TextView) contentView
                    .findViewById(R.id.tv_item_type_diversion_driver_phone);
            holder.mShipping = (TextView) contentView
                    .findViewById(R.id.tv_item_type_diversion_shipping);
            holder.mPhoneBtn = (LinearLayout) contentView
                    .findViewById(R.id.bt_item_type_diversion_dial);
            holder.mResolveBtn = (LinearLayout) contentView
                    .findViewById(R.id.bt_resolve_exception);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        exception = (TypeException) getItem(position);
        holder.mName.setText(exception.getRegCarDesc());
        holder.mCarNum.setText(exception.getPlateNum());
        holder.mDriver.setText(exception.getUserName());
        holder.mPhone.setText(exception.getUserId());
        holder.mShipping.setText(exception.getShippingCode());

        // The resolve button appears only when the end flag is exactly "1"; any other value hides
        // it, and a null flag throws here. Both branches set visibility because a recycled row
        // keeps the previous item's state.
        if (exception.getExceptionEndFlag().equals("1")) {
            holder.mResolveBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mResolveBtn.setVisibility(View.GONE);
        }

        // The dial target is the user id, the same value shown in the phone field. Keeping it in
        // the tag means a recycled row dials its current item, not the one it was first built for.
        holder.mPhoneBtn.setTag(exception.getUserId());
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = v.getTag().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself.
                intent.setData(Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        });

        // The exception id rides in the tag for the same reason as the phone: the listener must
        // read the row's current item.
        holder.mResolveBtn.setTag(exception.getExceptionId());
        holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relieveException(v.getTag().toString());
            }
        });

        return contentView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView mName;

        public TextView mCarNum;

        public TextView mDriver;

        public TextView mPhone;

        public LinearLayout mPhoneBtn;

        public TextView mShipping;

        public LinearLayout mResolveBtn;
    }

    /**
     * Asks for confirmation, then posts the exception id together with the logged-in user id. Only
     * returnCode "S" counts as success and triggers the owner callback. Any other code shows a
     * failure toast, as does a transport failure, and the list is left as it is.
     */
    private void relieveException(final String id) {
        DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, Object> params = new HashMap<>();

                params.put("exceptionId", id);
                // The user id sent is the logged-in user's, taken from the application, not the
                // driver's id shown in the row.
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());

                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION), params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(result);
                        // The body must be a JSON object with a returnCode field; any other shape
                        // throws inside onSuccess.
                        String code = el.getAsJsonObject().get("returnCode").getAsString();
                        if (code.equals("S")) {
                            mExDiversion.exDiversionCallBack();
                        } else {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "解除异常失败");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "解除异常失败");
                    }
                });
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    /**
     * Implemented by the list owner so it can reload after an exception is resolved.
     */
    public interface ExDiversion {
        void exDiversionCallBack();
    }

}
