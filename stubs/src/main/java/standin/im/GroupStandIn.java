package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the group side of the Yunxin IM server (a part of ImServer): group messages on
 * the socket ("0400": stored with the group's next sequence, answered with it, and pushed to the
 * other members who are online) and the group web services the group screens call (QR code,
 * QR check, join, my nickname in the group, coupon list, claim a coupon). Groups, members and coupons come from
 * stubs/data/im_groups.json; joins, messages and claims change that state in memory.
 */
public final class GroupStandIn {

    /** What GroupStandIn needs from the socket side of ImServer. */
    public interface Sockets {
        /** Sends a packet to the user if online; false when not. */
        boolean sendTo(String userId, JsonObject packet);
    }

    private static final String QR_PREFIX = "yxgroup://join?groupId=";

    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> sequences = new ConcurrentHashMap<>();
    /** Every group message received, in order. */
    private final List<JsonObject> groupMessages = new CopyOnWriteArrayList<>();
    /** groupId + "/" + userId -> the nickname the member set in the group. */
    private final Map<String, String> nickNames = new ConcurrentHashMap<>();
    /** userId + "/" + activityId of each claimed coupon. */
    private final List<String> claims = new CopyOnWriteArrayList<>();

    private final Sockets sockets;

    public GroupStandIn(File dataFile, Sockets sockets) throws IOException {
        this.sockets = sockets;
        if (!dataFile.exists()) {
            return;
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonObject g = group.getAsJsonObject();
            groups.put(g.get("groupId").getAsString(), g);
            sequences.put(g.get("groupId").getAsString(), new AtomicLong(0));
        }
    }

    public List<JsonObject> groupMessages() {
        return groupMessages;
    }

    public String nickName(String groupId, String userId) {
        return nickNames.get(groupId + "/" + userId);
    }

    public List<String> claims() {
        return claims;
    }

    public boolean isMember(String groupId, String userId) {
        JsonObject group = groups.get(groupId);
        return group != null && userId != null && contains(group.getAsJsonArray("members"), userId);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (value.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group message from a member: its answer body ("1000" with the sequence), after the
     * message went to the other members; a sender outside the group gets "2001".
     */
    public JsonObject sendGroupMessage(String userId, JsonObject head, JsonObject body) {
        JsonObject answer = new JsonObject();
        String groupId = body.has("groupId") ? body.get("groupId").getAsString() : null;
        answer.addProperty("groupId", groupId);
        answer.addProperty("contactId", groupId);
        if (!isMember(groupId, userId)) {
            answer.addProperty("retCode", "2001");
            return answer;
        }
        long seq = sequences.get(groupId).incrementAndGet();
        JsonObject message = body.deepCopy();
        message.addProperty("userId", userId);
        message.addProperty("msgSeq", String.valueOf(seq));
        message.addProperty("readed", false);
        groupMessages.add(message);
        for (JsonElement member : groups.get(groupId).getAsJsonArray("members")) {
            String to = member.getAsString();
            if (to.equals(userId)) {
                continue;
            }
            JsonObject pushHead = new JsonObject();
            pushHead.addProperty("id", body.has("msgID") ? body.get("msgID").getAsString() : head.get("id").getAsString());
            pushHead.addProperty("biz", "0400");
            pushHead.addProperty("type", "1");
            pushHead.addProperty("from", userId);
            pushHead.addProperty("to", to);
            if (head.has("date")) {
                pushHead.add("date", head.get("date"));
            }
            JsonObject packet = new JsonObject();
            packet.add("head", pushHead);
            packet.add("body", message.deepCopy());
            sockets.sendTo(to, packet);
        }
        answer.addProperty("retCode", "1000");
        answer.addProperty("msgSeq", String.valueOf(seq));
        return answer;
    }

    /**
     * A member's text to the group, as if sent from that member's phone; returns its message id.
     */
    public String deliverGroupText(String fromUserId, String groupId, String content) {
        String msgId = java.util.UUID.randomUUID().toString();
        JsonObject head = new JsonObject();
        head.addProperty("id", msgId);
        JsonObject body = new JsonObject();
        body.addProperty("msgID", msgId);
        body.addProperty("groupId", groupId);
        body.addProperty("chatType", "2");
        body.addProperty("msgType", "100");
        body.addProperty("msgCentent", content);
        body.addProperty("userAppCode", "SNTZ");
        sendGroupMessage(fromUserId, head, body);
        return msgId;
    }

    /**
     * Answers a group web service, or null when the path is not one of them. Every answer is
     * {"body": "<JSON of the entity>"} with returnCode "Y" on success, "N" otherwise.
     */
    public JsonObject answerHttp(String path, Map<String, String> params, String userId) {
        JsonObject entity = new JsonObject();
        if (path.endsWith("/groupQRCode.do")) {
            JsonObject group = groups.get(params.get("groupId"));
            if (group == null || !isMember(params.get("groupId"), userId)) {
                fail(entity, "1", "您不在该群中");
            } else {
                ok(entity);
                entity.addProperty("groupQR", QR_PREFIX + params.get("groupId"));
                entity.addProperty("groupQRText", "扫一扫二维码，加入" + group.get("groupName").getAsString());
                entity.addProperty("shareWXContent", group.get("groupName").getAsString());
                entity.addProperty("shareWXUrl", QR_PREFIX + params.get("groupId"));
            }
        } else if (path.endsWith("/verifyGroupQRCode.do")) {
            String groupId = groupIdOf(params.get("groupQR"));
            JsonObject group = groupId == null ? null : groups.get(groupId);
            if (group == null) {
                fail(entity, "100", "该二维码已失效");
            } else {
                ok(entity);
                entity.add("group", groupInfo(group));
                entity.addProperty("inGroup", isMember(groupId, userId));
                entity.add("conversation", conversation(group));
                entity.addProperty("channel", "qrcode");
            }
        } else if (path.endsWith("/joinGroup.do")) {
            JsonObject group = groups.get(params.get("groupId"));
            if (group == null || userId == null) {
                fail(entity, "100", "该群不存在");
            } else {
                if (!isMember(params.get("groupId"), userId)) {
                    group.getAsJsonArray("members").add(userId);
                }
                ok(entity);
                entity.add("conversation", conversation(group));
                entity.addProperty("groupWelcome", "欢迎加入" + group.get("groupName").getAsString());
            }
        } else if (path.endsWith("/modifyUserNickNameInGroup.do")) {
            if (!isMember(params.get("groupId"), userId) || params.get("nickname") == null) {
                fail(entity, "1", "修改失败");
            } else {
                nickNames.put(params.get("groupId") + "/" + userId, params.get("nickname"));
                ok(entity);
            }
        } else if (path.endsWith("/couponList.do")) {
            JsonObject group = groups.get(params.get("groupId"));
            if (group == null) {
                fail(entity, "1", "该群不存在");
            } else {
                ok(entity);
                entity.addProperty("cityId", "025");
                entity.add("actInfoList", group.getAsJsonArray("coupons").deepCopy());
            }
        } else if (path.endsWith("/couponGet.do")) {
            JsonObject coupon = coupon(params.get("activityId"));
            String key = userId + "/" + params.get("activityId");
            if (coupon == null) {
                fail(entity, "1", "该券不存在");
            } else if (claims.contains(key)) {
                fail(entity, "2", "您已领过该券");
            } else if (Integer.parseInt(coupon.get("remainCount").getAsString()) <= 0) {
                fail(entity, "3", "该券已抢光");
            } else {
                coupon.addProperty("remainCount", String.valueOf(Integer.parseInt(coupon.get("remainCount").getAsString()) - 1));
                claims.add(key);
                ok(entity);
                entity.addProperty("errorCode", "0");
                entity.addProperty("ticket", "T" + claims.size());
            }
        } else {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("body", entity.toString());
        return answer;
    }

    private static void ok(JsonObject entity) {
        entity.addProperty("returnCode", "Y");
        entity.addProperty("returnMsg", "");
    }

    private static void fail(JsonObject entity, String errorCode, String message) {
        entity.addProperty("returnCode", "N");
        entity.addProperty("errorCode", errorCode);
        entity.addProperty("returnMsg", message);
    }

    private static String groupIdOf(String qrCode) {
        return qrCode != null && qrCode.startsWith(QR_PREFIX) ? qrCode.substring(QR_PREFIX.length()) : null;
    }

    private JsonObject coupon(String actId) {
        for (JsonObject group : groups.values()) {
            for (JsonElement c : group.getAsJsonArray("coupons")) {
                if (c.getAsJsonObject().get("activityId").getAsString().equals(actId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject groupInfo(JsonObject group) {
        JsonObject info = new JsonObject();
        info.add("groupId", group.get("groupId"));
        info.add("groupName", group.get("groupName"));
        info.add("groupIntro", group.get("groupIntro"));
        info.addProperty("groupMemberNum", String.valueOf(group.getAsJsonArray("members").size()));
        return info;
    }

    private JsonObject conversation(JsonObject group) {
        JsonObject conversation = new JsonObject();
        // a group's conversation id is its group id behind a "G"
        conversation.addProperty("conversationId", "G" + group.get("groupId").getAsString());
        conversation.add("sessionName", group.get("groupName"));
        conversation.addProperty("sessionUserNum", String.valueOf(group.getAsJsonArray("members").size()));
        conversation.addProperty("currentMessageSeq", String.valueOf(sequences.get(group.get("groupId").getAsString()).get()));
        JsonObject property = new JsonObject();
        property.addProperty("isDismiss", "0");
        property.addProperty("isQuit", "0");
        property.addProperty("isForbiddenTalk", "0");
        conversation.add("sessionProperty", property);
        return conversation;
    }
}
