package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Conversation helpers. */
public class ConversationUtils {
    private static final Gson GSON = new Gson();

    private ConversationUtils() {
    }

    /** The conversation as the string map a chat screen gets in its "map" extra. */
    public static HashMap<String, String> getIntentDataFromConversation(ConversationEntity conversation) {
        HashMap<String, String> map = new HashMap<>();
        if (conversation == null) {
            return map;
        }
        Map<String, Object> fields = GSON.fromJson(GSON.toJson(conversation), new TypeToken<Map<String, Object>>() {
        }.getType());
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getValue() != null) {
                Object value = entry.getValue();
                if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                    value = String.valueOf(((Double) value).longValue());
                }
                // nested fields (lastMsgEntity, parent) go as their JSON, read back below
                map.put(entry.getKey(), value instanceof String ? (String) value
                        : value instanceof Map ? GSON.toJson(value) : String.valueOf(value));
            }
        }
        return map;
    }

    /** The conversation back from the "map" extra. */
    public static ConversationEntity getConversationFromIntentData(Map<String, String> map) {
        if (map == null) {
            return new ConversationEntity();
        }
        JsonObject json = GSON.toJsonTree(map).getAsJsonObject();
        for (String nested : new String[]{"lastMsgEntity", "parent"}) {
            if (map.get(nested) != null) {
                json.add(nested, JsonParser.parseString(map.get(nested)));
            }
        }
        return GSON.fromJson(json, ConversationEntity.class);
    }

    /** The contact type of a channel's company type: "1" (self-run) stays "1", others are shops ("2"). */
    public static String getConversationContactType(String companyType) {
        return "1".equals(companyType) || companyType == null || companyType.isEmpty() ? "1" : "2";
    }

    /** Sets the conversation's parent to the stored push conversation of its parent channel. */
    public static void getParentConversation(Context context, ConversationEntity conversation) {
        if (conversation == null || conversation.getShowParentId() == null) {
            return;
        }
        ConversationEntity parent = DataBaseManager.queryConversationByChannelId(context, conversation.getShowParentId());
        if (parent != null) {
            conversation.setParent(parent);
        }
    }

    /**
     * One conversation for the push category and one for each of its parents, innermost first,
     * added to the list.
     */
    public static List<ConversationEntity> getConversationListFromPushCategoryInfo(List<ConversationEntity> list,
                                                                                   PushCategoryInfoEntity info) {
        if (info == null) {
            return list;
        }
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(info.getCategoryCode());
        conversation.setCategoryId(info.getCategoryCode());
        conversation.setContactName(info.getName());
        conversation.setContactUrl(info.getHeadImage());
        conversation.setShowDescription(info.getDescription());
        conversation.setShowNum(info.getShowNum());
        conversation.setShowUp(info.getShowUp());
        conversation.setLeaf(info.getIsLeaf());
        conversation.setIsMute(info.getSilentStatus());
        if (info.getParent() != null) {
            conversation.setShowParentId(info.getParent().getCategoryCode());
        }
        list.add(conversation);
        return getConversationListFromPushCategoryInfo(list, info.getParent());
    }

    /** Whether the navigation entry is the channel of the open conversation. */
    public static boolean checkIsSameCurConversation(ConversationEntity conversation,
                                                     com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity item) {
        return conversation != null && item != null && conversation.getChannelId() != null
                && conversation.getChannelId().equals(item.getChannelId());
    }
}
