package com.mivaro.statistics.beans;

/**
 * A network check the app asked for (postNetcheck): the host, port and URL to diagnose. It carries
 * the general error code 100, since the network check only follows entries with an error code.
 */
public class CustomInfoEntry extends ExceptionEntry {
    private final String ip;
    private final int port;
    private String type = "netcheck";

    public CustomInfoEntry(String ip, int port, String url) {
        this.ip = ip;
        this.port = port;
        setRequestHostUrl(url);
        setExceptionCode("100");
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
