/*
 * Shows a group's members as a list with a letter index, and lets a manager mute, unmute or remove
 * a plain member, or lets a chat screen pick a member to mention. On start it reads the cached
 * members from the local database, then asks the server for changes since the stored group
 * version. A worker thread saves the reply and posts to the main-thread handler, which rebuilds
 * the list from the database again. The list always holds head rows (host and managers) followed
 * by plain members sorted by pinyin. groupManagerNum marks the boundary between the two, and many
 * checks rely on it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXForbiddenTalkUserProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQueryAllGroupMemberProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQuitGroupByAdminProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity backed by one shared list, mGroupMemberList, which the adapter, the scroll index, the
 * long-press popup and the server callbacks all read by position.
 */
public class GroupMemberActivity extends SuningBaseActivity {

    /**
     * Log tag used by the popup's debug output.
     */
    private static final String TAG = "GroupMemberActivity";;
    private TextView mTitleView;
    /**
     * Value of the FROM extra that switches the screen into pick-to-mention mode.
     */
    public static final String FROM_GROUP_CHAT_FRAGMENT = "GROUP_CHAT_FRAGMENT";
    /**
     * Extra key under which the picked member is returned to the chat screen.
     */
    public static final String GROUP_ENTITY = "GROUP_ENTITY";
    public static final String FROM = "from";
    /**
     * Raw FROM extra; compared only against FROM_GROUP_CHAT_FRAGMENT.
     */
    private String fromView;
    private SuningBaseActivity mActivity;
    private ListView mGroupMemberLV;
    private GroupMemberAdapter mGroupMemberAdapter;

    private LetterView mLetterView;
    private PopupWindow mGroupMemberPopup;
    /**
     * Number of head rows (host and managers) at the start of mGroupMemberList. Rows at or past
     * this index are plain members. Long-press and pick-mode logic compare positions against it.
     */
    private int groupManagerNum = 0;
    /**
     * Index of the row whose popup was opened last. The mute and remove actions read it later, and
     * each checks it against the list size first.
     */
    private int longClickPositon;
    private String groupId = "";

    /**
     * Single list the adapter displays. It is cleared by getGroupManagerFromDatabase and appended
     * to by getGroupMemberFromDatabase, so those two must run in that order.
     */
    private List<GroupMemberEntity> mGroupMemberList = new ArrayList<GroupMemberEntity>();

    private List<GroupMemberEntity> groupMemberEntityListHead = new ArrayList<GroupMemberEntity>();

    private List<View> headViews = new ArrayList<View>();

    /**
     * True when opened from the group chat fragment. A tap then returns the member instead of
     * opening their profile, and the host row is left out.
     */
    private boolean isAt = false;

    /**
     * Whole-group mute flag read from the database; "1" means everyone is muted. It is passed to
     * the adapter and checked by the popup.
     */
    private String isGroupForbidden;
    private String isForbidden = null;
    /**
     * Current user's role in this group, read once at start and handed to the adapter.
     */
    private String memberRole;
    /**
     * Created during field initialisation on the main thread, so messages sent from the worker
     * thread are handled on the UI thread. Any message rebuilds the list from the database in the
     * required order and hides the loading view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getGroupManagerFromDatabase();
            getGroupMemberFromDatabase();
            hideInnerLoadView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before initView looks them up, and intent data must be read
        // before initData queries by groupId.
        setContentView(R.layout.group_member_layout, true);
        getIntentData();
        initView();
        initData();
    }

    public void getIntentData() {
        fromView = getIntent().getStringExtra(FROM);
        groupId = getIntent().getStringExtra("groupId");
        if (FROM_GROUP_CHAT_FRAGMENT.equals(fromView)) {
            isAt = true;
        }
        // Looks up the viewing user's own role for this group.
        memberRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that, groupId);
    }

    public void initView() {
        mActivity = this;
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.group_member_title);
        View groupMemberBack = findViewById(R.id.btn_back);
        groupMemberBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the back button and the system back key behave the
                // same.
                onBackPressed();
            }
        });

        mLetterView = (LetterView) findViewById(R.id.letterView);
        mGroupMemberLV = (ListView) findViewById(R.id.lv_group_member);
    }

    private void initData() {
        // Shows cached data at once; the server request below refreshes it afterwards.
        getGroupManagerFromDatabase();
        getGroupMemberFromDatabase();
        getGroupMemberAndManagerFromUrl();
    }

    /**
     * 获取群成员和群主列表
     */
    public void getGroupMemberAndManagerFromUrl() {
        // With no stored version, "0" is sent, which asks for the list with no earlier state.
        String version = YXGroupChatDataBaseManager.queryGroupVersion(that, groupId);
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        // Offline, the screen keeps the cached list, hides the loader and shows a toast instead of
        // sending a request.
        if (!NetworkUtil.isNetworkAvailable(that)) {
            hideInnerLoadView();
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
            return;
        }
        displayInnerLoadView();
        YXQueryAllGroupMemberProcessor yxQueryAllGroupMemberProcessor = new YXQueryAllGroupMemberProcessor(that);
        yxQueryAllGroupMemberProcessor.setListener(new YXQueryAllGroupMemberProcessor.OnXYQueryAllGroupMemberListener() {

            public void succeed(GroupManagerInfoEntity result) {
                if (null != result) {
                    final String groupVersion = result.getGroupVersion();
                    final String groupMemberNum = result.getGroupMemberNum();
                    // The member count is saved even when the reply carries no member entries.
                    YXGroupChatDataBaseManager.updateGroupMemberNum(that, groupId, groupMemberNum);
                    final List<GroupMemberEntity> memberEntityList = result.getGroupMemberEntities();
                    // 更新数据，然后通知主线程刷新UI
                    if (null != memberEntityList && memberEntityList.size() > 0) {
                        // Pinyin conversion and the database write run off the UI thread. The UI
                        // is refreshed only through the handler once both are done.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int length = memberEntityList.size();
                                for (int i = 0; i < length; i++) {
                                    String name = memberEntityList.get(i).getName();
                                    if (!TextUtils.isEmpty(name)) {
                                        // Members with an empty name get no pinyin key, so they
                                        // sort by whatever PinYinComparator does with that.
                                        memberEntityList.get(i).setHumpPinYin(PinYinUtils.getHumpPinyin(name));
                                    }
                                }
                                boolean isInsertSuccess = YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, memberEntityList);
                                // The new version is stored only after the members are written. A
                                // failed write leaves the old version, so the next visit asks for
                                // the same changes again.
                                if (isInsertSuccess) {
                                    YXGroupChatDataBaseManager.updateGroupVersion(that, groupId, groupVersion);
                                }
                                // 通知UI线程刷新数据。
                                handler.sendEmptyMessage(0);
                            }
                        }).start();

                    } else {
                        // An empty member list means there is nothing to save, so only the loader
                        // is hidden.
                        hideInnerLoadView();
                    }
                }
            }

            // 网络错误时返回失败信息提示
            public void failed(String returnMsg) {
                // A null message shows no toast, but the loader is still hidden below.
                if (returnMsg != null && mActivity != null) {
                    mActivity.displayToast(returnMsg);
                }
                hideInnerLoadView();
            }
        });
        yxQueryAllGroupMemberProcessor.post(groupId, version);
    }

    public void getGroupManagerFromDatabase() {
        // Clearing here resets the whole list; getGroupMemberFromDatabase only appends, so it must
        // follow this call.
        mGroupMemberList.clear();
        //筛选条件查询群主信息
        List<GroupMemberEntity> groupHost = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "2", false, isAt);
        if (groupHost != null && groupHost.size() > 0) {
            if (!isAt) {
                mGroupMemberList.addAll(groupHost);
            }
        }
        // Role "1" rows are sorted by pinyin and placed after the host.
        List<GroupMemberEntity> memberEntityList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "1", false, isAt);
        if (memberEntityList != null && memberEntityList.size() > 0) {
            Collections.sort(memberEntityList, new PinYinComparator());
            mGroupMemberList.addAll(memberEntityList);
        }
        // Taken after the host and managers are added, so it equals the number of head rows. For
        // example, with 1 host and 2 managers outside pick mode it is 3, and plain members start
        // at index 3.
        groupManagerNum = mGroupMemberList.size();

    }

    public void getGroupMemberFromDatabase() {

        //筛选条件查询群成员信息
        List<GroupMemberEntity> groupMemberList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "0", false, isAt);
        if (groupMemberList != null && groupMemberList.size() > 0) {
            Collections.sort(groupMemberList, new PinYinComparator());
            mGroupMemberList.addAll(groupMemberList);
            // The mute flag is refreshed here only when plain members exist; otherwise the earlier
            // value stays.
            isGroupForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
        }


        // The adapter is created once. Later reloads, such as from the handler, only swap its
        // data.
        if (mGroupMemberAdapter == null) {
            mGroupMemberAdapter = new GroupMemberAdapter(that, mGroupMemberList, isGroupForbidden, false, memberRole);
            mGroupMemberLV.setAdapter(mGroupMemberAdapter);
        } else {
            mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
        }

        mGroupMemberAdapter.notifyDataSetChanged();

        /**
         * 滚动事件， 当第一个可显示的item的位置发生变化时，需要改变右边字体索引表
         */
        mGroupMemberLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            /*
             * firstVisibleItem:当前能看见的第一个列表项index visibleItemCount当前能看见的列表项个数（小半个也算） totalItemCount列表项总数
             */
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards getItem against a first-visible index past the adapter's end, for example
                // while the list is shrinking.
                if (mGroupMemberAdapter != null && mGroupMemberAdapter.getCount() > firstVisibleItem) {
                    GroupMemberEntity entity = mGroupMemberAdapter.getItem(firstVisibleItem);
                    // Only plain-member rows (role "0") or null entries move the letter index. The
                    // host and manager rows at the top leave the index as it is.
                    if (entity == null || "0".equals(entity.getGroupMemberRole())) {
                        if (mGroupMemberAdapter != null) {
                            int index = mGroupMemberAdapter.getSectionForPosition(firstVisibleItem);
                            mLetterView.setSelected(index);
                        }
                    }
                }
            }
        });

        mLetterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {

            @Override
            public void onLetterChange(int selectedIndex) {
                // Maps the index bar slot to a section letter. Slot 0 is a space, 1 to 26 are A to
                // Z and 27 is "#". For example, slot 3 gives "C", and the list jumps to the first
                // row in section "C".
                char letter = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(selectedIndex);
                if (mGroupMemberAdapter != null) {
                    mGroupMemberLV.setSelection(mGroupMemberAdapter.getPositionForSection(letter + ""));
                }
            }
        });

        if (isAt) {
            mTitleView.setText("选择提醒的人");
        } else {
            mTitleView.setText(R.string.group_member_title);
            // Long press is wired only outside pick mode, so mentioning never opens the mute or
            // remove popup.
            mGroupMemberLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The role is read again on each press, so a change made elsewhere since start
                    // is taken into account.
                    String role = YXGroupChatDataBaseManager.queryGroupMemberRole(that, groupId);
                    // The popup opens only for users whose role is not "0", and only on
                    // plain-member rows, so head rows can't be muted or removed here.
                    if (!"0".equals(role) && position >= groupManagerNum) {
                        showPopup(view, position);
                    }
                    // Returns true even when no popup opens, which consumes the press so the item
                    // click does not also fire.
                    return true;
                }
            });
        }

        mGroupMemberLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAt) {
                    DLIntent intent = new DLIntent();
                    intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
                    // Positions past the head rows are plain members and are always returned.
                    if (position >= groupManagerNum) {
                        intent.putExtra(GROUP_ENTITY, (Parcelable) mGroupMemberList.get(position));
                    } else {
                        // A head row whose role is "2" gives a result with no GROUP_ENTITY extra.
                        // Any other head row is returned as the picked member.
                        if (!"2".equals(mGroupMemberList.get(position).groupMemberRole)) {
                            intent.putExtra(GROUP_ENTITY, (Parcelable) mGroupMemberList.get(position));
                        }
                    }
                    // The chat screen gets RESULT_OK with or without a picked member, and this
                    // screen closes.
                    setPluginResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Outside pick mode the entry comes from the adapter rather than the list, and
                    // a null entry opens nothing.
                    GroupMemberEntity entity = mGroupMemberAdapter.getItem(position);
                    if (entity != null) {
                        gotoMemberInfo(entity);
                    }
                }

            }
        });
    }

    private void gotoMemberInfo(GroupMemberEntity entity) {
        // Records an analytics click before opening the member's detail screen.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130101");
        DLIntent intent = new DLIntent();
        // The profile screen is given the member's ids, names, role and app code through extras,
        // so it opens without another lookup.
        intent.putExtra("memberUserId", entity.getFriendId());
        intent.putExtra("headUrl", entity.getGroupMemberPortraitUrl());
        intent.putExtra("groupNick", entity.getName());
        intent.putExtra("nick", entity.getUserName());
        intent.putExtra("role", entity.getGroupMemberRole());
        intent.putExtra("groupId", entity.getGroupId());
        intent.putExtra("appCode", entity.getAppCode());
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity");
        startPluginActivity(intent);
    }

    protected void showPopup(View layoutItem, int index) {
        longClickPositon = index;
        View view = LayoutInflater.from(this).inflate(R.layout.item_group_member_popup, null);
        TextView tvRemove = (TextView) view.findViewById(R.id.group_member_banned);
        TextView tvDelete = (TextView) view.findViewById(R.id.group_member_remove);
        int backGroundHeight = DimenUtils.dip2px(this, 48.0f);
        // A new popup is built on each long press; the menu listener dismisses whichever popup was
        // created last.
        mGroupMemberPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvRemove.setOnTouchListener(menuClickListener);
        tvDelete.setOnTouchListener(menuClickListener);
        // The labels are set only when the stored position is still inside the list; otherwise the
        // popup shows the layout's default text.
        if (mGroupMemberList != null && mGroupMemberList.size() > 0 && longClickPositon < mGroupMemberList.size()) {
            isGroupForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
            SuningLog.d(TAG, "_fun#showPopup:isGroupForbidden = " + isGroupForbidden);
            String isText;
            // When the whole group is muted, the first item only shows that state. The touch
            // handler then ignores it.
            if ("1".equals(isGroupForbidden)) {// 全体禁言中
                isText = "全体禁言中";
                tvRemove.setText(isText);
            } else {
                // Otherwise the label offers the opposite of the member's current flag: "1"
                // (muted) offers unmute.
                if ("1".equals(mGroupMemberList.get(longClickPositon).getIsMemberForbidden())) {
                    isText = "解除禁言";
                } else {
                    isText = "禁言";
                }
                tvRemove.setText(isText);
            }

            tvDelete.setText("移出群");
        }

        mGroupMemberPopup.setFocusable(false);
        mGroupMemberPopup.setOutsideTouchable(true);// 设置允许在外点击消失
        // The popup has a non-null background together with outside-touchable, so a tap outside
        // dismisses it.
        mGroupMemberPopup.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        // Centres the popup over the row. For example, with a 1080 px row and a measured width of
        // 380 px, xOff is 540 - 190 = 350.
        int xOff = layoutItem.getWidth() / 2 - getFontWidth(tvRemove.getText().toString() + tvDelete.getText().toString(), tvRemove) / 2;// 显示的X坐标
        // The offset is passed negated to showAsDropDown, so the popup sits above the row's bottom
        // edge by 63 dp plus 48 dp. That is 111 dp, or 333 px at density 3.
        int yOff = DimenUtils.dip2px(this, 63.0f) + backGroundHeight;// 纵坐标
        mGroupMemberPopup.showAsDropDown(layoutItem, xOff, -yOff);
    }

    /**
     * Measures the combined label text with the view's own paint, then adds four times 15 dp for
     * padding. For example, 200 px of text at density 3 gives 200 + 4 × 45 = 380.
     */
    public int getFontWidth(String str, TextView txt) {
        Rect bounds = new Rect();
        int strcount = 0;
        strcount = str.length();
        TextPaint paint = txt.getPaint();

        paint.getTextBounds(str, 0, strcount, bounds);// 获取字体所占空间大小

        int width = bounds.width();
        int dimension = DimenUtils.dip2px(this, 15.0f);
        width = width + 4 * dimension;
        return width;
    }

    private View.OnTouchListener menuClickListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_UP, so a press fires its action once, when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int id = v.getId();
                if (id == R.id.group_member_banned) {
                    // While the whole group is muted, the mute item does nothing but close the
                    // popup.
                    if (!"1".equals(isGroupForbidden)) {
                        goGroupMemberForbiddenTalk();
                    }
                    mGroupMemberPopup.dismiss();
                } else if (id == R.id.group_member_remove) {
                    showRemoveGroupMemberDialog();
                    mGroupMemberPopup.dismiss();
                }
            }
            // Returns true for every event, so the text views get no default click handling.
            return true;
        }
    };

    private void showRemoveGroupMemberDialog() {

        View.OnClickListener confirmClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                goQuitGroupByAdmin();
            }
        };
        // Cancel has an empty handler and only closes the dialog.
        View.OnClickListener cancleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // The dialog shows the stored row's name and appears only if that position is still inside
        // the list.
        if (mGroupMemberList != null && mGroupMemberList.size() > 0 && longClickPositon < mGroupMemberList.size()) {
            displayChatAlertMessage("确认将“" + mGroupMemberList.get(longClickPositon).getName() + "”移出群吗?", "取消", cancleClickListener, "确认", confirmClickListener,
                    false);
        }
    }

    public void goGroupMemberForbiddenTalk() {
        // Checks the network before any state changes, so offline taps leave the member untouched.
        if (!NetworkUtil.isNetworkAvailable(that)) {
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
            return;
        }
        if (mGroupMemberList != null && mGroupMemberList.size() > 0 && longClickPositon < mGroupMemberList.size()) {
            // isForbidden holds the target state, the inverse of the member's current flag. The
            // success callback uses the member and state captured here when the reply arrives.
            isForbidden = "1".equals(mGroupMemberList.get(longClickPositon).getIsMemberForbidden()) ? "0" : "1";
            final GroupMemberEntity member = mGroupMemberList.get(longClickPositon);
            final String targetState = isForbidden;

            if ("1".equals(isForbidden)) {
                // Separate analytics codes record mute and unmute.
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130102");
            } else {
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130103");
            }

            YXForbiddenTalkUserProcessor yxForbiddenTalkUserProcessor = new YXForbiddenTalkUserProcessor(that);
            yxForbiddenTalkUserProcessor.setListener(new YXForbiddenTalkUserProcessor.OnYXForbiddenTalkUserListener() {

                public void succeed(boolean result) {
                    if (result) {
                        YXGroupChatDataBaseManager.updateGroupMemberBannedState(that, targetState, groupId, member.getFriendId(),
                                member.getAppCode());
                        member.setIsMemberForbidden(targetState);
                        // The row object was changed in place, so rebinding the same list is
                        // enough to show the new state.
                        mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
                        mGroupMemberAdapter.notifyDataSetChanged();
                        if ("1".equals(targetState)) {
                            mActivity.displayToast("已对" + member.getName() + "进行群禁言");
                        } else {
                            mActivity.displayToast("已解除" + member.getName() + "群禁言");
                        }

                    } else {
                        // A false result from the server shows a generic toast and changes nothing
                        // locally.
                        mActivity.displayToast("操作失败，请稍后再试");
                    }
                }

                // 网络错误时返回失败信息提示
                public void failed(String returnMsg) {
                    if (returnMsg != null && mActivity != null) {
                        mActivity.displayToast(returnMsg);
                    }
                }
            });
            // The request carries the session id, group id, member id, the target state and the
            // member's app code.
            yxForbiddenTalkUserProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, mGroupMemberList.get(longClickPositon).getFriendId(), isForbidden,
                    mGroupMemberList.get(longClickPositon).getAppCode());
        }
    }

    public void goQuitGroupByAdmin() {
        // The analytics event is recorded before the network check, so offline attempts are
        // counted too.
        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130104");
        if (!NetworkUtil.isNetworkAvailable(that)) {
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
            return;
        }
        if (mGroupMemberList != null && mGroupMemberList.size() > 0 && longClickPositon < mGroupMemberList.size()) {
            // The server identifies the member as friend id and app code joined by "@".
            String friendId = mGroupMemberList.get(longClickPositon).getFriendId() + "@" + mGroupMemberList.get(longClickPositon).getAppCode();
            final GroupMemberEntity member = mGroupMemberList.get(longClickPositon);

            YXQuitGroupByAdminProcessor yxQuitGroupByAdminProcessor = new YXQuitGroupByAdminProcessor(that);
            yxQuitGroupByAdminProcessor.setListener(new YXQuitGroupByAdminProcessor.OnYXQuitGroupByAdminListener() {

                public void succeed(boolean result) {
                    if (result) {
                        // Marks the member's in-group state as "2" locally, then drops the row for
                        // the member captured when the request was sent.
                        YXGroupChatDataBaseManager.updateGroupMemberIsInGroupState(that, "2", groupId, member.getFriendId(), member
                                .getAppCode());
                        // Removes by object rather than by index, so the right member goes even if
                        // rows moved while the request was pending.
                        mGroupMemberList.remove(member);
                        mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
                        mGroupMemberAdapter.notifyDataSetChanged();
                        //处理群列表和详情界面显示群人数问题——通知
                        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE, null));
                    } else {
                        mActivity.displayToast("操作失败，请稍后再试");
                    }
                }

                // 网络错误时返回失败信息提示
                public void failed(String returnMsg) {
                    // A null message leaves the list unchanged and shows no toast.
                    if (returnMsg != null && mActivity != null) {
                        mActivity.displayToast(returnMsg);
                    }
                }
            });
            yxQuitGroupByAdminProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, friendId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is also called after the default back handling.
        finish();
    }

    @Override
    public String getStatisticsTitle() {
        // Builds the page name for analytics as "/"-joined path segments, with the group id,
        // passed through handleGroupId, appended at the end.
        StringBuilder s = new StringBuilder("云信消息中心/");
        s.append("群聊会话页/");
        s.append("群聊管理页/").append("群成员查看页").append(GroupMessageUtils.handleGroupId(groupId));
        return s.toString();
    }


}
