package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * 图片的网络连接器：下载 url 的内容。
 */
public interface NetConnector {

    /** @return the result, with null data when the response was not 2xx; null on an I/O failure */
    NetResult connect(String netUrl);
}
