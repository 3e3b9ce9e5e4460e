/*
 * Owns one shared SQLite helper for the chat client and defines its schema. getInstance hands out
 * a single helper bound to the application context. The execSQL methods open the writable database
 * on demand; on the very first open this creates the file and runs onCreate to build the tables
 * and indexes. The group and point-conversation tables spread their fields over typed columns,
 * while the conversation, message, push and generic entity tables pair a few lookup columns with a
 * json column. Callers need no setup order beyond obtaining the instance.
 */
package com.mivaro.mobile.yunxin.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM client's SQLite database. The group and point-conversation tables have the columns the
 * group chat's SQL names; messages, conversations, push messages, contacts, customers, labels,
 * subscriptions and blocks keep their key columns next to the entity as JSON (see
 * {@link DataBaseManager}).
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
    /**
     * File name used for the database; changing it opens a new, empty database rather than
     * renaming the existing one.
     */
    public static final String DATABASE_NAME = "yunxin_chat.db";
    /**
     * Schema version passed to SQLiteOpenHelper; the platform calls onUpgrade only when this
     * number is higher than the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Lazily created process-wide helper, guarded by the class lock in getInstance.
     */
    private static DataBaseOpenHelper instance;

    private DataBaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers over the
     * same file. Only the application context is kept, so the static field never pins an activity,
     * and the context passed on later calls is ignored.
     */
    public static synchronized DataBaseOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Runs one statement with its values bound as parameters. */
    public void execSQL(String sql, Object[] args) {
        // A null argument array becomes an empty one because the platform's execSQL rejects null
        // bind arguments; values are bound as parameters rather than spliced into the SQL text.
        getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
    }

    public void execSQL(String sql) {
        // Runs SQL with no parameters, so any value must already be written into the text.
        getWritableDatabase().execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created. The INTEGER DEFAULT 0 columns read
        // as 0 for rows that omit them, so version and sequence columns start from zero rather
        // than NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_new_groupInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, current_user_id TEXT, group_appcode TEXT, group_create_time INTEGER DEFAULT 0, group_dismiss TEXT, group_in_address_book TEXT, group_intro TEXT, group_isTop TEXT, group_is_forbidden_talk TEXT, group_label TEXT, group_level TEXT, group_member_version INTEGER DEFAULT 0, group_msg_version INTEGER DEFAULT 0, group_mute TEXT, group_my_nick_name TEXT, group_nick_name TEXT, group_notice TEXT, group_notice_changed_time INTEGER DEFAULT 0, group_notice_state TEXT, group_portrait_url TEXT, group_quit TEXT, group_read_msg_version INTEGER DEFAULT 0, group_role TEXT, group_server_versions TEXT, group_signal TEXT, group_state TEXT, group_type TEXT, group_update_time INTEGER DEFAULT 0, group_user_num INTEGER DEFAULT 0, group_user_read_seq INTEGER DEFAULT 0, group_welcome TEXT, group_has_at TEXT, yx_group_current_maxMsgSeq INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_new_groupMember (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, current_user_id TEXT, friend_id TEXT, group_create_time INTEGER DEFAULT 0, group_member_appcode TEXT, group_member_isForbidden_talk TEXT, group_member_nickname TEXT, group_member_pinyin_letters TEXT, group_member_portrait_url TEXT, group_member_role TEXT, group_member_state TEXT, group_member_username TEXT, loginId TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_new_groupMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_msg_id TEXT, group_id TEXT, current_user_id TEXT, friend_id TEXT, group_app_code TEXT, group_atusers TEXT, group_file_url TEXT, group_ims_height TEXT, group_ims_width TEXT, group_msg_content TEXT, group_msg_delete INTEGER DEFAULT 0, group_msg_direction TEXT, group_msg_read_state TEXT, group_msg_send_state TEXT, group_msg_time INTEGER DEFAULT 0, group_msg_type TEXT, group_msg_version INTEGER DEFAULT 0, is_show_tip TEXT, show_tip TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_group_message_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, current_user_id TEXT, anchor INTEGER DEFAULT 0, group_msg_section INTEGER DEFAULT 0, max_view_seq INTEGER DEFAULT 0, min_view_seq INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_pointConversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, current_user_id TEXT, chat_state TEXT, chat_type TEXT, contact_appcode TEXT, contact_lastupdate_time INTEGER DEFAULT 0, contact_nickname TEXT, contact_portrait_url TEXT, contact_remarks_name TEXT, contact_type TEXT, draft_content TEXT, group_dismiss TEXT, group_has_at TEXT, group_id TEXT, group_quit TEXT, group_role TEXT, group_update_time INTEGER DEFAULT 0, group_user_num INTEGER DEFAULT 0, group_user_read_seq INTEGER DEFAULT 0, is_disable TEXT, is_mute TEXT, is_top TEXT, last_msg_content TEXT, last_msg_direct TEXT, last_msg_id TEXT, last_msg_nickname TEXT, last_msg_state TEXT, last_msg_time INTEGER DEFAULT 0, last_msg_type TEXT, os_shop_id TEXT, queue_num INTEGER DEFAULT 0, unread_msg_count INTEGER DEFAULT 0, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_userInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, nickname TEXT, portrait_url TEXT, sex TEXT, msg_version INTEGER DEFAULT 0, group_version INTEGER DEFAULT 0, read_msg_version INTEGER DEFAULT 0, group_msg_version INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, chat_id TEXT, current_user_id TEXT, loginId TEXT, group_id TEXT, group_create_time INTEGER DEFAULT 0, last_msg_time INTEGER DEFAULT 0, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, msg_id TEXT, channel_id TEXT, chat_id TEXT, current_user_id TEXT, msg_version INTEGER DEFAULT 0, msg_time INTEGER DEFAULT 0, send_status INTEGER DEFAULT 0, read_state TEXT, msg_type TEXT, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_pushMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, channel_id TEXT, current_user_id TEXT, read_state TEXT, msg_time INTEGER DEFAULT 0, json TEXT)");
        // One table holds several entity kinds, told apart by kind and keyed within a kind by
        // entity_key.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_entity (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, entity_key TEXT, current_user_id TEXT, json TEXT)");
        // These composite indexes speed up lookups that match kind together with a message id or
        // an entity key.
        db.execSQL("CREATE INDEX IF NOT EXISTS i_message ON t_message (kind, msg_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS i_entity ON t_entity (kind, entity_key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
