package com.mivaro.service.ebuy.service.statistics.custom;

import java.io.File;

/**
 * Sends the custom log files gathered in a directory, with the filter that chose them.
 */
public interface CustomUploader {
    void upload(File logDir, CustomLog.Filter filter);
}
