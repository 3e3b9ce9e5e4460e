/*
 * Sends monitoring data, such as samplings, performance figures, crashes, web and HTTP errors and
 * log files, to a collection server as HTTP POST requests. Each upload method builds its URL with
 * buildUrl from an upload type and an environment string. It signs one payload with md5 of that
 * payload followed by the shared salt, then gathers form fields for post, or wraps a file in a
 * multipart body for postMultipart. The static salt and appKey start empty and are filled only by
 * loadConfig, which runs from getInstance. Until getInstance has succeeded, the static upload
 * methods sign with an empty salt and send an empty app key. Every request builds its own
 * HttpClient and shuts its connection manager down when it finishes.
 */
package com.mivaro.statistics.upload;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mivaro.statistics.ServerEnv;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.tools.StringDecoder;
import com.mivaro.statistics.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public final class StatisticsUploader {
  /** System property with a base URL (such as http://127.0.0.1:8080) read before the fixed hosts. */
  public static final String SERVER_PROPERTY = "statistics.server";
  /**
   * Fixed hosts that buildUrl chooses from. They are public and not final, so other code can
   * reassign them before a URL is built. For the default upload types, SIT maps to apmPreHost and
   * PRE maps to apmXgPreHost.
   */
  public static String apmHost = "apm.analytics.example";
  public static String apmPreHost = "apmpre.analytics.example";
  public static String apmXgPreHost = "apmxgpre.analytics.example";
  public static String logHost = "ctlog.analytics.example";
  public static String sitLogHost = "logsit.analytics.example";
  /**
   * The three updump hosts are used only for UploadType.NATIVECRASH.
   */
  public static String updumpHost="updumpapm.analytics.example";
  public static String updumpXgPreHost="updump.apmxgpre.analytics.example";
  public static String updumpSitHost="updump.apmsit.analytics.example";

  /**
   * Created lazily by the first getInstance call. The constructor does nothing beyond running
   * loadConfig.
   */
  private static StatisticsUploader instance;
  /**
   * Appended to each signed payload before hashing. It keeps its previous value until loadConfig
   * reads and decodes the whole asset.
   */
  private static String salt = "";
  /**
   * Sent as the "ak" form field when an account id is given, and as the snctAppKey header on
   * multipart uploads.
   */
  private static String appKey = "";

  private StatisticsUploader(Context context) {
    loadConfig(context);
  }

  /**
   * Reads appKey from the ContentStore first, then reads the statisticsalt.awb asset completely,
   * turns it into a UTF-8 string and passes that string through StringDecoder.decode. Returns true
   * only when all of this succeeds. Any exception is logged and gives false; appKey may already
   * have been updated by then, while salt keeps its old value. The stream is closed in finally,
   * and a failure to close is ignored.
   */
  private static boolean loadConfig(Context context) {
    InputStream inputStream = null;
    try {
      appKey = ContentStore.getInstance(context).getValue("appKey", "");
      inputStream = context.getAssets().open("statisticsalt.awb");
      int c;
      ByteArrayBuffer bab = new ByteArrayBuffer(50);
      // Reads one byte at a time until read returns -1. The buffer starts at 50 bytes and grows as
      // needed.
      while ((c = inputStream.read()) != -1) {
        bab.append(c);
      }
      // Assigning salt only after the full read means a failed or partial read never leaves a
      // half-built salt.
      salt = StringDecoder.decode(EncodingUtils.getString(bab.toByteArray(), "UTF-8"));
      Logger.logVerbose("取盐成功");
      return true;
    } catch (Resources.NotFoundException e) {
      Logger.logError("取盐:NotFoundException", e);
    } catch (Exception e) {
      Logger.logError("取盐:Exception", e);
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
    return false;
  }

  /**
   * The first call builds the instance, whose constructor runs loadConfig. The empty-salt check
   * then runs on every call, so a failed load is retried later. Example: if the asset is missing
   * on the first call, the constructor's load fails, salt is still "", and loadConfig runs a
   * second time within the same call. The method is not synchronized.
   */
  public static StatisticsUploader getInstance(Context context) {
    if (null == instance) {
      instance = new StatisticsUploader(context);
    }
    if (TextUtils.isEmpty(salt)) {
      loadConfig(context);
    }
    return instance;
  }

    /**
     * The environment arrives as the decimal string of a ServerEnv ordinal, not as the enum
     * itself. A null or unmatched string makes both checks false, which selects the production
     * hosts.
     */
    private static boolean isSitEnv(String env) {
        return String.valueOf(ServerEnv.SIT.ordinal()).equals(env);
    }

    private static boolean isPreEnv(String env){
        return String.valueOf(ServerEnv.PRE.ordinal()).equals(env);
    }

    private static String buildUrl(UploadType type, String env) {
        String protocol;
        String host;
        if (StatisticsService.getInstance().getConfig().isHttpsEnabled()){
            protocol="https://";
        }else {
            protocol="http://";
        }
        switch (type) {
            case LOG:
              // Log files go to sitLogHost for both SIT and PRE. Only other environment values
              // reach logHost.
              host = (isSitEnv(env) || isPreEnv(env)) ? sitLogHost : logHost;
                break;
          case NATIVECRASH:
                // Native crash files use a three-way choice: SIT, then PRE, otherwise the
                // production updump host.
                host=isSitEnv(env)?updumpSitHost:isPreEnv(env)?updumpXgPreHost:updumpHost;
                break;
          default:
                // Every other upload type shares the apm host family.
                host = isSitEnv(env)?apmPreHost:isPreEnv(env)?apmXgPreHost:apmHost;
                break;
        }
        StringBuilder builder = new StringBuilder();
        // A stand-in server named by the system property takes the place of the fixed hosts.
        String server = System.getProperty(SERVER_PROPERTY);
        // TextUtils.isEmpty treats both null and "" as unset. A set property replaces both scheme
        // and host, so it must carry its own scheme; the HTTPS flag is then ignored.
        if (!TextUtils.isEmpty(server)) {
          builder.append(server);
        } else {
          builder.append(protocol).append(host);
        }
        builder.append(type.getPath());
        return builder.toString();
    }

  /**
   * Maps each kind of upload to its server path. LOG and NATIVECRASH share "/uploadFiles.gif" and
   * are told apart only by the host buildUrl picks.
   */
  enum UploadType {
    SAMPLE("/httpSampling.gif"),
    PERF("/perfSDK.gif"),
    CRASH("/crashSDK.gif"),
    CUSTOM("/customSDK.gif"),
    DNSHIJACK("/dnsHijacking.gif"),
    WEBVIEW("/webviewSDK.gif"),
    JSERROR("/jsErrorSDK.gif"),
    CODEPERF("/codePerfSDK.gif"),
    SOCKET("/socketPerfSDK.gif"),
    ANR("/anrSDK.gif"),
    SLOWPERF("/slowPerfSDK.gif"),
    ADR("/adrSDK.gif"),
    ACS("/acsSDK.gif"),
    FST("/fstSDK.gif"),
    LOG("/uploadFiles.gif"),
    ALLHTTPERROR("/httpErrorSDK.gif"),
    AJAXERROR("/ajaxErrorSDK.gif"),
    BUSINESSERROR("/businessErrorSDK.gif"),
    BUSINESSERROR4JSON("/businessErrorSDK4Json.gif"),
    WEBVIEWREQUESTERROR("/webviewRequestErrorSDK.gif"),
    NATIVECRASH("/uploadFiles.gif");

    private String path;

    private UploadType(String path) {
      this.path = path;
    }

    public final String getPath() {
      return path;
    }
  }


  /**
   * The only instance method here: the instance is handed to SettingsResponseHandler, which
   * receives the server response through onResponse. sampleData is passed to buildUrl as the
   * environment string, and the signature covers sysData. The reqType "Sampling" makes post always
   * send a plain form body, never a compressed one.
   */
  public boolean uploadSampling(String sysData, String sampleData, String accountId) {
      String url = buildUrl(UploadType.SAMPLE,sampleData);
    String sign = md5(sysData + salt);
    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));

    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    // ak and my are added together only for a non-empty account id. The same rule appears in every
    // upload method that takes accountId.
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }

    Logger.logInfo("设置初始化参数：sys_data=" + sysData + "&sign=" + sign + "&ak=" + appKey + "&my=" + accountId);
    UploadCallback callback = new SettingsResponseHandler(this);
    return post("Sampling", url, nameValuePairs, callback);
  }


  /**
   * The signature covers the first non-empty value in the order runData, httpData, perfData,
   * timeData. Example: with runData "" and httpData "h", sign is md5("h" + salt). When all four
   * are empty or null, sign stays "".
   */
  public static boolean uploadMonitor(String sysData, String runData, String httpData, String perfData, String timeData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.PERF,sampleData);
    String sign = "";
    if (!TextUtils.isEmpty(runData)) {
      sign = md5(runData + salt);
    } else if (!TextUtils.isEmpty(httpData)) {
      sign = md5(httpData + salt);
    } else if (!TextUtils.isEmpty(perfData)) {
      sign = md5(perfData + salt);
    } else if (!TextUtils.isEmpty(timeData)) {
      sign = md5(timeData + salt);
    }

    Logger.logDebug("---Monitor---sysdata=" + sysData);
    Logger.logDebug("---Monitor---rundata=" + runData);
    Logger.logDebug("---Monitor---httpdata=" + httpData);
    Logger.logDebug("---Monitor---perfdata=" + perfData);
    Logger.logDebug("---Monitor---timedata=" + timeData);

    // Returns true without any network call only when all four values are the literal empty
    // string. Null values do not take this early return and are posted.
    if ("".equals(runData) && "".equals(httpData) && "".equals(perfData) && "".equals(timeData)) {
      Logger.logDebug("---Monitor---发送数据为空直接返回");
      return true;
    }

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("run_data", runData));
    nameValuePairs.add(new BasicNameValuePair("http_data", httpData));
    nameValuePairs.add(new BasicNameValuePair("perf_data", perfData));
    nameValuePairs.add(new BasicNameValuePair("time_data", timeData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("Monitor", url, nameValuePairs, null);
  }

  /**
   * The signature covers only crashData; sysData is sent without being part of it. A null
   * crashData is hashed as the text "null" followed by the salt. The later single-payload methods
   * follow this same pattern with their own field names.
   */
  public static boolean uploadCrash(String sysData, String crashData, String sampleData, String accountId) {
      String url=buildUrl(UploadType.CRASH, sampleData);
    String sign = md5(crashData + salt);

    Logger.logDebug("---Crash---sysdata=" + sysData);
    Logger.logDebug("---Crash---crashdata=" + crashData);


    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("crash_data", crashData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("Crash", url, nameValuePairs, null);
  }

    /**
     * Sends the file as the multipart part "nativeLogFile" with no signature. The path is read
     * before the try, so a null file throws to the caller. Failures while building the part or
     * posting are logged and return false.
     */
    public static boolean uploadNativeCrash(File logFile,String sampleData) {
        String   url = buildUrl(UploadType.NATIVECRASH, sampleData);
      Logger.logDebug("---nativeLogFile---path=" + logFile.getAbsolutePath());
      MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
      try {
        FileBody fileBody = new FileBody(logFile);
        multipartEntity.addPart("nativeLogFile", fileBody);
              return postMultipart("nativeLogFile",url,multipartEntity);
      } catch (Exception e) {
        Logger.logException(e);
      }
      return false;
    }
  /**
   * Same pattern as uploadCrash, with the payload sent as "dns_data".
   */
  public static boolean uploadDnsHijack(String sysData, String dnsData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.DNSHIJACK,sampleData);
    String sign = md5(dnsData + salt);

    Logger.logDebug("---DnsHijack---sysdata=" + sysData);
    Logger.logDebug("---DnsHijack---dnsdata=" + dnsData);


    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("dns_data", dnsData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("DnsHijack", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "custom_data".
   */
  public static boolean uploadCustom(String sysData, String customData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.CUSTOM,sampleData);
    String sign = md5(customData + salt);

    Logger.logDebug("---Custom---sysdata=" + sysData);
    Logger.logDebug("---Custom---customdata=" + customData);

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("custom_data", customData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("Custom", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "businessError_data".
   */
  public static boolean uploadBusinessError(String sysData, String businessErrorData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.BUSINESSERROR,sampleData);
    String sign = md5(businessErrorData + salt);

    Logger.logDebug("---Business---sysdata=" + sysData);
    Logger.logDebug("---Business---businessData=" + businessErrorData);

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("businessError_data", businessErrorData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("Business", url, nameValuePairs, null);
  }

    /**
     * Sends no sys_data field, only the JSON payload and its signature. It shares reqType
     * "Business" with uploadBusinessError, so their log lines look the same.
     */
    public static boolean uploadBusinessErrorJson(String businessErrorData,  String sampleData, String accountId) {
        String url=buildUrl(UploadType.BUSINESSERROR4JSON,sampleData);
        String sign = md5(businessErrorData + salt);

        Logger.logDebug("---Business---businessJsonData=" + businessErrorData);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("businessError_json_data", businessErrorData));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        if (!TextUtils.isEmpty(accountId)) {
            nameValuePairs.add(new BasicNameValuePair("ak", appKey));
            nameValuePairs.add(new BasicNameValuePair("my", accountId));
        }
        return post("Business", url, nameValuePairs, null);
    }

  /**
   * Same pattern as uploadCrash, with the payload sent as "wv_webview_data".
   */
  public static boolean uploadWebView(String sysData, String webviewData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.WEBVIEW,sampleData);
    String sign = md5(webviewData + salt);
    Logger.logDebug("---WebView---sysdata=" + sysData);
    Logger.logDebug("---WebView---webViewdata=" + webviewData);

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("wv_webview_data", webviewData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("WebView", url, nameValuePairs, null);
  }


  /**
   * Like uploadBusinessErrorJson, this omits sys_data. It logs under the same "WebView" label as
   * uploadWebView.
   */
  public static boolean uploadWebViewRequestError(String webviewErrorData,  String sampleData, String accountId) {
        String url=buildUrl(UploadType.WEBVIEWREQUESTERROR,sampleData);
    String sign = md5(webviewErrorData + salt);
    Logger.logDebug("---webview---webviewErrorData=" + webviewErrorData);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("webviewRequestError_data", webviewErrorData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("WebView", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "wv_jserror_data".
   */
  public static boolean uploadJsError(String sysData, String jsError,  String sampleData, String accountId) {
        String url=buildUrl(UploadType.JSERROR,sampleData);
    String sign = md5(jsError + salt);
    Logger.logDebug("---jsError---sysdata=" + sysData);
    Logger.logDebug("---jsError---jsError=" + jsError);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("wv_jserror_data", jsError));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("jsError", url, nameValuePairs, null);
  }

  /**
   * The jsError parameter is sent as "ajaxError_data" and signed.
   */
  public static boolean uploadAjaxError(String sysData, String jsError, String sampleData, String accountId) {
      String url=buildUrl(UploadType.AJAXERROR,sampleData);
    String sign = md5(jsError + salt);
    Logger.logDebug("---ajaxErrordata---sysdata=" + sysData);
    Logger.logDebug("---ajaxErrordata---ajaxErrordata=" + jsError);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("ajaxError_data", jsError));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("ajaxError_data", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "code_data".
   */
  public static boolean uploadCodePerf(String sysData, String codePerfData,  String sampleData, String accountId) {
        String url=buildUrl(UploadType.CODEPERF,sampleData);
    String sign = md5(codePerfData + salt);

    Logger.logDebug("---CodePerf---sysdata=" + sysData);
    Logger.logDebug("---CodePerf---codePerfdata=" + codePerfData);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("code_data", codePerfData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---codePerfSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("CodePerf", url, nameValuePairs, null);
  }

  /**
   * Takes no account id, so ak and my are never sent. The signature covers the first non-empty
   * value in the order basic, exception, read/write, time, which differs from the order the fields
   * are added below.
   */
  public static boolean uploadSocket(String sysData, String socketBasicData, String socketRwData, String socketExceptionData, String socketTimeData,String sampleData) {
        String url=buildUrl(UploadType.SOCKET,sampleData);
    String sign = "";
    if (!TextUtils.isEmpty(socketBasicData)) {
      sign = md5(socketBasicData + salt);
    } else if (!TextUtils.isEmpty(socketExceptionData)) {
      sign = md5(socketExceptionData + salt);
    } else if (!TextUtils.isEmpty(socketRwData)) {
      sign = md5(socketRwData + salt);
    } else if (!TextUtils.isEmpty(socketTimeData)) {
      sign = md5(socketTimeData + salt);
    }

    Logger.logDebug("---Socket---sysdata=" + sysData);
    Logger.logDebug("---Socket---socketBasicData=" + socketBasicData);
    Logger.logDebug("---Socket---socketRwData=" + socketRwData);
    Logger.logDebug("---Socket---socketExceptionData=" + socketExceptionData);
    Logger.logDebug("---Socket---socketTimeData=" + socketTimeData);

    // As in uploadMonitor, only four literal empty strings skip the request and return true. Nulls
    // are still posted.
    if ("".equals(socketBasicData) && "".equals(socketRwData) && "".equals(socketExceptionData) && "".equals(socketTimeData)) {
      Logger.logDebug("---Socket---发送数据为空直接返回");
      return true;
    }

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("s_basic_data", socketBasicData));
    nameValuePairs.add(new BasicNameValuePair("s_rw_data", socketRwData));
    nameValuePairs.add(new BasicNameValuePair("s_exception_data", socketExceptionData));
    // socketTimeData goes out under the field name "s_total_data".
    nameValuePairs.add(new BasicNameValuePair("s_total_data", socketTimeData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---socketSDK.gif---");
    return post("Socket", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "slow_data".
   */
  public static boolean uploadSlowPerf(String sysData, String slowData, String sampleData, String accountId) {
      String url=buildUrl(UploadType.SLOWPERF,sampleData);
    String sign = md5(slowData + salt);

    Logger.logDebug("---SlowPerf---sysdata=" + sysData);
    Logger.logDebug("---SlowPerf---slowPerfdata=" + slowData);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("slow_data", slowData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---slowPerfSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("SlowPerf", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "adr_data".
   */
  public static boolean uploadAdr(String sysData, String adrData, String sampleData, String accountId) {
     String url=buildUrl(UploadType.ADR,sampleData);
    String sign = md5(adrData + salt);

    Logger.logDebug("---adr---sysdata=" + sysData);
    Logger.logDebug("---adr---adrdata=" + adrData);


    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("adr_data", adrData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---adrSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("adr", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "acs_data".
   */
  public static boolean uploadAcs(String sysData, String acsData, String sampleData, String accountId) {
        String url=buildUrl(UploadType.ACS,sampleData);
    String sign = md5(acsData + salt);

    Logger.logDebug("---acs---sysdata=" + sysData);
    Logger.logDebug("---acs---acsData=" + acsData);


    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("acs_data", acsData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---acsSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("acs", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "httpError_data". This method also logs
   * the URL and logs the payloads at info level.
   */
  public static boolean uploadAllHttpError(String sysData, String allHttpErrorData, String sampleData,  String accountId) {
        String url=buildUrl(UploadType.ALLHTTPERROR,sampleData);
        Logger.logDebug("httpUrl =="+url);
    String sign = md5(allHttpErrorData + salt);

    Logger.logInfo("---sysdata---sysdata=" + sysData);
    Logger.logInfo("---allhttperror---httpError_data=" + allHttpErrorData);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("httpError_data", allHttpErrorData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---httpErrorSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("httpError_data", url, nameValuePairs, null);
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "fst_data".
   */
  public static boolean uploadFst(String sysData, String fstData,  String sampleData, String accountId) {
      String url=buildUrl(UploadType.FST,sampleData);
    String sign = md5(fstData + salt);

    Logger.logDebug("---fst---sysdata=" + sysData);
    Logger.logDebug("---fst---fstData=" + fstData);

    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("fst_data", fstData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    Logger.logDebug("---fstSDK.gif---");
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("fst", url, nameValuePairs, null);
  }

  /**
   * Sends the file as the multipart part "logFile" through postMultipart. As in uploadNativeCrash,
   * a null file throws before the try, and later failures are logged and return false.
   */
  public static boolean uploadLogFile(String sysData, File logFile, String sampleData) {
      String url=buildUrl(UploadType.LOG,sampleData);
    String sign = md5(sysData + salt);
    Logger.logDebug("---logFile---sysdata=" + sysData);
    Logger.logDebug("---logFile---path=" + logFile.getAbsolutePath());
    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    try {
      FileBody fileBody = new FileBody(logFile);
      multipartEntity.addPart("logFile", fileBody);
      return postMultipart("logFile", url, multipartEntity);
    } catch (Exception e) {
      Logger.logException(e);
    }
    return false;
  }

  /**
   * Posts a multipart body with a 10-second connect timeout, a 20-second read timeout and
   * redirects enabled. isSuccess starts true and turns false only on a non-200 status. An aborted
   * request or an exception from the request itself returns false directly. The app key and
   * current time go out as headers instead of form fields.
   */
  private static boolean postMultipart(String reqType, String url, MultipartEntity entity) {
    Logger.logDebug("---" + reqType + "---httpUrl = " + url);
    HttpClient httpclient = null;
    HttpResponse response = null;
    boolean isSuccess = true;
    try {
      try {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpClientParams.setRedirecting(httpParams, true);
        // An HTTPS URL gets a thread-safe connection manager with the http scheme on port 80 and
        // the https scheme on port 443 registered. Other URLs use the client's default setup.
        if (URLUtil.isHttpsUrl(url)) {
          // 创建 SchemeRegistry 对象，并注册 Scheme
          SchemeRegistry schemeRegistry = new SchemeRegistry();
          schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
          schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
          ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
          httpclient = new DefaultHttpClient(connectionManager, httpParams);
        } else {
          // 创建一个不需要设置 Scheme 的 HttpClient 对象
          httpclient = new DefaultHttpClient(httpParams);
        }
        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(entity);

        httppost.setHeader("snctAppKey", appKey);
        httppost.setHeader("snctUploadTime", StatisticsUtils.currentTimeString());

        Logger.logInfo("postLogFile, 上传参数:" + Arrays.toString(httppost.getAllHeaders()));

        response = httpclient.execute(httppost);
        // An aborted request is reported as failure before the status is read.
        if (httppost.isAborted()) {
          return false;
        }

        if (response.getStatusLine().getStatusCode() != 200) {
          // For a non-200 reply, the body is read into the log line so the server's message is
          // kept.
          Logger.logDebug("---" + reqType + "---StatusCode() != 200--" + EntityUtils.toString(response.getEntity()));
          isSuccess = false;
        }else {
          Logger.logDebug("---" + reqType + "---StatusCode() = 200");
        }
      } catch (UnsupportedEncodingException e) {
        Logger.logError("UnsupportedEncodingException:", e);
        return false;
      } catch (ClientProtocolException e) {
        Logger.logError("ClientProtocolException", e);
        return false;
      } catch (ParseException e) {
        Logger.logError("ParseException", e);
        return false;
      } catch (IOException e) {
        Logger.logException(e);
        return false;
      }
      // a failure while releasing the response keeps the status result
      try {
        // Consuming the entity releases the connection before the manager is shut down in finally.
        if (response != null&& response.getEntity()!=null) {
          response.getEntity().consumeContent();
        }
      } catch (ParseException e) {
        Logger.logError("ParseException", e);
      } catch (IOException e) {
        Logger.logException(e);
      }
    } finally {
      try {
        // Shutting down closes this client's connections. Errors here are swallowed, so the status
        // result stands.
        if (null != httpclient && httpclient.getConnectionManager() != null) {
          httpclient.getConnectionManager().shutdown();
        }
      } catch (Exception e) {
      }
    }
    return isSuccess;
  }

  /**
   * Posts form fields and returns true only when the server answers with status 200. The callback,
   * when given, gets onResponse for any received status. It gets onFinished on an abort or on an
   * encoding, protocol or I/O failure; a parse failure notifies neither. An IOException thrown by
   * onResponse itself lands in the I/O branch, so the callback can receive both onResponse and
   * onFinished.
   */
  private static boolean post(String reqType, String url, List<NameValuePair> params, UploadCallback callback) {
    Logger.logDebug("---" + reqType + "---httpUrl = " + url);

    // stays false until the response status is known
    boolean isSuccess = false;
    Deflater defl = null;
    HttpClient httpclient = null;

    try {

      BasicHttpParams httpParams = new BasicHttpParams();
      // A connect timeout of 0 means HttpClient waits with no limit. Reads give up after 10
      // seconds without data.
      HttpConnectionParams.setConnectionTimeout(httpParams, 0);
      HttpConnectionParams.setSoTimeout(httpParams, 10000);
      HttpClientParams.setRedirecting(httpParams, true);
      if (URLUtil.isHttpsUrl(url)) {
        // 创建 SchemeRegistry 对象，并注册 Scheme
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        httpclient = new DefaultHttpClient(connectionManager, httpParams);
      } else {
        // 创建一个不需要设置 Scheme 的 HttpClient 对象
        httpclient = new DefaultHttpClient(httpParams);
      }
      HttpPost httppost = new HttpPost(url);
      // The size test uses the list's toString form in the platform default charset, not the
      // encoded body. Example: 499 bytes sends a plain form and 500 bytes compresses, unless
      // reqType is "Sampling".
      boolean isNeedCompress = params.toString().getBytes().length >= 500;
      if (!isNeedCompress || "Sampling".equals(reqType)) {
        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      } else {
        // The compressed path encodes the same key=value&... form text that UrlEncodedFormEntity
        // would send, and then deflates it.
        String body = URLEncodedUtils.format(params, "UTF-8");
        ByteArrayInputStream in0 = new ByteArrayInputStream(body.getBytes());
        // available() on a fresh ByteArrayInputStream is the full byte count. It is taken before
        // wrapping so the header carries the uncompressed length.
        final String length = String.valueOf(in0.available());
        defl = new Deflater(6);
        // Deflate level 6 runs while the body streams out. A length of -1 marks the size as
        // unknown, so the body is sent chunked.
        InputStreamEntity entity = new InputStreamEntity(new DeflaterInputStream(in0, defl), -1);
        entity.setContentType("application/octet-stream");
        httppost.setEntity(entity);

        // These two headers tell the server the body is compressed and give its original length
        // for inflating.
        httppost.setHeader("ctmam-Encoding", "gzip");
        httppost.setHeader("ctmam-OrigLength", length);
      }

      HttpResponse response = httpclient.execute(httppost);
      // An aborted request calls onFinished and returns false without reading any status.
      if (httppost.isAborted()) {
        if (callback != null) {
          IOException exception = new IOException("request Aborted");
          callback.onFinished();
        }
        return false;
      }
      // isSuccess is set before the callback and the entity cleanup. A 200 reply therefore still
      // returns true if either of them throws afterwards.
      if (response.getStatusLine().getStatusCode() != 200) {
        isSuccess = false;
        Logger.logDebug("---" + reqType + "---StatusCode() != 200--" + EntityUtils.toString(response.getEntity()));
      }else {
        isSuccess = true;
        Logger.logDebug("---" + reqType + "---StatusCode() = 200");
      }
      // The callback receives the response before the entity is consumed below.
      if (callback != null) {
        callback.onResponse(response);
      }
      // Consuming the remaining content lets the connection be released before shutdown.
      if (response != null && response.getEntity() != null) {
        response.getEntity().consumeContent();
      }
    } catch (UnsupportedEncodingException e) {
      // On these failures isSuccess is still false unless the status was already 200.
      if (callback != null) {
        callback.onFinished();
      }
    } catch (ClientProtocolException e) {
      if (callback != null) {
        callback.onFinished();
      }
    } catch (ParseException e) {
      // the callback is not notified for a parse failure
    } catch (IOException e) {
      if (callback != null) {
        callback.onFinished();
      }
    } finally {
      // The connection manager is shut down after every request, and the Deflater is ended to free
      // its native memory, whether or not the request succeeded.
      if (httpclient != null && httpclient.getConnectionManager() != null) {
        httpclient.getConnectionManager().shutdown();
      }
      if (null != defl) {
        defl.end();
      }
    }
    return isSuccess;
  }

  /**
   * Same pattern as uploadCrash, with the payload sent as "anr_data".
   */
  public static boolean uploadAnr(String sysData, String anrData, String sampleData, String accountId) {
       String url= buildUrl(UploadType.ANR,sampleData);
    String sign = md5(anrData + salt);

    Logger.logDebug("---ANR---sysdata=" + sysData);
    Logger.logDebug("---ANR---anrdata=" + anrData);


    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("sys_data", sysData));
    nameValuePairs.add(new BasicNameValuePair("anr_data", anrData));
    nameValuePairs.add(new BasicNameValuePair("sign", sign));
    if (!TextUtils.isEmpty(accountId)) {
      nameValuePairs.add(new BasicNameValuePair("ak", appKey));
      nameValuePairs.add(new BasicNameValuePair("my", accountId));
    }
    return post("ANR", url, nameValuePairs, null);
  }

  /**
   * Receives post's outcome. onResponse is called with any response that completed without abort.
   * onFinished is called when the request is aborted or fails with an encoding, protocol or I/O
   * error, including one thrown from onResponse.
   */
  public interface UploadCallback {
    public void onResponse(HttpResponse response) throws IOException;

    public void onFinished();
  }


  /**
   * Hashes the UTF-8 bytes of the input with MD5 and returns 32 lowercase hex characters. Returns
   * null if MD5 or UTF-8 is unavailable. Callers pass payload + salt, so a null payload becomes
   * the text "null" before hashing.
   */
  public static String md5(String strSrc) {
    MessageDigest md5 = null;
    byte[] byteArray;
    try {
      md5 = MessageDigest.getInstance("MD5");
      byteArray = md5.digest(strSrc.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      return null;

    } catch (UnsupportedEncodingException e) {
      return null;
    }

    StringBuilder strBuilder = new StringBuilder(byteArray.length * 2);
    for (byte b : byteArray) {
      // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255, written "ff",
      // and byte 10 becomes 10, padded to "0a" so every byte takes exactly two characters.
      int value = b & 0xff;
      if (value < 16) {
        strBuilder.append("0");
      }
      strBuilder.append(Integer.toHexString(value));
    }
    return strBuilder.toString();
  }
}
