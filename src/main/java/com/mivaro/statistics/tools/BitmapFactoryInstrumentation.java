/*
 * Wraps each BitmapFactory decode overload so that, when StatisticsUtils.shouldGetCodePerfData()
 * returns true, the decode is bracketed by a CodePerfInfo record of type BITMAP labelled
 * "BitmapFactory" plus the decode method's name. Every wrapper runs the same steps in order:
 * createRecord, the real decode, then finishRecord, which marks the end and hands the record to
 * syncList. syncList appends to SNInstrumentation.mCodePerfList, the same list JSONInstrumentation
 * fills, and signals StatisticsService once the list holds more than 100 entries.
 */
package com.mivaro.statistics.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import com.mivaro.statistics.beans.CodePerfInfo;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * 这个类的作用是：对于BitmapFactory类中的一些常用方法，增加性能切面统计
 */
public class BitmapFactoryInstrumentation {
    /**
     * Call sites use this in place of BitmapFactory.decodeByteArray, and the result is returned
     * unchanged, including null when the platform cannot decode the data.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset,
                                         int length) {
        // When recording is off the only added work is this check; the call is delegated directly
        // and no record is created.
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeByteArray(data, offset, length);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeByteArray");
        // The record is created before this line and finished after it, so the measured span
        // covers only the decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        finishRecord(codePerfData);
        return bitmap;
    }

    /**
     * Same bracket as the three-argument form, and both overloads log under the name
     * "decodeByteArray", so records do not tell them apart.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset,
                                         int length, BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeByteArray(data, offset, length, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeByteArray");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    /**
     * The path is forwarded as is; the record carries only the method name, not the path or the
     * bitmap's size.
     */
    public static Bitmap decodeFile(String pathName) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeFile(pathName);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeFile");
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeFile(pathName, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeFile");
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeFileDescriptor(fd);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeFileDescriptor");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
        finishRecord(codePerfData);
        return bitmap;
    }

    /**
     * outPadding and opts are passed through untouched, so any values the platform writes into
     * them still reach the caller.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding,
                                              BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeFileDescriptor");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeResource(res, id);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeResource");
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeResource(res, id, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeResource");
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    /**
     * Recorded under its own name "decodeResourceStream", separate from the decodeResource
     * wrappers, with pad and opts forwarded unchanged.
     */
    public static Bitmap decodeResourceStream(Resources res, TypedValue value,
                                              InputStream is, Rect pad, BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeResourceStream");
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeStream(is);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeStream");
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        finishRecord(codePerfData);
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        }
        // bitmapfactory
        CodePerfInfo codePerfData = createRecord("decodeStream");
        Bitmap bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        finishRecord(codePerfData);
        return bitmap;
    }

    /**
     * Only builds the record; the BITMAP type and the fixed "BitmapFactory" label group all these
     * entries, while msg names the overload family.
     */
    private static CodePerfInfo createRecord(String msg) {
        CodePerfInfo codePerfData = new CodePerfInfo(CodePerfInfo.BeanType.BITMAP,
                "BitmapFactory", msg);
        return codePerfData;
    }

    /**
     * markEnd runs before syncList so the record is complete before it enters the shared list.
     */
    private static void finishRecord(CodePerfInfo codePerfData) {
        codePerfData.markEnd();
        syncList(codePerfData);
    }

    /**
     * 实现bitmap的性能切面的数据同步
     *
     * @param codePerfData 单个bitmap数据
     */
    public static synchronized void syncList(CodePerfInfo codePerfData) {
        if (null == codePerfData) {
            return;
        }
        // The size is read, the record added and the count incremented under one lock on the
        // shared list, so size is the list length right after this add even with concurrent
        // callers; the method's synchronized modifier only orders callers of this class, while
        // JSONInstrumentation locks the same list object.
        int size;
        synchronized (SNInstrumentation.mCodePerfList) {
            size = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(codePerfData);
            size++;
        }
        Logger.debug("bitmapfactory...syncList: " + codePerfData);
        // The threshold is strict: with 100 records already present, the 101st add gives size 101
        // and sends empty message 10, and every later add sends it again while the list stays
        // above 100.
        if (size > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }
}
