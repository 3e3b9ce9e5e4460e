/*
 * Collects fixed values for the fine appeal flow: key names that pair with values, a request code,
 * status and tag codes, an upload size limit and paging settings, all as static final fields with
 * no behaviour.
 */
package com.mivaro.sntransports.constants;

/**
 * 申诉常量值
 */
public class ComplainConstants {
    public static final String  PICS_PATH = "/complainPics/";//本地保存的图片路径
    public static final int     SUBMIT_REQUEST_CODE  = 500;//申诉界面提交跳转请求码
    /**
     * The product is computed in int arithmetic as 1,048,576 and then widened to long, so the
     * limit is exactly one mebibyte in bytes.
     */
    public static final long    PIC_SIZE_LIMIT       = 1024*1024;//上传图片大小限制1M
    public static final String  USER_ID_KEY          = "userId";//申诉申请人Id
    public static final String  REASON_KEY           = "appealReason";//申诉理由
    public static final String  FINE_DETAIL_KEY      = "punish_detail";//罚单详情
    public static final String  PICS_LIST_KEY        = "picList";//图片列表
    /**
     * Status codes are strings, so they must be compared with equals, not ==; "3" to "6" do not
     * overlap the "1" and "2" tags below.
     */
    public static final String  COMPLAIN_STATUS3     = "3";//申诉中
    public static final String  COMPLAIN_STATUS4     = "4";//申诉通过
    public static final String  COMPLAIN_STATUS5     = "5";//申诉未通过
    public static final String  COMPLAIN_STATUS6     = "6";//申诉完成
    public static final String  COMPLAIN_SUBMIT_RESULT_KEY = "resultKey";//申诉结果
    public static final String  FINE_ID              = "fineID";//罚单Id
    public static final String  UNCOMPLAIN_TAG       = "1";//未申诉标识
    public static final String  COMPLAIN_TAG         = "2";//已申诉标识
    public static final String  COMPLAIN_SUBMIT_ACTION = "com.mivaro.sntransport.complain.submit";//申诉提交action
    /**
     * PULL_DOWN and PULL_UP mark refresh versus load-more, and each page request asks for
     * PAGE_SIZE, 10 items.
     */
    public static final String  PULL_DOWN            = "down";//下拉刷新
    public static final String  PULL_UP              = "up";//上拉加载
    public static final int     PAGE_SIZE            = 10;//分页请求页面大小
}
