/*
 * Reads a page trail from private shared preferences and sends sales-source statistics for orders.
 * getAllPageStr loads the string stored under key "page", getLastThreePages splits it on "#@#" and
 * parses up to the last three entries with getPage, and getTwoSource picks a name from that
 * result. The preferences handle is cached in a static field on the first call that passes a
 * non-null context. sendSaleSource stands apart and sends one custom event.
 */
package com.mivaro.mobile.base.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

@Deprecated
public class SaleSourceTools {
    /**
     * Stays null until some call passes a non-null context.
     */
    private static SharedPreferences sp;
    public static final String spName = StatisticsTools.getSASPName();

    private static void getSp(Context context){
        if(sp == null){
            if(context != null){
                sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * 获得所有记录页名的字符串
     */
    public static String getAllPageStr(Context context) {
        if(sp == null){
            getSp(context);
        }
        if(sp == null){
            return "";
        }
        return sp.getString("page", "");
    }

    /**
     * 获得最后的3个页名
     */
    public static Page[] getLastThreePages(Context context){
        String allPageStr = getAllPageStr(context);
        // An empty store gives one empty piece, which getPage rejects, so the result holds a
        // single null.
        String[] pages = allPageStr.split("#@#");
        int nowPageLength = pages.length;
        int lenth = 3;
        if(nowPageLength< 3){
            lenth = nowPageLength;
        }
        Page[] pageList = new Page[lenth];
        //最后一项总是保留，之前的页面需与后一页序号连续
        for(int i = lenth-1; i>=0; i--){
            Page page = getPage(pages[nowPageLength-lenth+i]);
            if(page != null && !TextUtils.isEmpty(page.name)){
                if(i == lenth-1 || (i+1 < lenth && pageList[i+1] != null && page.num == pageList[i+1].num-1)){
                    try{
                        pageList[i] = page;
                    }catch (NullPointerException e){
                        SuningLog.d("SaleSourceTools","e"+e);
                    }

                }
            }
        }
        return pageList;
    }

    /**
     * 用于格式化页代码串
     */
    private static Page getPage(String pageStr){
        if(pageStr == null){
            return null;
        }
        // Entries are pipe-separated; index 1 is the name and index 4 the number, and fewer than
        // five fields gives null.
        String[] pageArr = pageStr.split("\\|");
        if(pageArr.length >= 5){
            Page page = new Page();
            page.name = pageArr[1];
            try{
                page.num = Integer.parseInt(pageArr[4]);
            }catch (NumberFormatException e){
                page.num = 0;
            }
            return page;
        }
        return null;
    }

    /**
     * 获得下单所在的第二环节
     */
    public static String getTwoSource(Context context){
        // The context must be non-null. Every kept slot chains back from the newest one, so this
        // returns the newest page's name or an empty string.
        Page[] pageList = getLastThreePages(context.getApplicationContext());
        if(pageList == null || pageList.length == 0) return "";

        int len = pageList.length;
        //从后往前取第一个有名称的页面
        for(int i = len-1; i >=0; i--){
            if(pageList[i] == null) continue;
            if(!TextUtils.isEmpty(pageList[i].name)){
                return pageList[i].name;
            }
        }
        return "";
    }

    public static void sendSaleSource(Context context, String orderId,String sourceId,String sourceInfoStr,String productId,String productPrice) {
        // A null productId or productPrice is concatenated as the text "null".
        if(TextUtils.isEmpty(orderId)) return;
        StatisticsTools.customEvent("salesource" , "orderid$@$sourceid$@$sourceinfo$@$productid$@$price" ,
                orderId +
                        "$@$" + (TextUtils.isEmpty(sourceId) ? context.getString(R.string.act_shopping_cart2_other):sourceId) +
                        "$@$" +(sourceInfoStr==null ? "":sourceInfoStr) +
                        "$@$" +productId +
                        "$@$" +productPrice
                );
    }
}
