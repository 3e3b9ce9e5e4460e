/*
 * Binds a list of TypeException records to ListView rows, one row per record showing vehicle
 * description, plate, driver name, user id as phone number and shipping code. Each row has a dial
 * button that opens the phone dialer. Records whose end flag is "1" also get a resolve button.
 * Resolving asks for confirmation in a DialogCommon, then posts the exception id and the logged-in
 * user id to the server. On a "S" return code it calls back through ExCongestion so the owner can
 * reload the list; any other outcome shows a failure toast.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCongestion;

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

public class ExceptionCongestionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;  //LayoutInflater
    private List<TypeException> exceptionList; //任务列表
    private ViewHolder holder;  //ViewHolder
    private Context mContext;  //上下文
    /**
     * Record being bound right now; getView overwrites it on every call, which is why the click
     * handlers read their values from view tags instead of this field.
     */
    private TypeException exception;
    /**
     * Owner told about a successful resolve; the fragment passes itself here and reloads its data
     * in response.
     */
    private ExCongestion mExCongestion;

    //interface,解除异常回调
    public interface ExCongestion{
        public void exCongestionCallBack();//解除异常
    }

    public ExceptionCongestionAdapter(Context context, ExCongestion excongestion) {

        this.mContext = context;
        //根据上下文初始化mInflater
        this.mInflater = LayoutInflater.from(mContext);
        this.mExCongestion = excongestion;
    }

    /**
     * 重新设置数据
     */
    public void setExceptionList(List<TypeException> exceptionList) {

        // Keeps the caller's list by reference, so later changes to that list appear the next time
        // the ListView reads the adapter; it has to be set before the adapter is attached, because
        // getCount dereferences it directly.
        this.exceptionList = exceptionList;
    }

    /**
     * 获取列表中的元素个数.
     *
     */
    @Override
    public int getCount() {

        return exceptionList.size();
    }

    @Override
    public Object getItem(int position) {

        return this.exceptionList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, since the records carry no row id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();
        // Only a fresh row inflates the layout and looks up its views; a recycled convertView
        // brings its ViewHolder back from its tag, so the findViewById lookups run once per row
        // view.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_exception_congestion, null);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_item_type_exception_name);//车辆类型
            holder.mCarNum = (TextView) convertView.findViewById(R.id.tv_item_type_exception_car_number);//车牌号
            holder.mDriver = (TextView) convertView.findViewById(R.id.tv_item_type_exception_driver_name);//司机姓名
            holder.mPhone = (TextView) convertView.findViewById(R.id.tv_item_type_exception_driver_phone);//司机电话
            holder.mShipping = (TextView) convertView.findViewById(R.id.tv_item_type_exception_shipping);//运单号
            holder.mPhoneBtn = (LinearLayout) convertView.findViewById(R.id.bt_item_type_exception_dial);
            holder.mResolveBtn = (LinearLayout) convertView.findViewById(R.id.bt_resolve_exception);//解决异常
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        //将item绑定item数据
        exception = ((TypeException) getItem(position));
        //将值赋给对应item的控件
        holder.mName.setText(exception.getRegCarDesc());
        holder.mCarNum.setText(exception.getPlateNum());
        holder.mDriver.setText(exception.getUserName());
        // The user id fills the phone column and is also the number the dial button uses.
        holder.mPhone.setText(exception.getUserId());
        holder.mShipping.setText(exception.getShippingCode());

        // Flag "1" marks an exception that is not yet resolved; any other value sets GONE, which
        // also removes the button's space from the row.
        if (exception.getExceptionEndFlag().equals("1")) {  //1:未解除异常
            holder.mResolveBtn.setVisibility(View.VISIBLE);  //显示解除异常button
        } else {
            holder.mResolveBtn.setVisibility(View.GONE);    //隐藏解除异常button
        }

        //拨打电话
        holder.mPhoneBtn.setTag(exception.getUserId());//将电话号通过tag传给控件
        // The number rides on the button's tag because a recycled row is rebound to another
        // record; reading the tag at click time dials the record the row shows at that moment.
        holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNumber = v.getTag().toString();
                // 拨打电话
                Intent it = new Intent();
                it.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with "tel:" plus the user id filled in; no
                // call is placed until the user confirms there.
                it.setData(Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(it);
            }
        });

        //解除异常
        holder.mResolveBtn.setTag(exception.getExceptionId());//传值exceptionId
        holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exception id is read from the tag for the same reason as the dial number, so
                // a recycled row resolves the record it currently shows.
                relieveException(v.getTag().toString());
            }
        });

        return convertView;
    }

    //解除异常
    private void relieveException(String id) {

        // Nothing is sent until the positive button is tapped; the cancel button is given no
        // listener.
        DialogCommon dialogCommon = new DialogCommon(mContext);
        dialogCommon.setMessage("是否确认解除异常？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> params = new HashMap<String, Object>();
                //加一个必传的参数
                params.put("exceptionId", id);  //异常类型Id
                // The user id here comes from the application's logged-in user, while the
                // fragment's list query takes it from AppConstant.
                params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());  //STAFFNAME工号

                OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION), params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {

                        JsonParser parser = new JsonParser();
                        JsonElement rootElement = parser.parse(result);
                        // Success depends only on returnCode being "S"; for example
                        // {"returnCode":"F"} ends in the failure toast.
                        if (rootElement.getAsJsonObject().get("returnCode").getAsString().equals("S")) //解除异常成功  S成功
                        {
                            // The adapter leaves its own list untouched; the fragment's callback
                            // reloads everything from the server, which is how a resolved record
                            // gets its new end flag.
                            mExCongestion.exCongestionCallBack();
                        }
                        else
                        {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "解除异常失败");
                        }
                    }

                    // A network failure only shows the failure toast and leaves the list unchanged.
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
     * 列表展示的内容,需要什么内容就写什么.
     */
    public class ViewHolder {

        /**
         * Views cached per row, so rebinding only sets text, visibility, tags and listeners.
         */
        public TextView mName, mCarNum, mDriver, mPhone, mShipping;
        public LinearLayout mPhoneBtn, mResolveBtn;
    }
}
