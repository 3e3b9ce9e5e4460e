/*
 * Offers a fixed menu of loading violations and returns the tapped one to the caller. Each of the
 * thirteen option TextViews is wired to this activity's onClick. onClick puts an "event" string
 * and its "type" category into a result Intent, sets result code 1 and finishes. The back button
 * has its own listener and finishes with no result set.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class SceneInIllegalTypeActivity extends BaseActivity implements View.OnClickListener {
	TextView scene_in_illegal_ch;
	TextView scene_in_illegal_zh;
	TextView scene_in_illegal_rh;
	TextView scene_in_illegal_ph;
	TextView scene_in_illegal_sh;
	TextView scene_in_illegal_dxy;
	TextView scene_in_illegal_zqy;// 重压轻;
	TextView scene_in_illegal_dz;
	TextView scene_in_illegal_zzxyzx;
	TextView scene_in_illegal_hwqd;
	TextView scene_in_illegal_ldhz;
	TextView scene_in_illegal_ldwgw;
	TextView scene_in_illegal_wyc;
	ImageView sub_back;
	TextView sub_title;
	/**
	 * Result code for a pick, used instead of RESULT_OK; the caller tells this screen's answer
	 * apart by this value.
	 */
	private final static int SCENE_IN_ILLEGAL_TYPE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scene_in_illegal_type);
		initView();
	}

	/**
	 * An option view must be registered here with this activity as listener, or its case in
	 * onClick can never fire. findViewById returns null for an id that is missing from the layout.
	 */
	private void initView() {
		scene_in_illegal_ch = (TextView) findViewById(R.id.scene_in_illegal_ch);
		scene_in_illegal_ch.setOnClickListener(this);
		scene_in_illegal_zh = (TextView) findViewById(R.id.scene_in_illegal_zh);
		scene_in_illegal_zh.setOnClickListener(this);
		scene_in_illegal_rh = (TextView) findViewById(R.id.scene_in_illegal_rh);
		scene_in_illegal_rh.setOnClickListener(this);
		scene_in_illegal_ph = (TextView) findViewById(R.id.scene_in_illegal_ph);
		scene_in_illegal_ph.setOnClickListener(this);
		scene_in_illegal_sh = (TextView) findViewById(R.id.scene_in_illegal_sh);
		scene_in_illegal_sh.setOnClickListener(this);
		scene_in_illegal_dxy = (TextView) findViewById(R.id.scene_in_illegal_dxy);
		scene_in_illegal_dxy.setOnClickListener(this);
		scene_in_illegal_zqy = (TextView) findViewById(R.id.scene_in_illegal_zqy);
		scene_in_illegal_zqy.setOnClickListener(this);
		scene_in_illegal_dz = (TextView) findViewById(R.id.scene_in_illegal_dz);
		scene_in_illegal_dz.setOnClickListener(this);
		scene_in_illegal_zzxyzx = (TextView) findViewById(R.id.scene_in_illegal_zzxyzx);
		scene_in_illegal_zzxyzx.setOnClickListener(this);
		scene_in_illegal_hwqd = (TextView) findViewById(R.id.scene_in_illegal_hwqd);
		scene_in_illegal_hwqd.setOnClickListener(this);
		scene_in_illegal_ldhz = (TextView) findViewById(R.id.scene_in_illegal_ldhz);
		scene_in_illegal_ldhz.setOnClickListener(this);
		scene_in_illegal_ldwgw = (TextView) findViewById(R.id.scene_in_illegal_ldwgw);
		scene_in_illegal_ldwgw.setOnClickListener(this);
		scene_in_illegal_wyc = (TextView) findViewById(R.id.scene_in_illegal_wyc);
		scene_in_illegal_wyc.setOnClickListener(this);
		sub_back = (ImageView) findViewById(R.id.sub_back);
		// This listener is separate, so back taps never reach onClick(View) and the result stays
		// unset, which Android delivers as RESULT_CANCELED.
		sub_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sub_title = (TextView) findViewById(R.id.sub_title);
		sub_title.setText("请选择违规类型");
	}

	@Override
	public void onClick(View v) {
		// A click from an id with no case leaves this Intent unused and keeps the screen open.
		Intent intent = new Intent();
		// The cases group by the "type" extra: five under 野蛮装卸类, four under 码放违规类, three under
		// 混装、倾到类, and one where both extras read 无异常.
		switch (v.getId()) {
		case R.id.scene_in_illegal_ch:
			intent.putExtra("event", "踩货");
			intent.putExtra("type", "野蛮装卸类");
			// setResult comes before finish so the Intent goes back with the closing activity;
			// every case repeats the same two calls.
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_zh:
			intent.putExtra("event", "做货");
			intent.putExtra("type", "野蛮装卸类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_rh:
			intent.putExtra("event", "扔货");
			intent.putExtra("type", "野蛮装卸类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_ph:
			intent.putExtra("event", "抛货");
			intent.putExtra("type", "野蛮装卸类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_sh:
			intent.putExtra("event", "摔货");
			intent.putExtra("type", "野蛮装卸类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		// First of the stacking group: from here through the zzxyzx case, the type is 码放违规类.
		case R.id.scene_in_illegal_dxy:
			intent.putExtra("event", "大小压");
			intent.putExtra("type", "码放违规类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_zqy:
			intent.putExtra("event", "重压轻");
			intent.putExtra("type", "码放违规类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_dz:
			intent.putExtra("event", "倒置");
			intent.putExtra("type", "码放违规类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_zzxyzx:
			intent.putExtra("event", "周转箱压纸箱");
			intent.putExtra("type", "码放违规类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		// The last three violation options share the type 混装、倾到类.
		case R.id.scene_in_illegal_hwqd:
			intent.putExtra("event", "货物倾倒和倒塌");
			intent.putExtra("type", "混装、倾到类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_ldhz:
			intent.putExtra("event", "两地货混装");
			intent.putExtra("type", "混装、倾到类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		case R.id.scene_in_illegal_ldwgw:
			intent.putExtra("event", "两地车无隔网或者隔板");
			intent.putExtra("type", "混装、倾到类");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		// Both extras carry 无异常, so when no violation is picked the caller receives the same
		// string as event and as type.
		case R.id.scene_in_illegal_wyc:
			intent.putExtra("event", "无异常");
			intent.putExtra("type", "无异常");
			setResult(SCENE_IN_ILLEGAL_TYPE, intent);
			finish();
			break;
		}
	}
}
