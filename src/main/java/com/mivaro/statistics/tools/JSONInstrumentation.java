/*
 * Times org.json parsing and serialization: newJSONObject and newJSONArray wrap the constructors,
 * and the toJSONString overloads wrap toString with and without indentation. With recording on,
 * each builds a CodePerfInfo of type JSON labelled "JSON" with the method name "new" or
 * "toString", opFlag "1" or "0" and the byte size of the text, then calls syncList. syncList marks
 * the end, appends to SNInstrumentation.mCodePerfList under that list's lock and signals
 * StatisticsService when the list holds more than 100 entries. GsonInstrumentation routes its
 * records through the same syncList.
 */
package com.mivaro.statistics.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivaro.statistics.beans.CodePerfInfo;

/**
 * json切面操作
 */
public class JSONInstrumentation {
    /**
     * 对于JSON，必须采用切面类对Json的构造方法、toString方法进行包装，并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param json Json参数信息
     * @return 返回JSONObject对象
     * @throws JSONException 在对特定json进行解析时可能抛出的异常
     */
    public static JSONObject newJSONObject(String json) throws JSONException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return new JSONObject(json);
        }
        // This null check runs only when recording, because json.getBytes() below would
        // dereference the value; with recording off, null goes straight to the JSONObject
        // constructor.
        if (json == null) {
            throw new NullPointerException("json is null");
        }

        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON",
                "new");
        // The size is measured from the input before parsing; for example, "{}" stores "2".
        codePerfData.getExtras().put("jsonSize", "" + json.getBytes().length);
        codePerfData.getExtras().put("opFlag", "1");
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            codePerfData.getExtras().put("jsonExName", e.getClass().getSimpleName());
            codePerfData.getExtras().put("jsonExInfo", e.getMessage());
            syncList(codePerfData);
            throw new JSONException("newJSONObject failure: " + e.getMessage());
        }
        // No separate end mark is set here because syncList calls markEnd, so the span runs from
        // creating the record to this point and covers the constructor.
        syncList(codePerfData);
        return object;
    }

    /**
     * 此方法采用切面类对Json的构造方法、toString方法进行包装，
     * 并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param json Json参数信息
     * @return 返回JSONArray对象
     * @throws JSONException 在对特定json进行解析时可能抛出的异常
     */
    public static JSONArray newJSONArray(String json) throws JSONException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return new JSONArray(json);
        }
        if (json == null) {
            throw new NullPointerException("json is null");
        }
        // Arrays are recorded with the same method name "new" as objects, so records do not
        // distinguish the two.
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON", "new");
        codePerfData.getExtras().put("jsonSize", "" + json.getBytes().length);
        codePerfData.getExtras().put("opFlag", "1");
        JSONArray object;
        try {
            object = new JSONArray(json);
        } catch (JSONException e) {
            codePerfData.getExtras().put("jsonExName", e.getClass().getSimpleName());
            codePerfData.getExtras().put("jsonExInfo", e.getMessage());
            syncList(codePerfData);
            throw new JSONException("newJSONArray failure: " + e.getMessage());
        }
        syncList(codePerfData);
        return object;
    }

    /**
     * 此方法采用切面类对Json的构造方法、toString方法进行包装，
     * 并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param obj object对象
     * @return 返回String对象
     */
    public static String toJSONString(JSONObject obj){
        // A null object yields null whether or not recording is on, and nothing is listed.
        if (obj == null) {
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return obj.toString();
        }
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON",
                "toString");
        codePerfData.getExtras().put("opFlag", "0");
        String result = obj.toString();
        // The size comes from the produced string, so it is set after toString; for example, an
        // empty JSONObject gives "{}" and jsonSize "2".
        codePerfData.getExtras().put("jsonSize", "" + result.getBytes().length);
        syncList(codePerfData);
        return result;
    }
    /**
     * 此方法采用切面类对Json的构造方法、toString方法进行包装，
     * 并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param obj object对象
     * @param indentSpaces 缩进空格数
     * @return 返回String对象
     * @throws JSONException 在生成json字符串的过程中,可能会出现的异常
     */
    public static String toJSONString(JSONObject obj, int indentSpaces) throws JSONException {
        if (obj == null) {
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return obj.toString(indentSpaces);
        }
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON",
                "toString");
        codePerfData.getExtras().put("opFlag", "0");
        // Indentation changes the output, so jsonSize here includes the added spaces and line
        // breaks, and the same object records a larger size with indentSpaces 2 than without
        // indentation.
        String result = obj.toString(indentSpaces);
        codePerfData.getExtras().put("jsonSize", "" + result.getBytes().length);
        syncList(codePerfData);
        return result;
    }

    /**
     * 此方法采用切面类对Json的构造方法、toString方法进行包装，
     * 并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param obj arrayobject对象
     * @return 返回String对象
     */
    public static String toJSONString(JSONArray obj){
        if (obj == null) {
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return obj.toString();
        }
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON",
                "toString");
        codePerfData.getExtras().put("opFlag", "0");
        String result = obj.toString();
        codePerfData.getExtras().put("jsonSize", "" + result.getBytes().length);
        syncList(codePerfData);
        return result;
    }

    /**
     * 此方法采用切面类对Json的构造方法、toString方法进行包装，
     * 并且实际业务代码中进行调用的就是对应的切面类方法，
     * 这样才能达到整个应用中对JSON解析与生成情况进行统计分析的目的
     *
     * @param obj arrayobject对象
     * @param indentSpaces 缩进空格数
     * @return 返回String对象
     * @throws JSONException 在生成json字符串的过程中,可能会出现的异常
     */
    public static String toJSONString(JSONArray obj, int indentSpaces) throws JSONException {
        if (obj == null) {
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return obj.toString(indentSpaces);
        }
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "JSON",
                "toString");
        codePerfData.getExtras().put("opFlag", "0");
        String result = obj.toString(indentSpaces);
        codePerfData.getExtras().put("jsonSize", "" + result.getBytes().length);
        syncList(codePerfData);
        return result;
    }

    /**
     * 实现json的性能切面的数据同步
     *
     * @param data 代表单个json的数据
     */
    public static void syncList(CodePerfInfo data) {
        if (null == data) {
            return;
        }
        // markEnd is called here for every record, so callers that only create a record and hand
        // it over still get a closed span.
        data.markEnd();
        int size;
        // Locking the list object itself is what coordinates with BitmapFactoryInstrumentation,
        // which adds to the same list under the same lock; size ends up as the length right after
        // this add.
        synchronized (SNInstrumentation.mCodePerfList) {
            size = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(data);
            size++;
        }
        Logger.debug("JSONData...syncList: " + data);
        // This uses the same strict threshold as the bitmap path: the add that brings the length
        // to 101, and every later add while it stays above 100, sends empty message 10.
        if (size > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }
}
