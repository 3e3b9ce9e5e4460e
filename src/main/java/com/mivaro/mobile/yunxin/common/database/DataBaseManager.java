/*
 * Persists and reads the chat client's local data through a single writable SQLite database that
 * the open helper supplies. Public methods scope almost every query by the current login id, which
 * getLoginId resolves again on each call, so rows written under one user are invisible after
 * another logs in. Channel chat messages and one-to-one point messages share t_message, and a kind
 * column tells them apart. Small entities share t_entity under a kind and a string key. Most
 * writes read the stored Gson JSON, change the object and write it back, while the indexed columns
 * beside the JSON are what the filters and orderings use.
 */
package com.mivaro.mobile.yunxin.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores and queries the IM client's data in {@link DataBaseOpenHelper}'s database. Every row
 * belongs to the logged-in user (current_user_id). Messages, conversations, push messages and
 * the smaller entities keep their key columns next to the whole entity as JSON; every value goes
 * in as a parameter.
 */
public class DataBaseManager {
    /**
     * Log tag passed to the log helper whenever a database call throws; every such error is logged
     * and then swallowed.
     */
    private static final String TAG = "DataBaseManager";

    /** Message kinds in t_message. */
    private static final String KIND_CHAT = "chat";
    /**
     * Stored in t_message.kind. For point messages the channel_id column holds the contact number,
     * so each point query filters channel_id by a contact id.
     */
    private static final String KIND_POINT = "point";

    /** Entity kinds in t_entity. */
    private static final String KIND_CONTACT = "contact";
    /**
     * Keys for customer rows come from customerKey, so one agent can hold a separate row per
     * channel.
     */
    private static final String KIND_CUSTOMER = "customer";
    /**
     * Label rows go in without an earlier delete, so one channel key can hold several of them.
     */
    private static final String KIND_LABEL = "chatLabel";
    /**
     * Subscription rows are keyed by subscriptionKey, which combines the code and the category
     * type.
     */
    private static final String KIND_SUBSCRIPTION = "subscription";
    /**
     * Block rows are keyed by list position ("0", "1", ...) and replaced as a whole by
     * insertBlocks.
     */
    private static final String KIND_BLOCK = "block";
    /**
     * The JSON column holds the raw read state as a decimal string, not a JSON object.
     */
    private static final String KIND_BLOCK_READ = "blockRead";
    /**
     * A single row under the key "all" holds the whole category-to-block map.
     */
    private static final String KIND_CATEGORY = "categoryBlock";
    /**
     * Keyed by evaluationKey as channel@contact, which is the reverse of the order customerKey
     * uses.
     */
    private static final String KIND_EVALUATION = "evaluation";
    /**
     * The value is the raw read-version string for a channel and is read back with queryString,
     * not through Gson.
     */
    private static final String KIND_READ_MSG = "readMsg";
    /**
     * The key and the value are both the push message id; only whether the row exists matters.
     */
    private static final String KIND_PUSH_ID = "pushMsgId";
    /**
     * The value is "1" or "0" as a string. queryPushConversationByChannelId falls back to 1 when
     * no row exists.
     */
    private static final String KIND_SHOW_UNREAD = "pushShowUnread";

    /** Message types that the customer-service side uses for evaluations ("ask" and "done"). */
    private static final String MSG_TYPE_EVALUATION = "102";
    /**
     * Deleted together with MSG_TYPE_EVALUATION in deleteEvaluationMsgByChannelId.
     */
    private static final String MSG_TYPE_EVALUATE_SUCCESS = "227";
    /**
     * Only used to delete the channel's transfer-start messages.
     */
    private static final String MSG_TYPE_START_TRANSFER = "204";

    /**
     * Bound as the strings "1" and "0" when read_state is filtered, matching the String.valueOf
     * form that saveMessage and savePushMsg write.
     */
    private static final int READ = 1;
    private static final int UNREAD = 0;
    /**
     * Messages whose send_status equals this value are the ones queryMessageAllSending and
     * queryPointMessageAllSending return.
     */
    private static final int SEND_SENDING = 1;
    private static final int SEND_FAILED = 2;

    /**
     * One shared Gson instance handles all entity serialisation.
     */
    private static final Gson GSON = new Gson();

    /**
     * Holds only static methods and is never instantiated.
     */
    private DataBaseManager() {
    }

    /**
     * Asks the helper singleton for its writable database on every call; no connection is held in
     * a field.
     */
    private static SQLiteDatabase db(Context context) {
        return DataBaseOpenHelper.getInstance(context).getWritableDatabase();
    }

    /** The customer number of the logged-in user. */
    public static String getLoginId(Context context) {
        // The chat config's user id takes priority. The host user map is consulted only when that
        // id is null or empty.
        String loginId = YunxinChatConfig.getInstance(context).getUserId();
        if (TextUtils.isEmpty(loginId)) {
            // the host app's user map is empty while no one is logged in
            Object userId = YXUserService.getInstance().getUserInfo().get("user_id");
            // A missing "user_id" entry becomes "", and the final check also turns a null config
            // id into "". The result is therefore never null, so it can always be bound as a query
            // argument.
            loginId = userId == null ? "" : userId.toString();
        }
        return loginId == null ? "" : loginId;
    }

    // ----------------------------------------------------------------------------- helpers

    private static <T> T fromJson(String json, Class<T> type) {
        // Null or empty JSON yields null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A malformed row is logged and returned as null instead of aborting the whole query.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#fromJson:" + e);
            return null;
        }
    }

    /**
     * Runs a query that must select a column named "json" and parses each row into the given type.
     * Rows that fail to parse are skipped, so the list can be shorter than the cursor. A failing
     * query yields whatever was collected before the error, and possibly an empty list.
     */
    private static <T> List<T> queryJson(Context context, Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db(context).rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // getColumnIndex is resolved by name, so the caller's SQL may select other columns
                // as well, as long as one is called json.
                T item = fromJson(cursor.getString(cursor.getColumnIndex("json")), type);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryJson:" + e);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reuses queryJson, so the first row that parses wins; a first row that fails to parse makes a
     * later row the answer.
     */
    private static <T> T queryFirst(Context context, Class<T> type, String sql, String... args) {
        List<T> list = queryJson(context, type, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the first column of the first row as a long. No row, a SQL NULL such as max() over
     * no rows, and a thrown error all give 0, so callers cannot tell "zero" from "missing".
     */
    private static long queryLong(Context context, String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = db(context).rawQuery(sql, args);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryLong:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns the first column of the first row, or null when there is no row or the query throws.
     */
    private static String queryString(Context context, String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = db(context).rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryString:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Collects the first column of every row in cursor order; an error returns the rows read so
     * far.
     */
    private static List<String> queryStrings(Context context, String sql, String... args) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db(context).rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryStrings:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Runs a write statement with bound arguments. Failures are only logged, so callers continue
     * as if the write succeeded.
     */
    private static void exec(Context context, String sql, Object... args) {
        try {
            db(context).execSQL(sql, args);
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#exec:" + e);
        }
    }

    /**
     * Builds a comma-separated list of ? marks for an IN clause or a VALUES list. For example, 3
     * gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    // ----------------------------------------------------------------------------- entities

    private static void putEntity(Context context, String kind, String key, Object entity) {
        // A null key or a null entity is ignored, so nothing is written.
        if (key == null || entity == null) {
            return;
        }
        String user = getLoginId(context);
        // Deleting first and then inserting makes the pair behave as an upsert on kind, key and
        // user. The two statements do not run in a transaction, so a failed insert leaves the old
        // row deleted.
        exec(context, "delete from t_entity where kind = ? and entity_key = ? and current_user_id = ?", kind, key, user);
        // A String entity is stored as is; any other object is stored as Gson JSON. For example,
        // insertReadMsg's "42" is stored as 42, not "\"42\"".
        exec(context, "insert into t_entity (kind, entity_key, current_user_id, json) values (?, ?, ?, ?)",
                kind, key, user, entity instanceof String ? entity : GSON.toJson(entity));
    }

    /**
     * Looks up one row by kind, key and login user and parses it into the type. A null key returns
     * null without querying.
     */
    private static <T> T getEntity(Context context, String kind, String key, Class<T> type) {
        if (key == null) {
            return null;
        }
        return queryFirst(context, type, "select json from t_entity where kind = ? and entity_key = ? and current_user_id = ?",
                kind, key, getLoginId(context));
    }

    /**
     * Returns every row of the kind for the login user, ordered by _id, which is the order the
     * scans in this class see.
     */
    private static <T> List<T> getEntities(Context context, String kind, Class<T> type) {
        return queryJson(context, type, "select json from t_entity where kind = ? and current_user_id = ? order by _id",
                kind, getLoginId(context));
    }

    /**
     * Removes every row with this kind and key for the login user, so for labels it clears them
     * all at once.
     */
    private static void deleteEntity(Context context, String kind, String key) {
        exec(context, "delete from t_entity where kind = ? and entity_key = ? and current_user_id = ?",
                kind, key, getLoginId(context));
    }

    private static void deleteEntities(Context context, String kind) {
        exec(context, "delete from t_entity where kind = ? and current_user_id = ?", kind, getLoginId(context));
    }

    // ----------------------------------------------------------------------------- user info

    public static void addUserInfo(Context context, YXUserInfo userInfo) {
        // Rows are keyed by custNum, not by the login id, so this is a shared cache of anyone's
        // profile. A null entry or an empty customer number is ignored.
        if (userInfo == null || TextUtils.isEmpty(userInfo.custNum)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("nickname", userInfo.yxNickName);
        values.put("portrait_url", userInfo.headImageUrl);
        values.put("sex", userInfo.gender);
        SQLiteDatabase db = db(context);
        // Update-then-insert: the insert runs only when no row with this user_id exists. That
        // keeps one row per custNum and leaves columns such as msg_version untouched.
        if (db.update("t_userInfo", values, "user_id = ?", new String[]{userInfo.custNum}) == 0) {
            values.put("user_id", userInfo.custNum);
            db.insert("t_userInfo", null, values);
        }
    }

    public static YXUserInfo queryUserInfoByCustNum(Context context, String custNum) {
        Cursor cursor = null;
        try {
            // Builds the object only from the three cached columns; custNum comes from the
            // argument.
            cursor = db(context).rawQuery("select nickname, portrait_url, sex from t_userInfo where user_id = ?", new String[]{custNum});
            if (cursor.moveToFirst()) {
                YXUserInfo userInfo = new YXUserInfo();
                userInfo.custNum = custNum;
                userInfo.yxNickName = cursor.getString(0);
                userInfo.headImageUrl = cursor.getString(1);
                userInfo.gender = cursor.getString(2);
                // Flags the profile as read from the local cache.
                userInfo.isLocal = true;
                return userInfo;
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryUserInfoByCustNum:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void updateUserInfoNickName(Context context, String nickName) {
        // Changes only the logged-in user's own row; when that row does not exist, nothing
        // happens.
        exec(context, "update t_userInfo set nickname = ? where user_id = ?", nickName, getLoginId(context));
    }

    /** The highest message version pulled for the user, "0" before the first pull. */
    public static String queryUserMsgVersion(Context context) {
        // queryLong's 0 fallback makes a missing row, a NULL version and an error all read as "0".
        long version = queryLong(context, "select msg_version from t_userInfo where user_id = ?", getLoginId(context));
        return String.valueOf(version);
    }

    /** Raises the user's pulled message version; a lower or unreadable version is ignored. */
    public static void updateUserInfoMsgVersion(Context context, String msgVersion) {
        // A null or non-numeric string throws NumberFormatException, and the method returns
        // without writing.
        long version;
        try {
            version = Long.parseLong(msgVersion);
        } catch (RuntimeException e) {
            return;
        }
        String user = getLoginId(context);
        // With no row yet for the login user, a row holding only user_id and msg_version is
        // inserted.
        if (queryLong(context, "select count(*) from t_userInfo where user_id = ?", user) == 0) {
            exec(context, "insert into t_userInfo (user_id, msg_version) values (?, ?)", user, version);
        } else {
            // The msg_version < ? guard makes the version only move up. With 50 stored, 40 leaves
            // 50, while 60 writes 60.
            exec(context, "update t_userInfo set msg_version = ? where user_id = ? and msg_version < ?", version, user, version);
        }
    }

    // ----------------------------------------------------------------------------- messages

    private static void saveMessage(Context context, String kind, String channelId, MsgEntity msg) {
        // A null message or an empty message id is never stored, because msg_id is the row's key.
        if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
            return;
        }
        ContentValues values = new ContentValues();
        // Key columns are copied out of the entity so SQL can filter and sort without parsing the
        // JSON. The json column carries the full object that the read methods return.
        values.put("kind", kind);
        values.put("msg_id", msg.getMsgId());
        values.put("channel_id", channelId);
        values.put("chat_id", msg.getChatId());
        values.put("current_user_id", getLoginId(context));
        values.put("msg_version", msg.getMsgVersion());
        values.put("msg_time", msg.getMsgTime());
        values.put("send_status", msg.getMsgStatus());
        // read_state is written as the string form of the int, which is the same form the unread
        // filters bind.
        values.put("read_state", String.valueOf(msg.getReadState()));
        values.put("msg_type", msg.getMsgType());
        values.put("json", GSON.toJson(msg));
        SQLiteDatabase db = db(context);
        // Matched by kind, message id and login user. An update that touches no row falls back to
        // an insert, so the same call both creates and replaces.
        if (db.update("t_message", values, "kind = ? and msg_id = ? and current_user_id = ?",
                new String[]{kind, msg.getMsgId(), getLoginId(context)}) == 0) {
            db.insert("t_message", null, values);
        }
    }

    /**
     * Looks up one stored message of the kind by id for the login user, or returns null.
     */
    private static MsgEntity getMessage(Context context, String kind, String msgId) {
        return queryFirst(context, MsgEntity.class,
                "select json from t_message where kind = ? and msg_id = ? and current_user_id = ?",
                kind, msgId, getLoginId(context));
    }

    /**
     * Prepends kind and login id to the caller's arguments, because the SQL puts their two
     * placeholders before the appended where fragment. For example, getMessages(c, KIND_CHAT,
     * "channel_id = ?", "c1") binds ["chat", login, "c1"]. The fragment may also carry order and
     * limit clauses.
     */
    private static List<MsgEntity> getMessages(Context context, String kind, String where, String... args) {
        String[] all = new String[args.length + 2];
        all[0] = kind;
        all[1] = getLoginId(context);
        System.arraycopy(args, 0, all, 2, args.length);
        return queryJson(context, MsgEntity.class,
                "select json from t_message where kind = ? and current_user_id = ? and " + where, all);
    }

    /**
     * The callback the read-modify-write helpers apply to each message before it is saved again.
     */
    private interface MsgChange {
        void apply(MsgEntity msg);
    }

    /**
     * Reads the stored message, lets the callback change it and saves it back. An unknown id does
     * nothing.
     */
    private static void changeMessage(Context context, String kind, String msgId, MsgChange change) {
        MsgEntity msg = getMessage(context, kind, msgId);
        if (msg != null) {
            change.apply(msg);
            // Point messages must be saved again under their contact number and chat messages
            // under their channel. Otherwise the row's channel_id would change and the message
            // would drop out of its contact's or channel's queries.
            saveMessage(context, kind, kind.equals(KIND_POINT) ? msg.getContactNo() : msg.getChannelId(), msg);
        }
    }

    /**
     * Applies the same change to each message and saves each one separately; there is no
     * transaction around the loop.
     */
    private static void changeMessages(Context context, String kind, List<MsgEntity> msgs, MsgChange change) {
        for (MsgEntity msg : msgs) {
            change.apply(msg);
            saveMessage(context, kind, kind.equals(KIND_POINT) ? msg.getContactNo() : msg.getChannelId(), msg);
        }
    }

    public static void insertMessage(Context context, MsgEntity msg) {
        // Upsert, so inserting a message id that is already stored replaces its columns and JSON.
        saveMessage(context, KIND_CHAT, msg == null ? null : msg.getChannelId(), msg);
    }

    public static void updateMessage(Context context, MsgEntity msg) {
        // Same upsert as insertMessage; the name only marks the caller's intent.
        insertMessage(context, msg);
    }

    public static boolean existMessageByMsgId(Context context, String msgId) {
        // Checks only chat messages of the login user.
        return getMessage(context, KIND_CHAT, msgId) != null;
    }

    public static void deleteMessageById(Context context, String msgId) {
        // Deletes only the chat kind, so a point message with the same id is kept.
        exec(context, "delete from t_message where kind = ? and msg_id = ? and current_user_id = ?",
                KIND_CHAT, msgId, getLoginId(context));
    }

    public static void deleteMessageById(Context context, List<String> msgIds) {
        if (msgIds != null) {
            for (String msgId : msgIds) {
                // Each id is deleted by its own statement; a null list does nothing.
                deleteMessageById(context, msgId);
            }
        }
    }

    public static void updateMessageSendStatus(Context context, final int status, String msgId) {
        // Changes the status inside the JSON, and the save also refreshes the send_status column
        // that queryMessageAllSending filters on.
        changeMessage(context, KIND_CHAT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgStatus(status);
            }
        });
    }

    public static void updateMessageSendStatusAndTime(Context context, final int status, final long time, String msgId) {
        // The new time also updates msg_time, which changes where the message sorts in
        // queryMessage.
        changeMessage(context, KIND_CHAT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgStatus(status);
                msg.setMsgTime(time);
            }
        });
    }

    /** Also stores the server's tip shown under the message. */
    public static void updateMessageSendStatusAndTime(Context context, final int status, final long time, String msgId,
                                                      final String tips) {
        // Sets status, time and tip in a single read and write.
        changeMessage(context, KIND_CHAT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgStatus(status);
                msg.setMsgTime(time);
                msg.setShowTip(tips);
            }
        });
    }

    public static void updateMessageContent(Context context, final String content, final String content1, String msgId) {
        // Replaces both content fields, including with nulls, and keeps every other field of the
        // stored message.
        changeMessage(context, KIND_CHAT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgContent(content);
                msg.setMsgContent1(content1);
            }
        });
    }

    public static void updateMessageType(Context context, String msgId, final String msgType) {
        // Re-saving also refreshes the msg_type column used by the type-based queries and deletes.
        changeMessage(context, KIND_CHAT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgType(msgType);
            }
        });
    }

    /** Marks every message of the channel read (1) or unread (0). */
    public static void updateMessageReadState(Context context, String channelId, final int readState) {
        // Loads every chat message of the channel and saves each one back, so the cost grows with
        // the channel's size.
        changeMessages(context, KIND_CHAT, getMessages(context, KIND_CHAT, "channel_id = ?", channelId), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setReadState(readState);
            }
        });
    }

    /** Marks the channel's messages up to the given version read. */
    public static void updateMessageReadStateByReadMsgVersion(Context context, String channelId, long readMsgVersion) {
        // The version bound is inclusive. With readMsgVersion 10, versions 1 to 10 become read and
        // 11 stays as it was.
        changeMessages(context, KIND_CHAT, getMessages(context, KIND_CHAT, "channel_id = ? and msg_version <= ?",
                channelId, String.valueOf(readMsgVersion)), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setReadState(READ);
            }
        });
    }

    /** Sets the "read by the other side" flag on the channel's messages sent up to msgTime. */
    public static void updateMessageReadFlag(Context context, long msgTime, String channelId) {
        // Only the read flag in the JSON changes; read_state, which the unread counts use, stays
        // as it was.
        changeMessages(context, KIND_CHAT, getMessages(context, KIND_CHAT, "channel_id = ? and msg_time <= ?",
                channelId, String.valueOf(msgTime)), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setReadFlag(1);
            }
        });
    }

    /** Gives the messages newer than the given version in the channel a version above it. */
    public static void updateMessageVersionMorThanDirectVersion(Context context, String channelId, final long version) {
        // Every matched message gets the same value version + 1. With version 10, stored versions
        // 12 and 15 both become 11.
        changeMessages(context, KIND_CHAT, getMessages(context, KIND_CHAT, "channel_id = ? and msg_version > ?",
                channelId, String.valueOf(version)), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgVersion(version + 1);
            }
        });
    }

    /** A page of the channel's messages, newest first. */
    public static List<MsgEntity> queryMessage(Context context, String channelId, int start, int count) {
        // start is the offset and count is the limit. Start 0 and count 20 give the 20 newest;
        // start 20 gives the next 20.
        return getMessages(context, KIND_CHAT, "channel_id = ? order by msg_time desc limit ? offset ?",
                channelId, String.valueOf(count), String.valueOf(start));
    }

    public static List<MsgEntity> queryMessageAllSending(Context context) {
        // Chat messages still marked as sending; both kinds are covered only when this and the
        // point variant are used together.
        return getMessages(context, KIND_CHAT, "send_status = ?", String.valueOf(SEND_SENDING));
    }

    public static List<MsgEntity> queryUnreadMsg(Context context) {
        // Ordered oldest first, which queryHasUnreadMsgGroupList relies on.
        return getMessages(context, KIND_CHAT, "read_state = ? order by msg_time", String.valueOf(UNREAD));
    }

    /** One (the newest) unread message per channel that has unread messages. */
    public static List<MsgEntity> queryHasUnreadMsgGroupList(Context context) {
        // Because the input is oldest first, a later put overwrites an earlier one. If channel c1
        // has unread times 5 and 9, the map keeps the time 9 message. HashMap iteration order
        // makes the result order unspecified.
        List<MsgEntity> result = new ArrayList<>();
        Map<String, MsgEntity> byChannel = new HashMap<>();
        for (MsgEntity msg : queryUnreadMsg(context)) {
            byChannel.put(msg.getChannelId(), msg);
        }
        result.addAll(byChannel.values());
        return result;
    }

    public static int queryMessageUnReadNum(Context context, String channelId) {
        // Counts only chat-kind unread rows in the channel.
        return (int) queryLong(context, "select count(*) from t_message where kind = ? and current_user_id = ? and channel_id = ? and read_state = ?",
                KIND_CHAT, getLoginId(context), channelId, String.valueOf(UNREAD));
    }

    public static int getUnreadMessageCount(Context context) {
        // Does not filter on kind, so unread chat and point messages are counted together.
        return (int) queryLong(context, "select count(*) from t_message where current_user_id = ? and read_state = ?",
                getLoginId(context), String.valueOf(UNREAD));
    }

    public static String queryMessageNum(Context context, String channelId) {
        // Returned as a decimal string of the count.
        return String.valueOf(queryLong(context, "select count(*) from t_message where kind = ? and current_user_id = ? and channel_id = ?",
                KIND_CHAT, getLoginId(context), channelId));
    }

    public static long queryLastMessageTime(Context context, String channelId) {
        // A channel with no messages returns 0, because max() is NULL there and queryLong falls
        // back.
        return queryLong(context, "select max(msg_time) from t_message where kind = ? and current_user_id = ? and channel_id = ?",
                KIND_CHAT, getLoginId(context), channelId);
    }

    public static MsgEntity queryMaxVersionMessage(Context context, String channelId) {
        // Orders by the msg_version column; with ties, SQLite decides which row comes first.
        List<MsgEntity> list = getMessages(context, KIND_CHAT, "channel_id = ? order by msg_version desc limit 1", channelId);
        return list.isEmpty() ? null : list.get(0);
    }

    public static MsgEntity queryMaxVersionPointMessage(Context context, String contactId) {
        // The contact id goes into channel_id because point messages are stored under their
        // contact number there.
        List<MsgEntity> list = getMessages(context, KIND_POINT, "channel_id = ? order by msg_version desc limit 1", contactId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest message received (not sent) in the channel. */
    public static MsgEntity queryLastReceiveMessageVersion(Context context, String channelId) {
        // Walks the channel's messages from the highest version down and stops at the first
        // received one. The query loads the whole channel first.
        for (MsgEntity msg : getMessages(context, KIND_CHAT, "channel_id = ? order by msg_version desc", channelId)) {
            if (msg.getMsgDirect() == 1) {
                return msg;
            }
        }
        return null;
    }

    /** The id of the customer-service agent who sent the channel's newest received message. */
    public static String getLastCustomerServerMsgByChannelId(Context context, String channelId) {
        MsgEntity msg = queryLastReceiveMessageVersion(context, channelId);
        // A channel without received messages gives null.
        return msg == null ? null : msg.getFrom();
    }

    public static boolean existMessageTypeByChatId(Context context, String chatId, String msgType) {
        // No kind filter, so a matching point message also counts.
        return queryLong(context, "select count(*) from t_message where current_user_id = ? and chat_id = ? and msg_type = ?",
                getLoginId(context), chatId, msgType) > 0;
    }

    public static boolean queryMessageByMsgTypeAndChatId(Context context, String msgType, String chatId) {
        // Same check with the argument order swapped.
        return existMessageTypeByChatId(context, chatId, msgType);
    }

    public static boolean hasEvaluationMsgByChatId(Context context, String chatId) {
        // True when the chat holds at least one evaluation-request message.
        return existMessageTypeByChatId(context, chatId, MSG_TYPE_EVALUATION);
    }

    /** Deletes the channel's evaluation requests and results, so that only a new one stands. */
    public static void deleteEvaluationMsgByChannelId(Context context, String channelId) {
        // Both constants are bound as separate parameters for the IN list.
        exec(context, "delete from t_message where kind = ? and current_user_id = ? and channel_id = ? and msg_type in (?, ?)",
                KIND_CHAT, getLoginId(context), channelId, MSG_TYPE_EVALUATION, MSG_TYPE_EVALUATE_SUCCESS);
    }

    public static void deleteStartTransferMessage(Context context, String channelId) {
        // Removes every transfer-start message of the channel, not only the latest one.
        exec(context, "delete from t_message where kind = ? and current_user_id = ? and channel_id = ? and msg_type = ?",
                KIND_CHAT, getLoginId(context), channelId, MSG_TYPE_START_TRANSFER);
    }

    /** Stored messages of the channel that were built from the given template. */
    public static List<MsgEntity> queryTemplateMessage(Context context, String channelId, String msgType) {
        // Ordered oldest first; the msg_type argument selects the template's messages.
        return getMessages(context, KIND_CHAT, "channel_id = ? and msg_type = ? order by msg_time", channelId, msgType);
    }

    // ----------------------------------------------------------------------------- read versions

    public static void insertReadMsg(Context context, String channelId, String msgVersion) {
        // Replaces any earlier value for the channel, because putEntity deletes the old row before
        // inserting.
        putEntity(context, KIND_READ_MSG, channelId, msgVersion);
    }

    /** The read version last confirmed for the channel, or null. */
    public static String queryMsgVersion(Context context, String channelId) {
        // Reads the raw stored string without Gson, so the value comes back exactly as
        // insertReadMsg stored it.
        return queryString(context, "select json from t_entity where kind = ? and entity_key = ? and current_user_id = ?",
                KIND_READ_MSG, channelId, getLoginId(context));
    }

    // ----------------------------------------------------------------------------- point messages

    public static void insertPointMessage(Context context, MsgEntity msg) {
        // The contact number is written into channel_id, which is how every point query finds the
        // contact's messages.
        saveMessage(context, KIND_POINT, msg == null ? null : msg.getContactNo(), msg);
    }

    public static void updatePointMessage(Context context, MsgEntity msg) {
        // Upsert, the same as insertPointMessage.
        insertPointMessage(context, msg);
    }

    public static boolean existPointMsgByMsgId(Context context, String msgId) {
        // Checks only point messages, so a chat message with the same id does not count.
        return getMessage(context, KIND_POINT, msgId) != null;
    }

    public static void deletePointMessage(Context context, String contactId) {
        // Deletes every point message with this contact for the login user.
        exec(context, "delete from t_message where kind = ? and current_user_id = ? and channel_id = ?",
                KIND_POINT, getLoginId(context), contactId);
    }

    public static void deletePointMessageByMsgId(Context context, String msgId) {
        // Deletes by message id within the point kind only.
        exec(context, "delete from t_message where kind = ? and current_user_id = ? and msg_id = ?",
                KIND_POINT, getLoginId(context), msgId);
    }

    public static void updatePointMessageSendStatus(Context context, final int status, String msgId) {
        // Read-modify-write through changeMessage, so the row is saved back under the message's
        // contact number.
        changeMessage(context, KIND_POINT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgStatus(status);
            }
        });
    }

    public static void updatePointMessageSendStatusAndTime(Context context, final int status, final long time, String msgId) {
        // Updates msg_time too, which moves the message in queryPointMessage's newest-first order.
        changeMessage(context, KIND_POINT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgStatus(status);
                msg.setMsgTime(time);
            }
        });
    }

    public static void updatePointMessageContent(Context context, final String content, final String content1, String msgId) {
        // Replaces both content fields and keeps the rest of the stored message.
        changeMessage(context, KIND_POINT, msgId, new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgContent(content);
                msg.setMsgContent1(content1);
            }
        });
    }

    public static void updatePointMessageReadState(Context context, final int readState, String contactId) {
        // Sets the state on each of the contact's messages, one save per message.
        changeMessages(context, KIND_POINT, getMessages(context, KIND_POINT, "channel_id = ?", contactId), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setReadState(readState);
            }
        });
    }

    public static void updatePointMessageReadStateByReadMsgVersion(Context context, String contactId, long readMsgVersion) {
        // Inclusive bound: messages with version up to and including readMsgVersion become read.
        changeMessages(context, KIND_POINT, getMessages(context, KIND_POINT, "channel_id = ? and msg_version <= ?",
                contactId, String.valueOf(readMsgVersion)), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setReadState(READ);
            }
        });
    }

    public static void updatePointMessageVersionMorThanDirectVersion(Context context, String contactId, final long version) {
        // Every message above the version gets version + 1, the same rule as the chat variant.
        changeMessages(context, KIND_POINT, getMessages(context, KIND_POINT, "channel_id = ? and msg_version > ?",
                contactId, String.valueOf(version)), new MsgChange() {
            @Override
            public void apply(MsgEntity msg) {
                msg.setMsgVersion(version + 1);
            }
        });
    }

    public static List<MsgEntity> queryPointMessage(Context context, String contactId, int start, int count) {
        // Same paging as queryMessage, with the contact id as the channel key.
        return getMessages(context, KIND_POINT, "channel_id = ? order by msg_time desc limit ? offset ?",
                contactId, String.valueOf(count), String.valueOf(start));
    }

    public static List<MsgEntity> queryPointMessageAllSending(Context context) {
        // Point messages whose send_status column equals the sending value.
        return getMessages(context, KIND_POINT, "send_status = ?", String.valueOf(SEND_SENDING));
    }

    public static int queryPointMessageUnreadNum(Context context, String contactId) {
        // Counts only the contact's unread point rows.
        return (int) queryLong(context, "select count(*) from t_message where kind = ? and current_user_id = ? and channel_id = ? and read_state = ?",
                KIND_POINT, getLoginId(context), contactId, String.valueOf(UNREAD));
    }

    /** How many messages of a type the contact got between the two times. */
    public static int queryPointMessageByMsgTypeWithinTime(Context context, String contactId, String msgType,
                                                           long startTime, long endTime) {
        // Both time bounds are inclusive. Start 100 and end 200 count messages at times 100, 150
        // and 200.
        return (int) queryLong(context, "select count(*) from t_message where kind = ? and current_user_id = ? and channel_id = ? and msg_type = ? and msg_time >= ? and msg_time <= ?",
                KIND_POINT, getLoginId(context), contactId, msgType, String.valueOf(startTime), String.valueOf(endTime));
    }

    // ----------------------------------------------------------------------------- group messages

    public static void updateGroupMessageSendStatus(Context context, int status, String msgId) {
        // Group messages live in t_new_groupMessage, and their columns are updated directly with
        // no JSON re-save. The status is bound as its string form.
        exec(context, "update t_new_groupMessage set group_msg_send_state = ? where group_msg_id = ? and current_user_id = ?",
                String.valueOf(status), msgId, getLoginId(context));
    }

    public static void updateGroupMessageSendStatusAndTime(Context context, int status, long time, String msgId) {
        // Status and time are written in one statement; an unknown id changes no row.
        exec(context, "update t_new_groupMessage set group_msg_send_state = ?, group_msg_time = ? where group_msg_id = ? and current_user_id = ?",
                String.valueOf(status), time, msgId, getLoginId(context));
    }

    /** Also stores the server's tip shown under the message. */
    public static void updateGroupMessageSendStatusAndTime(Context context, int status, long time, String msgId, String tips) {
        // The tip goes into the show_tip column together with status and time.
        exec(context, "update t_new_groupMessage set group_msg_send_state = ?, group_msg_time = ?, show_tip = ? where group_msg_id = ? and current_user_id = ?",
                String.valueOf(status), time, tips, msgId, getLoginId(context));
    }

    public static void updateGroupMessageContent(Context context, String content, String fileUrl, String msgId) {
        // Replaces the content and the file URL of the group message row.
        exec(context, "update t_new_groupMessage set group_msg_content = ?, group_file_url = ? where group_msg_id = ? and current_user_id = ?",
                content, fileUrl, msgId, getLoginId(context));
    }

    // ----------------------------------------------------------------------------- conversations

    private static void saveConversation(Context context, ConversationEntity conversation) {
        // Both current_user_id and loginId receive the same login id.
        ContentValues values = new ContentValues();
        values.put("channel_id", conversation.getChannelId());
        values.put("chat_id", conversation.getChatId());
        values.put("current_user_id", getLoginId(context));
        // getLoginId is called once per column and in the update's where clause, which resolves
        // the id several times per save.
        values.put("loginId", getLoginId(context));
        values.put("last_msg_time", conversation.getLastMsgTime());
        values.put("json", GSON.toJson(conversation));
        SQLiteDatabase db = db(context);
        // Upsert keyed on channel and login user: update first, then insert when no row matched.
        if (db.update("t_conversation", values, "channel_id = ? and current_user_id = ?",
                new String[]{conversation.getChannelId(), getLoginId(context)}) == 0) {
            db.insert("t_conversation", null, values);
        }
    }

    /**
     * Stores the conversation. An existing one is replaced only when isUpdate is true, so a
     * conversation built from a push does not overwrite what the user already has.
     */
    public static void addConversation(Context context, ConversationEntity conversation, boolean isUpdate) {
        if (conversation == null || TextUtils.isEmpty(conversation.getChannelId())) {
            return;
        }
        // With isUpdate false, an already stored conversation is left as it is and the call
        // returns.
        if (!isUpdate && queryConversationByChannelId(context, conversation.getChannelId()) != null) {
            return;
        }
        // a conversation begun by messages already stored shows the newest of them and their unread count
        List<MsgEntity> newest = conversation.getLastMsgEntity() == null
                ? queryMessage(context, conversation.getChannelId(), 0, 1) : null;
        if (newest != null && !newest.isEmpty()) {
            conversation.setLastMsgEntity(newest.get(0));
            conversation.setLastMsgId(newest.get(0).getMsgId());
            conversation.setLastMsgTime(newest.get(0).getMsgTime());
            // The unread count is taken from the stored chat messages, so it replaces any count
            // the caller set.
            conversation.setUnreadMsgCount(queryMessageUnReadNum(context, conversation.getChannelId()));
        }
        saveConversation(context, conversation);
    }

    public static void updateConversation(Context context, ConversationEntity conversation) {
        // A null conversation or an empty channel id is ignored; otherwise the stored one is
        // replaced whole.
        if (conversation != null && !TextUtils.isEmpty(conversation.getChannelId())) {
            saveConversation(context, conversation);
        }
    }

    /** Updates the stored conversation's last message from the given one. */
    public static void updateConversationWithMsg(Context context, ConversationEntity conversation) {
        if (conversation == null) {
            return;
        }
        // Keeps the stored fields, such as names and flags, and takes only the last-message fields
        // and the unread count from the argument.
        ConversationEntity stored = queryConversationByChannelId(context, conversation.getChannelId());
        if (stored == null) {
            // With nothing stored yet, the argument itself is saved, so this call can also create
            // the conversation.
            stored = conversation;
        }
        stored.setLastMsgEntity(conversation.getLastMsgEntity());
        stored.setLastMsgId(conversation.getLastMsgId());
        stored.setLastMsgTime(conversation.getLastMsgTime());
        stored.setUnreadMsgCount(conversation.getUnreadMsgCount());
        saveConversation(context, stored);
    }

    public static void updateConversationByChannelInfo(Context context, ChannelInfoEntity channelInfo) {
        if (channelInfo == null) {
            return;
        }
        ConversationEntity stored = queryConversationByChannelId(context, channelInfo.getChannelId());
        // Only an existing conversation is renamed; an unknown channel is not created.
        if (stored != null) {
            stored.setContactName(channelInfo.getChannelName());
            stored.setContactUrl(channelInfo.getChannelLogo());
            saveConversation(context, stored);
        }
    }

    public static ConversationEntity queryConversationByChannelId(Context context, String channelId) {
        // Returns the first stored conversation of the channel for the login user, or null.
        return queryFirst(context, ConversationEntity.class,
                "select json from t_conversation where channel_id = ? and current_user_id = ?", channelId, getLoginId(context));
    }

    public static ConversationEntity queryConversationEntityItem(Context context, String channelId) {
        // Same lookup as queryConversationByChannelId.
        return queryConversationByChannelId(context, channelId);
    }

    public static List<ConversationEntity> queryConversationList(Context context) {
        // Newest conversation first, ordered by the last_msg_time column that saveConversation
        // copies from the entity.
        return queryJson(context, ConversationEntity.class,
                "select json from t_conversation where current_user_id = ? and channel_id is not null order by last_msg_time desc",
                getLoginId(context));
    }

    public static void deleteConversation(Context context, String channelId) {
        // Removes the login user's conversation row for the channel; stored messages stay.
        exec(context, "delete from t_conversation where channel_id = ? and current_user_id = ?", channelId, getLoginId(context));
    }

    public static void deleteConversation(Context context, List<String> channelIds) {
        if (channelIds != null) {
            for (String channelId : channelIds) {
                // One delete per channel id; a null list does nothing.
                deleteConversation(context, channelId);
            }
        }
    }

    // ----------------------------------------------------------------------------- point conversations

    private static final String POINT_COLUMNS = "contact_id, current_user_id, contact_appcode, contact_nickname, "
            + "contact_portrait_url, contact_type, draft_content, is_top, is_mute, last_msg_id, last_msg_content, "
            + "last_msg_type, last_msg_state, last_msg_time, unread_msg_count, json, chat_type";

    /**
     * Deletes and inserts again instead of updating. The 17 ? marks must stay in step with the 17
     * names in POINT_COLUMNS and the 17 arguments below.
     */
    private static void savePointConversation(Context context, ConversationEntity conversation) {
        String user = getLoginId(context);
        exec(context, "delete from t_pointConversation where contact_id = ? and current_user_id = ?",
                conversation.getContactId(), user);
        MsgEntity lastMsg = conversation.getLastMsgEntity();
        // Columns of the last message are copied out so the table can be read without parsing
        // JSON; a conversation without a last message stores nulls there.
        exec(context, "insert into t_pointConversation (" + POINT_COLUMNS + ") values (" + placeholders(17) + ")",
                conversation.getContactId(), user, conversation.getAppcode(), conversation.getContactName(),
                conversation.getContactUrl(), conversation.getContactType(), conversation.getDraftContent(),
                String.valueOf(conversation.getIsTop()), String.valueOf(conversation.getIsMute()),
                conversation.getLastMsgId(), lastMsg == null ? null : lastMsg.getMsgContent(),
                lastMsg == null ? null : lastMsg.getMsgType(), lastMsg == null ? null : String.valueOf(lastMsg.getMsgStatus()),
                conversation.getLastMsgTime(), conversation.getUnreadMsgCount(), GSON.toJson(conversation), conversation.getChartType());
    }

    public static void insertPointConversation(Context context, ConversationEntity conversation) {
        // A null conversation or an empty contact id is ignored.
        if (conversation != null && !TextUtils.isEmpty(conversation.getContactId())) {
            savePointConversation(context, conversation);
        }
    }

    /** Inserts the conversation or replaces the stored one. */
    public static void addPointConversation(Context context, ConversationEntity conversation) {
        // Same path as insertPointConversation, since savePointConversation always replaces the
        // row.
        insertPointConversation(context, conversation);
    }

    public static ConversationEntity queryPointConversationByContactId(Context context, String contactId) {
        // Looks the conversation up by contact for the login user.
        return queryFirst(context, ConversationEntity.class,
                "select json from t_pointConversation where contact_id = ? and current_user_id = ?", contactId, getLoginId(context));
    }

    /** The one-to-one conversations; the groups' rows in the same table (chat type "2") are not among them. */
    public static List<ConversationEntity> queryPointConversationList(Context context) {
        // chat_type is null-tolerant, so rows that never set a chat type are still listed.
        return queryJson(context, ConversationEntity.class,
                "select json from t_pointConversation where current_user_id = ? and json is not null"
                        + " and (chat_type is null or chat_type <> '2') order by last_msg_time desc",
                getLoginId(context));
    }

    public static List<ConversationEntity> queryPointConversationListWhenHasUnreadMsg(Context context) {
        // Filters on the unread_msg_count column copied at save time; the order is not specified.
        return queryJson(context, ConversationEntity.class,
                "select json from t_pointConversation where current_user_id = ? and json is not null and unread_msg_count > 0",
                getLoginId(context));
    }

    public static void deletePointConversation(Context context, String contactId) {
        // Removes only the conversation row; the contact's point messages stay.
        exec(context, "delete from t_pointConversation where contact_id = ? and current_user_id = ?", contactId, getLoginId(context));
    }

    /**
     * The callback changePointConversation applies to the stored conversation before saving it
     * again.
     */
    private interface ConversationChange {
        void apply(ConversationEntity conversation);
    }

    /**
     * Read-modify-write on the stored point conversation; an unknown contact is not created.
     */
    private static void changePointConversation(Context context, String contactId, ConversationChange change) {
        ConversationEntity conversation = queryPointConversationByContactId(context, contactId);
        if (conversation != null) {
            change.apply(conversation);
            savePointConversation(context, conversation);
        }
    }

    /**
     * Sets the last message, its id and its time together so the three stay consistent. msg must
     * not be null.
     */
    private static void setLastMsg(ConversationEntity conversation, MsgEntity msg) {
        conversation.setLastMsgEntity(msg);
        conversation.setLastMsgId(msg.getMsgId());
        conversation.setLastMsgTime(msg.getMsgTime());
    }

    public static void updatePointConversationLastMsg(Context context, final MsgEntity msg) {
        if (msg == null) {
            return;
        }
        // The conversation is found through the message's contact number.
        changePointConversation(context, msg.getContactNo(), new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                setLastMsg(conversation, msg);
            }
        });
    }

    /** Points the conversation's last message at the contact's newest stored message. */
    public static void updatePointConversationLastMsg(Context context, String contactId) {
        // The newest message is queried before the change, and the callback only reads the result.
        final List<MsgEntity> newest = queryPointMessage(context, contactId, 0, 1);
        changePointConversation(context, contactId, new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                if (newest.isEmpty()) {
                    // With no stored messages, the last message and its id are cleared and the
                    // last time is kept.
                    conversation.setLastMsgEntity(null);
                    conversation.setLastMsgId(null);
                } else {
                    setLastMsg(conversation, newest.get(0));
                }
            }
        });
    }

    public static void updatePointConversationLastMsgAndMsgCount(Context context, final MsgEntity msg, final int count) {
        if (msg == null) {
            return;
        }
        // Replaces the unread count with count instead of adding to it.
        changePointConversation(context, msg.getContactNo(), new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                setLastMsg(conversation, msg);
                conversation.setUnreadMsgCount(count);
            }
        });
    }

    public static void updatePointConversationLastMsgAndAddMsgCount(Context context, final MsgEntity msg, final int add) {
        if (msg == null) {
            return;
        }
        changePointConversation(context, msg.getContactNo(), new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                setLastMsg(conversation, msg);
                // Adds add to the stored count. With 3 stored and add 1, the count becomes 4; a
                // negative add lowers it.
                conversation.setUnreadMsgCount(conversation.getUnreadMsgCount() + add);
            }
        });
    }

    /** Updates the status and time of the conversation's last message when it is that message. */
    public static void updatePointConversationLastMsgStatusAndTime(Context context, String contactId, final int status,
                                                                    final long time, final String msgId) {
        changePointConversation(context, contactId, new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                MsgEntity last = conversation.getLastMsgEntity();
                // The change applies only while the conversation's last message is this message. A
                // status update for an older message leaves the conversation unchanged.
                if (last != null && msgId != null && msgId.equals(last.getMsgId())) {
                    last.setMsgStatus(status);
                    last.setMsgTime(time);
                    // Moves the conversation's own time too, which affects the list order by
                    // last_msg_time.
                    conversation.setLastMsgTime(time);
                }
            }
        });
    }

    /** Also stores the server's tip on the conversation's last message. */
    public static void updatePointConversationLastMsgStatusAndTime(Context context, String contactId, final int status,
                                                                    final long time, final String msgId, final String tips) {
        // Status and time are saved first. The second change then reads that saved row and adds
        // the tip under the same message-id match.
        updatePointConversationLastMsgStatusAndTime(context, contactId, status, time, msgId);
        changePointConversation(context, contactId, new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                MsgEntity last = conversation.getLastMsgEntity();
                if (last != null && msgId != null && msgId.equals(last.getMsgId())) {
                    last.setShowTip(tips);
                }
            }
        });
    }

    public static void updatePointConversationLastMsgStatusByMsgId(Context context, int status, String msgId) {
        // Finds the message's contact and its stored time, then updates the conversation only when
        // this message is its last.
        MsgEntity msg = getMessage(context, KIND_POINT, msgId);
        if (msg != null) {
            updatePointConversationLastMsgStatusAndTime(context, msg.getContactNo(), status, msg.getMsgTime(), msgId);
        }
    }

    public static void updatePointConversationUnreadMsgCount(Context context, String contactId, final int count) {
        changePointConversation(context, contactId, new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                // Writes the count as given; the messages' own read states stay as they are.
                conversation.setUnreadMsgCount(count);
            }
        });
    }

    public static void updatePointConversationDraftMsg(Context context, String contactId, final String draft, String appCode) {
        changePointConversation(context, contactId, new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                // Stores the draft in the JSON and in the draft_content column; an unknown contact
                // is not created.
                conversation.setDraftContent(draft);
            }
        });
    }

    public static void updatePointConversationContactInfo(Context context, final ContactEntity contact) {
        if (contact == null) {
            return;
        }
        changePointConversation(context, contact.getContactId(), new ConversationChange() {
            @Override
            public void apply(ConversationEntity conversation) {
                // A non-empty remark name wins over the nickname. With remark "Mom" and nickname
                // "Ann", the conversation shows "Mom".
                conversation.setContactName(TextUtils.isEmpty(contact.getRemarksName()) ? contact.getNickName() : contact.getRemarksName());
                conversation.setContactUrl(contact.getPortraitUrl());
            }
        });
    }

    // ----------------------------------------------------------------------------- contacts, customers

    public static void insertContact(Context context, ContactEntity contact) {
        if (contact != null) {
            // Replaces any stored contact with the same id; a null contact id means putEntity
            // writes nothing.
            putEntity(context, KIND_CONTACT, contact.getContactId(), contact);
        }
    }

    public static void addContact(Context context, ContactEntity contact) {
        // Adds the contact only when none with this id is stored, unlike insertContact.
        if (contact != null && queryContactById(context, contact.getContactId()) == null) {
            insertContact(context, contact);
        }
    }

    public static void updateContact(Context context, ContactEntity contact) {
        // Overwrites through the same replacing path as insertContact.
        insertContact(context, contact);
    }

    public static void deleteContact(Context context, String contactId) {
        deleteEntity(context, KIND_CONTACT, contactId);
    }

    /**
     * Looks the contact up by id among the login user's contacts.
     */
    public static ContactEntity queryContactById(Context context, String contactId) {
        return getEntity(context, KIND_CONTACT, contactId, ContactEntity.class);
    }

    /** Looks the contact up by its id, else by its encrypted id. */
    public static ContactEntity queryContactById(Context context, String contactId, String enContactId) {
        ContactEntity contact = queryContactById(context, contactId);
        if (contact == null && !TextUtils.isEmpty(enContactId)) {
            // The fallback scans every stored contact and parses each one, in _id order.
            for (ContactEntity item : getEntities(context, KIND_CONTACT, ContactEntity.class)) {
                if (enContactId.equals(item.getEnContactId())) {
                    return item;
                }
            }
        }
        return contact;
    }

    private static String customerKey(String userId, String channelId) {
        // Joins the two parts with "@": user "u1" and channel "c9" give "u1@c9". A null part turns
        // into the text "null".
        return userId + "@" + channelId;
    }

    public static void insertCustomerInfo(Context context, CustomerInfoEntity customer) {
        if (customer != null) {
            // Replaces any customer stored under the same user and channel.
            putEntity(context, KIND_CUSTOMER, customerKey(customer.getUserId(), customer.getChannelId()), customer);
        }
    }

    public static void addCustomerInfo(Context context, CustomerInfoEntity customer) {
        // Same replacing path as insertCustomerInfo.
        insertCustomerInfo(context, customer);
    }

    public static void updateCustomerInfo(Context context, CustomerInfoEntity customer) {
        // Same replacing path as insertCustomerInfo.
        insertCustomerInfo(context, customer);
    }

    public static CustomerInfoEntity queryCustomerByUserId(Context context, String userId, String channelId) {
        // Builds the same user@channel key that insertCustomerInfo uses.
        return getEntity(context, KIND_CUSTOMER, customerKey(userId, channelId), CustomerInfoEntity.class);
    }

    public static CustomerInfoEntity queryCustomerInfoByChatId(Context context, String chatId) {
        // Linear scan over all stored customers; a null chatId never matches and returns null.
        for (CustomerInfoEntity customer : getEntities(context, KIND_CUSTOMER, CustomerInfoEntity.class)) {
            if (chatId != null && chatId.equals(customer.getChatId())) {
                return customer;
            }
        }
        return null;
    }

    /** Records which chat the agent serves the channel in, and whether they may be evaluated. */
    public static void updateCustomerChatId(Context context, String channelId, String userId, String chatId,
                                            String canEvaluation, int xiaoBing) {
        // Starts from the stored customer when one exists, so its other fields survive.
        CustomerInfoEntity customer = queryCustomerByUserId(context, userId, channelId);
        if (customer == null) {
            customer = new CustomerInfoEntity();
            customer.setUserId(userId);
            customer.setChannelId(channelId);
        }
        customer.setChatId(chatId);
        customer.setCanEvaluation(canEvaluation);
        // Only the value 1 turns the flag on; any other value turns it off.
        customer.setXiaoBing(xiaoBing == 1);
        insertCustomerInfo(context, customer);
    }

    // ----------------------------------------------------------------------------- labels

    public static void insertChatLabel(Context context, String userId, ChatLabelEntity label) {
        if (label == null) {
            return;
        }
        // The label records the user id, which queryChatLabel filters on.
        label.setUserId(userId);
        String user = getLoginId(context);
        // A plain insert without the delete putEntity does, so each call adds one more label row
        // for the channel.
        exec(context, "insert into t_entity (kind, entity_key, current_user_id, json) values (?, ?, ?, ?)",
                KIND_LABEL, label.getChannelId(), user, GSON.toJson(label));
    }

    public static void deleteChatLabel(Context context, String channelId) {
        // Removes every label stored for the channel.
        deleteEntity(context, KIND_LABEL, channelId);
    }

    public static List<ChatLabelEntity> queryChatLabel(Context context, String channelId, String userId) {
        List<ChatLabelEntity> result = new ArrayList<>();
        for (ChatLabelEntity label : queryJson(context, ChatLabelEntity.class,
                "select json from t_entity where kind = ? and entity_key = ? and current_user_id = ? order by _id",
                KIND_LABEL, channelId, getLoginId(context))) {
            // A null userId returns all of the channel's labels; otherwise only that user's labels
            // are returned.
            if (userId == null || userId.equals(label.getUserId())) {
                result.add(label);
            }
        }
        return result;
    }

    // ----------------------------------------------------------------------------- evaluations

    private static String evaluationKey(String channelId, String contactId) {
        // Channel first and contact second: "c9" and "u1" give "c9@u1".
        return channelId + "@" + contactId;
    }

    public static EvaluationEntity queryEvaluation(Context context, String channelId, String contactId) {
        // Looks the evaluation up under the channel@contact key.
        return getEntity(context, KIND_EVALUATION, evaluationKey(channelId, contactId), EvaluationEntity.class);
    }

    public static boolean queryHasEvaluation(Context context, String channelId, String contactId) {
        // True when an evaluation is stored for the channel and contact.
        return queryEvaluation(context, channelId, contactId) != null;
    }

    /** The agent may be evaluated when the stored customer says so. */
    public static boolean queryCanEvaluation(Context context, String channelId, String contactId) {
        // The contact id is passed as the customer's user id, so this reads the row written by
        // updateCustomerChatId.
        CustomerInfoEntity customer = queryCustomerByUserId(context, contactId, channelId);
        // Only the exact string "1" allows an evaluation; a missing customer gives false.
        return customer != null && "1".equals(customer.getCanEvaluation());
    }

    /** Stores (or with a null entity removes) the evaluation given in the chat. */
    public static void updateEvaluation(Context context, String channelId, String contactId, String chatId,
                                        EvaluationEntity evaluation) {
        if (evaluation == null) {
            deleteEntity(context, KIND_EVALUATION, evaluationKey(channelId, contactId));
            return;
        }
        // Stamps the chat id on the evaluation before it replaces any stored one.
        evaluation.setChatId(chatId);
        putEntity(context, KIND_EVALUATION, evaluationKey(channelId, contactId), evaluation);
    }

    public static void updateHasEvaluationState(Context context, String channelId, String contactId,
                                                EvaluationEntity evaluation, int state) {
        // State 1 stores the evaluation and any other state deletes it. A null evaluation deletes
        // even with state 1, because updateEvaluation treats null as delete.
        updateEvaluation(context, channelId, contactId, evaluation == null ? null : evaluation.getChatId(),
                state == 1 ? evaluation : null);
    }

    // ----------------------------------------------------------------------------- push messages

    private static void savePushMsg(Context context, PushMsgEntity msg) {
        // Delete-then-insert keyed on message id and login user, which gives at most one row per
        // pair. The two statements do not run in a transaction.
        String user = getLoginId(context);
        exec(context, "delete from t_pushMessage where msg_id = ? and current_user_id = ?", msg.getMsgId(), user);
        // read_state and msg_time are copied beside the JSON for the unread filters and the
        // ordering.
        exec(context, "insert into t_pushMessage (msg_id, channel_id, current_user_id, read_state, msg_time, json) values (?, ?, ?, ?, ?, ?)",
                msg.getMsgId(), msg.getChannelId(), user, String.valueOf(msg.getReadState()), msg.getMsgTime(), GSON.toJson(msg));
    }

    /**
     * Stores a push message; an existing one is kept unless isUpdate is true. A subscription's
     * message without a message id is keyed by its account and server id (its welcome by id 0).
     */
    public static void insertPushMsg(Context context, PushMsgEntity msg, boolean isUpdate) {
        if (msg == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.getMsgId())) {
            // The composed id is also written onto the entity, so the stored JSON and the msg_id
            // column agree. Channel "c1" and id 7 give "c1#7".
            msg.setMsgId(msg.getChannelId() + "#" + msg.getId());
        }
        // A push that is already stored is kept unless isUpdate asks to replace it.
        if (!isUpdate && queryPushMessageByMsgId(context, msg.getMsgId()) != null) {
            return;
        }
        savePushMsg(context, msg);
    }

    /** Remembers that a push with this id arrived, so it is not shown twice. */
    public static void insertPushMsgOnlyMsgId(Context context, String msgId) {
        // Stores the id as the raw value; only the row's presence is checked later.
        putEntity(context, KIND_PUSH_ID, msgId, msgId);
    }

    public static PushMsgEntity queryPushMessageByMsgId(Context context, String msgId) {
        // Looks the push up by message id for the login user.
        return queryFirst(context, PushMsgEntity.class,
                "select json from t_pushMessage where msg_id = ? and current_user_id = ?", msgId, getLoginId(context));
    }

    /** The stored push message, or one holding only the id when just its arrival is known. */
    public static PushMsgEntity queryPushMessageJustMsgTitleByMsgId(Context context, String msgId) {
        PushMsgEntity msg = queryPushMessageByMsgId(context, msgId);
        // A non-null result here means the arrival marker was stored and parsed back.
        if (msg == null && getEntity(context, KIND_PUSH_ID, msgId, String.class) != null) {
            msg = new PushMsgEntity();
            // Only the message id is set on the placeholder entity.
            msg.setMsgId(msgId);
        }
        return msg;
    }

    /** Marks a push read (or unread); with isRead the message is stored when it is new. */
    public static void updatePushMessageWhenPushReaded(Context context, PushMsgEntity msg, boolean isRead) {
        if (msg == null) {
            return;
        }
        // The push is saved whether or not it was stored before, so a new push becomes stored
        // here.
        msg.setReadState(isRead ? READ : UNREAD);
        savePushMsg(context, msg);
    }

    public static void updatePushMessageReadStateByMsgId(Context context, String msgId, int readState) {
        // Changes only a push that is already stored for the login user.
        PushMsgEntity msg = queryPushMessageByMsgId(context, msgId);
        if (msg != null) {
            msg.setReadState(readState);
            savePushMsg(context, msg);
        }
    }

    /** Marks the push read for every user that stored it (it may have come in logged out). */
    public static void updatePushMessageReadStateByMsgIdUnloginId(Context context, String msgId, int readState) {
        // Finds every user that holds this push, regardless of who is logged in now.
        for (String user : queryStrings(context, "select current_user_id from t_pushMessage where msg_id = ?", msgId)) {
            PushMsgEntity stored = queryFirst(context, PushMsgEntity.class,
                    "select json from t_pushMessage where msg_id = ? and current_user_id = ?", msgId, user);
            if (stored != null) {
                stored.setReadState(readState);
                // An in-place update keeps the row and its user, because savePushMsg would store
                // it under the current login id.
                exec(context, "update t_pushMessage set read_state = ?, json = ? where msg_id = ? and current_user_id = ?",
                        String.valueOf(readState), GSON.toJson(stored), msgId, user);
            }
        }
        // The login user's copy is saved once more through the normal path; the loop above has
        // already set it.
        updatePushMessageReadStateByMsgId(context, msgId, readState);
    }

    public static void updatePushMessageReadStateByChannelArray(Context context, List<String> channelIds, int readState) {
        if (channelIds == null) {
            return;
        }
        for (String channelId : channelIds) {
            // Integer.MAX_VALUE as the limit reads all of the channel's pushes.
            for (PushMsgEntity msg : queryPushMsgsByChannelId(context, channelId, 0, Integer.MAX_VALUE)) {
                msg.setReadState(readState);
                // Each push is replaced through savePushMsg, one delete and one insert per
                // message.
                savePushMsg(context, msg);
            }
        }
    }

    public static void deletePushMsgByMsgId(Context context, String msgId) {
        // Deletes only the login user's copy of the push.
        exec(context, "delete from t_pushMessage where msg_id = ? and current_user_id = ?", msgId, getLoginId(context));
    }

    public static void deletePushMessage(Context context, String channelId) {
        // Deletes every push of the channel for the login user.
        exec(context, "delete from t_pushMessage where channel_id = ? and current_user_id = ?", channelId, getLoginId(context));
    }

    /** Deletes the subscription's push messages of the given category. */
    public static void deletePushMessage(Context context, String channelId, int categoryType) {
        // The category is read from the JSON, so the whole channel is loaded and filtered in Java.
        for (PushMsgEntity msg : queryPushMsgsByChannelId(context, channelId, 0, Integer.MAX_VALUE)) {
            if (msg.getCategoryType() == categoryType) {
                deletePushMsgByMsgId(context, msg.getMsgId());
            }
        }
    }

    public static void deletePushMessageByChannelIds(Context context, List<String> channelIds) {
        if (channelIds != null) {
            for (String channelId : channelIds) {
                // One delete per channel id; a null list does nothing.
                deletePushMessage(context, channelId);
            }
        }
    }

    public static void deletePushMessageByCategoryTypeList(Context context, List<Integer> categoryTypes) {
        if (categoryTypes == null) {
            return;
        }
        // Scans every push of the login user and deletes those whose category is in the list.
        for (PushMsgEntity msg : queryJson(context, PushMsgEntity.class,
                "select json from t_pushMessage where current_user_id = ?", getLoginId(context))) {
            if (categoryTypes.contains(msg.getCategoryType())) {
                deletePushMsgByMsgId(context, msg.getMsgId());
            }
        }
    }

    /** Deletes the push messages whose time to live (seconds after msgTime) has passed. */
    public static void deletePushMessageWhenTimeToLive(Context context) {
        // Wall-clock milliseconds; msgTime is compared after the TTL is converted from seconds.
        long now = System.currentTimeMillis();
        for (PushMsgEntity msg : queryJson(context, PushMsgEntity.class,
                "select json from t_pushMessage where current_user_id = ?", getLoginId(context))) {
            long ttl;
            try {
                // A null or non-numeric time to live throws here, and that push is kept.
                ttl = Long.parseLong(msg.getMsgTimeToLive());
            } catch (RuntimeException e) {
                continue;
            }
            // Expires when msgTime plus the TTL times 1000 is in the past. With msgTime 1,000,000
            // and a TTL of 60, a push is deleted once now passes 1,060,000. A TTL of 0 or below
            // never expires.
            if (ttl > 0 && msg.getMsgTime() + ttl * 1000 < now) {
                deletePushMsgByMsgId(context, msg.getMsgId());
            }
        }
    }

    public static List<PushMsgEntity> queryPushMsgsByChannelId(Context context, String channelId, int start, int count) {
        // Newest first; count is the limit and start the offset.
        return queryJson(context, PushMsgEntity.class,
                "select json from t_pushMessage where channel_id = ? and current_user_id = ? order by msg_time desc limit ? offset ?",
                channelId, getLoginId(context), String.valueOf(count), String.valueOf(start));
    }

    public static List<PushMsgEntity> queryPushMsgsByChannelIdArray(Context context, List<String> channelIds, int start, int count) {
        // A null or empty list returns an empty list without querying, which also avoids an empty
        // IN ().
        if (channelIds == null || channelIds.isEmpty()) {
            return new ArrayList<>();
        }
        // The argument layout is [login id, channels..., count, start] to match the SQL. Two
        // channels give five arguments and placeholders(2) gives "?,?".
        String[] args = new String[channelIds.size() + 3];
        args[0] = getLoginId(context);
        for (int i = 0; i < channelIds.size(); i++) {
            args[i + 1] = channelIds.get(i);
        }
        args[args.length - 2] = String.valueOf(count);
        args[args.length - 1] = String.valueOf(start);
        return queryJson(context, PushMsgEntity.class, "select json from t_pushMessage where current_user_id = ? and channel_id in ("
                + placeholders(channelIds.size()) + ") order by msg_time desc limit ? offset ?", args);
    }

    public static List<PushMsgEntity> querySubscribePushMsg(Context context, List<String> channelIds, int start, int count) {
        // Same paged query as queryPushMsgsByChannelIdArray.
        return queryPushMsgsByChannelIdArray(context, channelIds, start, count);
    }

    public static List<String> queryPushMsgIdsByChannelId(Context context, String channelId) {
        // The login user's push ids for the channel, in cursor order.
        return queryStrings(context, "select msg_id from t_pushMessage where channel_id = ? and current_user_id = ?",
                channelId, getLoginId(context));
    }

    /** The unread notices of the channel's given category. */
    public static List<NoticeMsgEntity> queryPushSubNoticeUnReadMsg(Context context, String channelId, int categoryType) {
        List<NoticeMsgEntity> result = new ArrayList<>();
        for (PushMsgEntity msg : queryJson(context, PushMsgEntity.class,
                "select json from t_pushMessage where channel_id = ? and current_user_id = ? and read_state = ? order by msg_time desc",
                channelId, getLoginId(context), String.valueOf(UNREAD))) {
            // The category lives only in the JSON, so it is filtered after the unread query.
            if (msg.getCategoryType() == categoryType) {
                // Each notice carries only id, title, content and time.
                NoticeMsgEntity notice = new NoticeMsgEntity();
                notice.setMsgId(msg.getMsgId());
                notice.setMsgTitle(msg.getMsgTitle());
                notice.setMsgContent(msg.getMsgContent());
                notice.setMsgTime(msg.getMsgTime());
                result.add(notice);
            }
        }
        return result;
    }

    public static int querySubscriptionMessageUnReadNum(Context context, String channelId, int categoryType) {
        // Builds the notice list only to count it.
        return queryPushSubNoticeUnReadMsg(context, channelId, categoryType).size();
    }

    public static void updateSubscriptionMessageReadState(Context context, String channelId, int categoryType, int readState) {
        // Reads all of the channel's pushes and saves back only those of the category.
        for (PushMsgEntity msg : queryPushMsgsByChannelId(context, channelId, 0, Integer.MAX_VALUE)) {
            if (msg.getCategoryType() == categoryType) {
                msg.setReadState(readState);
                savePushMsg(context, msg);
            }
        }
    }

    /** The push "conversations": one per channel, with the newest push as its last message. */
    public static ArrayList<ConversationEntity> queryPushConversationList(Context context, String parentId) {
        ArrayList<ConversationEntity> result = new ArrayList<>();
        // One row per channel, ordered by each channel's newest push time, so the list order
        // follows the latest activity.
        for (String channelId : queryStrings(context,
                "select channel_id from t_pushMessage where current_user_id = ? group by channel_id order by max(msg_time) desc",
                getLoginId(context))) {
            ConversationEntity conversation = queryPushConversationByChannelId(context, channelId);
            // A null parentId keeps every channel; otherwise only channels whose stored
            // conversation has this parent are kept.
            if (conversation != null && (parentId == null || parentId.equals(conversation.getShowParentId()))) {
                result.add(conversation);
            }
        }
        return result;
    }

    public static ConversationEntity queryPushConversationByChannelId(Context context, String channelId) {
        // Without any push the channel has no push conversation, and the result is null.
        List<PushMsgEntity> newest = queryPushMsgsByChannelId(context, channelId, 0, 1);
        if (newest.isEmpty()) {
            return null;
        }
        PushMsgEntity msg = newest.get(0);
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(channelId);
        // Name and logo come from the newest push, not from a stored conversation.
        conversation.setContactName(msg.getSubscriptionName());
        conversation.setContactUrl(msg.getSubscriptionLogo());
        conversation.setLastMsgId(msg.getMsgId());
        conversation.setLastMsgTime(msg.getMsgTime());
        conversation.setCategoryType(msg.getCategoryType());
        // the parent channel is known only from the conversation stored for the channel's category
        ConversationEntity stored = queryConversationByChannelId(context, channelId);
        conversation.setShowParentId(stored == null ? null : stored.getShowParentId());
        String showUnread = queryString(context, "select json from t_entity where kind = ? and entity_key = ? and current_user_id = ?",
                KIND_SHOW_UNREAD, channelId, getLoginId(context));
        // Defaults to 1 when no preference is stored.
        conversation.setShowUnread(showUnread == null ? 1 : Integer.parseInt(showUnread));
        // The unread count is taken live from the pushes' read_state column.
        conversation.setUnreadMsgCount((int) queryLong(context,
                "select count(*) from t_pushMessage where channel_id = ? and current_user_id = ? and read_state = ?",
                channelId, getLoginId(context), String.valueOf(UNREAD)));
        return conversation;
    }

    public static ConversationEntity queryPushConversationEntityItem(Context context, String channelId) {
        // Builds the same push conversation as queryPushConversationByChannelId.
        return queryPushConversationByChannelId(context, channelId);
    }

    /** Stores whether the channel shows its unread count (1) or only a dot (0). */
    public static void updatePushConversationShowUnread(Context context, String channelId, int showUnread) {
        // Stored as the decimal string that queryPushConversationByChannelId parses.
        putEntity(context, KIND_SHOW_UNREAD, channelId, String.valueOf(showUnread));
    }

    // ----------------------------------------------------------------------------- subscriptions

    private static String subscriptionKey(String code, int categoryType) {
        // Code and category joined by "@": code "s1" and category 2 give "s1@2".
        return code + "@" + categoryType;
    }

    public static void insertSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        if (subscription != null) {
            // Replaces any subscription stored with the same code and category.
            putEntity(context, KIND_SUBSCRIPTION,
                    subscriptionKey(subscription.getSubscriptionCode(), subscription.getCategoryType()), subscription);
        }
    }

    public static void updateSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        // Same replacing path as insertSubscriptionInfo.
        insertSubscriptionInfo(context, subscription);
    }

    public static void deleteSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        if (subscription != null) {
            // Deletes by the code@category key; a null subscription does nothing.
            deleteEntity(context, KIND_SUBSCRIPTION,
                    subscriptionKey(subscription.getSubscriptionCode(), subscription.getCategoryType()));
        }
    }

    public static SubscriptionEntity querySubscriptionItem(Context context, String code, int categoryType) {
        // Looks the subscription up by its code and category key.
        return getEntity(context, KIND_SUBSCRIPTION, subscriptionKey(code, categoryType), SubscriptionEntity.class);
    }

    /** The category types of the given subscriptions that are stored. */
    public static List<Integer> querySubscriptionType(Context context, List<String> codes) {
        List<Integer> result = new ArrayList<>();
        for (SubscriptionEntity subscription : getEntities(context, KIND_SUBSCRIPTION, SubscriptionEntity.class)) {
            // Each category appears once, in the _id order of the first matching subscription. A
            // null codes list returns an empty list.
            if (codes != null && codes.contains(subscription.getSubscriptionCode())
                    && !result.contains(subscription.getCategoryType())) {
                result.add(subscription.getCategoryType());
            }
        }
        return result;
    }

    public static void deleteConversationSubscriptionList(Context context, List<Integer> categoryTypes) {
        if (categoryTypes == null) {
            return;
        }
        for (SubscriptionEntity subscription : getEntities(context, KIND_SUBSCRIPTION, SubscriptionEntity.class)) {
            // Deletes each stored subscription whose category is listed.
            if (categoryTypes.contains(subscription.getCategoryType())) {
                deleteSubscriptionInfo(context, subscription);
            }
        }
    }

    /** Stores how the subscription category shows its unread messages. */
    public static void updateSubscriptionConversationShowUnreadCount(Context context, int categoryType, int subscriptionType,
                                                                     int unReadShowType) {
        for (SubscriptionEntity subscription : getEntities(context, KIND_SUBSCRIPTION, SubscriptionEntity.class)) {
            // Both the category and the subscription type must match; every matching subscription
            // is saved again with the new setting.
            if (subscription.getCategoryType() == categoryType && subscription.getSubscriptionType() == subscriptionType) {
                subscription.setUnReadShowType(unReadShowType);
                insertSubscriptionInfo(context, subscription);
            }
        }
    }

    // ----------------------------------------------------------------------------- blocks

    public static void insertBlocks(Context context, List<MsgBlockEntity> blocks) {
        // The previous list is removed first, so the stored blocks always equal the last list
        // given.
        deleteBlocksInfo(context);
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                // The key is the list index, which keeps blocks with equal content apart.
                putEntity(context, KIND_BLOCK, String.valueOf(i), blocks.get(i));
            }
        }
    }

    public static ArrayList<MsgBlockEntity> queryBlocksInfo(Context context) {
        // Read back in _id order, which is the order insertBlocks wrote them in.
        return new ArrayList<>(getEntities(context, KIND_BLOCK, MsgBlockEntity.class));
    }

    public static void deleteBlocksInfo(Context context) {
        // Removes all of the login user's blocks.
        deleteEntities(context, KIND_BLOCK);
    }

    public static void insertBlockReadState(Context context, String blockId, int readState) {
        // Replaces the state stored for the block.
        putEntity(context, KIND_BLOCK_READ, blockId, String.valueOf(readState));
    }

    public static Map<String, Integer> queryBlockReadState(Context context) {
        Map<String, Integer> result = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db(context).rawQuery("select entity_key, json from t_entity where kind = ? and current_user_id = ?",
                    new String[]{KIND_BLOCK_READ, getLoginId(context)});
            while (cursor.moveToNext()) {
                // A non-numeric value throws, and the map built so far is returned after the error
                // is logged.
                result.put(cursor.getString(0), Integer.valueOf(cursor.getString(1)));
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#queryBlockReadState:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void insertCategoryWithBlocks(Context context, HashMap<String, String> categoryWithBlocks) {
        // A null map is stored as an empty JSON object, so reading it back gives an empty map.
        putEntity(context, KIND_CATEGORY, "all", categoryWithBlocks == null ? new HashMap<String, String>() : categoryWithBlocks);
    }

    public static HashMap<String, String> queryCategoryWithBlock(Context context) {
        String json = queryString(context, "select json from t_entity where kind = ? and entity_key = ? and current_user_id = ?",
                KIND_CATEGORY, "all", getLoginId(context));
        // With no row stored, the result is an empty map instead of null.
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        // TypeToken keeps the generic types so Gson builds a HashMap<String, String>. A parse
        // error here is not caught in this method.
        return GSON.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /** A subscription message is stored as a push message. */
    public static PushMsgEntity querySubscriptionMessageByMsgId(Context context, String msgId) {
        // Looks the id up in t_pushMessage.
        return queryPushMessageByMsgId(context, msgId);
    }
}
