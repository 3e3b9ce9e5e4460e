/*
 * Models a robot message template as a tree parsed from JSON. The top level carries template code,
 * setting and init strings, a flag and optional orders. Dialog holds the menu, hints, order paging
 * and two product pages. Menu entries, buttons, filters and products all point to the same
 * EventObj type, which may carry a Command, so they share one event shape. Page numbers and prices
 * stay strings as sent. Each nested type implements Serializable with a fixed version id, as Java
 * serialization needs for every object it reaches.
 */
package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;
import java.util.List;

/** The template of a service-robot message, as the robot service sends it in JSON. */
public class RobotMsgTemplate implements Serializable {
    private static final long serialVersionUID = 1L;
    private String templateCode;
    private String setting;
    private Dialog dialog;
    private String init;
    /**
     * A primitive boolean, so it is false both when the key is false and when it is missing.
     */
    private boolean upOrDownAble;
    /**
     * Null when the template carries no orders. The getter hands out this same list, so changes a
     * caller makes to it show in the template.
     */
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity> orders;
    public java.util.List<com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity> getOrders() { return orders; }
    public String getTemplateCode() { return templateCode; }
    public String getSetting() { return setting; }
    public Dialog getDialog() { return dialog; }
    public String getInit() { return init; }
    public boolean isUpOrDownAble() { return upOrDownAble; }

    /** The robot's dialog: its name, the menu shown under it and the products it offers. */
    public static class Dialog implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * Gson matches the JSON key to the field name sMenuList, not to the getter getsMenuList,
         * so renaming the field changes which key is read.
         */
        private List<SMenu> sMenuList;
        private SaleProductBean saleProductBean;
        private SxyProductBean sxyProductBean;
        public String getName() { return name; }
        public List<SMenu> getsMenuList() { return sMenuList; }
        public SaleProductBean getSaleProductBean() { return saleProductBean; }
        public SxyProductBean getSxyProductBean() { return sxyProductBean; }
        private List<StrObj> hint;
        private OrderPageBean orderPageBean;
        private String filterBean;
        public List<StrObj> getHint() { return hint; }
        public OrderPageBean getOrderPageBean() { return orderPageBean; }
        public void setFilterBean(String filterBean) { this.filterBean = filterBean; }
    }

    /** One menu entry: its text and the event a tap fires. */
    public static class SMenu implements Serializable {
        private static final long serialVersionUID = 1L;
        private String text;
        private EventObj event;
        public String getText() { return text; }
        public EventObj getEvent() { return event; }
    }

    /** What a tap does: open a URL or send a command, with its statistics keys. */
    public static class EventObj implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * url, command and sendText are separate fields, so one parsed event can have any of them
         * set. This class does not decide which one applies for a given type.
         */
        private String type;
        private String url;
        private String adTypeCode;
        private String adId;
        /**
         * bpType, bpKeys and bpValues are plain strings; any splitting of keys and values is left
         * to the reader.
         */
        private String bpType;
        private String bpKeys;
        private String bpValues;
        private Command command;
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getAdTypeCode() { return adTypeCode; }
        public String getAdId() { return adId; }
        public String getBpType() { return bpType; }
        public String getBpKeys() { return bpKeys; }
        public String getBpValues() { return bpValues; }
        public Command getCommand() { return command; }
        private String sendText;
        public String getSendText() { return sendText; }
    }

    /** A command sent back to the robot. */
    public static class Command implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        /**
         * A single string, so structured parameters arrive already encoded as text.
         */
        private String params;
        public String getCode() { return code; }
        public String getParams() { return params; }
    }

    /**
     * A labeled tap target with the same EventObj shape as SMenu.
     */
    public static class ButtonObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private EventObj event;
        private String text;
        public EventObj getEvent() { return event; }
        public String getText() { return text; }
    }

    /**
     * Only a name and an image; unlike the other item types it carries no EventObj.
     */
    public static class ChannelObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String image;
        public String getName() { return name; }
        public String getImage() { return image; }
    }

    /**
     * A filter option made of text, an image and an EventObj, like the menu entries.
     */
    public static class FilterObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private String text;
        private String image;
        private EventObj event;
        public String getText() { return text; }
        public String getImage() { return image; }
        public EventObj getEvent() { return event; }
    }

    /**
     * Order paging with count, current page and size as strings, for example "3", "1", "10". Parse
     * them before comparing, since string order differs from numeric order.
     */
    public static class OrderPageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String countPage;
        private String currentPage;
        private String pageSize;
        public String getCountPage() { return countPage; }
        public String getCurrentPage() { return currentPage; }
        public String getPageSize() { return pageSize; }
    }

    /**
     * Wraps one hint text, so Dialog.hint reads JSON entries shaped as objects with a text key.
     */
    public static class StrObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private String text;
        public String getText() { return text; }
    }

    /**
     * A page of sale products. queryCondition is kept as sent and the page numbers are strings.
     * setCurrentPage is the only setter, so the current page is the one value a caller can change
     * after parsing.
     */
    public static class SaleProductBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String queryCondition;
        private String countPage;
        private String currentPage;
        private List<SaleProductObj> saleProductList;
        public String getQueryCondition() { return queryCondition; }
        public String getCountPage() { return countPage; }
        public String getCurrentPage() { return currentPage; }
        public void setCurrentPage(String currentPage) { this.currentPage = currentPage; }
        public List<SaleProductObj> getSaleProductList() { return saleProductList; }
    }

    /**
     * Three price strings, maxPrice, minPrice and price; any of them may be null when absent.
     */
    public static class SaleProductObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private String image;
        private String productName;
        private String maxPrice;
        private String minPrice;
        private String price;
        private EventObj event;
        public String getImage() { return image; }
        public String getProductName() { return productName; }
        public String getMaxPrice() { return maxPrice; }
        public String getMinPrice() { return minPrice; }
        public String getPrice() { return price; }
        public EventObj getEvent() { return event; }
    }

    /**
     * Same shape as SaleProductBean, but its list holds SxyProductObj, which has oldPrice in place
     * of the max and min prices.
     */
    public static class SxyProductBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String queryCondition;
        private String countPage;
        private String currentPage;
        private List<SxyProductObj> sxyProductList;
        public String getQueryCondition() { return queryCondition; }
        public String getCountPage() { return countPage; }
        public String getCurrentPage() { return currentPage; }
        public void setCurrentPage(String currentPage) { this.currentPage = currentPage; }
        public List<SxyProductObj> getSxyProductList() { return sxyProductList; }
    }

    public static class SxyProductObj implements Serializable {
        private static final long serialVersionUID = 1L;
        private String image;
        private String productName;
        private String oldPrice;
        private String price;
        private EventObj event;
        public String getImage() { return image; }
        public String getProductName() { return productName; }
        public String getOldPrice() { return oldPrice; }
        public String getPrice() { return price; }
        public EventObj getEvent() { return event; }
    }
}
