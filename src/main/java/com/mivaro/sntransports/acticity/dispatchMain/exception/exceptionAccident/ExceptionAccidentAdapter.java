/*
 * Binds a list of TypeException records to ListView rows, filling five text fields per row and
 * wiring a dial button and a resolve button. The list is supplied through setExceptionList and
 * read directly by getCount, getItem and getView. Tapping dial opens the system dialer with the
 * number taken from the button's tag. Tapping resolve opens a confirmation dialog, then posts the
 * exception id and the current user id to the server. On a returnCode of "S" it calls back to the
 * ExAccident owner so the owner can react, and any other outcome shows a failure toast.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAccident;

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

/**
 * 异常事故适配器
 */
public class ExceptionAccidentAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 加载布局的LayoutInflater
     */
    private LayoutInflater mInflater;
    /**
     * 异常事故项
     */
    private TypeException exception;
    /**
     * 异常事故数据
     */
    private List<TypeException> exceptionList;
    /**
     * Holder for the row being bound; getView reassigns it on every call, so its value only has
     * meaning within one getView pass.
     */
    private ViewHolder holder;

    /**
     * Owner notified through exAccidentCallBack after a successful resolve; it is supplied by the
     * constructor and called from the HTTP success callback.
     */
    private ExAccident mExAccident;

    public ExceptionAccidentAdapter(Context context, ExAccident exAccident) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mExAccident = exAccident;
    }

    /**
     * The adapter keeps this reference rather than a copy, so the owner can refill the same list
     * and rebind it. It must be set before the adapter is attached, since getCount calls size() on
     * it.
     */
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
        // The row id is just the position, so ids follow list order rather than the exception
        // records themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // A null convertView means there is no recycled row, so one is inflated, its views are
        // looked up once and the holder is stored as its tag. A recycled row instead reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_exception_accident, null);
            holder.mName = (TextView) convertView            // 名称
                    .findViewById(R.id.tv_item_type_exception_name);
            holder.mCarNum = (TextView) convertView        // 车牌号
                    .findViewById(R.id.tv_item_type_exception_car_number);
            holder.mDriver = (TextView) convertView        // 驾驶员
                    .findViewById(R.id.tv_item_type_exception_driver_name);
            holder.mPhone = (TextView) convertView        // 电话
                    .findViewById(R.id.tv_item_type_exception_driver_phone);
            holder.mShipping = (TextView) convertView    // 运单
                    .findViewById(R.id.tv_item_type_exception_shipping);
            holder.mPhoneBtn = (LinearLayout) convertView        // 拨号按钮
                    .findViewById(R.id.bt_item_type_exception_dial);
            holder.mResolveBtn = (LinearLayout) convertView// 解除按钮
                    .findViewById(R.id.bt_resolve_exception);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 初始化显示内容
        exception = (TypeException) getItem(position);
        holder.mName.setText(exception.getRegCarDesc());        // 名称
        holder.mCarNum.setText(exception.getPlateNum());        // 车牌号
        holder.mDriver.setText(exception.getUserName());        // 驾驶员
        holder.mPhone.setText(exception.getUserId());            // 电话
        holder.mShipping.setText(exception.getShippingCode());    // 运单
        // 处理解除按钮显示/隐藏
        if (exception.getExceptionEndFlag().equals("1")) {
            holder.mResolveBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mResolveBtn.setVisibility(View.GONE);
        }
        /*
         * 拨打电话
		 */
        holder.mPhoneBtn.setTag(exception.getUserId());
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用打电话的系统组件，拨号此号
                String phoneNumber = v.getTag().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // For example, a tag of 12345 becomes the URI tel:12345; ACTION_DIAL opens the
                // dialer with the number filled in rather than placing the call.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(intent);
            }
        });
        /*
         * 解除异常
         */
        holder.mResolveBtn.setTag(exception.getExceptionId());
        holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the exception id back from the tapped view's tag; nothing is sent until
                // the user confirms in the dialog.
                relieveException(v.getTag().toString());
            }
        });
        return convertView;
    }

    /**
     * 解除异常
     */
    private void relieveException(final String id) {
        // 解除对话框
        DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body holds the exception id of the tapped row and the logged-in
                // user's id taken from the application singleton.
                Map<String, Object> params = new HashMap<>();
                params.put("exceptionId", id);
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION), params, new IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        JsonParser jsonPar = new JsonParser();
                        JsonElement json = jsonPar.parse(result);
                        // Only returnCode "S" counts as success; any other code gets the same
                        // failure toast as a transport error. On success the owner is told through
                        // exAccidentCallBack, and the fragment's implementation starts a list
                        // refresh.
                        String status = json.getAsJsonObject().get("returnCode").getAsString();
                        if (status.equals("S")) {
                            mExAccident.exAccidentCallBack();
                        } else {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "解除异常失败");
                        }
                    }

                    // A transport failure only shows a failure toast, with no reload.
                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "解除异常失败");
                    }
                });
            }
        });
        // Cancel passes a null listener, so choosing it sends no request.
        dialogCommon.setNegativeButton("取消",null);
        dialogCommon.show();
    }

    //解除异常回调接口
    public interface ExAccident {
        /**
         * Implemented by the owner to react once the server confirms that an exception was
         * resolved.
         */
        void exAccidentCallBack();
    }

    // 控件缓存
    public class ViewHolder {
        /**
         * These views are looked up once per inflated row and cached here, so recycled rows skip
         * findViewById.
         */
        public TextView mName, mDriver, mCarNum, mShipping, mPhone;
        public LinearLayout mPhoneBtn, mResolveBtn;
    }
}
