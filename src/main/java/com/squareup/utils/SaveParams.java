/*
 * Keeps a chosen start and end date in static, process-wide fields.
 */
package com.squareup.utils;

import java.util.Date;

public class SaveParams {
    /**
     * 保存了选择的开始时间
     */
    public static Date startDate;

    /**
     * 保存了选择的截至时间
     */
    public static Date endDate;
}
