/*
 * Mirrors Gson's fromJson, toJson and toJsonTree overloads as static methods that take the Gson
 * instance first, so each call can be timed into a CodePerfInfo of type JSON labelled "GSON". When
 * StatisticsUtils.shouldGetCodePerfData() is false, every method delegates directly. Otherwise
 * createRecord tags the operation with opFlag "1" for parsing or "0" for generating, plus jsonSize
 * when a String is at hand. The Gson call then runs, and either finishRecord or, on a caught Gson
 * exception, recordException closes the record and pushes it through JSONInstrumentation.syncList
 * into the shared list.
 */
package com.mivaro.statistics.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import com.mivaro.statistics.beans.CodePerfInfo;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * gson切面
 * 所有Gson对象的fromJson方法和toJson方法调用都需要转换为使用此切面相关的方法调用
 */
public class GsonInstrumentation {
    /**
     * gson切面对应gson对象的fromJson方法（对应第一种输入参数类型）
     *
     * @param gson   gson对象
     * @param json   json
     * @param tType  type
     * @param <T>    泛型
     * @return       target对象
     * @throws JsonSyntaxException 异常
     */
    public static <T> T fromJson(Gson gson, String json, Type tType)
            throws JsonSyntaxException {
        // With recording off, exceptions come straight from Gson rather than in the rewrapped
        // forms used below.
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, tType);
        }
        // The input string is available up front, so jsonSize is stored here; for example,
        // {"id":12} gives jsonSize "9".
        CodePerfInfo codePerfInfo = createRecord("fromJson", json, true);
        T result;
        try {
            result = gson.fromJson(json, tType);
        } catch (JsonSyntaxException ex) {
            // A failed parse is still recorded with the exception's class name and message before
            // a new JsonSyntaxException, its message prefixed with "fromJSON failure: ", is thrown
            // to the caller.
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        }
        // A parsed object has no size to measure, so null is passed and jsonSize keeps the value
        // taken from the input.
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的fromJson方法（对应第二种输入参数类型）
     *
     * @param gson     gson对象
     * @param json     json
     * @param classOfT class类型
     * @param <T>      泛型
     * @return         target对象
     * @throws JsonSyntaxException 错误码
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT)
            throws JsonSyntaxException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }
        CodePerfInfo codePerfInfo = createRecord("fromJson", json, true);
        T result;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的fromJson方法（对应第三种输入参数类型）
     *
     * @param gson    gson对象
     * @param json    json
     * @param tType   type
     * @param <T>     泛型
     * @return        target对象
     * @throws JsonSyntaxException 错误码
     * @throws JsonIOException 错误码
     */
    public static <T> T fromJson(Gson gson, Reader json, Type tType)
            throws JsonSyntaxException, JsonIOException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, tType);
        }
        // A Reader's length is not known without consuming it, so this overload records no
        // jsonSize.
        CodePerfInfo codePerfInfo = createRecord("fromJson", null, true);
        T result;
        try {
            result = gson.fromJson(json, tType);
        } catch (JsonSyntaxException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("fromJSON failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的fromJson方法（对应第四种输入参数类型）
     *
     * @param gson     gson对象
     * @param json     json
     * @param classOfT class类型
     * @param <T>      泛型
     * @return         target对象
     * @throws JsonSyntaxException 错误码
     * @throws JsonIOException 错误码
     */
    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT)
            throws JsonSyntaxException, JsonIOException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }
        CodePerfInfo codePerfInfo = createRecord("fromJson", null, true);
        T result;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("fromJSON failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的fromJson方法（对应第五种输入参数类型）
     *
     * @param gson     gson对象
     * @param json     json
     * @param typeOfT type类型
     * @param <T>  泛型
     * @return     target对象
     * @throws JsonSyntaxException 错误码
     */
    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT)
            throws JsonSyntaxException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, typeOfT);
        }
        // A JsonElement is already parsed, so only the mapping from tree to object is timed and
        // there is no input size.
        CodePerfInfo codePerfInfo = createRecord("fromJson", null, true);
        T result;
        try {
            result = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的fromJson方法（对应第六种输入参数类型）
     *
     * @param gson     gson对象
     * @param json     json
     * @param classOfT class类型
     * @param <T>      泛型
     * @return         target对象
     * @throws JsonSyntaxException  错误码
     */
    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT)
            throws JsonSyntaxException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }
        CodePerfInfo codePerfInfo = createRecord("fromJson", null, true);
        T result;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonSyntaxException("fromJSON failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的toJsonTree方法（第一种类型）
     *
     * @param gson    gson对象
     * @param object  目标对象
     * @return json   转换后的json
     */
    public static JsonElement toJsonTree(Gson gson, Object object){
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.toJsonTree(object);
        }
        // opFlag "0" marks generation; toJsonTree produces a tree rather than text, so
        // finishRecord gets null and no jsonSize is stored.
        CodePerfInfo codePerfInfo = createRecord("toJsonTree", null, false);
        JsonElement result = gson.toJsonTree(object);
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的toJsonTree方法（第二种类型）
     *
     * @param gson      gson对象
     * @param object    目标对象
     * @param typeTType type类型
     * @return          json   转换后的json
     */
    public static JsonElement toJsonTree(Gson gson, Object object, Type typeTType){
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.toJsonTree(object, typeTType);
        }
        CodePerfInfo codePerfInfo = createRecord("toJsonTree", null, false);
        JsonElement result = gson.toJsonTree(object, typeTType);
        finishRecord(codePerfInfo, (String) null);
        return result;
    }

    /**
     * gson切面对应gson对象的toJson方法（第一种类型）
     *
     * @param gson    gson对象
     * @param object  目标对象
     * @return json   json字符串
     */
    public static String toJson(Gson gson, Object object){
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.toJson(object);
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        String result = gson.toJson(object);
        // The size is known only after serialization, so finishRecord takes it from the returned
        // string; for example, a result of [1,2] stores "5".
        finishRecord(codePerfInfo, result);
        return result;
    }

    /**
     * gson切面对应gson对象的toJson方法（第二种类型）
     *
     * @param gson      gson对象
     * @param object    目标对象
     * @param typeTType type类型
     * @return          json   json字符串
     */
    public static String toJson(Gson gson, Object object, Type typeTType){
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.toJson(object, typeTType);
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        String result = gson.toJson(object, typeTType);
        finishRecord(codePerfInfo, result);
        return result;
    }

    /**
     * gson切面对应gson对象的toJson方法（第三种类型）
     *
     * @param gson    gson对象
     * @param object  目标对象
     * @param appendable appendable
     */
    public static void toJson(Gson gson, Object object, Appendable appendable)
            throws JsonIOException{
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            gson.toJson(object, appendable);
            return;
        }
        // The output goes into the caller's Appendable, so there is no string to measure and
        // jsonSize is left out.
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        try {
            gson.toJson(object, appendable);
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            // The rethrown exception uses the prefix "toJson failure: ", which separates write
            // failures from the "fromJSON failure: " parse path.
            throw new JsonIOException("toJson failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
    }

    /**
     * gson切面对应gson对象的toJson方法（第四种类型）
     *
     * @param gson      gson对象
     * @param object    目标对象
     * @param typeTType type类型
     * @param appendable appendable
     */
    public static void toJson(Gson gson, Object object, Type typeTType, Appendable appendable)
            throws JsonIOException{
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            gson.toJson(object, typeTType, appendable);
            return;
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        try {
            gson.toJson(object, typeTType, appendable);
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("toJson failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
    }

    /**
     * gson切面对应gson对象的toJson方法（第五种类型）
     *
     * @param gson      gson对象
     * @param object    目标对象
     * @param typeTType type类型
     * @param writer writer
     */
    public static void toJson(Gson gson, Object object, Type typeTType, JsonWriter writer)
            throws JsonIOException{
        // The JsonWriter overload writes straight into the caller's writer; only the elapsed span
        // and any failure are recorded.
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            gson.toJson(object, typeTType, writer);
            return;
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        try {
            gson.toJson(object, typeTType, writer);
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("toJson failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
    }

    /**
     * gson切面对应gson对象的toJson方法（第六种类型）
     *
     * @param gson    gson对象
     * @param element 目标element
     * @return json   json字符串
     */
    public static String toJson(Gson gson, JsonElement element){
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return gson.toJson(element);
        }
        // Same as toJson(Gson, Object), except that the input is an already-built tree, so the
        // timed work is only writing it out as text.
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        String result = gson.toJson(element);
        finishRecord(codePerfInfo, result);
        return result;
    }

    /**
     * gson切面对应gson对象的toJson方法（第七种类型）
     *
     * @param gson       gson对象
     * @param element    目标element
     * @param appendable appendable
     */
    public static void toJson(Gson gson, JsonElement element, Appendable appendable)
            throws JsonIOException{
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            gson.toJson(element, appendable);
            return;
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        try {
            gson.toJson(element, appendable);
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("toJson failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
    }

    /**
     * gson切面对应gson对象的toJson方法（第八种类型）
     *
     * @param gson       gson对象
     * @param element    目标element
     * @param appendable appendable
     */
    public static void toJson(Gson gson, JsonElement element, JsonWriter appendable)
            throws JsonIOException{
        // The parameter named appendable is a JsonWriter here, so this resolves to Gson's
        // JsonWriter form of toJson.
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            gson.toJson(element, appendable);
            return;
        }
        CodePerfInfo codePerfInfo = createRecord("toJson", null, false);
        try {
            gson.toJson(element, appendable);
        } catch (JsonIOException ex) {
            recordException(codePerfInfo, ex);
            throw new JsonIOException("toJson failure: " + ex.getMessage());
        }
        finishRecord(codePerfInfo, (String) null);
    }


    /**
     * 当性能切面执行过程中出现异常时，记录异常信息并将性能数据写入列表
     *
     * @param codePerfData 性能切面数据
     * @param ex 方法执行过程中出现的异常
     */
    private static void recordException(CodePerfInfo codePerfData, Exception ex) {
        // markEnd comes first so the stored span ends at the failure, not after the extras are
        // filled in.
        codePerfData.markEnd();
        // The simple class name, for example "JsonSyntaxException", and the raw message go into
        // extras under jsonExName and jsonExInfo.
        codePerfData.getExtras().put("jsonExName", ex.getClass().getSimpleName());
        codePerfData.getExtras().put("jsonExInfo", ex.getMessage());
        // Gson records go through JSONInstrumentation's syncList, so they enter the same list and
        // count toward the same size threshold as org.json records.
        JSONInstrumentation.syncList(codePerfData);
    }

    /**
     * 创建性能切面JSONData原始数据
     *
     * @param methodName 方法名
     * @param jsonString json串
     * @param opFlag 操作类型
     * @return 返回创建的性能切面JSONData原始数据
     */
    private static CodePerfInfo createRecord(String methodName, String jsonString, boolean opFlag) {
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.JSON, "GSON",
                methodName);
        // opFlag is stored as the string "1" or "0"; only the fromJson overloads pass true.
        codePerfData.getExtras().put("opFlag", opFlag ? "1" : "0");
        if(jsonString != null){
            // String.getBytes() uses the platform default charset, which on Android is UTF-8, so a
            // non-ASCII character counts as several bytes; for example, "é" adds 2.
            codePerfData.getExtras().put("jsonSize", "" + jsonString.getBytes().length);
        }
        return codePerfData;
    }

    /**
     * 当性能切面执行完成之后，结束一个已经创建的性能切面JSONData原始数据，并写入列表
     *
     * @param codePerfData 性能切面数据
     * @param jsonString Json串
     */
    private static void finishRecord(CodePerfInfo codePerfData, String jsonString) {
        codePerfData.markEnd();
        // Only the String-returning toJson overloads pass a non-null value, which sets jsonSize
        // from the output; the fromJson overloads pass null and keep the input size set in
        // createRecord.
        if (jsonString != null) {
            codePerfData.getExtras().put("jsonSize", "" + jsonString.getBytes().length);
        }
        JSONInstrumentation.syncList(codePerfData);
    }
}
