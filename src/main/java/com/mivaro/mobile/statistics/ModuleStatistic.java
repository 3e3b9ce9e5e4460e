/*
 * Times screen modules through the statistics processor: moduleStart gets an id from the processor
 * and keeps it in a shared map under the caller's module id. setMoudleName, viewStart, viewEnd and
 * moduleEnd look that id up and report only when it is present, so calls before moduleStart or
 * after moduleEnd are dropped; moduleEnd reports and then removes the entry.
 */
package com.mivaro.mobile.statistics;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import java.util.HashMap;
import java.util.Map;

public class ModuleStatistic {

    /**
     * Created eagerly, so the constructor has filled the static map before any caller can get the
     * instance.
     */
    private static ModuleStatistic instance = new ModuleStatistic();

    public static ModuleStatistic getInstance() {
        return instance;
    }

    private static Map<String, String> modules;

    private ModuleStatistic() {
        modules = new HashMap<String, String>();
    }

    public void moduleStart(String moduleId) {
        moduleStart(moduleId, null);
    }

    public synchronized void moduleStart(String moduleId, String cookie) {
        if (modules.containsKey(moduleId)) {
            modules.remove(moduleId);
        }
        if (TextUtils.isEmpty(cookie)) {
            // An empty or null cookie is replaced with a fixed default before the processor is
            // asked for a new id, which replaces any earlier one for this module.
            cookie = "http://m.shop.example";
        }
        String moduleSTPId = CloudytraceStatisticsProcessor.moduleStart(moduleId, cookie);
        modules.put(moduleId, moduleSTPId);
    }

    public void setMoudleName(String moudleName, SuningNetTask task) {

        String moduleSTPId = getModuleId(moudleName);
        if (TextUtils.isEmpty(moduleSTPId)) {
            return;
        }
        // The task is read only after the lookup succeeds; its six timestamps cover the request,
        // the JSON-to-map parse and the bean conversion.
        long httpStartTime = task.getRequestStartTime();
        long httpEndTime = task.getRequestFinishTime();
        long jsonToMapStart = task.getParseStartTime();
        long jsonToMapEnd = task.getParseFinishTime();
        long jsonToBeanStart = task.getDataStartTime();
        long jsonToBeanEnd = task.getDataEndTime();

        CloudytraceStatisticsProcessor.setModuleTime(moduleSTPId, httpStartTime, httpEndTime, jsonToMapStart, jsonToMapEnd, jsonToBeanStart, jsonToBeanEnd);
    }

    public void viewStart(String moduleId) {
        moduleStatistic(ModuleDataType.viewStart, moduleId);
    }

    public void viewEnd(String moduleId) {
        moduleStatistic(ModuleDataType.viewEnd, moduleId);
    }

    public synchronized void moduleEnd(String moduleId) {
        moduleStatistic(ModuleDataType.moduleEnd, moduleId);
        modules.remove(moduleId);
    }

    private synchronized String getModuleId(String moduleId) {
        return modules.get(moduleId);
    }

    private void moduleStatistic(ModuleDataType staType, String moduleSTPId) {
        // The caller's module id comes in and is swapped for the processor's id; an unknown module
        // reports nothing.
        moduleSTPId = getModuleId(moduleSTPId);

        if (!TextUtils.isEmpty(moduleSTPId)) {
            CloudytraceStatisticsProcessor.setModuleInitTimeData(staType, moduleSTPId);
        }
    }
}
