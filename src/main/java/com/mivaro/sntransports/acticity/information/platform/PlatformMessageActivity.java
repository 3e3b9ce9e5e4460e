/*
 * Shows the locally stored platform messages in an expandable list, newest id first, and lets the
 * user mark them read and delete them. An empty list is handed to the adapter first and then
 * filled in place from the database, so the activity and the adapter share one list object. The
 * edit label switches a delete mode that shows the bottom frame with select-all and delete.
 * Expanding a group marks that message read and saves it.
 */
package com.mivaro.sntransports.acticity.information.platform;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.PlatformMessage;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class PlatformMessageActivity extends SwipeBackActivity {
    private LinearLayout mNoMessageView;
    private ExpandableListView mMessageListView;
    private Button mDeleteBtn;
    private LinearLayout delete_frame;
    private TextView edit_btn;
    private CheckBox delete_all_check;
    private Button message_delete_btn;
    private PlatformMessageAdapter mAdapter;
    private FinalHttp mFinalHttp;
    private FinalDb mFinalDb;
    /**
     * Same list instance the adapter displays; getMessageFromDB refills it in place instead of
     * replacing it, so the adapter sees new rows once notified.
     */
    private List<PlatformMessage> mMessages;
    private DialogCommon dialogCommon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_message);
        init();
    }

    private void init() {
        TextView mTitle=(TextView)findViewById(R.id.tv_titlebar2);
        mTitle.setText(getResources().getString(R.string.common_title_bar_information_platform));
        ImageView mTitleBack=(ImageView)findViewById(R.id.iv_titlebar_close);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.iv_titlebar_close){
					PlatformMessageActivity.this.finish();
				}
			}
		});
        delete_frame=(LinearLayout)findViewById(R.id.delete_frame);
        message_delete_btn=(Button)findViewById(R.id.message_delete_btn);
        message_delete_btn.setVisibility(View.VISIBLE);
        message_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless at least one row is checked, so the confirm dialog never
				// opens for an empty selection.
				if(mAdapter.itHasSelection()){
					deleteDialog();
				}
			}
		});
        edit_btn=(TextView)findViewById(R.id.edit_btn);
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read from the button's own label: while it shows the edit label a
				// tap enters delete mode and relabels it as cancel; any other label leaves delete
				// mode.
				if (v.getId()==R.id.edit_btn && edit_btn.getText().toString().equals("编辑")){
					delete_frame.setVisibility(View.VISIBLE);
					edit_btn.setText("取消");
					mAdapter.setShowDelete(true);
					mAdapter.notifyDataSetChanged();
				}else{
					delete_frame.setVisibility(View.GONE);
					edit_btn.setText("编辑");
					mAdapter.setShowDelete(false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
        delete_all_check=(CheckBox)findViewById(R.id.delete_all_check);
        delete_all_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking replaces the selection with all true flags and unchecking with all
				// false, each sized to the current group count; rows redraw their checkboxes from
				// it.
				if(delete_all_check.isChecked()){
					mAdapter.selectAll();
				}else {
					mAdapter.initSelection();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
        mFinalHttp = new FinalHttp();
        mMessageListView = (ExpandableListView) findViewById(R.id.message_List);
        mMessageListView.setGroupIndicator(null);
        mDeleteBtn = (Button) findViewById(R.id.message_delete_btn);
        mNoMessageView = (LinearLayout) findViewById(R.id.iv_no_message);

        mAdapter = new PlatformMessageAdapter(this);
        
        mMessageListView.setOnGroupExpandListener(mExpandListener);
        
        getMessagePro();
    }

    private void getMessagePro() {
        // 获取消息内容，进入页面自动查询
        mMessages = new ArrayList<>();
        // The adapter needs a list before setAdapter because getGroupCount reads its size;
        // initSelection on the empty list gives zero flags.
        mAdapter.setNoticeList(mMessages);
        mAdapter.initSelection();
        mMessageListView.setAdapter(mAdapter);
        getMessageFromDB();
    }

    private List<PlatformMessage> getMessageFromDB(){
        if (mFinalDb == null) {
            mFinalDb = FinalDb.create(this, "cntransport");
        }
        List<PlatformMessage> messages = mFinalDb.findAll(PlatformMessage.class,"id DESC");
        if (messages!=null && messages.size()>0){
            mMessageListView.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
            mMessages.clear();
            mMessages.addAll(messages);
            // Selection is rebuilt after the refill so there is one false flag per loaded message,
            // since getGroupView reads the flag at each group position.
            mAdapter.initSelection();
            mAdapter.notifyDataSetChanged();
        }else {
            mMessageListView.setVisibility(View.INVISIBLE);
            mNoMessageView.setVisibility(View.VISIBLE);
            return null;
        }
        return messages;
    }
    private  void deleteDialog(){
    	// 确认是否删除提示
    	dialogCommon = new DialogCommon(PlatformMessageActivity.this);
    	dialogCommon.setMessage("确认删除吗？");
    	dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After the checked rows are removed, the empty view replaces the list if none
				// remain, and the screen returns to normal mode with select-all cleared so a later
				// edit starts unchecked.
				delete_frame.setVisibility(View.GONE);
				mAdapter.deleteMessages();
				if (mAdapter.getNoticeList().isEmpty()) {
					mMessageListView.setVisibility(View.INVISIBLE);
					mNoMessageView.setVisibility(View.VISIBLE);
				}
				mAdapter.setShowDelete(false);
				edit_btn.setText("编辑");
				delete_all_check.setChecked(false);
				
				// 删除成功提示
				CenterToast.showToast(PlatformMessageActivity.this, 0, "删除成功");
			}
		});
    	dialogCommon.setNegativeButton("取消", null);
    	dialogCommon.show();
    }

    private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Group position equals the index in the shared list; only the first expansion of an
            // unread message writes to the database and redraws the row without its unread dot.
            PlatformMessage msg = mAdapter.getNoticeList().get(groupPosition);
            if (!msg.isRead()){
                msg.setRead(true);
                if (mFinalDb==null){
                    mFinalDb = DBConfig.create(PlatformMessageActivity.this);
                }
                mFinalDb.update(msg); //更新读过的消息
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    @Override
	public void onBackPressed() {
    	// Back first leaves delete mode and restores the edit label; only a press outside delete
    	// mode closes the activity.
    	if (mAdapter.isShowDelete()){
            delete_frame.setVisibility(View.GONE);
            edit_btn.setText("编辑");
            mAdapter.setShowDelete(false);
            mAdapter.notifyDataSetChanged();
        }else {
            super.onBackPressed();
        }
	}
}
