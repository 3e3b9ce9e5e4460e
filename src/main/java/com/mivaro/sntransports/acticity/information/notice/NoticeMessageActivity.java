/*
 * Lists the notices stored in the local database, highest id first, in an expandable list backed
 * by NoticeListAdapter. init wires the title bar, the edit toggle, the select-all checkbox and the
 * delete button. initMessageData then creates the adapter, and getMessagePro attaches an empty
 * list that getMessageFromDB fills in place. Edit mode flips the adapter's showDelete flag
 * together with the delete frame. Deleting goes through a confirmation dialog, and the back key
 * leaves edit mode before it closes the screen. Expanding a group collapses all the others and
 * saves that notice as read.
 */
package com.mivaro.sntransports.acticity.information.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.Notice;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/**
 * 系统消息
 */
public class NoticeMessageActivity extends SwipeBackActivity {
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * mNoMessageView is the placeholder shown when there are no notices; delete_frame holds the
     * delete controls and is visible only in edit mode.
     */
    private LinearLayout mNoMessageView, delete_frame;// 无消息时显示
    /**
     * Created lazily by whichever method first needs the database.
     */
    private FinalDb mFinalDb;
    private FinalHttp mFinalHttp;
    private ExpandableListView mNoticeListView;
    private List<Notice> mNotices;
    private NoticeListAdapter mAdapter;
    private Button message_delete_btn;
    private TextView edit_btn, sub_title;
    private ImageView sub_back;
    private CheckBox delete_all_check;
    private DialogCommon dialogCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        init();
    }

    private void init() {
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(getResources().getString(R.string.common_title_bar_information_notice));
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sub_back: // 返回
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        delete_frame = (LinearLayout) findViewById(R.id.delete_frame);
        message_delete_btn = (Button) findViewById(R.id.message_delete_btn);
        message_delete_btn.setVisibility(View.VISIBLE);
        message_delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens only if at least one notice is checked; otherwise the click
                // does nothing.
                if (mAdapter.itHasSelection())
                    deleteDialog();
            }
        });
        edit_btn = (TextView) findViewById(R.id.edit_btn);
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_btn:
                        // The button's own label is the mode state: "编辑" (edit) means edit mode is
                        // off, and "取消" (cancel) means it is on. Every exit path resets the label
                        // to "编辑", because later clicks compare against that string.
                        if (edit_btn.getText().toString().equals("编辑")) {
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
                        break;
                }
            }
        });
        delete_all_check = (CheckBox) findViewById(R.id.delete_all_check);
        delete_all_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checking builds an all-true selection and unchecking rebuilds an all-false one.
                // Both replace the list wholesale, so any individual toggles are discarded.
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
        initMessageData();
    }

    private void initMessageData() {
        mNoticeListView = (ExpandableListView) findViewById(R.id.message_List);
        mNoMessageView = (LinearLayout) findViewById(R.id.iv_no_message);
        mAdapter = new NoticeListAdapter(this);

        mNoticeListView.setGroupIndicator(null);
        mNoticeListView.setOnGroupExpandListener(mExpandListener);
        getMessagePro();
    }

    private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {
            // 将其他展开的列表项合拢，使其中只有一个是打开的
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                // Collapsing every other index leaves at most one group open at a time.
                if (groupPosition != i) {// 将其他已经展开的窗口合拢
                    mNoticeListView.collapseGroup(i);
                }
            }
            Notice msg = mAdapter.getNoticeList().get(groupPosition);
            // The notice object in the adapter's list is marked read before the database is
            // written, so the next bind hides its dot. Notices that are already read skip the
            // write.
            if (!msg.isRead()) {
                msg.setRead(true);
                if (mFinalDb == null) {
                    mFinalDb = DBConfig.create(NoticeMessageActivity.this);
                }
                mFinalDb.update(msg);
            }
        }
    };


    private void getMessagePro() {
        // The adapter holds this same list object. getMessageFromDB refills it in place, so the
        // adapter sees the rows without another setNoticeList call.
        mNotices = new ArrayList<Notice>();
        mAdapter.setNoticeList(mNotices);
        // The list is still empty here, so this yields an empty selection; it is rebuilt once rows
        // have loaded.
        mAdapter.initSelection();
        mNoticeListView.setAdapter(mAdapter);
        getMessageFromDB();
    }

    private List<Notice> getMessageFromDB() {
        if (mFinalDb == null) {
            mFinalDb = DBConfig.create(this);
        }
        // Orders by id descending, so the notice with the highest id comes first.
        List<Notice> noticesDb = mFinalDb.findAll(Notice.class, "id DESC");
        if (noticesDb != null && noticesDb.size() > 0) {
            mNoticeListView.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
            mNotices.clear();
            mNotices.addAll(noticesDb);
            // Must follow addAll, because getGroupView indexes selection by group position and
            // needs one entry per loaded notice.
            mAdapter.initSelection();
            mAdapter.notifyDataSetChanged();
            return noticesDb;
        } else {
            // With no rows, the list is hidden but keeps its space, the placeholder is shown, and
            // null is returned; getMessagePro ignores the return value.
            mNoticeListView.setVisibility(View.INVISIBLE);
            mNoMessageView.setVisibility(View.VISIBLE);
            return null;
        }
    }

    private boolean saveIntoDB(Notice notice) {
        if (mFinalDb == null) {
            // Opens the database by name with FinalDb.create directly, not through DBConfig as the
            // other methods do.
            mFinalDb = FinalDb.create(this, "cntransport");
        }
        // A null notice saves nothing and returns false.
        if (notice != null) {
            mFinalDb.save(notice);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击确定删除后提示窗口
     */
    private void deleteDialog() {
        dialogCommon = new DialogCommon(NoticeMessageActivity.this);
        dialogCommon.setMessage("确认删除吗？");
        dialogCommon.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete_frame.setVisibility(View.GONE);
                // Removes the checked notices from memory and from the database. If none remain,
                // the placeholder replaces the list.
                mAdapter.deleteMessages();
                if (mAdapter.getNoticeList().isEmpty()) {
                    mNoticeListView.setVisibility(View.INVISIBLE);
                    mNoMessageView.setVisibility(View.VISIBLE);
                }
                // Leaves edit mode and clears select-all so the next edit session starts fresh.
                mAdapter.setShowDelete(false);
                edit_btn.setText("编辑");
                delete_all_check.setChecked(false);
                CenterToast.showToast(NoticeMessageActivity.this, Toast.LENGTH_SHORT, "删除成功");
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    @Override
    public void onBackPressed() {
        // While checkboxes are showing, back only exits edit mode; a second press finishes the
        // activity.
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
