/*
 * Builds, parses and rewrites the JSON bodies of chat template card messages, which are
 * TemplateMsgEntity objects serialized with Gson. Every card built here holds a customer content
 * and a server content; the server side starts from a copy of the customer side and gets its own
 * click event and tracking values. Parsing goes through decodeTemplateFromJsonStr, which feeds the
 * type filter, the quote labels and the search for earlier cards by template id and code. Updates
 * find earlier type "142" cards in a passed in-memory list first, then in the database, and either
 * rebuild them into a confirmed state or overwrite stored rows with a received type "143"
 * message's content.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 模板消息帮助工具类
 */

public class TemplateMsgHelper {
    /**
     * Tag passed to every log call in this class.
     */
    private static String TAG = TemplateMsgHelper.class.getSimpleName();

    //对话日志点击编号 04220402
    private static final String CLICK_NO = "04220402";

    /**
     * Template codes written into templateCode when cards are built and mapped back to bracketed
     * labels in createMsgContent1; 1003 and 1004 are only read, never built here.
     */
    public static final String TYPE_TEMPLATE_ONE = "1001" ;//员工卡片
    public static final String TYPE_TEMPLATE_TWO = "1002" ;//商品卡片
    private static final String TYPE_TEMPLATE_THR = "1003" ;//优惠券卡片
    private static final String TYPE_TEMPLATE_FOU = "1004" ;//活动卡片
    public static final String TYPE_TEMPLATE_FIV = "1005" ;//核对地址卡片
    public static final String TYPE_TEMPLATE_SIX = "1006" ;//开单卡片
    public static final String TYPE_TEMPLATE_SEVEN = "1007" ;//预约卡片

    /**
     * 将模板消息内容转换对象
     *
     * @param messageEntity
     * @return
     */
    public static TemplateMsgEntity decodeTemplateFromMsgEntity(MsgEntity messageEntity) {
        // A null message or empty content yields null, so callers need only one null check.
        if (messageEntity == null || TextUtils.isEmpty(messageEntity.getMsgContent())) {
            return null;
        }

        // Only message types "142" and "143" carry template JSON; any other type yields null
        // without being parsed.
        if (!"142".equals(messageEntity.getMsgType()) && !"143".equals(messageEntity.getMsgType())) {
            return null;
        }

        return decodeTemplateFromJsonStr(messageEntity.getMsgContent());
    }

    /**
     * 从模板消息内容中取出模板类型
     *
     * @param jsonStr
     * @return
     */
    public static String decodeTemplateTypeFromJsonStr(String jsonStr) {
        // Returns only the "templateCode" field and does not build a full entity, so it works on
        // JSON that would not fit TemplateMsgEntity.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives "" when the key is absent, so callers get "" for missing, empty and
            // unparsable input alike.
            return jsonObject.optString("templateCode");
        } catch (Exception e) {
            // A parse failure is logged and turned into "", never thrown.
            SuningLog.e(TAG, "_fun#decodeTemplateFromJsonStr exception : " + e.toString());
            return "";

        }
    }

    /**
     * 将模板消息内容转换对象
     *
     * @param jsonStr
     * @return
     */
    private static TemplateMsgEntity decodeTemplateFromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        TemplateMsgEntity templateMsgEntity = null;

        try {
            Gson gson = new Gson();
            // Any Gson failure is caught below and leaves templateMsgEntity null, so every caller
            // treats null as "not a template".
            templateMsgEntity = gson.fromJson(jsonStr, TemplateMsgEntity.class);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#decodeTemplateFromJsonStr exception : " + e.toString());
        }

        return templateMsgEntity;
    }

    /**
     * 将消息体转字符串用于存贮
     *
     * @param templateMsgEntity
     * @return
     */
    public static String convertTemplateToJsonStr(TemplateMsgEntity templateMsgEntity) {
        if (templateMsgEntity == null) {
            // Null input gives "", but a serialization failure below leaves null, so callers may
            // receive either.
            return "";
        }

        String jsonStr = null;
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(templateMsgEntity);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#convertTemplateToJsonStr exception : " + e.toString());
        }

        return jsonStr;
    }

    /**
     * 创建商品卡片消息体
     *
     * @return
     */
    public static String createProductMsgContent(String partNumber, String shopCode, String custNum, String staffId
            , String imgUrl, String itemName, String itemPrice, String itemAttribute) {

        // Part number and item name are the only required fields; every other argument falls back
        // to an empty or default value.
        if (TextUtils.isEmpty(partNumber) || TextUtils.isEmpty(itemName)) {
            return null;
        }

        //顾客端
        TemplateMsgEntity.ContentObj custContent = new TemplateMsgEntity.ContentObj();
        // The title text is a fixed non-empty string, so this null check can only pass.
        TemplateMsgEntity.TextObj titleErrorObj = TemplateMsgHelper.createSingleTextObj("我对这件商品感兴趣", "", "1");
        if (titleErrorObj == null) {
            return null;
        }
        custContent.setTitle(titleErrorObj);

        custContent.setImageUrl(TextUtils.isEmpty(imgUrl) ? "" : imgUrl);

        TemplateMsgEntity.TextObj itemNameTextObj = TemplateMsgHelper.createSingleTextObj(itemName, "", "2");
        // An empty price makes the text "", which createSingleTextObj turns into null, so the
        // description then holds only the item name row.
        TemplateMsgEntity.TextObj itemPriceTextObj = TemplateMsgHelper.createSingleTextObj(TextUtils.isEmpty(itemPrice) ? "" : "¥" + itemPrice, "#DD0000", "1");

        List<TemplateMsgEntity.TextObj> textObjs = new ArrayList<>();
        if (itemNameTextObj != null) {
            textObjs.add(itemNameTextObj);
        }
        if (itemPriceTextObj != null) {
            textObjs.add(itemPriceTextObj);
        }

        custContent.setDescription(textObjs);

        // A missing attribute is stored as "0".
        custContent.setEvaluate(TextUtils.isEmpty(itemAttribute) ? "0" : itemAttribute);

        TemplateMsgEntity.EventObj custEventObj = new TemplateMsgEntity.EventObj();
        /*顾客端模板点击事件*/
        custEventObj.setAdCode("1013");
        custEventObj.setType("route");
        // Part number "P1" with shop code "S9" gives "P1_S9"; with no shop code it is just "P1".
        custEventObj.setAdId(TextUtils.isEmpty(shopCode) ? partNumber : partNumber + "_" + shopCode);
        // Keys and values are parallel lists joined by "$@$"; the nth value belongs to the nth
        // key, so both strings must change together.
        String custBpKeys = "clickno$@$custNum$@$commodityCode$@$appCode";
        String custBpValues = CLICK_NO + "$@$" + custNum + "$@$" + partNumber + "$@$SNYG";
        custEventObj.setBpType("onclick");
        custEventObj.setBpKeys(custBpKeys);
        custEventObj.setBpValues(custBpValues);
        custContent.setEvent(custEventObj);

        TemplateMsgEntity.ButtonObj custButtonObj = new TemplateMsgEntity.ButtonObj();
        custButtonObj.setText("查看详情");
        // The button and the content share one event object, so both trigger the same click.
        custButtonObj.setEvent(custEventObj);
        List<TemplateMsgEntity.ButtonObj> custButtonObjList = new ArrayList<>();
        custButtonObjList.add(custButtonObj);
        custContent.setButtons(custButtonObjList);

        TemplateMsgEntity templateMsgEntity = new TemplateMsgEntity();
        templateMsgEntity.setTemplateCode(TYPE_TEMPLATE_TWO);
        templateMsgEntity.setId(partNumber);
        templateMsgEntity.setCustomerContent(custContent);

        //员工端
        TemplateMsgEntity.EventObj staffEventObj = custEventObj.copy();
        staffEventObj.setAdCode("snsp1004");//员工端模板点击事件
        // Staff adId joins part number and customer number, e.g. "P1" and "C7" give "P1_C7", with
        // no shop code.
        staffEventObj.setAdId( partNumber + "_" + custNum);
        String staBpKeys = "clickno$@$staffId$@$commodityCode$@$appCode";
        String staBpValues = CLICK_NO + "$@$" + staffId + "$@$" + partNumber + "$@$SNMD";
        staffEventObj.setBpKeys(staBpKeys);
        staffEventObj.setBpValues(staBpValues);

        // The staff content is built from a copy so that swapping events below leaves
        // custContent's event and button untouched.
        TemplateMsgEntity.ContentObj staffome = custContent.copy();
        List<TemplateMsgEntity.ButtonObj> staffButtonObjList = staffome.getButtons();
        // When the copied content has buttons, only the first button's event is replaced, and the
        // content-level event is pointed at the staff event. The else branch points both the
        // buttons and the content event at the staff event.
        if (staffButtonObjList != null && staffButtonObjList.size() > 0 && staffButtonObjList.get(0) !=null) {
            staffButtonObjList.get(0).setEvent(staffEventObj);
            staffome.setEvent(staffEventObj);
        } else {
            TemplateMsgEntity.ButtonObj staffButtonObj = new TemplateMsgEntity.ButtonObj();
            staffButtonObj.setText("查看详情");
            staffButtonObj.setEvent(staffEventObj);
            staffButtonObjList = new ArrayList<>();
            staffButtonObjList.add(staffButtonObj);

            staffome.setButtons(staffButtonObjList);
            staffome.setEvent(staffEventObj);
        }

        // The copied content with staff events becomes the server content; the customer content
        // keeps the customer event.
        templateMsgEntity.setServerContent(staffome);
        templateMsgEntity.setId(partNumber);

        return convertTemplateToJsonStr(templateMsgEntity);
    }

    /**
     * 创建一块文字内容
     *
     * @return
     */
    public static TemplateMsgEntity.TextObj createSingleTextObj(String text, String colorStr, String maxLineStr) {
        // Empty text yields null, and callers skip null rows, so an empty piece of text never adds
        // a row.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TemplateMsgEntity.TextObj textContentObj = new TemplateMsgEntity.TextObj();
        // An empty max-lines value is stored as "0".
        textContentObj.setMaxLines(TextUtils.isEmpty(maxLineStr) ? "0" : maxLineStr);

        List<TemplateMsgEntity.StringObj> textObjs = new ArrayList<>();
        TemplateMsgEntity.StringObj stringObj = new TemplateMsgEntity.StringObj();
        stringObj.setText(text);
        stringObj.setColor(TextUtils.isEmpty(colorStr) ? "" : colorStr);

        textObjs.add(stringObj);

        textContentObj.setText(textObjs);

        return textContentObj;

    }

    /**
     * 创建一块文字内容
     *
     * @param arrContents
     * @return
     */
    private static TemplateMsgEntity.TextObj createTextObj(String[] arrContents, String[] arrColor, String maxLineStr) {
        // Content and color arrays must have the same length, since color i is read for content i.
        if (arrContents == null || arrContents.length == 0 || arrContents.length != arrColor.length) {
            return null;
        }

        TemplateMsgEntity.TextObj textContentObj = new TemplateMsgEntity.TextObj();
        textContentObj.setMaxLines(TextUtils.isEmpty(maxLineStr) ? "0" : maxLineStr);

        List<TemplateMsgEntity.StringObj> textObjs = new ArrayList<>();
        // Empty entries are skipped while i still indexes both arrays, so colors stay aligned;
        // {"", "A"} with colors {"#999999", ""} gives one piece "A" with no color.
        for (int i = 0; i < arrContents.length; i++) {
            String text = arrContents[i];
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TemplateMsgEntity.StringObj stringObj = new TemplateMsgEntity.StringObj();
            stringObj.setText(text);
            stringObj.setColor(TextUtils.isEmpty(arrColor[i]) ? "" : arrColor[i]);
            textObjs.add(stringObj);
        }

        textContentObj.setText(textObjs);

        return textContentObj;
    }

    /**
     * 在会话记录中创建引用内容
     *
     * @return
     */
    public static String createMsgContent1(String quoteStr) {
        // Empty input gives ""; JSON that does not decode also ends as "" through the null check
        // of the overload.
        if (null == quoteStr || TextUtils.isEmpty(quoteStr)) {
            return "";
        }

        TemplateMsgEntity templateMsgEntity = decodeTemplateFromJsonStr(quoteStr);
        return createMsgContent1(templateMsgEntity);
    }

    /**
     * 在会话记录中创建模板对象的引用内容
     *
     * @param templateMsgEntity
     * @return
     */
    private static String createMsgContent1(TemplateMsgEntity templateMsgEntity) {
        if (templateMsgEntity == null) {
            return "";
        }

        // Each known template code maps to a bracketed label for quoting; any other or null code
        // gives "".
        if (TYPE_TEMPLATE_ONE.equals(templateMsgEntity.getTemplateCode())) {
            return "[员工卡片]";
        }else if (TYPE_TEMPLATE_TWO.equals(templateMsgEntity.getTemplateCode())) {
            return "[商品卡片]";
        }else if (TYPE_TEMPLATE_THR.equals(templateMsgEntity.getTemplateCode())) {
            return "[优惠券卡片]";
        }else if (TYPE_TEMPLATE_FOU.equals(templateMsgEntity.getTemplateCode())) {
            return "[活动卡片]";
        }else if (TYPE_TEMPLATE_FIV.equals(templateMsgEntity.getTemplateCode())) {
            return "[核对地址卡片]";
        }else if (TYPE_TEMPLATE_SIX.equals(templateMsgEntity.getTemplateCode())) {
            return "[开单卡片]";
        }else if (TYPE_TEMPLATE_SEVEN.equals(templateMsgEntity.getTemplateCode())) {
            return "[预约卡片]";
        }
        return "";
    }

    /**
     * 根据模板id,消息模板类型和list查询相关msg
     *
     * @param templateId
     * @param ct
     * @param items
     * @return
     */
    private static List<MsgEntity> queryMsgByTemplateId(String templateId, String ct, List<MsgEntity> items) {
        // Invalid arguments return null while no match returns an empty list, so callers test for
        // both.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(ct) || items == null || items.size() == 0) {
            return null;
        }

        List<MsgEntity> msgs = new ArrayList<MsgEntity>();
        for (MsgEntity msgEntity : items) {
            // Only type "142" messages are matched; type "143" messages are the updates and are
            // never returned here.
            if (msgEntity == null || !"142".equals(msgEntity.getMsgType())) {
                continue;
            }

            String msgContent = msgEntity.getMsgContent();
            if (TextUtils.isEmpty(msgContent)) {
                continue;
            }

            TemplateMsgEntity templateMsgEntity = decodeTemplateFromJsonStr(msgContent);
            // A message matches only when both its template id and its template code equal the
            // arguments.
            if (templateMsgEntity != null
                    && templateId.equals(templateMsgEntity.getId())
                    && ct.equals(templateMsgEntity.getTemplateCode())) {
                msgs.add(msgEntity);
            }
        }

        return msgs;
    }

    /**
     * 创建修改模板的内容
     *
     * @param index
     * @param ct
     * @param currentStatus
     * @return
     */
    public static String createUpdateTemplateInfo(String contactId, String index, String ct, String currentStatus, Context context, List<MsgEntity> memoryList) {
        // Returns the rebuilt card JSON for the caller to use; nothing is written to the database
        // here.
        if (TextUtils.isEmpty(index) || TextUtils.isEmpty(ct) || TextUtils.isEmpty(contactId)) {
            return null;
        }

        String templateType = "";
        // 类型值0代表开单,1代表核对地址
        if ("0".equals(ct)) {
            templateType = TYPE_TEMPLATE_SIX;
        } else if ("1".equals(ct)) {
            templateType = TYPE_TEMPLATE_FIV;
        } else {
            return null;
        }

        // The in-memory list is searched first; only when it has no match is the database queried
        // by contact and index and the result filtered the same way.
        List<MsgEntity> msgList = queryMsgByTemplateId(index, templateType, memoryList);
        if (msgList == null || msgList.size() == 0) {
            msgList = DataBaseManager.queryTemplateMessage(context, contactId, index);
            msgList = queryMsgByTemplateId(index, templateType, msgList);
        }

        if (msgList == null || msgList.size() == 0) {
            return null;
        }

        // Only the first match is used when several earlier cards share the same id and code.
        TemplateMsgEntity oldTemplateMsgEntity = decodeTemplateFromMsgEntity(msgList.get(0));
        if (oldTemplateMsgEntity == null) {
            return null;
        }

        boolean updateFlg = false;
        // The customer content is changed in place and then also set as the server content, so
        // after this both sides hold the same object.
        TemplateMsgEntity.ContentObj contentObj = oldTemplateMsgEntity.getCustomerContent();
        if (contentObj == null) {
            return null;
        }

        // Clearing the event and the buttons leaves the card with no click action; only the new
        // state text marks it as done.
        if (TYPE_TEMPLATE_SIX.equals(templateType)) {
            contentObj.setEvent(null);
            contentObj.setButtons(null);
            contentObj.setState(TemplateMsgHelper.createSingleTextObj("支付完成", "", "1"));
            oldTemplateMsgEntity.setServerContent(contentObj);
            updateFlg = true;
        } else if (TYPE_TEMPLATE_FIV.equals(templateType)) {
            contentObj.setEvent(null);
            contentObj.setButtons(null);
            contentObj.setState(TemplateMsgHelper.createSingleTextObj( "已确认", "", "1"));//已确认
            // Status format is name|phone|address; "A|B|C" gives three rows, each a grey label
            // followed by the value.
            if (!TextUtils.isEmpty(currentStatus)) {
                /**
                 * 数据格式:姓名|电话|地址
                 */
                String[] strings = currentStatus.split("\\|");
                if (strings != null && strings.length > 0) {
                    List<TemplateMsgEntity.TextObj> textObjList = new ArrayList<TemplateMsgEntity.TextObj>();
                    // Index 3 or above gets an empty label and max lines "0"; createTextObj skips
                    // the empty label, so that row holds only the value.
                    for (int i = 0; i < strings.length; i++) {
                        String descTitle = "";
                        String maxLine = "0";
                        if (i == 0) {
                            descTitle = "姓名：";
                            maxLine = "1";
                        } else if (i == 1) {
                            descTitle = "电话：";
                            maxLine = "1";
                        } else if (i == 2) {
                            descTitle = "地址：";
                            maxLine = "0";
                        }
                        TemplateMsgEntity.TextObj textObj = TemplateMsgHelper.createTextObj(
                                new String[]{descTitle, strings[i]},
                                new String[]{"#999999", ""},
                                maxLine);
                        textObjList.add(textObj);
                    }

                    // The description is replaced only when the status has content; otherwise the
                    // old description stays.
                    contentObj.setDescription(textObjList);
                }
            }

            oldTemplateMsgEntity.setServerContent(contentObj);
            updateFlg = true;
        }

        if (updateFlg) {
            return convertTemplateToJsonStr(oldTemplateMsgEntity);
        }

        return null;
    }


    /**
     * 更新消息模板内容
     * @param context
     * @param messageEntity
     */
    public static void updateTemplateInDB (Context context, MsgEntity messageEntity) {
        // Only type "143" messages carry replacement content to write back.
        if (messageEntity == null || TextUtils.isEmpty(messageEntity.getMsgContent())
                || !"143".equals(messageEntity.getMsgType())) {
            return;
        }

        TemplateMsgEntity templateMsgEntity = decodeTemplateFromMsgEntity(messageEntity);
        if (templateMsgEntity == null) {
            return;
        }

        String updateMsgContent = messageEntity.getMsgContent();
        String templateId = templateMsgEntity.getId();
        // A missing contact number is passed to the query as "".
        String contactId = TextUtils.isEmpty(messageEntity.getContactNo()) ? "" : messageEntity.getContactNo();
        String templateType = templateMsgEntity.getTemplateCode();
        // The database query uses the contact and the template id; the filter then keeps only type
        // "142" rows with the same id and code.
        List<MsgEntity> msgList = DataBaseManager.queryTemplateMessage(context, contactId, templateMsgEntity.getId());
        msgList = queryMsgByTemplateId(templateId, templateType, msgList);
        if (msgList != null) {
            for (MsgEntity entity : msgList) {
                if (entity == null) {
                    continue;
                }

                // Each matching stored row gets the received content string unchanged and is
                // written back one row at a time.
                entity.setMsgContent(updateMsgContent);
                DataBaseManager.updatePointMessage(context, entity);
            }
        }
    }

    /**
     * 创建预约卡片消息体
     *
     * @return
     */
    public static String createAppointMsgContent(Context context, String appointTime, String appointMobile
            , String custNum, String staffId, String couponCode) {

        // Time, mobile, context and coupon code are required; custNum and staffId may be empty and
        // are joined into the tracking values as they are.
        if (TextUtils.isEmpty(appointTime) || TextUtils.isEmpty(appointMobile) || context == null || TextUtils.isEmpty(couponCode)) {
            return null;
        }

        //顾客端
        TemplateMsgEntity.ContentObj custContent = new TemplateMsgEntity.ContentObj();
        TemplateMsgEntity.TextObj titleErrorObj = TemplateMsgHelper.createSingleTextObj("到店预约信息",  "#333333" , "1");
        if (titleErrorObj == null) {
            return null;
        }
        custContent.setTitle(titleErrorObj);

        List<TemplateMsgEntity.TextObj> textObjs = new ArrayList<>();

        TemplateMsgEntity.TextObj desContent1 = TemplateMsgHelper.createSingleTextObj("到店时间：" + appointTime,  "#999999" , "0");
        if (desContent1 != null) {
            textObjs.add(desContent1);
        }

        TemplateMsgEntity.TextObj desContent2 = TemplateMsgHelper.createSingleTextObj( "预约电话：" + appointMobile,  "#999999" , "0");
        if (desContent2 != null) {
            textObjs.add(desContent2);
        }

        custContent.setDescription(textObjs);

        TemplateMsgEntity.EventObj custEventObj = new TemplateMsgEntity.EventObj();
        /*顾客端点击后跳转url*/
        custEventObj.setType("url");

        String custBpKeys = "clickno$@$custNum$@$appCode";
        String custBpValues = CLICK_NO + "$@$" + custNum + "$@$SNYG";
        custEventObj.setBpType("click");
        custEventObj.setBpKeys(custBpKeys);
        custEventObj.setBpValues(custBpValues);
        // The base URL comes from config; coupon code "C1" gives base +
        // "?bookCode=C1&isYunxin=1&channel=33".
        StringBuilder url = new StringBuilder(YunxinChatConfig.getInstance(context).getSNMDAppointDetailUrl());
        url.append("?bookCode=");
        url.append(couponCode);
        url.append("&isYunxin=1");
        url.append("&channel=33");

        custEventObj.setUrl(url.toString());
        // The customer content and its button share this URL event, like the product card.
        custContent.setEvent(custEventObj);

        TemplateMsgEntity.ButtonObj custButtonObj = new TemplateMsgEntity.ButtonObj();
        custButtonObj.setText("查看预约");
        custButtonObj.setEvent(custEventObj);
        List<TemplateMsgEntity.ButtonObj> custButtonObjList = new ArrayList<>();
        custButtonObjList.add(custButtonObj);
        custContent.setButtons(custButtonObjList);

        TemplateMsgEntity templateMsgEntity = new TemplateMsgEntity();
        // Unlike the product card, no id is set here, so this card has no id to match in
        // queryMsgByTemplateId.
        templateMsgEntity.setTemplateCode(TYPE_TEMPLATE_SEVEN);
        templateMsgEntity.setCustomerContent(custContent);

        //员工端

        TemplateMsgEntity.EventObj staffEventObj = custEventObj.copy();

        String staffBpKeys = "clickno$@$staffId$@$appCode";
        String staffBpValues = CLICK_NO + "$@$" + staffId + "$@$SNMD";

        // The tracking keys and values are replaced on the staff copy; bpType is not set again
        // here.
        staffEventObj.setBpKeys(staffBpKeys);
        staffEventObj.setBpValues(staffBpValues);

        // The staff click is switched from the URL type to a route type with its own adCode.
        staffEventObj.setType("route");
        staffEventObj.setAdCode("snsp1006");

        // Same swap as the product card: the staff copy's first button and its content event point
        // at the staff event, and the customer content is untouched.
        TemplateMsgEntity.ContentObj staffome = custContent.copy();
        List<TemplateMsgEntity.ButtonObj> staffButtonObjList = staffome.getButtons();
        if (staffButtonObjList != null && staffButtonObjList.size() > 0 && staffButtonObjList.get(0) !=null) {
            staffButtonObjList.get(0).setEvent(staffEventObj);
            staffome.setEvent(staffEventObj);
        } else {
            TemplateMsgEntity.ButtonObj staffButtonObj = new TemplateMsgEntity.ButtonObj();
            staffButtonObj.setText("查看预约");
            staffButtonObj.setEvent(staffEventObj);
            staffButtonObjList = new ArrayList<>();
            staffButtonObjList.add(staffButtonObj);

            staffome.setButtons(staffButtonObjList);
            staffome.setEvent(staffEventObj);
        }

        templateMsgEntity.setServerContent(staffome);

        // The returned JSON holds the customer content with the URL event and the server content
        // with the route event.
        return convertTemplateToJsonStr(templateMsgEntity);
    }

    /**
     * 模板消息开关
     * @param context
     * @return true -> 关闭模板消息
     *         false -> 不关闭模板消息
     */
    public static boolean isTemplateSwitchClosed(Context context) {
        // Inverts the switch flag: true means template messages are turned off.
        return !YxSwitchManager.getInstance().getNeedTemplateSwitch(context);
    }
}
