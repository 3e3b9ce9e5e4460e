/*
 * Shows a list of plate numbers passed in by the starting Intent and returns the tapped one to the
 * caller. initView binds the list, its click handler, the back button and the title. A tap puts
 * the chosen string under "carNumberOut" and finishes with result code 4. The back button finishes
 * without setting a result.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.number;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

import java.util.List;

public class SceneInBusNumberActivity extends BaseActivity {
	private List<String> carNumbersIn;
	SceneInBusNumberAdapter sceneInBusNumberAdapter;
	ListView car_numbers;
	ImageView sub_back;
	TextView sub_title;
	/**
	 * Result code sent back on a pick in place of RESULT_OK, so the caller has to test for this
	 * value.
	 */
	private final static int SCENE_IN_CAR_NUM=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scene_in_car_number);
		initView();
	}
	
	private void initView() {
		car_numbers = (ListView) findViewById(R.id.car_numbers);
		// Expects a string ArrayList under "carNumbersIn". The same list backs both the adapter
		// and the click lookup, so a position indexes both alike.
		carNumbersIn = getIntent().getStringArrayListExtra("carNumbersIn");
		sceneInBusNumberAdapter = new SceneInBusNumberAdapter(SceneInBusNumberActivity.this, carNumbersIn);
		car_numbers.setAdapter(sceneInBusNumberAdapter);
		
		car_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("carNumberOut", carNumbersIn.get(position));
				setResult(SCENE_IN_CAR_NUM, intent);
				finish();
			}
		});
		
		sub_back = (ImageView) findViewById(R.id.sub_back);
		sub_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sub_title = (TextView) findViewById(R.id.sub_title);
		sub_title.setText("请选择车牌号");
	}
}
