/*
 * Time helpers for chat messages: current-time readers, string-to-millis parsers, millis-to-text
 * formatters, and threshold checks used to decide when to show time separators or mark sends as
 * failed. The checks and the chat-list date label use getStepMessageTime, which is the device
 * clock minus a shared offset held in the chat config. The thresholds in isMsgTime24HoursLater and
 * delay5SecLater depend on whether the global environment equals "prd". Every method builds its
 * own SimpleDateFormat, so no formatter instance is shared between threads. Parse failures come
 * back as 0 rather than as exceptions.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataUtils {
    /**
     * 60s
     */
    public static final long DEFAULT_ONE_MINUTE_STEP = 60 * 1000L;
    /**
     * 24h
     */
    public static final long DEFAULT_ONE_DAY_STEP = 24 * 60 * 60 * 1000L;

    /**
     * The body and header formatters and getMessageTime use this pattern, so text produced by one
     * can be parsed back by the others with millisecond precision.
     */
    public static final String MSG_DATEFORMAT_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    /**
     * The ISO-style pattern with a literal 'T' and a numeric zone offset, used for message expiry
     * strings.
     */
    public static final String MSG_DATEFORMAT_EXPIRED_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZ";
    public static final String MSG_DATEFORMAT_SHOWP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String MSG_DATEFORMAT_NEW_CONNTACT = "MM月dd日";
    // 时间分割线
    public static final int MSG_TIME_SEPARATE = 2;
    private static final String TAG = "DataUtils";

    // 获取系统当前时间（毫秒数）
    public static long getDateMillis() {
        return System.currentTimeMillis();
    }

    // 获取系统当前时间（yyyy-MM-dd HH:mm:ss格式）
    public static String getDate() {
        long nowmillis = System.currentTimeMillis();
        return getDate(nowmillis);
    }

    /**
     * 获取指定时间（yyyy-MM-dd HH:mm:ss格式）
     *
     * @param nowmillis
     * @return
     */
    public static String getDate(long nowmillis) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(nowmillis);
        return df.format(d);
    }

    /**
     * 解析日期
     *
     * @param date   时间
     * @param format 格式
     * @return 时间毫秒值
     */
    public static long getDate(String date, String format) {
        // A ParseException gives 0, so callers cannot tell a parse failure from the epoch itself.
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            return df.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // 获取消息的过期时间
    public static long getMsgExpiredDate(String expiredtime) {
        if (TextUtils.isEmpty(expiredtime)) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat(MSG_DATEFORMAT_EXPIRED_FORMAT);
        try {
            return df.parse(expiredtime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 在线消息的过期时间，解析失败时返回当前时间
     *
     * @param msgTimeToLive 在线消息的过期时间
     * @return 毫秒值
     */
    public static long getMsgTimeToLiveTime(String msgTimeToLive) {
        // An empty string gives 0, but a string that fails to parse gives the current device time.
        // A bad value therefore counts as expiring now, not as never set.
        if (TextUtils.isEmpty(msgTimeToLive)) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat(MSG_DATEFORMAT_EXPIRED_FORMAT);
        try {
            return df.parse(msgTimeToLive).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 消息是否显示时间
     *
     * @param newdate  当前时间
     * @param lastdate 时间戳
     */
    public static boolean msgTimeIsShow(long newdate, long lastdate) {
        // A lastdate of 0 means there is no previous timestamp, so no separator is shown.
        // Otherwise, with a gap of 119999 ms the result is false and with 120000 ms it is true.
        if (0 == lastdate) {
            return false;
        }

        return newdate - lastdate >= MSG_TIME_SEPARATE * 60 * 1000;
    }

    /**
     * 消息是否失败
     *
     * @param newdate  当前时间
     * @param lastdate 时间戳
     */
    public static boolean msgTimeIsFailure(long newdate, long lastdate) {
        if (0 == lastdate) {
            return false;
        }

        // The failure threshold is 30000 ms, so a message still pending 30 s after lastdate counts
        // as failed.
        return newdate - lastdate >= 30000;
    }

    /**
     * lastMsgTime是否是上次记录时间 24小时之后(非生产环境为5分钟)
     *
     * @param lastMsgTime long
     * @return boolean
     */
    public static boolean isMsgTime24HoursLater(Context mContext, long lastMsgTime) {
        // Delegates with a 5-minute window, which applies only outside "prd".
        return isMsgTime24HoursLater(mContext, lastMsgTime, 5);
    }

    public static boolean isMsgTime24HoursLater(Context mContext, long lastMsgTime, int minute) {
        // A timestamp of 0 or a null context returns false before any clock is read. The context
        // is not used beyond this check.
        if (0 == lastMsgTime || null == mContext) {
            return false;
        }
        long nowTime = getStepMessageTime();
        // An exact match on "prd" is case-sensitive, unlike the short-link check in the URL
        // helper. In "prd" the threshold is DEFAULT_ONE_DAY_STEP (86400000 ms); elsewhere it is
        // minute × 60000, so the default 5 gives 300000 ms.
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {//线上生产
            return nowTime - lastMsgTime >= DEFAULT_ONE_DAY_STEP;
        } else {
            return nowTime - lastMsgTime >= minute * 60 * 1000;
        }
    }

    /**
     * 生产环境固定延迟5S，其他环境使用传入值
     */
    public static long delay5SecLater(long sec) {
        // In "prd" this always returns 5000 and ignores the argument. In other environments it
        // returns the argument unchanged.
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {//线上生产
            return 5000;
        } else {
            return sec;
        }
    }

    /**
     * 获取显示日期：10:57（如果是当天）、昨天、周二（如果是前天）、2012-10-12
     *
     * @param msgdate
     * @return String
     */
    public static String getMsgShowDate(long msgdate) {
        return getMsgShowDate(msgdate, false);
    }

    /**
     * 获取显示日期：10:57（如果是当天）、昨天、周二（如果是前天）、2012-10-12
     *
     * @param msgdate  long
     * @param isShowTime boolean
     * @return String
     */
    public static String getMsgShowDate(long msgdate, boolean isShowTime) {
        // A timestamp of 0 gives an empty label rather than a date near the epoch.
        if (msgdate == 0) {
            return "";
        }
        String DataStr = "";
        SimpleDateFormat nowFormt = new SimpleDateFormat("HH:mm");//当天的消息
        SimpleDateFormat yestFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar nowCal = Calendar.getInstance();
        // "Today" is judged against the offset-adjusted clock, not the raw device clock.
        nowCal.setTimeInMillis(getStepMessageTime());

        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(msgdate);

        // The year is compared first, so a message from the last day of the previous year falls to
        // the full-date branch and never shows as "yesterday".
        if (msgCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {

            if (msgCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {

                DataStr = nowFormt.format(new Date(msgdate));

            } else if ((msgCal.get(Calendar.DAY_OF_YEAR) + 1) == nowCal
                    .get(Calendar.DAY_OF_YEAR)) {

                DataStr = "昨天";
                if (isShowTime) {
                    DataStr += " " + nowFormt.format(new Date(msgdate));
                }
            } else if ((msgCal.get(Calendar.DAY_OF_YEAR) + 2) == nowCal.get(Calendar.DAY_OF_YEAR)) {

                // Calendar numbers Sunday as 1, so WEEK[dayIndex - 1] maps 1 to the Sunday label
                // and 3 to the Tuesday label.
                int dayIndex = msgCal.get(Calendar.DAY_OF_WEEK);
                if (dayIndex < 1 || dayIndex > 7) {
                    return DataStr;
                }
                DataStr = WEEK[dayIndex - 1];
                if (isShowTime) {
                    DataStr += " " + nowFormt.format(new Date(msgdate));
                }
            } else {
                // Older dates in the same year use "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the
                // time is requested.
                if (isShowTime) {
                    DataStr = yestFormt.format(new Date(msgdate));
                } else {
                    yestFormt = new SimpleDateFormat("yyyy-MM-dd");
                    DataStr = yestFormt.format(new Date(msgdate));
                }
            }
        } else {
            if (isShowTime) {
                DataStr = yestFormt.format(new Date(msgdate));
            } else {
                yestFormt = new SimpleDateFormat("yyyy-MM-dd");
                DataStr = yestFormt.format(new Date(msgdate));
            }
        }

        return DataStr;
    }

    /**
     * 根据消息到达时间获取显示时间（yyyy-MM-dd HH:mm:ss SSS格式）
     *
     * @param time 消息到达时间（毫秒）
     * @return String
     */
    public static String getMessageBodyDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat(MSG_DATEFORMAT_FORMAT);
        // format(Object) accepts the boxed long as millis. The output has a time part such as
        // 12:03:04 005.
        return df.format(time);
    }

    /**
     * 格式化消息头时间（yyyy-MM-dd HH:mm:ss SSS格式）
     *
     * @param time
     * @return String
     */
    public static String getMessageHeaderDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat(MSG_DATEFORMAT_FORMAT);
        return df.format(time);
    }

    /**
     * 解析消息发送日期
     *
     * @param formatTime
     * @return 毫秒数
     */
    public static long getMessageTime(String formatTime) {
        if (TextUtils.isEmpty(formatTime)) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat(MSG_DATEFORMAT_FORMAT);
        try {
            return df.parse(formatTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 获取格式化时间
     *
     * @param format     时间格式
     * @param formatTime 时间文本
     * @return
     */
    public static long getFormatTime(String format, String formatTime) {
        // Both the pattern and the text must be non-empty; otherwise the result is 0, the same
        // value a parse failure gives.
        if (!TextUtils.isEmpty(formatTime) && !TextUtils.isEmpty(format)) {
            SimpleDateFormat df = new SimpleDateFormat(format);
            try {
                return df.parse(formatTime).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 将表示时间的字符串转为long类型的
     *
     * @param timeStr
     * @return
     */
    public static long parseTimeToLong(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }
        long time = 0;
        try {
            // Only a plain decimal number is accepted: "1500" gives 1500, while "abc" or "1.5" is
            // logged and gives 0.
            time = Long.parseLong(timeStr);
        } catch (Exception e) {
            SuningLog.e(TAG, "fun#parseTimeToLong " + e);
        }
        return time;
    }

    /**
     * 将CreateTime按指定格式转为时间文本
     *
     * @param createTime
     * @param format
     * @return
     */
    public static String formatDate(long createTime, String format) {
        // 0 is treated as "no time" and gives an empty string instead of a formatted epoch.
        if (createTime == 0) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(createTime);
    }

    /**
     * 获取小时
     *
     * @param time
     * @return
     */
    public static int getHour(long time) {
        int hour = -1;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            // The first two characters of the 24-hour "HH:mm:ss" text are the hour, so "09:41:05"
            // gives 9. Any exception leaves -1.
            hour = Integer.parseInt(dateFormat.format(time).substring(0, 2));
        } catch (Exception e) {

        }
        return hour;
    }

    /**
     * 计算消息传递时间，用于本地计算时和服务器时间一致，做处理
     *
     * @return
     */
    public static long getStepMessageTime() {
        // Every threshold check here uses this clock. For example, if the offset is 2000, the
        // result is the device time minus 2000 ms.
        return System.currentTimeMillis() - YunxinChatConfig.yxTimeStep;
    }

    /**
     * 比较一个日期是否为今天
     *
     * @param when 毫秒
     * @return true 今天，false 不是今天
     */
    public static boolean isToday(long when) {
        try {
            Time time = new Time();
            // The year, month and day are copied out before the same Time object is reset to now,
            // because set overwrites them.
            time.set(when);

            int thenYear = time.year;
            int thenMonth = time.month;
            int thenMonthDay = time.monthDay;

            long nowTime = getStepMessageTime();
            time.set(nowTime);
            return (thenYear == time.year)
                    && (thenMonth == time.month)
                    && (thenMonthDay == time.monthDay);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断给定时间是否在半小时之内
     *
     * @param when long
     * @return boolean
     */
    public static boolean isInHalfHour(long when) {
        long nowTime = getStepMessageTime();
        long interval = 30 * 60 * 1000;
        // True when now is no more than 30 minutes past when, including any when in the future.
        // For example, when = now − 1800000 is still true, while one millisecond earlier is false.
        return nowTime <= when + interval;
    }

    /**
     * 当前时间是否在指定时间段内
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        try {
            long currentTimeMillis = System.currentTimeMillis();

            // The current moment uses the offset-adjusted clock, while the window bounds below are
            // built from the raw device time with only hour and minute replaced.
            long nowTime = getStepMessageTime();
            Time now = new Time();
            now.set(nowTime);

            Time startTime = new Time();
            startTime.set(currentTimeMillis);
            startTime.hour = beginHour;
            startTime.minute = beginMin;

            Time endTime = new Time();
            endTime.set(currentTimeMillis);
            endTime.hour = endHour;
            endTime.minute = endMin;

            // Both bounds are inclusive, so a moment exactly at the start or end time counts as
            // inside.
            boolean result = !now.before(startTime) && !now.after(endTime);
            SuningLog.i(TAG, "result=" + result);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否在一天之内
     */
    public static boolean isInOneDay(long entryTime) {
        if (entryTime == 0) {
            return false;
        }
        try {
            long nowTime = getStepMessageTime();
            Time now = new Time();
            now.set(nowTime);

            Time startTime = new Time();
            // The window keeps entryTime's seconds field and replaces only hour and minute. For an
            // entry at 10:15:30 it runs from 00:00:30 to 23:59:30 that day.
            startTime.set(entryTime);
            startTime.hour = 0;
            startTime.minute = 0;

            Time endTime = new Time();
            endTime.set(entryTime);
            endTime.hour = 23;
            endTime.minute = 59;

            boolean result = !now.before(startTime) && !now.after(endTime);
            SuningLog.i(TAG, "result=" + result);
            return result;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Sunday-first, to line up with Calendar.DAY_OF_WEEK starting at 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
}
