/*
 * Static helpers shared by the collectors. They format times in the Asia/Shanghai zone, shifted by
 * a server offset kept on StatisticsService, and decide whether a URL, socket, webview or
 * performance sample is collected. They also build the script-injection URL for webviews, map
 * network failures to numeric codes, and dump thread stacks as text. Each sampling check reads the
 * current StatisticsSetting and compares a new random draw from 0 to 99 with a percentage.
 * syncServerTime stores the offset that the adjusting formatters add; until an offset is stored,
 * adjustToServerTime returns its input unchanged.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.mivaro.statistics.setting.StatisticsSetting;
import com.mivaro.statistics.beans.ExceptionData;
import com.mivaro.statistics.beans.ExceptionEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.SysDataBean;
import com.mivaro.statistics.beans.WebViewErrorBean;
import com.mivaro.statistics.tools.netcheck.NetCheckTaskManager;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public final class StatisticsUtils {

  /**
   * Maps each asset name to the Base64 text of that asset; only buildJsInjection fills or clears
   * it.
   */
  private static HashMap<String, String> jsCodeCache = new HashMap<String, String>();

  /**
   * Gives 17 digits from year down to milliseconds in Shanghai time, with no server offset; for
   * example, 0 gives "19700101080000000".
   */
  public static String formatTimestamp(long timestamp) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    return sdf.format(timestamp).toString();
  }

  /**
   * Same format as formatTimestamp but shifted by the stored server offset; a timestamp of 0 is
   * formatted without the shift.
   */
  public static String formatServerTime(long timestamp) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    String serverOffsit = StatisticsService.getInstance().getServerOffset();
    if (isEmptyString(String.valueOf(timestamp)) || timestamp == 0) {
      return sdf.format(timestamp).toString();
    }
    // Long.valueOf throws NumberFormatException if the stored offset is not a decimal number, as
    // syncServerTime writes it.
    timestamp += Long.valueOf(serverOffsit);
    return sdf.format(timestamp).toString();
  }

  /**
   * Gives the current time shifted to server time in the 17-digit form; buildDeviceKey mixes this
   * into its hash.
   */
  public static String currentTimeString() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    return sdf.format(adjustToServerTime(System.currentTimeMillis())).toString();
  }

  /**
   * Gives the same shifted current time in a readable form with dashes, a space and colons, and no
   * milliseconds.
   */
  public static String currentDateTimeString() {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    return df.format(adjustToServerTime(System.currentTimeMillis()));
  }

  public static long nowMillis() {
    return System.currentTimeMillis();
  }

  /**
   * Adds the offset saved by syncServerTime. A time of 0 stays 0, and a missing offset leaves the
   * time as it is; for example, offset "1500" turns 1000 into 2500.
   */
  public static long adjustToServerTime(long timestamp) {
    if (timestamp == 0) {
      return 0;
    }
    String serverOffsit = StatisticsService.getInstance().getServerOffset();
    if (isEmptyString(serverOffsit)) {
      return timestamp;
    }
    timestamp += Long.valueOf(serverOffsit);
    return timestamp;
  }

  /** 同步系统给的服务器时间 */
  public static void syncServerTime(long serverTime) {
    Logger.info("serverTime " + serverTime);
    StatisticsService.getInstance().setServerTime(String.valueOf(serverTime));
    // The offset is the server time minus the local clock at this moment, so adding it to a later
    // local time estimates server time. For example, server 10000 and local 9000 store "1000", and
    // a zero or negative serverTime stores "0".
    long periodTime = System.currentTimeMillis();

    if (isEmptyString(String.valueOf(serverTime)) || serverTime <= 0) {
      StatisticsService.getInstance().setServerOffset(String.valueOf(0));
    } else {
      String periodTimeStr = String.valueOf((serverTime - periodTime));
      StatisticsService.getInstance().setServerOffset(periodTimeStr);
    }
  }

  /**
   * Returns true for null and for "", while a string of spaces counts as non-empty.
   */
  public static boolean isEmptyString(String string) {
    return TextUtils.equals("", string) || TextUtils.isEmpty(string);
  }

  /** 生成webview使用的key */
  public static String buildDeviceKey() {
    // Hashes the stored deviceID, or "-" when there is no store or no ID, joined by "+" to the
    // server-adjusted current time, so calls made in different milliseconds hash different inputs.
    String deviceId = "-";
    ContentStore contentStore = StatisticsService.getInstance().getContentStore();
    if (contentStore != null) {
      deviceId = contentStore.getValue("deviceID", "");
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = "-";
      }
    }
    return StatisticsUploader.md5(deviceId + "+" + currentTimeString());
  }

  /**
   * Gives "WebView@" plus the simple class name of the view's context; a null view gives "", and
   * so does any exception during the lookup.
   */
  public static String getWebViewId(View webView) {

    String id = "";
    try {
      if (webView != null) {
        // 将webview以及context类名合并展示
        id = "WebView@" + webView.getContext().getClass().getSimpleName();
      }
    } catch (Exception e) {
      Logger.error("getWebViewId occur failure, " + e.getMessage());
      return "";
    }
    return id;
  }

  /**
   * Returns a javascript: URL that defines _snWebviewKey if it is not set yet, sets
   * _snapmLogEnable from Logger.logEnable, and appends a script tag whose body is the named asset,
   * decoded in the page with atob. The asset is read once and cached in Base64; when no code is
   * available, only the bare "javascript:" is returned.
   */
  public static String buildJsInjection(Context context, String name) {

    String code = jsCodeCache.get(name);
    if (TextUtils.isEmpty(code)) {
      InputStream is = null;
      try {
        is = context.getAssets().open(name);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        // An empty asset yields "", which is cached but still tests as empty, so the asset is
        // opened again on the next call.
        if (buffer.length == 0) {
          code = "";
        } else {
          code = new String(Base64.encode(buffer, Base64.NO_WRAP)).toString().trim();
        }
        jsCodeCache.put(name, code);
      } catch (IOException e) {
        // Nothing is cached on failure, so the next call tries to open the asset again.
        Logger.error("getJsCodeStr open Assets failure, " + e.getMessage());
      } finally {
        try {
          if (is != null) {
            is.close();
          }
        } catch (IOException ex) {
          // not care
        }
      }
    }
    if (!TextUtils.isEmpty(code)) {
      try {
        // The device key is made new on each call, while the script body comes from the cache.
        return "javascript: if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \""
            + buildDeviceKey() + "\";var _snapmLogEnable=" + Logger.logEnable + ";"
            + "(function(){ var parent=document.getElementsByTagName('head').item(0);"
            + "var script=document.createElement('script');script.type='text/javascript';"
            + "script.innerHTML=window.atob('" + code + "');parent.appendChild(script)})()";
      } catch (Exception e) {
        Logger.error("getJsCodeStr return failure, " + e.getMessage());
        // 前面缓存了，万一错误要接触缓存，下次再进
        jsCodeCache.remove(name);
      }
    }
    return "javascript:";
  }

  /**
   * Needs a service context and API level 14 or above. When settings are loaded, collection needs
   * a nonzero collect mode with a positive sample threshold, or the full-collect flag. Without
   * settings the API check alone decides, and an exception while reading settings keeps the API
   * result.
   */
  public static boolean needCollectWebview() {

    if (StatisticsService.getInstance().context == null) {
      return false;
    }

    boolean needCollectWebView = Build.VERSION.SDK_INT >= 14;
    try {
      if (needCollectWebView) {
        StatisticsSetting setting = StatisticsService.getInstance().getSetting();
        if (setting != null) {
          needCollectWebView = (setting.getCollectMode() != 0
              && setting.getSampleThreshold() > 0)
              || setting.isWebviewFullCollect();
        }
      }
    } catch (Exception e) {
      Logger.error("needCollectWebview failure, " + e.getMessage());
    }
    return needCollectWebView;
  }

  // base64
  public static String base64Encode(String o) {
    // Null or empty input gives "". The bytes use the platform default charset, and NO_WRAP keeps
    // the output on one line.
    if (TextUtils.isEmpty(o)) {
      return "";
    } else {
      return new String(Base64.encode(o.getBytes(), Base64.NO_WRAP)).toString().trim();
    }
  }

  /* ----------------------网络诊断--------------------------------- */
  public static boolean needCheckNetwork(ExceptionEntry entry) {
    // Returns false early only when the setting says network checks are off; if reading the
    // setting throws, the check goes on. For an entry that has a code, the result is whether
    // NetCheckTaskManager accepted the task, and it stays true if addTask throws.
    try {
      if (!StatisticsService.getInstance().getSetting().isNetworkCheckEnabled()) {
        return false;
      }
    } catch (Exception e) {
      Logger.info("needCheckNetwork:Setting is not init");
    }
    boolean result = true;
    // 有错误码的才要检查
    result = !TextUtils.isEmpty(entry.getExceptionCode());
    if (result) {
      try {
        result = NetCheckTaskManager.getInstance().addTask(entry);
        Logger.info("task needCheck : " + result);
      } catch (Exception e) {
        Logger.error("NetCheckService execute failure, " + e.getMessage());
      }
    }
    return result;
  }

  /**
   * Copies the mapped code, the exception's simple class name and its toString text into the
   * entry.
   */
  public static void fillExceptionInfo(HttpInformationEntry httpInfo, Exception e) {
    httpInfo.setExceptionCode(exceptionCode(e));
    httpInfo.setExceptionName(e.getClass().getSimpleName());
    httpInfo.setExceptionInfo(e.toString());
  }

  /**
   * Subclasses are tested before their parents: HttpHostConnectException is a ConnectException,
   * which is a SocketException. So a plain ConnectException gives "199" rather than the "104" of
   * its parent, and any other exception gives "100".
   */
  public static String exceptionCode(Exception e) {
    String status = "100";
    if (e instanceof UnknownHostException) {
      status = "101";
    } else if (e instanceof ConnectTimeoutException) {
      status = "102";
    } else if (e instanceof SocketTimeoutException) {
      status = "103";
    } else if (e instanceof HttpHostConnectException) {
      status = "105";
    } else if (e instanceof ConnectException) {
      status = "199";
    } else if (e instanceof SocketException) {
      status = "104";
    }
    return status;
  }

  /**
   * Collect-all returns true; otherwise collection needs collect mode 1. A missing context returns
   * false before the setting is read.
   */
  public static boolean shouldGetHttpData() {
    if (StatisticsService.getInstance().context == null) {
      return false;
    }
    if (StatisticsService.getInstance().getSetting().isCollectAll()) {
      return true;
    } else if (isCollectionDisabled()) {
      Logger.info("no need getHttpData");
      return false;
    }
    return true;
  }

  /**
   * Collect-all returns true. Otherwise the query-stripped URL is tried against each whitelist
   * regex, and the first full match in the set's iteration order decides alone by sampling against
   * its percentage; a threshold of 30 passes about 30 in 100 calls. With no match, collect mode
   * must be 1; static-resource suffixes then use the resource sample rate, and all other URLs use
   * the http rate.
   */
  public static boolean shouldCollect(String urlstring) {
    if (StatisticsService.getInstance().context == null) {
      return false;
    }
    if (StatisticsService.getInstance().getSetting().isCollectAll()) {
      return true;
    }
    urlstring = normalizeUrl(urlstring);

    Map<String, Integer> urlWiterList = StatisticsService.getInstance().getSetting().getUrlWhiteList();
    if (urlWiterList != null && !urlWiterList.isEmpty()) {
      // The loop walks a copy of the keys, so changes to the setting's map during the loop don't
      // break the iteration.
      Set<String> keys = new HashSet<String>(urlWiterList.keySet());
      for (String regEx : keys) {
        try {
          Pattern p = Pattern.compile(regEx);
          Matcher m = p.matcher(urlstring);
          if (m.matches()) {
            Integer threshold = urlWiterList.get(regEx);
            int random = new Random().nextInt(100);
            return random < threshold.intValue();
          }
        } catch (Exception e1) {
          // A pattern that does not compile, or a matching entry with a null threshold, is logged
          // and the loop moves on to the next pattern.
          Logger.error(
              "urlWiterList.Pattern url:" + urlstring + " regEx:" + regEx + " excMessage:" + e1.getMessage());
        }
      }
    }

    if (isCollectionDisabled()) {
      Logger.info("no need getHttpData");
      return false;
    }

    Random random = new Random();

    // The suffix test is case-sensitive and checks only the end of the string, so "/api/getjs"
    // counts as a resource because it ends in "js".
    if (urlstring.endsWith("jpg") || urlstring.endsWith("gif") || urlstring.endsWith("png")
        || urlstring.endsWith("bmp") || urlstring.endsWith("swf") || urlstring.endsWith("js")
        || urlstring.endsWith("css") || urlstring.endsWith("webp")) {
      return random.nextInt(100) < StatisticsService.getInstance().getSetting().getResourceSampleRate();
    }

    return random.nextInt(100) < StatisticsService.getInstance().getSetting().getHttpSampleRate();
  }

  public static boolean shouldCollectFetchedUrl(String urlstring) {
    // Returns true outright when collect-all is on; otherwise the whitelist, mode and
    // sampling apply.
    if (StatisticsService.getInstance().getSetting().isCollectAll()) {
      return true;
    }

    // Unlike shouldCollect, the whitelist sees the raw URL with its query.
    Map<String, Integer> urlWiterList = StatisticsService.getInstance().getSetting().getUrlWhiteList();
    if (urlWiterList != null && !urlWiterList.isEmpty()) {
      Set<String> keys = new HashSet<String>(urlWiterList.keySet());
      for (String regEx : keys) {
        try {
          Pattern p = Pattern.compile(regEx);
          Matcher m = p.matcher(urlstring);
          if (m.matches()) {
            Integer threshold = urlWiterList.get(regEx);
            int random = new Random().nextInt(100);
            return random < threshold.intValue();
          }
        } catch (Exception e1) {
          Logger.error(
              "urlWiterList.Pattern url:" + urlstring + " regEx:" + regEx + " excMessage:" + e1.getMessage());
        }
      }
    }

    if (isCollectionDisabled()) {
      Logger.info("no need getHttpData");
      return false;
    }

    Random random = new Random();
    urlstring = normalizeUrl(urlstring);

    if (urlstring.endsWith("jpg") || urlstring.endsWith("gif") || urlstring.endsWith("png")
        || urlstring.endsWith("bmp") || urlstring.endsWith("swf") || urlstring.endsWith("js")
        || urlstring.endsWith("css") || urlstring.endsWith("webp")) {
      return random.nextInt(100) < StatisticsService.getInstance().getSetting().getResourceSampleRate();
    }

    return random.nextInt(100) < StatisticsService.getInstance().getSetting().getHttpSampleRate();
  }

  /**
   * 是否不采集
   *
   * @return true/false;
   */
  private static boolean isCollectionDisabled() {
    // Only collect mode 1 enables the sampled collectors below; a missing context or a missing
    // setting also disables them.
    if (StatisticsService.getInstance().context == null) {
      return true;
    }
    // 这里使用了setting的接口,需要做容错处理.
    return StatisticsService.getInstance().getSetting() == null
        || StatisticsService.getInstance().getSetting().getCollectMode() != 1;
  }

  /**
   * Needs mode 1 and a draw from 0 to 99 below the socket sample rate, so a rate of 0 never
   * collects and a rate of 100 or more always does.
   */
  public static boolean shouldGetSocketData() {
    if (isCollectionDisabled()) {
      Logger.info("no need getSocketData");
      return false;
    }
    return new Random().nextInt(100) < StatisticsService.getInstance().getSetting().getSocketSampleRate();
  }

  /** 按采样率判断是否抓取代码性能数据 */
  public static boolean shouldGetCodePerfData() {
    // Uses the same gate and draw as the socket check, with the code perf sample rate.
    if (isCollectionDisabled()) {
      Logger.info("no need getCodePerfData");
      return false;
    }
    return new Random().nextInt(100) < StatisticsService.getInstance().getSetting()
        .getCodePerfSampleRate();
  }

  /**
   * Uses the same gate and draw, with the slow perf sample rate.
   */
  public static boolean shouldGetSlowPerfData() {
    if (isCollectionDisabled()) {
      Logger.info("no need SlowPerfData");
      return false;
    }
    return new Random().nextInt(100) < StatisticsService.getInstance().getSetting()
        .getSlowPerfSampleRate();
  }

  /**
   * No sampling here: collect mode 1 and the page perf flag decide.
   */
  public static boolean shouldGetPagePerfData() {
    if (isCollectionDisabled()) {
      return false;
    }
    return StatisticsService.getInstance().getSetting().isPagePerfEnabled();
  }

  /**
   * Reads the flag directly, with no check of the context or the collect mode.
   */
  public static boolean isHttpSampleEnabled() {
    return StatisticsService.getInstance().getSetting().isHttpEnabled();
  }

  /**
   * Reads the webview flag directly, with no collect-mode gate; needCollectWebview applies
   * separate rules.
   */
  public static boolean isWebViewCollectEnabled() {
    return StatisticsService.getInstance().getSetting().isWebviewEnabled();
  }

  /**
   * 给url去掉参数
   */
  public static String normalizeUrl(String urlString) {
    String result = urlString;
    // A path starting with "/" loses everything from the first "?", so "/a?b=1" gives "/a". Other
    // strings are parsed as URLs and rebuilt only when they have a query, which also drops any
    // fragment. Input that doesn't parse, null included, is returned unchanged.
    if (!TextUtils.isEmpty(urlString) && urlString.startsWith("/")) {
      String[] str = result.split("\\?");
      result = str[0];
    } else {
      try {
        URL url = new URL(urlString);
        // protocol + "://" + getAuthority() + path
        if (!TextUtils.isEmpty(url.getQuery())) {
          result =
              url.getProtocol()
                  + "://"
                  + url.getAuthority()
                  + url.getPath();
        }
      } catch (Exception e) {
        Logger.info("--reMakeUrl error!");
      }
    }
    return result;
  }

  /**
   * The separator is put before each item and the first three characters are cut afterwards; for
   * example, [a, b] gives "a#@#b", and an empty list gives "".
   */
  public static <T> String joinList(List<T> tList) {
    StringBuffer sb = new StringBuffer(100);
    for (T t : tList) {
      sb.append("#@#");
      sb.append(t.toString());
    }

    String ret = sb.toString();
    if (ret != null && ret.length() > 3) {
      ret = ret.substring(3, ret.length());
    }
    return ret;
  }

  /**
   * Returns "" for an empty list or a null sys. Otherwise it builds an object with the list as a
   * Base64-encoded JSON array under componentName and the parsed sys JSON under "sysData". If a
   * step throws, the fields added so far are still returned, such as only the component entry when
   * the sys JSON does not parse.
   */
  public static <T> String buildJsonWithSysData(List<T> tList, SysDataBean sys, String componentName) {
    if (tList.size() == 0 || sys == null)
      return "";
    JSONObject dataSet = new JSONObject();
    JSONArray jsonFormat = null;
    // 先拼装data的部分
    try {
      jsonFormat = new JSONArray(tList);
      dataSet.put(componentName, base64Encode(jsonFormat.toString()));
      dataSet.put("sysData", new JSONObject(sys.toJsonString()));
    } catch (JSONException e) {
      Logger.error(
          "JsonObject happen exception: " + e);
    } catch (Exception e) {
      Logger.error(
          "getJsonTypeAllData happen exception: " + e);
    }
    return dataSet.toString();
  }

  /**
   * Each pair becomes key "#!#" value, and pairs are joined by "$^$" after the leading separator
   * is removed; {a=1} gives "a#!#1". Pairs follow the map's iteration order, and an empty map
   * gives "".
   */
  public static String mapToString(Map<String, String> map) {
    if (map.isEmpty()) {
      return "";
    }
    StringBuffer sb = new StringBuffer(20);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      sb.append("$^$");
      sb.append(entry.getKey());
      sb.append("#!#");
      sb.append(entry.getValue());
    }

    int len = sb.length();
    if (len < 3) {
    } else {
      sb.replace(0, 3, "");
    }
    return sb.toString();
  }

  /**
   * Writes a header with the name, priority, id and state, then one "at" line per frame and a
   * blank line. Any Throwable returns the text built so far.
   */
  public static String mainThreadStackTrace() {
    StringBuffer sb = new StringBuffer(100);
    try {
      Thread thread = Looper.getMainLooper().getThread();
      StackTraceElement[] frames = thread.getStackTrace();

      sb.append("\"" + thread.getName() + "\" prio=" + thread.getPriority() + " tid=" + thread.getId()
          + " " + thread.getState() + "\n");

      for (StackTraceElement frame : frames) {
        sb.append("at ");
        sb.append(frame.toString());
        sb.append("\n");
      }
      sb.append("\n");
    } catch (Throwable e) {

    }
    return sb.toString();
  }

  /**
   * Pretty-prints a map of threads and their stack traces.
   */
  public static String allThreadStackTraces() {
    // Uses the same layout as mainThreadStackTrace for every live thread and adds a group line. A
    // thread whose group is null throws, which ends the dump with the text gathered up to that
    // point.
    StringBuffer sb = new StringBuffer(100);
    try {
      Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
      if (threads != null) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
          Thread thread = entry.getKey();
          StackTraceElement[] frames = entry.getValue();
          sb.append("\"" + thread.getName() + "\" prio=" + thread.getPriority() + " tid=" + thread.getId()
              + " " + thread.getState() + "\n");
          sb.append("| group=\"" + thread.getThreadGroup().getName() + "\"" + "\n");
          for (StackTraceElement frame : frames) {
            sb.append("at ");
            sb.append(frame.toString());
            sb.append("\n");
          }
          sb.append("\n");
        }
      }
    } catch (Throwable e) {// 可能会引起OOM，那就什么都不做
    }
    return sb.toString();
  }

  /**
   * Pretty-prints a map of threads and their stack traces.
   */
  public static String allThreadStackTracesWithStatus() {
    // A lighter layout: Thread.toString plus the state, with each frame indented by two spaces
    // instead of an "at" prefix.
    StringBuffer sb = new StringBuffer(100);
    try {
      Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
      if (threads != null) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
          Thread thread = entry.getKey();
          StackTraceElement[] frames = entry.getValue();
          sb.append(thread.toString());
          sb.append(" status:");
          sb.append(thread.getState());
          sb.append("\n");
          for (StackTraceElement frame : frames) {
            sb.append("  ");
            sb.append(frame.toString());
            sb.append("\n");
          }
          sb.append("\n");
        }
      }
    } catch (Throwable e) {

    }
    return sb.toString();
  }

  /**
   * Records the first address as the server IP when any are given, then always tries to fill in
   * the local DNS IP.
   */
  public static void setServerIpFromArray(InetAddress[] address, HttpInformationEntry entry) {
    if (address != null && address.length > 0) {
      String server = address[0].getHostAddress();
      entry.setServerIP(server);
    }
    setLocalDnsIp(entry);
  }

  /**
   * The list version of setServerIpFromArray, with the same first-address rule.
   */
  public static void setServerIpFromList(List<InetAddress> addresses, HttpInformationEntry entry) {
    if (addresses != null && addresses.size() > 0) {
      entry.setServerIP(addresses.get(0).getHostAddress());
    }
    setLocalDnsIp(entry);
  }

  private static void setLocalDnsIp(HttpInformationEntry entry) {
    try {
      ExtendedResolver resolver = (ExtendedResolver) Lookup.getDefaultResolver();
      Resolver[] resolvers = resolver.getResolvers();
      if (resolvers != null && resolvers.length > 0) {
        for (int i = 0; i < resolvers.length; i++) {
          SimpleResolver simpleResolver = (SimpleResolver) resolvers[i];
          String address = simpleResolver.getAddress().toString().replace("/", "");
          address = address.split(":")[0];
          String ipReg = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
          Pattern p = Pattern.compile(ipReg);
          Matcher m = p.matcher(address);
          if (m.matches()) {
            entry.setLocalDnsIP(address);
            break;
          }
        }
      }
    } catch (Exception e) {
      Logger.error("Parse localDnsIp fail.");
    }

  }

  /**
   * 处理resourceType
   *
   * @param url 需要进行处理的url资源
   * @return 返回处理完成的resourceType
   */

  public static String getResourceType(String url) {
    // Case-sensitive suffix test only; pass a query-stripped URL, since "x.png?v=1" gives "other".
    // mp4 and flv count as video here but are not in the sampling suffix list of shouldCollect.
    String resourceType;
    if (url.endsWith("jpg") || url.endsWith("gif")
        || url.endsWith("webp") || url.endsWith("png")
        || url.endsWith("bmp")) {
      resourceType = "image";
    } else if (url.endsWith("js")) {
      resourceType = "js";
    } else if (url.endsWith("css")) {
      resourceType = "css";
    } else if (url.endsWith("swf") || url.endsWith("mp4")
        || url.endsWith("flv")) {
      resourceType = "video";
    } else {
      resourceType = "other";
    }
    return resourceType;
  }

  /**
   * 根据 Android的 原始 web 错误码, map 成统一的诊断错误码
   *
   * @param err
   *          Android的 原始 web 错误码
   */
  public static int mapErrorCode(int err) {
    // These are the same codes that exceptionCode returns: -2 maps to 101, as UnknownHostException
    // does, and -11 maps to 103, as SocketTimeoutException does. Unlisted values, including 0 and
    // positive numbers, give 100.
    int errCode = 100;
    switch (err) {
      case -11:
        errCode = 103;
        break;
      case -10:
        errCode = 199;
        break;
      case -8:
        errCode = 102;
        break;
      case -7:
        errCode = 104;
        break;
      case -6:
        errCode = 105;
        break;
      case -2:
        errCode = 101;
        break;
      default:
        break;
    }
    return errCode;
  }
  /**
   * True when the entry is held for a network check first; the check hands it on afterwards.
   */
  public static boolean isFiltered(HttpInformationEntry entry) {
    return needCheckNetwork(entry);
  }

  /**
   * Runs the same network check as isFiltered, with the webview error passed as an ExceptionEntry.
   */
  public static boolean isFilteredError(WebViewErrorBean error) {
    return needCheckNetwork(error);
  }

  /**
   * Runs the same check for exception data and returns whether the entry was handed to the network
   * check.
   */
  public static boolean isExceptionFiltered(ExceptionData data) {
    return needCheckNetwork(data);
  }

  /**
   * Returns the same result as isExceptionFiltered; it records nothing beyond what
   * needCheckNetwork does.
   */
  public static boolean tryRecordException(ExceptionData data) {
    return needCheckNetwork(data);
  }

  /**
   * An http(s) URL with a host that is not one of the SDK's own upload hosts.
   */
  public static boolean isValidHostUrl(String url) {
    try {
      String host = new java.net.URL(url).getHost();
      if (TextUtils.isEmpty(host)) {
        return false;
      }
      return !host.equals(StatisticsUploader.apmHost) && !host.equals(StatisticsUploader.apmPreHost)
          && !host.equals(StatisticsUploader.apmXgPreHost) && !host.equals(StatisticsUploader.logHost)
          && !host.equals(StatisticsUploader.sitLogHost);
    } catch (java.net.MalformedURLException e) {
      return false;
    }
  }

  /**
   * Gives the same result as shouldGetHttpData.
   */
  public static boolean isOkHttpCollectEnabled() {
    return shouldGetHttpData();
  }
  /* ----------------------网络诊断--------------------------------- */
}
