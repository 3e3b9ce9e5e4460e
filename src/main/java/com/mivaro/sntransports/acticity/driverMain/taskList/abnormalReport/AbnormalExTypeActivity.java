/*
 * Shows a fixed list of seven exception types for the driver to pick and returns the choice to the
 * calling activity. onCreate builds the list in exSource, hands it to AbnormalExTypeAdapter and
 * listens for taps. onItemClick either returns the pick at once or, for the detour and accident
 * types, first asks for confirmation through showNaviStopDialog. Each returned result carries the
 * extras exType (display text) and reExCode (one-letter code) with result code EX_EVENT_SELECT.
 * Leaving through either back control finishes with no result set.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionTypeEntity;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.List;

public class AbnormalExTypeActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Result code passed to setResult on every successful pick, so the caller must match on 1.
	 */
	private static final int EX_EVENT_SELECT = 1;
	private ListView exTypeList;
	private List<ExceptionTypeEntity>abnormalExType;
	AbnormalExTypeAdapter abnormalExTypeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abnormal_ex_type);
		initView();
	}

	TextView sub_title;
	LinearLayout sub_back_title;
	ImageView sub_back;

	private void initView() {
		sub_title=(TextView) findViewById(R.id.sub_title);
		sub_title.setText("请选择异常事件");
		sub_back_title=(LinearLayout)findViewById(R.id.sub_back_title);
		sub_back_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){

				finish();
			}
		});

		sub_back=(ImageView)findViewById(R.id.sub_back);
		sub_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){

				finish();
			}
		});

		// Fills abnormalExType before the adapter receives it, because the adapter reads the
		// list's size as soon as it is set on the ListView.
		exSource();
		exTypeList = (ListView) findViewById(R.id.ex_type_list);
		abnormalExTypeAdapter = new AbnormalExTypeAdapter(this);
		abnormalExTypeAdapter.setExTypeList(abnormalExType);
		exTypeList.setAdapter(abnormalExTypeAdapter);
		exTypeList.setOnItemClickListener(this);
	}

	/**
	 * List order fixes the tap positions: position 0 is L, followed by M, P, O, R and N, with Q at
	 * position 6. onItemClick indexes this same list, so reordering here changes which code a row
	 * returns.
	 */
	private void exSource(){
		abnormalExType=new ArrayList<ExceptionTypeEntity>();
		ExceptionTypeEntity ete =new ExceptionTypeEntity();
		ete.setExceptionCode("L");
		ete.setExceptionType("恶劣天气");
		abnormalExType.add(ete);
		ExceptionTypeEntity ete1=new ExceptionTypeEntity();
		ete1.setExceptionCode("M");
		ete1.setExceptionType("道路堵车");
		abnormalExType.add(ete1);
		ExceptionTypeEntity ete2 =new ExceptionTypeEntity();
		ete2.setExceptionCode("P");
		ete2.setExceptionType("执法查车");
		abnormalExType.add(ete2);
		ExceptionTypeEntity ete3=new ExceptionTypeEntity();
		ete3.setExceptionCode("O");
		ete3.setExceptionType("车辆故障");
		abnormalExType.add(ete3);
		ExceptionTypeEntity ete4=new ExceptionTypeEntity();
		ete4.setExceptionCode("R");
		ete4.setExceptionType("绕行报备");
		abnormalExType.add(ete4);
		ExceptionTypeEntity ete5 = new ExceptionTypeEntity();
		ete5.setExceptionCode("N");
		ete5.setExceptionType("车辆事故");
		abnormalExType.add(ete5);
		ExceptionTypeEntity ete6 =new ExceptionTypeEntity();
		ete6.setExceptionCode("Q");
		ete6.setExceptionType("其他");
		abnormalExType.add(ete6);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent reIntent=new Intent();
		String reExMsg=abnormalExType.get(position).getExceptionType();
		String reExCode=abnormalExType.get(position).getExceptionCode();
		// Matched by display text, not by code: tapping position 4 gives 绕行报备 with code R and
		// opens the confirmation, while position 0 gives 恶劣天气 with L and returns immediately.
		if("绕行报备".equals(reExMsg) || "车辆事故".equals(reExMsg)){
			showNaviStopDialog(reIntent,reExMsg,reExCode);
		}else{
			reIntent.putExtra("exType", reExMsg);
			reIntent.putExtra("reExCode", reExCode);
			this.setResult(EX_EVENT_SELECT, reIntent);
			this.finish();
		}
	}

	/**
	 * 提报前确认：内容会实时推送到运输管理人员
	 * */
	private void showNaviStopDialog(final Intent reIntent,final String exType,final String reExCode){
		// The same intent is filled only if the driver confirms. The negative button sets no
		// result and does not call finish, so the list stays open for another pick.
		String content = exType+"提报内容会<br>"+
				"<font color=\"#FF0000\">实时推送到运输管理人员<br></font>"+
				"是否继续？";
		final DialogCommon dialogCommon = new DialogCommon(this);
		dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reIntent.putExtra("exType", exType);
				reIntent.putExtra("reExCode", reExCode);
				AbnormalExTypeActivity.this.setResult(EX_EVENT_SELECT, reIntent);
				AbnormalExTypeActivity.this.finish();
			}
		});
		dialogCommon.setNegativeButton(getString(R.string.cancle), null);
		dialogCommon.show();
		dialogCommon.getMessageTextView().setText(Html.fromHtml(content));
	}
}
