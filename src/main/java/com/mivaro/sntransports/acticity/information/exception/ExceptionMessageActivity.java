package com.mivaro.sntransports.acticity.information.exception;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.ExceptionMessage;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.json.JsonInformation;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class ExceptionMessageActivity extends SwipeBackActivity {

	private TextView mTitle;
	private ExpandableListView mNoticeListView;

	private List<ExceptionMessage> mMessages;

	private ExceptionMessageAdapter mAdapter;

	private FinalHttp mFinalHttp;
	private FinalDb mFinalDb;
	private LinearLayout mNoMessageView;

	private SwipeBackLayout mSwipeBackLayout;
	private Button message_delete_btn;
	private TextView edit_btn;
	private ImageView sub_back;
	private LinearLayout delete_frame;
	private CheckBox delete_all_check;
	private DialogCommon dialogCommon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_message);
		init();
	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.sub_title_tv);
		mTitle.setText(getResources().getString(R.string.common_title_bar_information_exception));
		sub_back = (ImageView) findViewById(R.id.sub_back);
		sub_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.sub_back) {
					finish();
				}
			}
		});
		delete_frame = (LinearLayout) findViewById(R.id.delete_frame);
		message_delete_btn = (Button) findViewById(R.id.message_delete_btn);
		message_delete_btn.setVisibility(View.VISIBLE);
		message_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果有选定删除才弹窗
				if (mAdapter.itHasSelection()) {
					deleteDialog();
				}
			}
		});
		edit_btn = (TextView) findViewById(R.id.edit_btn);
		edit_btn.setVisibility(View.VISIBLE);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.edit_btn && edit_btn.getText().toString().equals("编辑")) {
					delete_frame.setVisibility(View.VISIBLE);
					edit_btn.setText("取消");
					mAdapter.setShowDelete(true);
					mAdapter.notifyDataSetChanged();
				} else {
					delete_frame.setVisibility(View.GONE);
					edit_btn.setText("编辑");
					mAdapter.setShowDelete(false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		delete_all_check = (CheckBox) findViewById(R.id.delete_all_check);
		delete_all_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delete_all_check.isChecked()) {
					mAdapter.selectAll();
				} else {
					mAdapter.initSelection();
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		
		mSwipeBackLayout = getSwipeBackLayout();
		mFinalHttp = new FinalHttp();
		mNoticeListView = (ExpandableListView) findViewById(R.id.message_List);
		mNoMessageView = (LinearLayout) findViewById(R.id.iv_no_message);
		mAdapter = new ExceptionMessageAdapter(this);

		mNoticeListView.setGroupIndicator(null);
		mNoticeListView.setOnGroupExpandListener(mExpandListener);

		getMessagePro();
	}

	/** 从网络和数据库获取消息列表 **/
	private void getMessagePro() {
		mMessages = new ArrayList<ExceptionMessage>();
		mAdapter.setMessageList(mMessages);
		mAdapter.initSelection();
		mNoticeListView.setAdapter(mAdapter);
		getMessageFromDB();
		getMessagesFromServer();
	}

	/** 从服务器获取异常消息 */
	private void getMessagesFromServer() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_NOTICE), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				JsonInformation gsonMessages = gson.fromJson(result,
						new TypeToken<JsonInformation>() {
						}.getType());
				List<ExceptionMessage> notices = gsonMessages.getExceptionList();

				if (notices != null) {
					for (ExceptionMessage notice : notices) {
						// 初始化title，取消息的前15个字符
						if (notice.getMessage().length() > 15) {
							notice.setMessageTitle(notice.getMessage().substring(0, 15));
						} else {
							notice.setMessageTitle(notice.getMessage());
						}
						saveIntoDB(notice);
					}
				}
				getMessageFromDB();
			}

			@Override
			public void onFailed(String result) {
				CenterToast.showToast(ExceptionMessageActivity.this, 0, getResources()
						.getString(R.string.common_message_get_fail));
			}
		});
	}

	/** -从数据库获取数据 */
	private List<ExceptionMessage> getMessageFromDB() {
		if (mFinalDb == null) {
			mFinalDb = DBConfig.create(this);
		}
		List<ExceptionMessage> messages = mFinalDb.findAll(ExceptionMessage.class, "id DESC");
		if (messages != null && messages.size() > 0) {
			mNoticeListView.setVisibility(View.VISIBLE);
			mNoMessageView.setVisibility(View.GONE);
			mMessages.clear();
			mMessages.addAll(messages);
			mAdapter.initSelection();// 初始化复选框
			mAdapter.notifyDataSetChanged();
			return messages;
		} else {
			mNoticeListView.setVisibility(View.INVISIBLE);
			mNoMessageView.setVisibility(View.VISIBLE);
		}
		return null;
	}

	/** 数据更新数据库 */
	private boolean saveIntoDB(ExceptionMessage notice) {
		if (mFinalDb == null) {
			mFinalDb = FinalDb.create(this, "cntransport");
		}
		if (notice != null) {
			mFinalDb.save(notice);
			return true;
		}
		return false;
	}

	// 同一时间只展开一个分组
	private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				if (groupPosition != i) {
					mNoticeListView.collapseGroup(i);
				}
			}

			ExceptionMessage msg = mAdapter.getMessageList().get(groupPosition);
			if (!msg.isRead()) {
				msg.setRead(true); // 把消息状态设置为已读
				if (mFinalDb == null) {
					mFinalDb = DBConfig.create(ExceptionMessageActivity.this);
				}
				mFinalDb.update(msg);
			}
		}
	};

	/**
	 * 删除确认
	 */
	private void deleteDialog() {
		dialogCommon = new DialogCommon(this);
		dialogCommon.setMessage("确认删除吗？");
		dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_frame.setVisibility(View.GONE);
				mAdapter.deleteMessages();
				mAdapter.setShowDelete(false);
				if (mAdapter.getMessageList().isEmpty()) {
					mNoticeListView.setVisibility(View.INVISIBLE);
					mNoMessageView.setVisibility(View.VISIBLE);
				}
				edit_btn.setText("编辑");
				delete_all_check.setChecked(false);
				CenterToast.showToast(ExceptionMessageActivity.this, 0, "删除成功");
			}
		});
		dialogCommon.setNegativeButton("取消", null);
		dialogCommon.show();
	}

	@Override
	public void onBackPressed() {
		// 如果处在删除模式下，点击backPressed,退出删除模式
		if (mAdapter.isShowDelete()) {
			delete_frame.setVisibility(View.GONE);
			edit_btn.setText("编辑");
			mAdapter.setShowDelete(false);
			mAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}
}
