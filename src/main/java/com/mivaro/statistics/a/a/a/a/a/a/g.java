package com.mivaro.statistics.a.a.a.a.a.a;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body made of named file parts (a adds one).
 */
public class g extends AbstractHttpEntity {

    private static final byte[] CRLF = {'\r', '\n'};

    private final d mode;
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<>();
    private final List<com.mivaro.statistics.a.a.a.a.a.a.a.d> parts = new ArrayList<>();

    public g(d mode, byte unused) {
        this.mode = mode;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void a(String name, com.mivaro.statistics.a.a.a.a.a.a.a.d part) {
        names.add(name);
        parts.add(part);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            com.mivaro.statistics.a.a.a.a.a.a.a.d part = parts.get(i);
            out.write(("--" + boundary).getBytes("US-ASCII"));
            out.write(CRLF);
            out.write(("Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\""
                    + part.getFilename() + "\"").getBytes("UTF-8"));
            out.write(CRLF);
            if (mode == d.a) {
                out.write(("Content-Type: " + part.getMimeType()).getBytes("US-ASCII"));
                out.write(CRLF);
            }
            out.write(CRLF);
            part.writeTo(out);
            out.write(CRLF);
        }
        out.write(("--" + boundary + "--").getBytes("US-ASCII"));
        out.write(CRLF);
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
