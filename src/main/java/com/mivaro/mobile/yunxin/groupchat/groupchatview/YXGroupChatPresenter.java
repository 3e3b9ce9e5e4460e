/*
 * Presenter for the group chat screen that adds group-only actions to the shared chat presenter.
 * View actions go to the attached view, cast to the group view interface. Read receipts go to the
 * group message helper singleton, and open-group reports go to a background task.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.UploadOpenGroupTask;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

public class YXGroupChatPresenter extends YXChatPresenter {
    public YXGroupChatPresenter(IBaseGroupChatView baseGroupChatView) {
        super(baseGroupChatView);
    }

    public IBaseGroupChatView getGroupView() {
        return (IBaseGroupChatView) mView;
    }

    /**
     * @说明 发送@消息
     */
    public void at(GroupMemberEntity entity) {
        // A call that arrives after the view has detached is dropped rather than forwarded.
        if (!isViewAttached()) {
            return;
        }
        getGroupView().at(entity);
    }

    /**
     * @说明 删除消息
     */
    public void forceDelete(MsgEntity msg) {
        if (!isViewAttached()) {
            return;
        }
        getGroupView().forceDelete(msg);
    }

    /**
     * Forwards directly without checking whether a view is attached.
     */
    public void sendMsgReadPacket(String contactId, long step, String sessionId) {
        YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(contactId, step, sessionId);
    }

    public void uploadOpenGroup(Context context, String sessionId) {
        // A new task is built for each call. It is given the group session id and the fragment's
        // class name as its page name before it is executed.
        UploadOpenGroupTask uploadOpenGroupTask = new UploadOpenGroupTask(context);
        uploadOpenGroupTask.setParams(sessionId);
        uploadOpenGroupTask.setPageName("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatFragment");
        uploadOpenGroupTask.execute();
    }

    public void jumpGroupMemberDetail(GroupMemberEntity entity) {
        if (!isViewAttached()) {
            return;
        }
        getGroupView().jumpGroupMemberDetailView(entity);
    }
}
