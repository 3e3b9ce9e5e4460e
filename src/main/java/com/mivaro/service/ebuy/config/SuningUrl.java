package com.mivaro.service.ebuy.config;

/**
 * 服务器地址。环境 ENVIRONMENT 为 "sit"、"pre" 或 "prd"。设置了系统属性 mobile.server
 * （例如 http://127.0.0.1:8080/）时，各站点都指向它；否则用固定地址。
 */
public class SuningUrl {

    public static final String SERVER_PROPERTY = "mobile.server";

    public static String ENVIRONMENT = "prd";

    public static String M_SUNING_COM = host("https://m.mivaro.com/");
    public static String S_SUNING_COM = host("https://s.mivaro.com/");
    public static String WWW_SUNING_COM = host("https://www.mivaro.com/");

    /** The stand-in server when SERVER_PROPERTY is set, else the fixed host. */
    public static String host(String fixedHost) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return fixedHost;
        }
        return server.endsWith("/") ? server : server + "/";
    }
}
