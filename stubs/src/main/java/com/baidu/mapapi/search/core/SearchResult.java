/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for SearchResult with only the members the app calls. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY, ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, PERMISSION_UNFINISHED }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
