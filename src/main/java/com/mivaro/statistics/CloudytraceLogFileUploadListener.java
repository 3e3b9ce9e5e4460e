/*
 * Callback contract for log-file uploads, whose result arrives as a plain int that callers can
 * match against the code of an UploadLogFileResult constant, plus a ready-made implementation that
 * only logs that int.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.Logger;

public interface CloudytraceLogFileUploadListener {

    /**
     * 返回传入指定文件路径或文件夹路径内的文件上传结果接
     *
     * @param codeResult {@link UploadLogFileResult}
     */
    void getUploadLogFileResult(int codeResult);

    /**
     * Codes group by range: below 100 for success or deferral, 1xx for problems with the source
     * file, and 2xx for zip, write and delete failures.
     */
    enum UploadLogFileResult {
        SUCCESS(0, "上传成功"),
        ZIP_SUCCESS(1, "压缩成功"),

        UPLOAD_IT_LATER(2, "当前环境不符合上传条件"),
        EMPTY_DIRECTORY(101, "目录为空"),
        FILE_NO_EXIST(102, "文件不存在"),
        LOG_FILE_TOO_LARGE(103, "文件过大"),

        ZIP_FAILED(201, "压缩失败"),
        ZIP_TOO_LARGE(202, "压缩文件过大"),
        PACKAGE_WRITE_FAILED(203, "pageInfo写入失败"),
        DELETE_FAILED(204, "删除失败");

        private int code;
        private String msg;

        UploadLogFileResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public final int getCode() {
            return code;
        }

        public final String getMsg() {
            return msg;
        }
    }

    class CloudytraceSimpleLogFileUploadListener implements CloudytraceLogFileUploadListener {

        @Override
        public void getUploadLogFileResult(int codeResult) {
            Logger.info("日志上传结果回调：" + codeResult);
        }
    }
}
