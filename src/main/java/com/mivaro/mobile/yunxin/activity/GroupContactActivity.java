/*
 * Shows the user's group chats as a vertical list. onCreate builds the list in initView, then
 * initData requests the groups through GroupContactProcessor when the network is up. A successful
 * result is posted through mHandler to updateView, which sorts the groups by getHumpPinYin and
 * gives them to the adapter, or shows the empty view instead. Tapping a row opens the group chat
 * plugin activity for that row's group id. A quit-group listener is registered in initView and
 * unregistered in onDestroy; it removes the quit group from the adapter's list.
 */
package com.mivaro.mobile.yunxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.GroupContactAdapter;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.network.logical.GroupContactProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.CouponListItemSpanDecoration;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupContactActivity extends SuningBaseActivity {

    private RecyclerView mGroupContactRV;
    private View mGroupEmptyLL;
    private SuningBaseActivity mActivity;
    private GroupContactAdapter mGroupContactAdapter;
    /**
     * Kept in a field so that onDestroy can unregister the same listener instance that initView
     * registered.
     */
    private MessageEventListener mGroupQuitListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_contact, true);
        setPageTitle("群聊");
        initView();
        initData();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mGroupContactRV = (RecyclerView) findViewById(R.id.group_contact_rv);
        mGroupEmptyLL = findViewById(R.id.group_empty_ll);

        View groupContactBack = findViewById(R.id.btn_back);
        mGroupContactAdapter = new GroupContactAdapter(that);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGroupContactRV.setLayoutManager(linearLayoutManager);
        // Adds a gap of one dp between rows, converted to pixels by dp2px.
        mGroupContactRV.addItemDecoration(new CouponListItemSpanDecoration(dp2px(1)));
        mGroupContactRV.setAdapter(mGroupContactAdapter);

        mGroupContactAdapter.setOnItemClickListener(new GroupContactAdapter.onItemClickListener() {
            @Override
            public void click(int position) {
                List<GroupInfoEntity> groupInfoEntities = mGroupContactAdapter.getData();
                // The position comes from the adapter's click, so it indexes the list returned by
                // getData.
                if(groupInfoEntities != null && groupInfoEntities.size() > 0){
                    String groupId = groupInfoEntities.get(position).getGroupId();
                    // A row with a blank group id does nothing, so no chat screen opens without an
                    // id.
                    if (!TextUtils.isEmpty(groupId)) {
                        DLIntent intent = new DLIntent();
                        intent.setPluginPackage("com.mivaro.mobile.yunxin");
                        intent.putExtra("groupId", groupId);
                        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
                        startPluginActivity(intent);
                    }
                }
            }
        });

        groupContactBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 退群后从列表中移除该群
        YXGroupEventNotifier.getInstance().registerMessageEventListener(new GroupMsgAction[]{GroupMsgAction.ACTION_GROUP_QUIT}, mGroupQuitListener = new MessageEventListener() {
            @Override
            public void onEvent(MessageEvent event) {
                // The cast assumes the notifier sends only YXGroupMessageEvent to this listener.
                // For a quit event, getMsgId carries the id of the group that was left.
                YXGroupMessageEvent groupEvent = (YXGroupMessageEvent) event;
                if (groupEvent.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_QUIT) {
                    String groupId = groupEvent.getMsgId();
                    if (!TextUtils.isEmpty(groupId)) {
                        List<GroupInfoEntity> groupInfoEntities = mGroupContactAdapter.getData();
                        if(groupInfoEntities != null && groupInfoEntities.size() > 0){
                            // Removing through the iterator lets the list change while it is being
                            // walked. Every entry with the matching id is dropped, duplicates
                            // included.
                            Iterator<GroupInfoEntity> iterator = groupInfoEntities.iterator();
                            while(iterator.hasNext()){
                                if(groupId.equals(iterator.next().getGroupId())) {
                                    iterator.remove();
                                }
                            }
                            // The adapter's own list was changed in place, so the same list is
                            // handed back to refresh the rows.
                            mGroupContactAdapter.setData(groupInfoEntities);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the notifier would keep a reference to the listener, and through it to
        // this activity, after the activity is destroyed.
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(mGroupQuitListener);
    }

    private void initData(){
        requestGroupContact();
    }

    /**
     * Created while the activity is built on the main thread, so the handler is bound to the main
     * looper. Whatever thread succeed runs on, updateView then runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is set only in succeed, so it holds the group list from the request.
            updateView((List<GroupInfoEntity>) msg.obj);
        }
    };


    /**
     * A null or empty list hides the list and shows the empty view. A non-empty list is sorted in
     * place before the adapter gets it.
     */
    private void updateView(List<GroupInfoEntity> groupInfoEntities) {
        if(groupInfoEntities != null && groupInfoEntities.size() > 0) {

            ViewUtils.setViewVisibility(mGroupContactRV, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.GONE);
            Collections.sort(groupInfoEntities, new Comparator<GroupInfoEntity>() {
                @Override
                public int compare(GroupInfoEntity a, GroupInfoEntity b) {
                    // Case-insensitive order, so "alpha" comes before "Beta" because 'a' is lower
                    // than 'b' when case is ignored.
                    return a.getHumpPinYin().compareToIgnoreCase(b.getHumpPinYin());
                }
            });
            mGroupContactAdapter.setData(groupInfoEntities);

        } else {
            ViewUtils.setViewVisibility(mGroupContactRV, View.GONE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.VISIBLE);
        }
    }

    /**
     * 请求群联系人
     */
    private void requestGroupContact(){
        // With no network the request is skipped, and the empty view appears right away with a
        // toast.
        if (NetworkUtil.isNetworkAvailable(that)) {
            new GroupContactProcessor(that, new GroupContactProcessor.OnGroupContactListener() {

                @Override
                public void succeed(List<GroupInfoEntity> result) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void failed(String returnMsg) {
                    // On failure the views are left as they are. A blank message shows no toast.
                    if(!TextUtils.isEmpty(returnMsg)) {
                        displayToast(returnMsg);
                    }
                }

            }).get();
        } else {
            displayToast("网络连接失败，请重试");
            ViewUtils.setViewVisibility(mGroupContactRV, View.GONE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.VISIBLE);
        }

    }

    /**
     * dp 转 px
     */
    public int dp2px(int dpVal) {
        // applyDimension multiplies by the screen density, and the cast truncates the result. For
        // example, 1 dp at density 1.5 gives 1.5, which becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }
}
