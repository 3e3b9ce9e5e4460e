/*
 * Immutable snapshot of one script error as strings. It holds where the error happened (page href,
 * file, line, column), which web view reported it, the message and the stack text.
 */
package com.mivaro.statistics.beans;

/**
 * A JavaScript error a page reported through the bridge.
 */
public class JsErrorBean {
    private final String time;
    private final String href;
    private final String webviewKey;
    private final String webviewId;
    private final String filename;
    /**
     * Line and column stay as text, exactly as the page sent them; they are never parsed into
     * numbers.
     */
    private final String lineno;
    private final String colno;
    private final String msg;
    private final String stacks;

    public JsErrorBean(String time, String href, String webviewKey, String webviewId, String filename,
                       String lineno, String colno, String msg, String stacks) {
        this.time = time;
        this.href = href;
        this.webviewKey = webviewKey;
        this.webviewId = webviewId;
        this.filename = filename;
        this.lineno = lineno;
        this.colno = colno;
        this.msg = msg;
        this.stacks = stacks;
    }

    public String getTime() { return time; }
    public String getHref() { return href; }
    public String getWebviewKey() { return webviewKey; }
    public String getWebviewId() { return webviewId; }
    public String getFilename() { return filename; }
    public String getLineno() { return lineno; }
    public String getColno() { return colno; }
    public String getMsg() { return msg; }
    public String getStacks() { return stacks; }

    @Override
    public String toString() {
        // Short form for logs; it leaves out the time, the web view key and id, and the stacks.
        return "JsErrorBean{href=" + href + ", file=" + filename + ":" + lineno + ":" + colno + ", msg=" + msg + "}";
    }
}
