/*
 * Holds a templated chat message: an id, a template code and two ContentObj payloads, kept in
 * separate customer and server fields. Each ContentObj bundles display parts: a title, labels, an
 * image URL, description lines, an evaluate string, a state, buttons and a click event. Styled
 * text is a TextObj made of StringObj runs, and each run carries its own color, bold, size and
 * optional event. The copy methods build new ContentObj, TextObj, ButtonObj and EventObj objects,
 * but the labels, description and run lists stay shared with the source. NotifyMsgEntity is a
 * smaller holder that reuses TextObj for its description and state.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.ArrayList;
import java.util.List;

public class TemplateMsgEntity {

    /**
     * String constants for event types. The four values match those listed on EventObj.type, but
     * no code in this file checks a type against them.
     */
    public static class EventType {
        public static final String ROUTE = "route";
        public static final String SEND = "send";
        public static final String NOTIFY = "notify";
        public static final String URL = "url";
    }

    private String id;

    private String templateCode;

    /**
     * The class has no copy method of its own, so callers duplicate each content block through
     * ContentObj.copy().
     */
    private ContentObj customerContent;

    private ContentObj serverContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public ContentObj getCustomerContent() {
        return customerContent;
    }

    public void setCustomerContent(ContentObj customerContent) {
        this.customerContent = customerContent;
    }

    public ContentObj getServerContent() {
        return serverContent;
    }

    public void setServerContent(ContentObj serverContent) {
        this.serverContent = serverContent;
    }

    /**
     * The fields are all plain references, set and read through the accessors with no checks. Any
     * of them may be null.
     */
    public static class ContentObj {
        // 标题
        private TextObj title;
        // 标签
        private List<TextObj> labels;
        // 图片地址
        private String imageUrl;
        // 描述
        private List<TextObj> description;
        // 评价
        private String evaluate;
        // 状态
        private TextObj state;
        // 按钮
        private List<ButtonObj> buttons;
        // 事件
        private EventObj event;

        public TextObj getTitle() {
            return title;
        }

        public void setTitle(TextObj title) {
            this.title = title;
        }

        public List<TextObj> getLabels() {
            return labels;
        }

        public void setLabels(List<TextObj> labels) {
            this.labels = labels;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<TextObj> getDescription() {
            return description;
        }

        public void setDescription(List<TextObj> description) {
            this.description = description;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public TextObj getState() {
            return state;
        }

        public void setState(TextObj state) {
            this.state = state;
        }

        public List<ButtonObj> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonObj> buttons) {
            this.buttons = buttons;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }

        /**
         * Makes a partial deep copy. The title, state, event and each button become new objects,
         * while labels, description and the StringObj lists inside TextObj stay shared with the
         * source, so changing those lists shows in both objects.
         */
        public ContentObj copy() {
            ContentObj obj = new ContentObj();
            obj.setTitle(title != null ? title.copy() : null);// 标题
            // The same list instance is assigned, not a new list, so adding or removing labels on
            // either object affects the other.
            obj.setLabels(labels);// labels，list引用类型
            obj.setImageUrl(imageUrl);// imageUrl
            // Also shared by reference, like labels.
            obj.setDescription(description);// description
            obj.setEvaluate(evaluate);// evaluate
            obj.setState(state != null ? state.copy() : null);// state
            // A null or empty buttons list leaves the copy's buttons null, so an empty list does
            // not come through as an empty list. Null entries are dropped. For example, [b1, null,
            // b2] gives a new list holding copies of b1 and b2.
            if (buttons != null && buttons.size() > 0) {// buttons
                List<ButtonObj> copyButtons = new ArrayList<>();
                for (ButtonObj button : buttons) {
                    if (button != null) {
                        copyButtons.add(button.copy());
                    }
                }
                obj.setButtons(copyButtons);
            }
            obj.setEvent(event != null ? event.copy() : null);// EventObj
            return obj;
        }
    }

    /**
     * Describes what happens when a content block, button or text run is acted on. The type field
     * picks the kind of event, and the other fields carry that kind's data: a URL, text to send,
     * an action, ad codes or tracking keys and values.
     */
    public static class EventObj {
        // route, url, notify, send
        private String type;
        private String url;
        // type=send用于发送消息
        private String sendText;
        private String action;
        // [运营指点]
        private String adCode;
        // [运营指点]
        private String adId;
        // [数据打点] 类型 bp
        private String bpType;
        // [数据打点] key/value
        private String bpKeys;
        // [数据打点] key/value
        private String bpValues;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSendText() {
            return sendText;
        }

        public void setSendText(String sendText) {
            this.sendText = sendText;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAdCode() {
            return adCode;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getBpType() {
            return bpType;
        }

        public void setBpType(String bpType) {
            this.bpType = bpType;
        }

        public String getBpKeys() {
            return bpKeys;
        }

        public void setBpKeys(String bpKeys) {
            this.bpKeys = bpKeys;
        }

        public String getBpValues() {
            return bpValues;
        }

        public void setBpValues(String bpValues) {
            this.bpValues = bpValues;
        }

        /**
         * Every field is a String, and Strings are immutable, so this field-by-field copy makes an
         * EventObj that is fully independent of the source.
         */
        public EventObj copy() {
            EventObj obj = new EventObj();
            obj.setType(type);// type
            obj.setUrl(url);// url
            obj.setSendText(sendText);// sendText
            obj.setAction(action);// action
            obj.setAdCode(adCode);// adCode
            obj.setAdId(adId);// adId
            obj.setBpType(bpType);// bpType
            obj.setBpKeys(bpKeys);// bpKeys
            obj.setBpValues(bpValues);// bpValues
            return obj;
        }

        /**
         * Lists every field in source order. Null fields print as the text null inside the quotes.
         */
        @Override
        public String toString() {
            return "EventObj{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", sendText='" + sendText + '\'' +
                    ", action='" + action + '\'' +
                    ", adCode='" + adCode + '\'' +
                    ", adId='" + adId + '\'' +
                    ", bpType='" + bpType + '\'' +
                    ", bpKeys='" + bpKeys + '\'' +
                    ", bpValues='" + bpValues + '\'' +
                    '}';
        }
    }

    /**
     * A labelled, colored button with an optional event. The color is kept as a raw string and is
     * not parsed here.
     */
    public static class ButtonObj {
        private String text;
        private String color;
        private EventObj event;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }

        public ButtonObj copy() {
            ButtonObj obj = new ButtonObj();
            obj.setText(text);// text
            obj.setColor(color);// color
            // The copy gets its own EventObj, so changing one button's event leaves the other's
            // alone.
            obj.setEvent(event != null ? event.copy() : null);// EventObj
            return obj;
        }
    }

    /**
     * A rich text item made of styled runs, plus a maxLines limit kept as a string and not parsed
     * in this class.
     */
    public static class TextObj {
        private List<StringObj> text;
        private String maxLines;

        public List<StringObj> getText() {
            return text;
        }

        public void setText(List<StringObj> text) {
            this.text = text;
        }

        public String getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(String maxLines) {
            this.maxLines = maxLines;
        }

        /**
         * The new TextObj points at the same StringObj list as the source, so the runs and their
         * events are shared.
         */
        public TextObj copy() {
            TextObj obj = new TextObj();
            obj.setText(text);// text
            obj.setMaxLines(maxLines);// maxLines
            return obj;
        }
    }

    /**
     * One styled run of text. It has no copy method, so a run is always shared between a TextObj
     * and its copies. bold and size are strings and are not converted here.
     */
    public static class StringObj {
        private String text;
        private String color;
        private String bold;// 加粗
        private String size;
        private EventObj event;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBold() {
            return bold;
        }

        public void setBold(String bold) {
            this.bold = bold;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }
    }

    /**
     * A smaller holder that shares no state with the enclosing class. It pairs a template id and
     * code with description lines and a state, using the same TextObj type as ContentObj.
     */
    public static class NotifyMsgEntity {
        private String templateId;
        private String templateCode;
        private List<TextObj> description;
        private TextObj state;

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public List<TextObj> getDescription() {
            return description;
        }

        public void setDescription(List<TextObj> description) {
            this.description = description;
        }

        public TextObj getState() {
            return state;
        }

        public void setState(TextObj state) {
            this.state = state;
        }
    }
}
