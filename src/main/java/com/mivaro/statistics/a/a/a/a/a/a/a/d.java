package com.mivaro.statistics.a.a.a.a.a.a.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file part of a multipart body: the file's name and bytes, sent as application/octet-stream.
 */
public class d {

    private final File file;

    public d(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
    }

    public String getFilename() {
        return file.getName();
    }

    public String getMimeType() {
        return "application/octet-stream";
    }

    public long getContentLength() {
        return file.length();
    }

    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
