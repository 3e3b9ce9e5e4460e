/*
 * Fills a list with exception records, one row each, showing vehicle, plate, driver, phone and
 * shipping code, and lets the user dial the driver or resolve the exception. The owner supplies
 * the list through setExceptionList before the list view asks for rows. Rows are recycled, with
 * their child views kept in a ViewHolder stored as the view tag. Resolving goes through a
 * confirmation dialog and a POST, and on a server "S" code the adapter calls back into the
 * ExceptionOther listener passed at construction so the owner can reload.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionOther;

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

public class ExceptionOtherAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The reference given by setExceptionList is kept as is, so when the owner clears and refills
	 * that same list, the next redraw shows the new contents.
	 */
	private List<TypeException> exceptionList;
	private Context mContext;
	private ViewHolder holder;
	/**
	 * Holds only the row being bound in the current getView call; click listeners read their
	 * values from view tags instead, because this field is overwritten for every row.
	 */
	private TypeException exception;
	private ExceptionOther mExceptionOther;

	public ExceptionOtherAdapter(Context mContext, ExceptionOther mExceptionOther) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mExceptionOther = mExceptionOther;
	}

	public void setExceptionList(List<TypeException> result) {
		this.exceptionList = result;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();

		// A new row is inflated only when no recycled view is offered; its looked-up children are
		// stored as the tag so that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exception_diversion, null);

			holder.mName = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_name);
			holder.mCarNum = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_car_number);
			holder.mDriver = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_driver_name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_driver_phone);
			holder.mShipping = (TextView) convertView.findViewById(R.id.tv_item_type_diversion_shipping);
			holder.mPhoneBtn = (LinearLayout) convertView.findViewById(R.id.bt_item_type_diversion_dial);
			holder.mResolveBtn = (LinearLayout) convertView.findViewById(R.id.bt_resolve_exception);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		exception = (TypeException) getItem(position);
		holder.mName.setText(exception.getRegCarDesc());
		holder.mCarNum.setText(exception.getPlateNum());
		holder.mDriver.setText(exception.getUserName());
		holder.mPhone.setText(exception.getUserId());
		holder.mShipping.setText(exception.getShippingCode());
		// Only a flag of exactly "1" shows the resolve button; any other value hides it, and GONE
		// also removes its space from the row.
		if (exception.getExceptionEndFlag().equals("1")) {
			holder.mResolveBtn.setVisibility(View.VISIBLE);
		} else {
			holder.mResolveBtn.setVisibility(View.GONE);
		}
		// The number is stored on the button itself, so at click time the listener reads the
		// number of the row as it was last bound, even after the view has been recycled.
		holder.mPhoneBtn.setTag(exception.getUserId());
		holder.mPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = v.getTag().toString();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				mContext.startActivity(intent);
			}
		});
		// The exception id travels on the button tag for the same reason as the phone number, so
		// the resolve request targets the row that was clicked.
		holder.mResolveBtn.setTag(exception.getExceptionId());
		holder.mResolveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = v.getTag().toString();
				relieveException(id);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView mName;
		public TextView mCarNum; // 车牌号码
		public TextView mDriver; // 司机名称
		public TextView mPhone; // 联系电话
		public TextView mShipping;
		public LinearLayout mPhoneBtn; // 司机异常联系
		public LinearLayout mResolveBtn; // 解决异常
	}

	/**
	 * 根据异常Id 解决异常
	 */
	private void relieveException(final String id) {
		// Nothing is sent until the user confirms; the request then carries the row's exception id
		// and the logged-in user's id.
		DialogCommon mDialogCommon = new DialogCommon(mContext);
		mDialogCommon.setMessage("是否确认解除异常？");
		mDialogCommon.setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("exceptionId", id);
				parameters.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
				OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION),
						parameters, new IOKHttp() {

							@Override
							public void onSuccess(String result) {
								JsonParser parser = new JsonParser();
								JsonElement jsonElement = parser.parse(result);
								// The reply must be a JSON object with a returnCode string. Only
								// "S" counts as success and makes the owner reload, while any
								// other code, or a failed request, shows the same failure toast.
								String returnCode = jsonElement.getAsJsonObject().get("returnCode").getAsString();
								if (returnCode.equals("S")) {
									mExceptionOther.exceptionOther();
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
		mDialogCommon.setNegativeButton("取消", null);
		mDialogCommon.show();
	}
	
	/**
	 * Implemented by the screen that owns the list; exceptionOther is called once a resolve
	 * request succeeds.
	 */
	public interface ExceptionOther {
		void exceptionOther();
	}

}
