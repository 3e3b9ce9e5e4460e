/*
 * Shows a searchable, pull-to-refresh list of training courses for the role type passed in the
 * launching Intent. Each keystroke in the search box replaces a pending Handler message, so a
 * reload happens only after a 500 ms pause and only when at least two characters are present. The
 * IME search key, the clear button and opening the screen refresh at once. Refresh and load-more
 * both call TrainingClassViewModel.getData with the current search text. Observers on the view
 * model's list, finished and message LiveData then update the adapter, stop the matching animation
 * and show toasts.
 */
package com.mivaro.sntransports.acticity.training;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingClassActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in initData; its value is sent with every data request.
	 */
	public static final String ROLE_TYPE = "ROLE_TYPE";
	/**
	 * Replaced in initData by the Intent extra, which is null when the launcher did not supply
	 * one.
	 */
	private String roleType = "";
	private EditText etSearchContent;
	private ImageView ivTextClear;
	private SmartRefreshLayout mSmartRefreshLayout;
	private TrainingClassViewModel mViewModel;
	private TrainingClassAdapter mAdapter;

	/**
	 * Debounce handler: each WHAT_DELAY_AUTO_REFRESH message carries the search text as it was
	 * when the message was posted.
	 */
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case WHAT_DELAY_AUTO_REFRESH:
					String content = (String) msg.obj;
					if(!TextUtils.isEmpty(content)){
						// Empty text and single characters are ignored, e.g. "a" does nothing but
						// "ab" refreshes. Deleting all text with the keyboard therefore does not
						// reload; only the clear button does.
						if(content.length() >= 2){
							mSmartRefreshLayout.autoRefresh();
						}
					}
					break;
			}
		}
	};

	private static final int WHAT_DELAY_AUTO_REFRESH = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_class);

		// initView must run first, because initData calls autoRefresh on mSmartRefreshLayout and
		// feeds mAdapter, both assigned in initView.
		initView();
		initData();
	}

	private void initView() {
		TextView tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText("培训课程");

		View sub_back_title = findViewById(R.id.sub_back_title);
		sub_back_title.setOnClickListener(this);
		etSearchContent = findViewById(R.id.et_search_content);
		etSearchContent.setHint("课程名、课程编号");
		etSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					// INVISIBLE rather than GONE keeps the icon's space, so the search row does
					// not shift as it toggles.
					ivTextClear.setVisibility(View.VISIBLE);
				} else {
					ivTextClear.setVisibility(View.INVISIBLE);
				}

				Message obtain = mHander.obtainMessage();
				// Drops the message still queued from the previous keystroke, so only the latest
				// text triggers a reload. The message obtained just above is not queued yet, so
				// removing messages does not affect it.
				mHander.removeMessages(WHAT_DELAY_AUTO_REFRESH);
				obtain.what = WHAT_DELAY_AUTO_REFRESH;
				obtain.obj = s==null?"":s.toString();
				mHander.sendMessageDelayed(obtain, 500);
			}
		});
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key skips the two-character rule, so it reloads even for one
				// character or empty text.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					closeImm();
					mSmartRefreshLayout.autoRefresh();
					return true;
				}
				return false;
			}
		});
		ivTextClear = findViewById(R.id.iv_text_clear);
		ivTextClear.setOnClickListener(this);

		mSmartRefreshLayout = findViewById(R.id.srl_training);
		// Load-more starts off and is enabled by the list observer only after a non-empty list
		// arrives.
		mSmartRefreshLayout.setEnableLoadMore(false);
		mSmartRefreshLayout.setEnableRefresh(true);
		mSmartRefreshLayout.setEnableOverScrollDrag(false);
		// Blocks touches on the list while a refresh or load is running, so taps cannot land on
		// rows that are being replaced.
		mSmartRefreshLayout.setDisableContentWhenRefresh(true);
		mSmartRefreshLayout.setDisableContentWhenLoading(true);
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// true makes the view model request page 1; the load-more listener below passes
				// false to request its next page.
				mViewModel.getData(roleType, etSearchContent.getText().toString(), true);
			}
		});
		mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				mViewModel.getData(roleType, etSearchContent.getText().toString(), false);
			}
		});

		// Assigned before any refresh fires; the listeners above read mViewModel only when they
		// are invoked.
		mViewModel = ViewModelProviders.of(this).get(TrainingClassViewModel.class);
		RecyclerView rvData = findViewById(R.id.rv_data);
		rvData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mAdapter = new TrainingClassAdapter(new ArrayList<>(), this);
		rvData.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<TrainingClassInfoBean> data = adapter.getData();
				TrainingClassInfoBean trainingClassInfoBean = data.get(position);
				//1视频 2图文
				if(StringUtils.equals("1",trainingClassInfoBean.getType())){
					VideoActivity.runActivity(TrainingClassActivity.this, trainingClassInfoBean.getCourseName(), trainingClassInfoBean.getUrl());
				}else{
					// Any type other than "1" opens the page in the web view.
					WebViewActivity.runActivity(TrainingClassActivity.this,trainingClassInfoBean.getCourseName(),trainingClassInfoBean.getUrl());
				}
			}
		});
	}

	private void initData() {
		roleType = getIntent().getStringExtra(ROLE_TYPE);

		// Starts the first page-1 load. The observers registered below still receive the result,
		// because LiveData delivers its latest value once the activity is active.
		mSmartRefreshLayout.autoRefresh();

		mViewModel.getDataList().observe(this, new Observer<List<TrainingClassInfoBean>>() {
			@Override
			public void onChanged(List<TrainingClassInfoBean> myAbnormalInfoBeans) {
				// Replaces the whole list. On load-more the view model posts the accumulated list,
				// so nothing is appended here.
				mAdapter.setNewData(myAbnormalInfoBeans);

				if (myAbnormalInfoBeans != null && myAbnormalInfoBeans.size() > 0) {
					mSmartRefreshLayout.setEnableLoadMore(true);
				} else {
					mSmartRefreshLayout.setEnableLoadMore(false);
				}
			}
		});

		mViewModel.getFinished().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean refresh) {
				// true stops the pull-to-refresh header and false stops the load-more footer. The
				// view model also posts false when the requested page is past the last one.
				if (refresh) {
					mSmartRefreshLayout.finishRefresh();
				} else {
					mSmartRefreshLayout.finishLoadMore();
				}
			}
		});

		mViewModel.getShowMessage().observe(this,new Observer<String>() {
			@Override
			public void onChanged(String s) {
				// Shown without cancelling the previous toast, since qingkong is false.
				showMsg(s, false);
			}
		});
	}

	private void showMsg(String message, boolean qingkong) {
		// When qingkong is true, the current toast is cancelled before the new one is shown.
		if (qingkong) {
			CenterToast.cancelToast();
		}
		CenterToast.showToast(getApplicationContext(),
				0, message);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_text_clear:
				// setText triggers afterTextChanged, which queues a delayed message with empty
				// text that the handler ignores. The immediate refresh on the next line is the one
				// that loads data.
				etSearchContent.setText("");
				mSmartRefreshLayout.autoRefresh();
				break;

			case R.id.sub_back_title:
				finish();
				break;

			default:
				break;
		}
	}

	private void closeImm() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending search refresh so it cannot fire after the activity is gone.
		mHander.removeMessages(WHAT_DELAY_AUTO_REFRESH);
		super.onDestroy();
	}
}
