/*
 * Immutable description of one queued log file. It round-trips through a pipe-separated string:
 * toString writes it and parse reads it back.
 */
package com.mivaro.statistics.beans;

/**
 * A log file queued for upload, stored as "zipFilePath|storageDirectory|deleteAfterUpload|uploadImmediately".
 */
public class LogFileInfo {
    private static final String SEPARATOR = "|";

    private final String zipFilePath;
    private final String storageDirectory;
    private final boolean deleteAfterUpload;
    private final boolean uploadImmediately;

    public LogFileInfo(String zipFilePath, String storageDirectory, boolean deleteAfterUpload, boolean uploadImmediately) {
        this.zipFilePath = zipFilePath;
        this.storageDirectory = storageDirectory;
        this.deleteAfterUpload = deleteAfterUpload;
        this.uploadImmediately = uploadImmediately;
    }

    /**
     * Null when the text is not four fields.
     */
    public static LogFileInfo parse(String text) {
        if (text == null) {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so "a||true|" still splits into four parts.
        String[] parts = text.split("\\|", -1);
        // A path that contains '|' splits into more than four parts and is rejected.
        if (parts.length != 4) {
            return null;
        }
        // parseBoolean accepts only "true", in any letter case; any other text reads as false.
        return new LogFileInfo(parts[0], parts[1], Boolean.parseBoolean(parts[2]), Boolean.parseBoolean(parts[3]));
    }

    public String getZipFilePath() { return zipFilePath; }
    public String getStorageDirectory() { return storageDirectory; }
    public boolean isDeleteAfterUpload() { return deleteAfterUpload; }
    public boolean isUploadImmediately() { return uploadImmediately; }

    @Override
    public String toString() {
        // Fields are not escaped, so a path containing '|' will not parse back.
        return zipFilePath + SEPARATOR + storageDirectory + SEPARATOR + deleteAfterUpload + SEPARATOR + uploadImmediately;
    }
}
