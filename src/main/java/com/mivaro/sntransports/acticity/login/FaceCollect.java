/*
 * Runs a face liveness capture through STLiveProxy, uploads the captured image as Base64 for the
 * current user, and shows a success or failure dialog. When the user confirms that dialog, a
 * successful result is stored as "isFaceCollected" = "1" in the "userInfo" preferences and the
 * outcome is passed to AuthCallBack.authResult. The authenticationOk field carries the result from
 * the network callback to the dialog button. Only an Activity context starts the capture.
 */
package com.mivaro.sntransports.acticity.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

public class FaceCollect {
	private Context mContext;
	private IDataSource mDataSource;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private DialogCommon authDialog;
	/**
	 * Written by the upload callbacks and read when the dialog's confirm button is clicked, so the
	 * button reports the latest upload result.
	 */
	private boolean authenticationOk = false;

	public interface AuthCallBack {
		void showWaitingDlg(boolean isShow);
		void authResult(boolean isOk);
	}

	public FaceCollect(Context context) {
		mContext = context;
		mDataSource = new DataSource();
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		// The dialog exists only for an Activity context; gotoFaceCollect returns early otherwise,
		// so the callbacks never touch a null dialog.
		if (context instanceof Activity)
			authDialog = new DialogCommon(context);
	}

	public void gotoFaceCollect(final AuthCallBack callBack) {
		if (authDialog != null) {
			authDialog.setTitle(mContext.getString(R.string.dialog_title_notice));
			// The listener is attached before capture starts and reads authenticationOk at click
			// time, not when it is attached.
			authDialog.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (authenticationOk) {
						editor.putString("isFaceCollected", "1");
						editor.commit();
					}
					callBack.authResult(authenticationOk);
				}
			});
		}
		// With a non-Activity context no capture starts and the callback is never invoked.
		if(!(mContext instanceof Activity)) return;
		STLiveProxy.getInstance().toSTLive(mContext, new ISTLive() {
			@Override
			public void confirm() {
				// The waiting indicator is turned on before the upload, and both onSuccess and
				// onFailed turn it off.
				callBack.showWaitingDlg(true);
				// Closes the liveness screen so the result dialog appears over the calling
				// activity.
				Activity activity = STLiveProxy.getInstance().getSTSilentActivity();
				if (activity != null) {
					activity.finish();
				}

				byte[] imageLive = STLiveProxy.getInstance().getImagesLive();
				// Missing user info sends an empty user id; Base64.DEFAULT encoding inserts line
				// breaks into the image string.
				mDataSource.authentic(AppConstant.getInstance().getUserInfo() == null ? "" : AppConstant.getInstance().getUserInfo().getUserId(), Base64.encodeToString(imageLive, Base64.DEFAULT), new IOKHttpCallBack<JsonBase>() {
					@Override
					public void onSuccess(JsonBase t) {
						callBack.showWaitingDlg(false);
						if (t != null) {
							// Only "S" counts as success; any other code, a null response or a
							// network failure shows the same failure dialog.
							if ("S".equals(t.getReturnCode())) {
								authDialog.setMessage("人脸识别，开通成功！");
								authDialog.setmMessageSubStr("下次登录即可尝试刷脸登录~");
								authDialog.setMessageColor(mContext.getResources().getColor(R.color.task_green));
								authDialog.show();
								authenticationOk = true;
							} else {
								authenticationOk = false;
								authDialog.setMessage("人脸识别，开通失败！");
								authDialog.setmMessageSubStr("认证遇到问题，请下次再试~");
								authDialog.setMessageColor(mContext.getResources().getColor(R.color.red));
								authDialog.show();
							}
						} else { //返回为空
							authenticationOk = false;
							authDialog.setMessage("人脸识别，开通失败！");
							authDialog.setmMessageSubStr("认证遇到问题，请下次再试~");
							authDialog.setMessageColor(mContext.getResources().getColor(R.color.red));
							authDialog.show();
						}
					}

					@Override
					public void onFailed(String errorMsg) {
						//失败也展示提示框，不提示错误信息
						callBack.showWaitingDlg(false);
						authenticationOk = false;
						authDialog.setMessage("人脸识别，开通失败！");
						authDialog.setmMessageSubStr("认证遇到问题，请下次再试~");
						authDialog.setMessageColor(mContext.getResources().getColor(R.color.red));
						authDialog.show();
					}
				});
			}
		});
	}
}
