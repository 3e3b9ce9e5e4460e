/*
 * Shows the car descriptions from the launching intent's "mCars" extra as a checkable list in a
 * slightly translucent window, and returns the checked ones to the caller. A tap on a row toggles
 * that entry in ChooseLineAdapter, and the reset button unchecks every entry. The OK button
 * gathers the descriptions of the checked CarRoute items into the "selRouteLine" extra and
 * finishes with result code 1.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.ChooseLines;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.bean.CarRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图轨迹配置路线
 */
public class ChooseLineActivity extends BaseActivity {

	private ListView line_list;
	private Button line_reset;
	private Button line_ok;

	private List<String> selCarRoute;
	/**
	 * Passed to setResult as the result code, so the caller receives 1 rather than a standard
	 * result constant.
	 */
	private final int CHOOSE_ROUTE_LINES =1;


	private ChooseLineAdapter chooseLineAdapter;

	private List<String> myCarDes= new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_display_on_map);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha of 0.9 makes the whole dialog window slightly see-through.
		lp.alpha = 0.9f;
		getWindow().setAttributes(lp);

		initView();
	}

	private void initView(){
		// The adapter builds one unchecked CarRoute for each of these strings, in the same order.
		myCarDes =  getIntent().getStringArrayListExtra("mCars");
		line_list = (ListView) findViewById(R.id.line_list);

		//点击切换选中状态
		line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseLineAdapter.setSelection(position);
				chooseLineAdapter.notifyDataSetChanged();
			}
		});
		//重置选择，即全部不选
		line_reset = (Button) findViewById(R.id.line_reset);
		line_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseLineAdapter.initSelection();
				chooseLineAdapter.notifyDataSetChanged();

			}
		});

		//将选择的结果返回

		line_ok = (Button) findViewById(R.id.line_ok);
		line_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取选中状态
				for (CarRoute carRoute : chooseLineAdapter.getLocCarList()){
					if(carRoute.isChecked()){
						selCarRoute.add(carRoute.getRegCarDesc());

					}
				}
				Intent reIntent = new Intent();

				// The cast holds because selCarRoute is always created as an ArrayList during
				// initView.
				reIntent.putStringArrayListExtra("selRouteLine", (ArrayList<String>) selCarRoute);
				setResult(CHOOSE_ROUTE_LINES,reIntent);
				finish();
			}
		});
		//初始化adapter
		chooseLineAdapter = new ChooseLineAdapter(ChooseLineActivity.this);
		chooseLineAdapter.setmCarRouteList(myCarDes);
		chooseLineAdapter.initSelection();

		line_list.setAdapter(chooseLineAdapter);

		// Created after the listeners are registered, which is fine because they only use it when
		// OK is clicked.
		selCarRoute = new ArrayList<String>();
	}


}
