package com.mivaro.mobile.yunxin.groupchat.groupchatview;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.base.YXChatContract;

/**
 * The group chat screen as the group presenter drives it.
 */
public interface IBaseGroupChatView extends YXChatContract.BaseChatView {
    void at(GroupMemberEntity entity);

    void forceDelete(MsgEntity msgEntity);

    void jumpGroupMemberDetailView(GroupMemberEntity entity);
}
