package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class YXGroupChatDataBaseManager {

    /**
     * Returns the group conversations of the logged-in user, newest last message first. It returns
     * null, not an empty list, in three cases: nobody is logged in, no rows match, or the query
     * throws. Callers must check for null.
     */
    public static List<ConversationEntity> queryGroupConversationList(Context context) {
        ArrayList<ConversationEntity> converList = null;
        // The check happens before any database access, so a logged-out state never opens the
        // database.
        if(("-1").equals(DataBaseManager.getLoginId(context))){//未登录
            return null;
        }
        Cursor cursor = null;
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        int index4 = 0;
        int index5 = 0;
        int index6 = 0;
        int index7 = 0;
        int index8 = 0;
        int index9 = 0;
        int index10 = 0;
        int index11 = 0;
        int index12 = 0;
        // The left join keeps every conversation row even without matching group info; then
        // m_group_dismiss and m_group_quit read as null. The inner select limits group info to the
        // same user, so another account's group rows are never joined in.
        String sql = "select c.contact_id as c_contact_id,c.current_user_id as c_current_user_id,c.contact_type as c_contact_type,c.contact_nickname as c_contact_nickname,c.contact_remarks_name as c_contact_remarks_name," +
                "c.contact_portrait_url as c_contact_portrait_url,c.contact_appcode as c_contact_appcode,c.last_msg_id as c_last_msg_id,c.draft_content as c_draft_content,c.unread_msg_count as c_unread_msg_count," +
                "c.chat_state as c_chat_state,c.chat_type as c_chat_type,c.contact_lastupdate_time as c_contact_lastupdate_time," +
                "c.last_msg_nickname as c_last_msg_nickname,c.last_msg_content as c_last_msg_content,c.last_msg_time as c_last_msg_time,c.last_msg_state as c_last_msg_state,c.last_msg_type as c_last_msg_type,c.last_msg_direct as c_last_msg_direct,"+
                "c.is_disable as c_is_disable,c.os_shop_id as c_os_shop_id,c.queue_num as c_queue_num,c.is_top as c_is_top,c.is_mute as c_is_mute,"+
                "c.group_user_read_seq as c_group_user_read_seq,c.group_has_at as c_group_has_at,c.group_user_num as c_group_user_num,c.group_role as c_group_role,"+
                "m.group_id as m_group_id,m.group_dismiss as m_group_dismiss,m.group_quit as m_group_quit from t_pointConversation c left join"+
                " (select * from t_new_groupInfo where current_user_id = ?) m on c.contact_id = m.group_id where c.current_user_id = ? and c.chat_type = ? order by c.last_msg_time desc";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            String userId = DataBaseManager.getLoginId(context);
            // The binding order follows the placeholders. The first userId is for the inner
            // select, the second for the outer where, and "2" is for chat_type. Reordering the SQL
            // means reordering this array.
            cursor = sd.rawQuery(sql, new String[]{userId, userId, "2"});
            // With zero rows converList stays null, so an empty result looks the same to callers
            // as a failure.
            if(cursor != null && cursor.getCount() > 0) {
                converList = new ArrayList<>();
                // Columns are looked up by their "c_" and "m_" aliases, not by table column names.
                // Renaming an alias in the SQL must be done here too.
                index1 = cursor.getColumnIndex("c_contact_id");
                index2 = cursor.getColumnIndex("c_contact_type");
                index3 = cursor.getColumnIndex("c_contact_nickname");
                index4 = cursor.getColumnIndex("c_contact_remarks_name");
                index5 = cursor.getColumnIndex("c_contact_portrait_url");
                index6 = cursor.getColumnIndex("c_contact_appcode");
                index7 = cursor.getColumnIndex("c_last_msg_id");
                index8 = cursor.getColumnIndex("c_draft_content");
                index9 = cursor.getColumnIndex("c_unread_msg_count");
                index10 = cursor.getColumnIndex("c_chat_state");
                index11 = cursor.getColumnIndex("c_chat_type");
                index12 = cursor.getColumnIndex("c_contact_lastupdate_time");
                //最近一条消息
                int index13 = cursor.getColumnIndex("c_last_msg_nickname");
                int index14 = cursor.getColumnIndex("c_last_msg_content");
                int index15 = cursor.getColumnIndex("c_last_msg_time");
                int index16 = cursor.getColumnIndex("c_last_msg_state");
                int index17 = cursor.getColumnIndex("c_last_msg_type");
                int index18 = cursor.getColumnIndex("c_last_msg_direct");
                int index19 = cursor.getColumnIndex("c_is_disable");
                int index20 = cursor.getColumnIndex("c_os_shop_id");
                int index21 = cursor.getColumnIndex("c_queue_num");
                int index22 = cursor.getColumnIndex("c_is_top");
                int index23 = cursor.getColumnIndex("c_is_mute");
                int index24 = cursor.getColumnIndex("c_group_user_read_seq");
                int index25 = cursor.getColumnIndex("c_group_has_at");
                int index26 = cursor.getColumnIndex("c_group_user_num");
                int index27 = cursor.getColumnIndex("c_group_role");
                int index28 = cursor.getColumnIndex("m_group_dismiss");
                int index29 = cursor.getColumnIndex("m_group_quit");
                while (cursor.moveToNext()) {
                    ConversationEntity conversation = new ConversationEntity();
                    conversation.setContactId(cursor.getString(index1));
                    conversation.setContactType(cursor.getString(index2));
                    conversation.setContactName(cursor.getString(index3));
                    conversation.setContactNikeName(cursor.getString(index4));
                    conversation.setContactUrl(cursor.getString(index5));
                    conversation.setAppcode(cursor.getString(index6));
                    conversation.setDraftContent(cursor.getString(index8));
                    conversation.setUnreadMsgCount(cursor.getInt(index9));
                    conversation.setChatState(cursor.getInt(index10));
                    conversation.setChartType(cursor.getString(index11));
                    conversation.setLastUpdateTime(cursor.getLong(index12));
                    conversation.setIsDisable(cursor.getInt(index19));
                    conversation.setShopCode(cursor.getString(index20));
                    conversation.setQueueNum(cursor.getInt(index21));
                    conversation.setIsTop(cursor.getInt(index22));
                    conversation.setIsMute(cursor.getInt(index23));
                    conversation.setUserReadSeq(cursor.getString(index24));
                    conversation.setHasAt(cursor.getString(index25));
                    conversation.setGroupUserNum(cursor.getInt(index26));
                    conversation.setGroupRole(cursor.getInt(index27));
                    conversation.setGroupDismissState(cursor.getString(index28));
                    conversation.setGroupQuitState(cursor.getString(index29));
                    //最近一条聊天记录
                    conversation.setLastMsgTime(cursor.getLong(index15));
                    String lastMsgId = cursor.getString(index7);
                    // A last message entity is attached only when last_msg_id is non-empty.
                    // Otherwise getLastMsgEntity stays at whatever ConversationEntity starts with.
                    if (!TextUtils.isEmpty(lastMsgId)){
                        MsgEntity lastMsg = new MsgEntity();
                        lastMsg.setMsgId(lastMsgId);
                        lastMsg.setMsgContent(cursor.getString(index14));
                        lastMsg.setMsgStatus(cursor.getInt(index16));
                        lastMsg.setMsgType(cursor.getString(index17));
                        lastMsg.setMsgTime(cursor.getLong(index15));
                        lastMsg.setMsgDirect(cursor.getInt(index18));
                        lastMsg.setNickName(cursor.getString(index13));
                        conversation.setLastMsgEntity(lastMsg);
                    }
                    converList.add(conversation);
                    SuningLog.i("YXGroupChatDataBaseManager","_fun#queryGroupConversationList:conversation = "+conversation);
                }
            }
        }catch (Exception e){
            // Rows already collected are discarded; the caller gets null, never a partial list.
            SuningLog.e("YXGroupChatDataBaseManager","_fun#queryGroupConversationList:occurred exception"+e);
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return converList;
    }
    
    /**
     * Looks up one group conversation of the logged-in user by group id. It returns null when
     * there is no match or the query throws. There is no login check here, unlike the list query.
     */
    public static ConversationEntity queryGroupConversationByGroupId(Context context,String groupId){
        ConversationEntity conversation = null;;
        Cursor cursor = null;
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        int index4 = 0;
        int index5 = 0;
        int index6 = 0;
        int index7 = 0;
        int index8 = 0;
        int index9 = 0;
        int index10 = 0;
        int index11 = 0;
        int index12 = 0;
        int index13 = 0;
        int index14 = 0;
        int index15 = 0;
        int index16 = 0;
        String sql = "select c.contact_id as c_contact_id,c.current_user_id as c_current_user_id,c.contact_type as c_contact_type,c.contact_nickname as c_contact_nickname,c.contact_remarks_name as c_contact_remarks_name," +
                "c.contact_portrait_url as c_contact_portrait_url,c.contact_appcode as c_contact_appcode,c.last_msg_id as c_last_msg_id,c.draft_content as c_draft_content,c.unread_msg_count as c_unread_msg_count," +
                "c.chat_state as c_chat_state,c.chat_type as c_chat_type,c.contact_lastupdate_time as c_contact_lastupdate_time," +
                "c.last_msg_nickname as c_last_msg_nickname,c.last_msg_content as c_last_msg_content,c.last_msg_time as c_last_msg_time,c.last_msg_state as c_last_msg_state,c.last_msg_type as c_last_msg_type,c.last_msg_direct as c_last_msg_direct,"+
                "c.is_disable as c_is_disable,c.os_shop_id as c_os_shop_id,c.queue_num as c_queue_num,c.is_top as c_is_top,c.is_mute as c_is_mute,"+
                "c.group_user_read_seq as c_group_user_read_seq,c.group_has_at as c_group_has_at,c.group_user_num as c_group_user_num,c.group_role as c_group_role,"+
                "m.group_id as m_group_id,m.group_dismiss as m_group_dismiss,m.group_quit as m_group_quit,m.group_update_time as m_group_update_time from t_pointConversation c left join"+
                " (select * from t_new_groupInfo where current_user_id = ?) m on c.contact_id = m.group_id where c.current_user_id = ? and c.chat_type = ? and c.contact_id = ?";
        try {
            SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // The login id is bound twice, once for the inner group-info select and once for the
            // outer where, followed by chat_type "2" and then groupId. The order must match the
            // placeholders.
            cursor = sd.rawQuery(sql, new String[]{DataBaseManager.getLoginId(context),DataBaseManager.getLoginId(context), "2",groupId});
            if(cursor != null && cursor.getCount() > 0) {
                index1 = cursor.getColumnIndex("c_contact_id");
                index2 = cursor.getColumnIndex("c_contact_type");
                index3 = cursor.getColumnIndex("c_contact_nickname");
                index4 = cursor.getColumnIndex("c_contact_remarks_name");
                index5 = cursor.getColumnIndex("c_contact_portrait_url");
                index6 = cursor.getColumnIndex("c_contact_appcode");
                index7 = cursor.getColumnIndex("c_last_msg_id");
                index8 = cursor.getColumnIndex("c_draft_content");
                index9 = cursor.getColumnIndex("c_unread_msg_count");
                index10 = cursor.getColumnIndex("c_chat_state");
                index11 = cursor.getColumnIndex("c_chat_type");
                index12 = cursor.getColumnIndex("c_contact_lastupdate_time");
                //最近一条消息
                index13 = cursor.getColumnIndex("c_last_msg_nickname");
                index14 = cursor.getColumnIndex("c_last_msg_content");
                index15 = cursor.getColumnIndex("c_last_msg_time");
                index16 = cursor.getColumnIndex("c_last_msg_state");
                int index17 = cursor.getColumnIndex("c_last_msg_type");
                int index18 = cursor.getColumnIndex("c_last_msg_direct");
                int index19 = cursor.getColumnIndex("c_is_disable");
                int index20 = cursor.getColumnIndex("c_os_shop_id");
                int index21 = cursor.getColumnIndex("c_queue_num");
                int index22 = cursor.getColumnIndex("c_is_top");
                int index23 = cursor.getColumnIndex("c_is_mute");
                int index24 = cursor.getColumnIndex("c_group_user_read_seq");
                int index25 = cursor.getColumnIndex("c_group_has_at");
                int index26 = cursor.getColumnIndex("c_group_user_num");
                int index27 = cursor.getColumnIndex("c_group_role");
                int index28 = cursor.getColumnIndex("m_group_dismiss");
                int index29 = cursor.getColumnIndex("m_group_quit");
                int index30 = cursor.getColumnIndex("m_group_update_time");
                // Only the first row is read. getCount() > 0 guarantees it exists. contact_id plus
                // current_user_id plus chat_type is expected to pick at most one conversation.
                cursor.moveToNext();
                conversation = new ConversationEntity();
                conversation.setContactId(cursor.getString(index1));
                conversation.setContactType(cursor.getString(index2));
                conversation.setContactName(cursor.getString(index3));
                conversation.setContactNikeName(cursor.getString(index4));
                conversation.setContactUrl(cursor.getString(index5));
                conversation.setAppcode(cursor.getString(index6));
                conversation.setDraftContent(cursor.getString(index8));
                conversation.setUnreadMsgCount(cursor.getInt(index9));
                conversation.setChatState(cursor.getInt(index10));
                conversation.setChartType(cursor.getString(index11));
                // Unlike the list query, the last update time here comes from the group info's
                // m_group_update_time, not from the conversation's contact_lastupdate_time.
                conversation.setLastUpdateTime(cursor.getLong(index30));
                conversation.setIsDisable(cursor.getInt(index19));
                conversation.setShopCode(cursor.getString(index20));
                conversation.setQueueNum(cursor.getInt(index21));
                conversation.setIsTop(cursor.getInt(index22));
                conversation.setIsMute(cursor.getInt(index23));
                conversation.setUserReadSeq(cursor.getString(index24));
                conversation.setHasAt(cursor.getString(index25));
                conversation.setGroupUserNum(cursor.getInt(index26));
                conversation.setGroupRole(cursor.getInt(index27));
                conversation.setGroupDismissState(cursor.getString(index28));
                conversation.setGroupQuitState(cursor.getString(index29));
                //最近一条聊天记录
                conversation.setLastMsgTime(cursor.getLong(index15));
                String lastMsgId = cursor.getString(index7);
                if (!TextUtils.isEmpty(lastMsgId)){
                    MsgEntity lastMsg = new MsgEntity();
                    lastMsg.setMsgId(lastMsgId);
                    lastMsg.setMsgContent(cursor.getString(index14));
                    lastMsg.setMsgStatus(cursor.getInt(index16));
                    lastMsg.setMsgType(cursor.getString(index17));
                    lastMsg.setMsgTime(cursor.getLong(index15));
                    lastMsg.setMsgDirect(cursor.getInt(index18));
                    lastMsg.setNickName(cursor.getString(index13));
                    conversation.setLastMsgEntity(lastMsg);
                }
            }
        }catch (Exception e){
            SuningLog.e("YXGroupChatDataBaseManager","_fun#queryGroupConversationByGroupId:occurred exception"+e);
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return conversation;
    }
    
    /**
     * Saves the draft text for a conversation of the logged-in user and also sets last_msg_time to
     * the current step time. Because the list query sorts by last_msg_time descending, saving a
     * draft moves that conversation to the top. Only contact_id and current_user_id are matched,
     * not chat_type. Errors are logged and swallowed, so the caller cannot tell whether the update
     * happened.
     */
    public static void updateGroupConversationDraftMsg(Context context, String contactId, String drafMsg){
        SuningLog.i("YXGroupChatDataBaseManager","_fun#updateConversationDraftMsg:contactId ="+ contactId+",drafMsg = "+drafMsg);
        try {
            DataBaseOpenHelper.getInstance(context).execSQL("update t_pointConversation set draft_content=?,last_msg_time=? where contact_id = ? and current_user_id = ?",
                    new Object[]{drafMsg,DataUtils.getStepMessageTime(), contactId, DataBaseManager.getLoginId(context)});
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager","_fun#updateConversationDraftMsg:occurred exception"+e);
        }
    }

    /**
     * Inserts group messages for the logged-in user in one transaction. A null context, a null
     * list or an empty list is a no-op, and null entries are skipped.
     */
    public static void insertGroupMessageList(Context context, List<MsgEntity> messageList) {
        if (context == null || messageList == null || messageList.size() == 0) {
            return;
        }
        SQLiteDatabase sd = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
        try {
            sd.beginTransaction();
            // The column list has 18 names and there are 18 placeholders. The value array below
            // must keep exactly this order and count.
            String sql = "insert into t_new_groupMessage("
                    + "current_user_id,"
                    + "group_id,"
                    + "group_msg_id,"
                    + "friend_id,"
                    + "group_msg_direction,"
                    + "group_msg_content,"
                    + "group_msg_type,"
                    + "group_msg_send_state,"
                    + "group_msg_time,"
                    + "group_msg_read_state,"
                    + "group_file_url,"
                    + "group_ims_height,"
                    + "group_ims_width,"
                    + "group_msg_version,"
                    + "group_app_code,"
                    + "group_atusers,"
                    + "is_show_tip,"
                    + " show_tip)"
                    + " values "
                    + "(" + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            for (int i = 0; i < messageList.size(); i++) {
                MsgEntity msg = messageList.get(i);
                if (msg != null) {
                    // Null strings for group id, message id, sender, content, type and file url
                    // are stored as "", so those columns never hold null from this path. Image
                    // height and width are always written as 0. The app code and at-users values
                    // are passed through as they are, null included.
                    DataBaseOpenHelper.getInstance(context).execSQL(sql, new Object[]{DataBaseManager.getLoginId(context),
                            msg.getGroupId() == null ? "" : msg.getGroupId(), msg.getMsgId() == null ? "" : msg.getMsgId(),
                            msg.getFrom() == null ? "" : msg.getFrom(), msg.getMsgDirect(), msg.getMsgContent() == null ? "" : msg.getMsgContent(),
                            msg.getMsgType() == null ? "" : msg.getMsgType(), msg.getMsgStatus(), msg.getMsgTime(), msg.getReadState(),
                            msg.getMsgContent1() == null ? "" : msg.getMsgContent1(), 0, 0, msg.getMsgVersion(), msg.getAppCode(), msg.getAtTo(),
                            msg.getIsShowTip(), msg.getShowTip()});
                }
            }
            // This is reached only if every insert succeeded. If any insert throws, the catch logs
            // the error and endTransaction runs without the success mark, so the transaction is
            // rolled back rather than committed.
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            SuningLog.e("YXGroupChatDataBaseManager","_fun#insertGroupMessageList:occurred exception "+e );
        } finally {
            // The transaction always ends here, on success or failure, so it is never left open on
            // sd.
            sd.endTransaction();
        }
    }

}
