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
 * other members who are online; "0406": a member's pull of the group's messages in a sequence
 * range) and the group web services the group screens call (QR code,
 * QR check, join, my nickname in the group, coupon list, coupon detail, claim a coupon, my groups'
 * conversations, one conversation, a member's info, the member list, the group manager's info,
 * mute all, rename).
 * Groups (owner, managers, members) and coupons come from stubs/data/im_groups.json, member names from
 * ImServer's users; joins, messages, claims, renames and mutes change that state in memory. A group's
 * "modified" time (ms) moves with each change, so the conversation list answers only what changed.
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
    /** userId -> nickname, of the IM users. */
    private final Map<String, String> users;

    public GroupStandIn(File dataFile, Map<String, String> users, Sockets sockets) throws IOException {
        this.sockets = sockets;
        this.users = users;
        if (!dataFile.exists()) {
            return;
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonObject g = group.getAsJsonObject();
            groups.put(g.get("groupId").getAsString(), g);
            g.addProperty("modified", System.currentTimeMillis());
            g.addProperty("isForbiddenTalk", "0");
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

    public JsonObject group(String groupId) {
        return groups.get(groupId);
    }

    /** "2" owner, "1" manager, "0" member. */
    private static String role(JsonObject group, String userId) {
        return userId.equals(group.get("owner").getAsString()) ? "2"
                : group.has("managers") && contains(group.getAsJsonArray("managers"), userId) ? "1" : "0";
    }

    private static void changed(JsonObject group) {
        group.addProperty("modified", Math.max(System.currentTimeMillis(), group.get("modified").getAsLong() + 1));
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
        message.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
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

    /** The group's messages from startMsgSeq to endMsgSeq for a member ("10000" with the range and list). */
    public JsonObject pullGroupMessages(String userId, JsonObject body) {
        String groupId = body.get("groupId").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("groupId", groupId);
        answer.add("startMsgSeq", body.get("startMsgSeq"));
        answer.add("endMsgSeq", body.get("endMsgSeq"));
        boolean member = isMember(groupId, userId);
        answer.addProperty("retCode", member ? "10000" : "2001");
        long start = Long.parseLong(body.get("startMsgSeq").getAsString());
        long end = Long.parseLong(body.get("endMsgSeq").getAsString());
        JsonArray list = new JsonArray();
        for (JsonObject message : groupMessages) {
            long seq = Long.parseLong(message.get("msgSeq").getAsString());
            if (member && groupId.equals(message.get("groupId").getAsString()) && seq >= start && seq <= end) {
                list.add(message);
            }
        }
        answer.add("list", list);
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
                entity.add("conversation", conversation(group, userId));
                entity.addProperty("channel", "qrcode");
            }
        } else if (path.endsWith("/joinGroup.do")) {
            JsonObject group = groups.get(params.get("groupId"));
            if (group == null || userId == null) {
                fail(entity, "100", "该群不存在");
            } else {
                if (!isMember(params.get("groupId"), userId)) {
                    group.getAsJsonArray("members").add(userId);
                    changed(group);
                }
                ok(entity);
                entity.add("conversation", conversation(group, userId));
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
        } else if (path.endsWith("/getGroupConversationList.do")) {
            // the user's groups changed after the time the client last saw
            long since = parseLong(params.get("lastModifyTime"));
            JsonArray conversations = new JsonArray();
            for (JsonObject group : groups.values()) {
                if (isMember(group.get("groupId").getAsString(), userId) && group.get("modified").getAsLong() > since) {
                    conversations.add(conversation(group, userId));
                }
            }
            ok(entity);
            entity.add("conversations", conversations);
        } else if (path.endsWith("/getGroupConversation.do")) {
            String groupId = String.valueOf(params.get("conversationId")).replaceFirst("^G", "");
            if (!isMember(groupId, userId)) {
                fail(entity, "1", "您不在该群中");
            } else {
                ok(entity);
                entity.add("conversation", conversation(groups.get(groupId), userId));
            }
        } else if (path.endsWith("/getGroupMemberInfo.do")) {
            // groupMemberId is "userId@appCode"
            String[] member = String.valueOf(params.get("groupMemberId")).split("@", 2);
            if (!isMember(params.get("groupId"), userId) || !isMember(params.get("groupId"), member[0])) {
                fail(entity, "1", "该成员不在群中");
            } else {
                JsonArray members = new JsonArray();
                members.add(member(groups.get(params.get("groupId")), member[0], member.length > 1 ? member[1] : "SNXX"));
                ok(entity);
                entity.add("members", members);
            }
        } else if (path.endsWith("/groupManagerInfo.do")) {
            JsonObject group = groups.get(params.get("groupId"));
            if (!isMember(params.get("groupId"), userId)) {
                fail(entity, "1", "您不在该群中");
            } else {
                JsonObject info = groupInfo(group);
                info.addProperty("memberNum", group.getAsJsonArray("members").size());
                info.add("isForbiddenTalk", group.get("isForbiddenTalk"));
                JsonObject mine = new JsonObject();
                String nick = nickNames.get(params.get("groupId") + "/" + userId);
                if (nick != null) { // no nick set: the property is left out
                    mine.addProperty("nickname", nick);
                }
                mine.addProperty("disturb", "0");
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    members.add(member(group, id.getAsString(), "SNXX"));
                }
                ok(entity);
                entity.add("groupInfo", info);
                entity.add("userProperty", mine);
                entity.add("memberList", members);
            }
        } else if (path.endsWith("/queryGroupMembers.do")) {
            // the whole member list, whatever version the client holds; the group's change time is its version
            JsonObject group = groups.get(params.get("groupId"));
            if (!isMember(params.get("groupId"), userId)) {
                fail(entity, "1", "您不在该群中");
            } else {
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    members.add(member(group, id.getAsString(), "SNXX"));
                }
                ok(entity);
                entity.addProperty("version", group.get("modified").getAsString());
                entity.addProperty("groupMemberNum", String.valueOf(members.size()));
                entity.add("memberList", members);
            }
        } else if (path.endsWith("/forbiddenTalkGroup.do") || path.endsWith("/groupNickNameChange.do")) {
            // the owner and managers mute everyone ("1") or lift it ("0"), or rename the group
            JsonObject group = groups.get(params.get("groupId"));
            boolean mute = path.endsWith("/forbiddenTalkGroup.do");
            String value = mute ? params.get("isForbiddenTalk") : params.get("groupName");
            if (group == null || !isMember(params.get("groupId"), userId) || "0".equals(role(group, userId))) {
                fail(entity, "1", "只有群主或管理员可以操作");
            } else if (mute ? !"0".equals(value) && !"1".equals(value) : value == null || value.trim().isEmpty()) {
                fail(entity, "2", "参数有误");
            } else {
                group.addProperty(mute ? "isForbiddenTalk" : "groupName", value.trim());
                changed(group);
                ok(entity);
            }
        } else if (path.endsWith("/couponDetail.do")) {
            JsonObject coupon = coupon(params.get("activityId"));
            if (coupon == null) {
                fail(entity, "1", "该券不存在");
            } else {
                JsonObject detail = new JsonObject();
                detail.add("remainCount", coupon.get("remainCount"));
                detail.add("dayRemainCount", coupon.get("remainCount"));
                detail.add("actCount", coupon.get("actCount"));
                ok(entity);
                entity.add("actDetail", detail);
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

    private JsonObject conversation(JsonObject group, String userId) {
        String groupId = group.get("groupId").getAsString();
        JsonObject conversation = new JsonObject();
        // a group's conversation id is its group id behind a "G"
        conversation.addProperty("conversationId", "G" + groupId);
        conversation.add("sessionName", group.get("groupName"));
        conversation.addProperty("sessionUserNum", String.valueOf(group.getAsJsonArray("members").size()));
        conversation.addProperty("currentMessageSeq", String.valueOf(sequences.get(groupId).get()));
        conversation.addProperty("lastModifyTime", group.get("modified").getAsString());
        JsonObject property = new JsonObject();
        property.addProperty("isDismiss", "0");
        property.addProperty("isQuit", "0");
        property.add("isGroupForbiddenTalk", group.get("isForbiddenTalk"));
        property.addProperty("isForbiddenTalk", "0");
        property.addProperty("role", userId == null ? "0" : role(group, userId));
        property.addProperty("minViewSeq", "0");
        conversation.add("sessionProperty", property);
        JsonArray special = new JsonArray();
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (!"0".equals(role(group, member.getAsString()))) {
                special.add(member(group, member.getAsString(), "SNXX"));
            }
        }
        conversation.add("specialUsers", special);
        for (int i = groupMessages.size() - 1; i >= 0; i--) {
            JsonObject message = groupMessages.get(i);
            if (groupId.equals(message.get("groupId").getAsString())) {
                JsonObject last = new JsonObject();
                last.add("userId", message.get("userId"));
                last.add("sendTime", message.get("sendTime"));
                last.addProperty("nickName", users.get(message.get("userId").getAsString()));
                last.add("messageSeq", message.get("msgSeq"));
                last.add("msgType", message.get("msgType"));
                last.add("content", message.get("msgCentent"));
                conversation.add("lastMessageInfo", last);
                break;
            }
        }
        return conversation;
    }

    /** A member as the member queries answer it: the nickname set in the group, else the user's. */
    private JsonObject member(JsonObject group, String userId, String appCode) {
        String nick = nickNames.get(group.get("groupId").getAsString() + "/" + userId);
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("groupId", group.get("groupId").getAsString());
        member.addProperty("appCode", appCode);
        member.addProperty("nickName", nick != null ? nick : users.get(userId));
        member.addProperty("userName", users.get(userId));
        member.addProperty("userRole", role(group, userId));
        member.addProperty("isForbiddenTalk", "0");
        member.addProperty("userState", "0"); // "0": in the group
        return member;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
