/*
 * Shows the user's name and masked ID number during face authorization and lets the user either
 * confirm or leave. The identity is fetched again on every onResume, so returning from
 * IdEditActivity shows the edited data. The OK button finishes with RESULT_OK. The title-bar back
 * view and the hardware back key both open a warning dialog whose leave button finishes with
 * RESULT_CANCELED. mIdentityInfo holds the last loaded identity for the edit screen and is reset
 * whenever a fetch returns bad data.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.bean.IdentityInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.Encrypt;

public class FaceAuthorizeActivity extends BaseActivity implements View.OnClickListener {
	private Button btnOk;
	private LinearLayout subBackTitle;
	private TextView subTitle, tvName, tvIdNum, tvIdEdit;
	private IDataSource mDataSource;
	private String userId;
	private IdentityInfo mIdentityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_author_avoid);
		// Order matters: listeners need the views from initViews, and initData creates
		// mDataSource, which getIdInfo in onResume uses right after onCreate.
		initViews();
		initEvent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume refreshes the fields after the user comes back from the edit
		// screen.
		getIdInfo();
	}

	private void initViews() {
		// The back view's id comes from the timessquare library's R class, and onClick matches it
		// with the same class.
		subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
		subTitle = (TextView) findViewById(R.id.sub_title);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIdNum = (TextView) findViewById(R.id.tv_id_num);
		tvIdEdit = (TextView) findViewById(R.id.tv_id_edit);
	}

	private void initEvent() {
		subBackTitle.setOnClickListener(this);
		// onClick has no case for sub_title, so a tap on it falls through the switch without
		// effect.
		subTitle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		tvIdEdit.setOnClickListener(this);
	}

	private void initData() {
		subTitle.setText("授权说明");
		// May be null or empty; getIdInfo then falls back to the logged-in user's id.
		userId = getIntent().getStringExtra("userId");
		mDataSource = new DataSource();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.squareup.timessquare.R.id.sub_back_title:
				showWarningDlg();
				break;

			case R.id.btn_ok:
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.tv_id_edit:
				Intent intent = new Intent();
				// mIdentityInfo is null here if the first fetch has not finished or the last one
				// was cleared.
				intent.putExtra("ID_INFO", mIdentityInfo);
				intent.setClass(this, IdEditActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of back are consumed so the default back handling never
		// finishes the activity; the dialog opens only on ACTION_UP, so one press shows one
		// dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				showWarningDlg();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 返回提示框
	 */
	private void showWarningDlg() {
		DialogCommon authDialog = new DialogCommon(this);
		authDialog.setTitle(getString(R.string.dialog_title_notice));
		// The continue button's listener does nothing itself; the activity simply stays open.
		authDialog.setPositiveButton("继续认证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		authDialog.setNegativeButton("离开", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// %1$s is filled with the second clause, which the font tag colours red once Html.fromHtml
		// renders the markup.
		authDialog.setMessage(Html.fromHtml(String.format("您尚未完成人脸认证，根据总部监管部门要求，<font color='#FF0000'>%1$s</font>", "将影响您的运输任务执行等功能")));
		authDialog.show();
	}

	// 获取认证信息
	private void getIdInfo() {
		// An empty or missing userId extra falls back to the id of the user stored in AppConstant.
		mDataSource.getIdentity(TextUtils.isEmpty(userId) ? AppConstant.getInstance().getUserInfo().getUserId() : userId, new IOKHttpCallBack<ResponseBean<IdentityInfo>>() {
			@Override
			public void onSuccess(ResponseBean<IdentityInfo> t) {
				if(t != null) {
					// Only the return code "S" counts as success; any other code shows the
					// server's message and clears the displayed fields.
					if (TextUtils.equals("S", t.getReturnCode())) {
						mIdentityInfo = t.getReturnData();
						tvName.setText(t.getReturnData().getName());
						tvIdNum.setText(hideIdNo(t.getReturnData().getIdNumber()));
						// An empty number does not hide the edit link here; only cleartData hides
						// it.
						if (!TextUtils.isEmpty(t.getReturnData().getIdNumber()))
							tvIdEdit.setVisibility(View.VISIBLE);
					} else {
						showToast(getApplicationContext(), Toast.LENGTH_SHORT, t.getReturnMessage());
						cleartData();
					}
				} else {
					showToast(getApplicationContext(), Toast.LENGTH_SHORT, "数据异常");
					cleartData();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				// A network failure only shows the error and leaves whatever was displayed before.
				showToast(getApplicationContext(), Toast.LENGTH_SHORT, errorMsg);
			}
		});
	}

	/**
	 * Resets the identity and hides the edit link so the edit screen cannot open with stale data.
	 */
	private void cleartData() {
		mIdentityInfo = null;
		tvName.setText("");
		tvIdNum.setText("");
		tvIdEdit.setVisibility(View.GONE);
	}

	// 隐私处理
	private String hideIdNo(String idNumber) {
		// The stored number arrives hex-encoded and encrypted; it is decoded, decrypted with
		// Encrypt, then masked for display.
		String result = "";
		if(!TextUtils.isEmpty(idNumber)) {
			try {
				result = new String(Encrypt.decrypt(Encrypt.hex2byte(idNumber.getBytes()), "YOUR_KEY".getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getApplicationContext(), Toast.LENGTH_SHORT, "身份证号码解析失败");
			}
			// Only strings longer than 7 characters are masked: an 18-character number keeps its
			// first 4 and last 3 characters, with 11 stars between them. Shorter strings are shown
			// in full.
			if(result.length() > 4 + 3) {
				String tmpHead = result.substring(0, 4);
				String tmpEnd = result.substring(result.length() - 3);
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < result.length() - 4 - 3; i++) {
					stringBuilder.append("*");
				}

				String tmpStar = stringBuilder.toString();
				result = tmpHead + tmpStar + tmpEnd;
			}
		}

		return result;
	}
}
