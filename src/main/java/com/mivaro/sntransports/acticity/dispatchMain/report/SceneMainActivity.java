/*
 * Hosts three report fragments in a ViewPager with a tab strip above it. initView sets the layout,
 * wires the back bar to finish the activity, sets the title and loads the tab titles from a string
 * array. MyAdapter takes its page count from that array and builds each fragment once, keeping it
 * in an activity field so later requests for the same position return the same instance.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.SceneInFragment;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.SceneLabelFragment;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneOut.SceneOutFragment;
import com.mivaro.sntransports.view.CustomerPagerSlidingTabStrip;

public class SceneMainActivity extends FragmentActivity{

	protected LinearLayout subBackTitle;
	protected TextView subTitle;
	private String[] mTitles;

	DisplayMetrics dm;
	private CustomerPagerSlidingTabStrip mTabs;
	private ViewPager mPager;

	/**
	 * Created lazily by MyAdapter.getItem and reused on later calls for the same position.
	 */
	private SceneInFragment sceneInFragment;
	private SceneOutFragment sceneOutFragment;
	private SceneLabelFragment sceneLabelFragment;

	public static final int SCAN_REQUEST_CODE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

	private void initView(){
		setContentView(R.layout.activity_scene_main);
		subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
		subBackTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		subTitle = (TextView) findViewById(R.id.sub_back_text);
		subTitle.setText(getString(R.string.operate_spot_submit));

		mTitles = getResources().getStringArray(R.array.scene_main_activity_tabs_names);
		dm = getResources().getDisplayMetrics();
		mTabs = (CustomerPagerSlidingTabStrip) findViewById(R.id.scene_main_tabs);
		mPager = (ViewPager) findViewById(R.id.scene_main_pager);
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTitles));
		// Bound only after the pager has its adapter, so the strip works on the same pages and
		// titles.
		mTabs.setViewPager(mPager);
	}

	public class MyAdapter extends FragmentPagerAdapter {

		String[] _titles;
		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			_titles = titles;
		}
		@Override
		public int getCount() {
			// The page count comes from the title array, but getItem builds fragments only for
			// positions 0 to 2 and returns null for any other, so the array length and the switch
			// cases have to match.
			return _titles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if(sceneInFragment == null){
					sceneInFragment = new SceneInFragment();
				}
				return sceneInFragment;
			case 1:
				if(sceneOutFragment == null){
					sceneOutFragment = new SceneOutFragment();
				}
				return sceneOutFragment;
			case 2:
				if(sceneLabelFragment == null){
					sceneLabelFragment = new SceneLabelFragment();
				}
				return sceneLabelFragment;
			default:
				break;
			}
			return null;
		}
	}

}
