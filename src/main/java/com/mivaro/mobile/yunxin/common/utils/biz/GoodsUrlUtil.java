/*
 * Recognises product links in two ways: by a marker prefix on plain strings, and by host-and-path
 * patterns on page URLs. pcOrWapDetailUrl strips the scheme and picks the host prefixes for the
 * current environment setting. It then tries three shapes in a fixed order: the detail_ page, then
 * the /mp/ page through getMpUrl, then the other product pages through getFitUrl. Each match gives
 * a list whose first element is a type tag, "1" or "2", followed by one or two ids, and no match
 * gives an empty list.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;

/**
 * 商品链接
 */
public class GoodsUrlUtil {
    private static final String TAG = "GoodsUrlUtil";
    /**
     * Marks a string as a goods link. checkIsGoodsUrl tests for it at the start, and getGoodsUrl
     * removes it, so "url#####abc" becomes "abc".
     */
    public static final String URL_PREFIX = "url#####";

    /**
     * Null or empty input gives false, not null, even though the return type is a boxed Boolean.
     */
    public static Boolean checkIsGoodsUrl(String strOld) {
        if (TextUtils.isEmpty(strOld)) {
            return false;
        }
        return strOld.startsWith(URL_PREFIX);
    }

    public static String getGoodsUrl(String strOld) {
        if (TextUtils.isEmpty(strOld)) {
            return strOld;
        }
        if (checkIsGoodsUrl(strOld)) {
            // replace removes every occurrence of the marker in the string, not only the leading
            // one.
            return strOld.replace(URL_PREFIX, "");
        }
        return strOld;
    }

    public static ArrayList<String> pcOrWapDetailUrl(String url) {
        // The result is never null: null, empty or non-.html input, and paths that match none of
        // the prefixes, all return this empty list.
        ArrayList<String> goodsData = new ArrayList<>();
        if (!TextUtils.isEmpty(url) && url.contains(".html")) {
            // Both schemes are dropped so the prefix checks below compare host and path only. An
            // address that has no scheme passes through unchanged.
            String s = url.replace("https://","").replace("http://","");
            // Defaults to the production detail prefix. The environment values sit, pre and prexg
            // swap in their own hosts.
            String UrlStr = "product.mivaro.com/detail_";
            if ("sit".equals(SuningUrl.ENVIRONMENT)) {
                UrlStr = "productsit.cnsuning.com/detail_";
            } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
                UrlStr = "productpre.cnsuning.com/detail_";
            } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
                UrlStr = "productxgpre.cnsuning.com/detail_";
            }
            if (s.startsWith(UrlStr)) {
                // For example, "product.mivaro.com/detail_123_456.html" gives ["1","123","456"]
                // and "detail_123.html" gives ["1","123"]. Three or more segments add nothing.
                String []urlStr = s.substring(UrlStr.length(), s.indexOf(".html") + ".html".length()).split("_");
                // A single segment still ends in .html, which is cut off here. With two segments,
                // only the second one carries the suffix.
                if(urlStr.length == 1){
                    urlStr[0] = urlStr[0].substring(0, urlStr[0].indexOf(".html"));
                    goodsData.add("1");
                    goodsData.add(urlStr[0]);
                }else if (urlStr.length == 2) {
                    urlStr[1] = urlStr[1].substring(0, urlStr[1].indexOf(".html"));
                    goodsData.add("1");
                    goodsData.add(urlStr[0]);
                    goodsData.add(urlStr[1]);
                }
            } else {
                // Check /mp/ pages first, because getFitUrl's first prefix "product.mivaro.com/"
                // also matches "product.mivaro.com/mp/...".
                if(!TextUtils.isEmpty(getMpUrl(s))){
                    // Calls getMpUrl again to get the value. For the m. host the value may contain
                    // slashes, so "a/b" splits into ["2","a","b"].
                    String mpUrl = getMpUrl(s);
                    String []urlStr= mpUrl.split("/");
                    if (urlStr.length == 1){
                        goodsData.add("2");
                        goodsData.add(urlStr[0]);
                    } else {
                        goodsData.add("2");
                        goodsData.add(urlStr[0]);
                        goodsData.add(urlStr[1]);
                    }
                } else {
                    // Empty when none of the three fallback prefixes match, in which case the list
                    // stays empty.
                    String urls = getFitUrl(s);
                    if (!TextUtils.isEmpty(urls)) {
                        String []urlStr = urls.split("/");
                        // For example, "m.mivaro.com/product/111/222.html" gives
                        // ["1","111","222"].
                        if(urlStr.length == 2){
                            goodsData.add("1");
                            goodsData.add(urlStr[0]);
                            goodsData.add(urlStr[1]);
                        }else if(urlStr.length == 1){
                            goodsData.add("1");
                            goodsData.add(urlStr[0]);
                        }
                    }
                }
            }
            return goodsData;
        }
        return goodsData;
    }

    /**
     * Returns the text between the first matching prefix and the first .html, or an empty string
     * when no prefix matches. Callers pass only strings already known to contain .html.
     */
    private static String getFitUrl(String urls) {
        String[] UrlStr = new String[]{"product.mivaro.com/", "m.mivaro.com/product/","product.m.mivaro.com/product/"};
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"productpre.cnsuning.com/", "mpre.cnsuning.com/product/","product.mpre.cnsuning.com/product/"};
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"productsit.cnsuning.com/", "msit.cnsuning.com/product/","product.msit.cnsuning.com/product/"};
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"productxgpre.cnsuning.com/", "mxgpre.cnsuning.com/product/","product.mxgpre.cnsuning.com/product/"};
        }

        String url = "";
        // Prefixes are tried in array order and the first match wins, so a path "123/456.html"
        // under the bare product host gives "123/456".
        for (int j = 0; j < UrlStr.length; j++) {
            if (urls.startsWith(UrlStr[j])) {
                url = urls.substring(UrlStr[j].length(), urls.indexOf(".html"));
                break;
            }
        }
        return url;
    }

    /**
     * Tries the two /mp/ prefixes of the current environment and returns an empty string when
     * neither matches.
     */
    private static String getMpUrl(String urls) {
        String[] UrlStr = new String[]{"m.mivaro.com/mp/", "product.mivaro.com/mp/"};
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"mpre.cnsuning.com/mp/", "productpre.cnsuning.com/mp/"};
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"msit.cnsuning.com/mp/", "productsit.cnsuning.com/mp/"};
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            UrlStr = new String[]{"mxgpre.cnsuning.com/mp/", "productxgpre.cnsuning.com/mp/"};
        }
        String url = "";
        // The m. host returns the whole remaining path, slashes included. The product host returns
        // one segment: the only one, or the second of two. For example,
        // "product.mivaro.com/mp/a/b.html" gives "b".
        if (urls.startsWith(UrlStr[0])) {
            url = urls.substring(UrlStr[0].length(), urls.indexOf(".html"));
        } else if (urls.startsWith(UrlStr[1])) {
            String []mpUrl = urls.substring(UrlStr[1].length(), urls.indexOf(".html")).split("/");
            if (mpUrl.length == 1){
                url = mpUrl[0];
            } else if(mpUrl.length == 2){
                // Three or more segments under the product host leave url empty, so the caller
                // falls through to getFitUrl.
                url = mpUrl[1];
            }
        }
        return url;
    }

}
