/*
 * Receives data pushed by the injected page scripts, either through the registered interface or
 * the prompt dispatch. It groups the data by webviewKey. Page timing, resource timings and sampled
 * ajax records are buffered per key until onSaveResult bundles them into a WebViewInfo and moves
 * it to SNInstrumentation.mWebViewInfoList. Ajax errors and JS errors go straight to shared
 * SNInstrumentation lists. When a shared list passes its threshold, a message is sent to the
 * service handler.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivaro.statistics.beans.AjaxDataBean;
import com.mivaro.statistics.beans.JsErrorBean;
import com.mivaro.statistics.beans.PageDataBean;
import com.mivaro.statistics.beans.ResDataBean;
import com.mivaro.statistics.beans.WebViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [主 JavaScriptBridge]
 */
public class SNJavaScriptBridge {

    private final String webviewId;
    /**
     * Holds one page record per key, so a second push for the same key replaces the first.
     */
    private HashMap<String, PageDataBean> pageDataMap = new HashMap<String, PageDataBean>();
    /**
     * Only ajax records pushed with isSampling true are kept here.
     */
    private HashMap<String, ArrayList<AjaxDataBean>> ajaxDataMap = new HashMap<String, ArrayList<AjaxDataBean>>();
    /**
     * Resource records for one key accumulate across pushes until onSaveResult takes them.
     */
    private HashMap<String, ArrayList<ResDataBean>> resDataMap = new HashMap<String, ArrayList<ResDataBean>>();

    public SNJavaScriptBridge(String webviewID) { this.webviewId = webviewID; }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushPageData(String webviewKey, String pageUrl, String timingData) {
        // Empty timing data or an empty key drops the push; pageUrl is allowed to be empty.
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) {
            return;
        }

        PageDataBean pageDataBean = new PageDataBean();
        pageDataBean.setTime(StatisticsUtils.currentTimeString());
        pageDataBean.setPageUrl(pageUrl);
        pageDataBean.setWebviewKey(webviewKey);
        pageDataBean.setWebviewId(this.webviewId);
        pageDataBean.setTimingData(timingData);

        this.pageDataMap.put(webviewKey, pageDataBean);
        logDebug("wv_page_data: " + pageDataBean);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushResData(String webviewKey, String pageUrl, String timingData) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) {
            return;
        }

        String currentTime = StatisticsUtils.currentTimeString();
        // Entries are separated by "$^$"
        String[] arr = timingData.split("\\$\\^\\$");
        ArrayList<ResDataBean> newObjectList = new ArrayList<ResDataBean>();
        for(int i = 0; i < arr.length; i++) {
            ResDataBean resDataBean = new ResDataBean();
            resDataBean.setTime(currentTime);
            resDataBean.setPageUrl(pageUrl);
            resDataBean.setWebviewId(this.webviewId);
            resDataBean.setWebviewKey(webviewKey);
            resDataBean.setTimingData(arr[i]);
            newObjectList.add(resDataBean);
        }

        // A later push for the same key appends to the list already buffered.
        if (this.resDataMap.get(webviewKey) == null) {
            this.resDataMap.put(webviewKey, newObjectList);
        } else {
            this.resDataMap.get(webviewKey).addAll(newObjectList);
        }
        Logger.debug("wv_res_data size: " + newObjectList.size());
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushAjaxData(String webviewKey, String pageUrl, String timingData,boolean isSampling) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(webviewKey)) {
            return;
        }

        AjaxDataBean ajaxDataBean = new AjaxDataBean();
        ajaxDataBean.setTime(StatisticsUtils.currentTimeString());
        ajaxDataBean.setPageUrl(pageUrl);
        ajaxDataBean.setWebviewKey(webviewKey);
        ajaxDataBean.setWebviewId(this.webviewId);
        ajaxDataBean.setTimingData(timingData);
        Logger.error("timingData" + timingData);
        Logger.debug("ajaxData isSampling >>>== "+isSampling);

        // Unsampled records are not buffered, but they still go through the error check below.
        if (isSampling) {
            if (this.ajaxDataMap.get(webviewKey) == null) {
                this.ajaxDataMap.put(webviewKey, new ArrayList<AjaxDataBean>());
            }
            this.ajaxDataMap.get(webviewKey).add(ajaxDataBean);
        }

        try {
            // A status that does not parse as an int throws, so the record is only logged.
            // Example: 404 or 199 is an error; 200 to 399 is not.
            int code = Integer.valueOf(ajaxDataBean.getStatusCode());
            if (StatisticsService.getInstance().getSetting().isAjaxErrorCollectEnabled() && (code >= 400 || code < 200)) {
                synchronized (SNInstrumentation.mAjaxErrorData) {
                    SNInstrumentation.mAjaxErrorData.add(ajaxDataBean);
                    // Message 48 is sent on every add while the list holds more than 50 entries,
                    // starting with the 51st.
                    if (SNInstrumentation.mAjaxErrorData.size() > 50) {
                        StatisticsService.getInstance().getHandler().sendEmptyMessage(48);
                    }
                    Logger.debug("mAjaxErrorData.size() =="+ SNInstrumentation.mAjaxErrorData.size());
                }
            }
        } catch (Exception E) {
            Logger.debug("ajaxData.getHttpStatusCode() >>> " + ajaxDataBean.getStatusCode());
        }

        Logger.debug("wv_ajax_data: " + ajaxDataBean);
    }



    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onSaveResult(String webviewKey) {
        if (TextUtils.isEmpty(webviewKey)) {
            return;
        }

        // Without page data nothing is saved, and that key's resource and ajax buffers stay in
        // place.
        PageDataBean pageDataBean = this.pageDataMap.get(webviewKey);
        if (pageDataBean == null) {
            return;
        }

        WebViewInfo dataObject = new WebViewInfo();
        dataObject.setPageData(pageDataBean);
        // Removing the buffered entries lets the same key start fresh for the next page.
        this.pageDataMap.remove(webviewKey);
        ArrayList<ResDataBean> resDataBeanList = this.resDataMap.get(webviewKey);
        if (resDataBeanList != null && resDataBeanList.size() > 0) {
            dataObject.setResDataList(resDataBeanList);
            this.resDataMap.remove(webviewKey);
        }
        List<AjaxDataBean> ajaxDataBeanList = this.ajaxDataMap.get(webviewKey);
        if (ajaxDataBeanList != null && ajaxDataBeanList.size() > 0) {
            dataObject.setAjaxDataList(ajaxDataBeanList);
            this.ajaxDataMap.remove(webviewKey);
        }


        synchronized (SNInstrumentation.mWebViewInfoList) {
            SNInstrumentation.mWebViewInfoList.add(dataObject);
            // Sums getDataCount over all queued WebViewInfo items. Message 2 is sent on each save
            // while the total exceeds 150.
            int counter = 0;
            int lenInner = SNInstrumentation.mWebViewInfoList.size();
            int i = 0;
            while (i < lenInner) {
                counter += SNInstrumentation.mWebViewInfoList.get(i).getDataCount();
                ++i;
            }
            if (counter > 150) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(2);
            }


        }

    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onCollectJsError(String webviewKey,String filename,String msg,String lineno,String colno,String href,String stacks) {
        if (TextUtils.isEmpty(webviewKey)) {
            return;
        }

        JsErrorBean jsErrorBean = new JsErrorBean(StatisticsUtils.currentTimeString(), href, webviewKey,this.webviewId, filename, lineno, colno, msg, stacks);
        logDebug("wv_jserror: " + jsErrorBean);

        // Locks the shared list object so adding and checking the size happen as one step for
        // other code locking it.
        synchronized (SNInstrumentation.mJsErrorList) {
            SNInstrumentation.mJsErrorList.add(jsErrorBean);
            // Message 3 is sent on each add once the list holds more than 100 errors.
            if (SNInstrumentation.mJsErrorList.size() > 100) {
                  StatisticsService.getInstance().getHandler().sendEmptyMessage(3);
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void logDebug(String debug) {
        Logger.debug(debug);
    }

}
