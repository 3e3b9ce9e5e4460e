package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the account side of the Yunxin IM server (a part of ImServer): subscription
 * accounts (the list a user follows, an account's info, its first and older messages, unfollow),
 * the push settings (push switch of a device, the push categories and their switches, night
 * disturb and its times) and the user's orders for the chat's order picker (two page formats).
 * Accounts with their followers and messages, the push categories and the orders come from
 * stubs/data/im.json ("subscriptions", "pushCategories", "orders"); follows, unfollows and
 * settings change that state in memory.
 */
final class AccountStandIn {
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final JsonArray categories;
    private final JsonObject orders;
    /** deviceToken -> "1" push on, "0" off. */
    private final Map<String, String> pushSwitches = new ConcurrentHashMap<>();
    /** custNo + "/" + categoryCode -> status ("4" on, "2" off); "FC0001" is night disturb. */
    private final Map<String, String> categorySwitches = new ConcurrentHashMap<>();
    /** custNo -> {"startTime","endTime"} of night disturb. */
    private final Map<String, JsonObject> nightTimes = new ConcurrentHashMap<>();

    AccountStandIn(JsonObject data) {
        if (data.has("subscriptions")) {
            for (JsonElement account : data.getAsJsonArray("subscriptions")) {
                accounts.put(account.getAsJsonObject().get("categoryCode").getAsString(), account.getAsJsonObject());
            }
        }
        categories = data.has("pushCategories") ? data.getAsJsonArray("pushCategories") : new JsonArray();
        orders = data.has("orders") ? data.getAsJsonObject("orders") : new JsonObject();
    }

    JsonObject account(String categoryCode) {
        return accounts.get(categoryCode);
    }

    boolean follows(String userId, String categoryCode) {
        JsonObject account = accounts.get(categoryCode);
        return account != null && account.getAsJsonArray("followers").contains(new JsonPrimitive(String.valueOf(userId)));
    }

    String categorySwitch(String custNo, String categoryCode) {
        return categorySwitches.get(custNo + "/" + categoryCode);
    }

    String pushSwitch(String deviceToken) {
        return pushSwitches.get(deviceToken);
    }

    JsonObject nightTime(String custNo) {
        return nightTimes.get(custNo);
    }

    /** The answer of an account web service, or null when the path is none of them. */
    JsonObject answerHttp(String path, Map<String, String> params, String userId) {
        JsonObject answer = new JsonObject();
        String service = path.substring(path.lastIndexOf('/') + 1);
        JsonObject account = accounts.get(String.valueOf(params.get("categoryCode")));
        // the push settings belong to the customer named in the request, else the signed-in one
        String custNo = empty(params.get("custNo")) ? userId : params.get("custNo");
        switch (service) {
            case "subscriptionListQuery.do": {
                JsonArray rows = new JsonArray();
                for (JsonObject followed : accounts.values()) {
                    if (follows(params.get("userCode"), followed.get("categoryCode").getAsString())) {
                        JsonObject row = new JsonObject();
                        row.add("subscriptionCode", followed.get("categoryCode"));
                        row.add("subscriptionName", followed.get("name"));
                        row.add("subscriptionDesc", followed.get("categoryDesc"));
                        row.add("categoryType", followed.get("categoryType"));
                        rows.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("cnt", rows.size());
                data.add("dataList", page(rows, number(params.get("pageNo"), 1), number(params.get("pageSize"), 10)));
                answer.addProperty("code", 1000);
                answer.add("data", data);
                return answer;
            }
            case "querySubscriptionInfo.do":
                if (account == null) {
                    answer.addProperty("code", "1001");
                } else {
                    answer.addProperty("code", "1000");
                    answer.add("data", account.deepCopy());
                    answer.getAsJsonObject("data").remove("followers");
                    answer.getAsJsonObject("data").remove("messages");
                }
                return answer;
            case "queryFirstSubscriptionMsg.do":
            case "querySubscriptionHistoryMsg.do": {
                // the newest message first; a history page holds those older than lastId
                JsonArray messages = new JsonArray();
                long lastId = number(params.get("lastId"), 0);
                int size = service.startsWith("queryFirst") ? 1 : number(params.get("PageSize"), 10);
                JsonArray all = account == null ? new JsonArray() : account.getAsJsonArray("messages");
                for (int i = all.size() - 1; i >= 0 && messages.size() < size; i--) {
                    JsonObject message = all.get(i).getAsJsonObject();
                    if (lastId <= 0 || message.get("id").getAsLong() < lastId) {
                        messages.add(pushMessage(account, message));
                    }
                }
                answer.addProperty("code", account == null ? "1001" : "1000");
                answer.add("data", messages);
                return answer;
            }
            case "unFollowSubscription.do":
                boolean followed = account != null && follows(params.get("userCode"), params.get("categoryCode"));
                if (followed) {
                    account.getAsJsonArray("followers").remove(new JsonPrimitive(params.get("userCode")));
                }
                answer.addProperty("code", followed ? "1000" : "1001");
                return answer;
            case "pushSwitch.do":
                boolean valid = "0".equals(params.get("pushSwitch")) || "1".equals(params.get("pushSwitch"));
                if (valid) {
                    pushSwitches.put(String.valueOf(params.get("deviceToken")), params.get("pushSwitch"));
                }
                answer.addProperty("result", valid ? "success" : "fail");
                return answer;
            case "getCategoryDir.do": {
                // the categories, and night disturb ("2" on with its times, "4" off)
                JsonObject data = new JsonObject();
                JsonObject night = nightTimes.getOrDefault(String.valueOf(custNo), new JsonObject()).deepCopy();
                night.addProperty("status", categorySwitches.getOrDefault(custNo + "/FC0001", "4"));
                data.addProperty("FC0001", night.toString());
                data.add("dirs", categories);
                answer.addProperty("code", "0");
                answer.add("data", data);
                return answer;
            }
            case "getCategoryDirSwitch.do": {
                JsonArray data = new JsonArray();
                for (JsonElement code : JsonParser.parseString(
                        params.getOrDefault("categoryCode", "[]")).getAsJsonArray()) {
                    JsonObject row = new JsonObject();
                    row.add("categoryCode", code);
                    row.addProperty("status", categorySwitches.getOrDefault(custNo + "/" + code.getAsString(), "4"));
                    data.add(row);
                }
                answer.addProperty("code", "0");
                answer.add("data", data);
                return answer;
            }
            case "configPush.do":
                boolean known = "4".equals(params.get("status")) || "2".equals(params.get("status"));
                if (known && !empty(custNo) && !empty(params.get("categoryCode"))) {
                    categorySwitches.put(custNo + "/" + params.get("categoryCode"), params.get("status"));
                    answer.addProperty("code", 0);
                } else {
                    answer.addProperty("code", 1);
                    answer.addProperty("mesg", "设置失败");
                }
                return answer;
            case "setNightDisturbTime.do":
                String start = params.get("startTime");
                String end = params.get("endTime");
                if (empty(custNo) || start == null || !start.matches("\\d\\d:\\d\\d") || end == null
                        || !end.matches("\\d\\d:\\d\\d") || start.equals(end)) {
                    answer.addProperty("code", "1");
                    answer.addProperty("message", "时间有误");
                } else {
                    JsonObject times = new JsonObject();
                    times.addProperty("startTime", start);
                    times.addProperty("endTime", end);
                    nightTimes.put(custNo, times);
                    answer.addProperty("code", "0");
                }
                return answer;
            case "queryCrmOrderListOld.do": {
                // the signed-in user's orders, ten a page
                JsonArray mine = userId != null && orders.has(userId) ? orders.getAsJsonArray(userId) : new JsonArray();
                answer.addProperty("resultCode", userId == null ? "1" : "0");
                answer.add("orderList", page(mine, number(params.get("pageNumber"), 1), 10));
                return answer;
            }
            case "queryCrmOrderList.do": {
                JsonArray mine = new JsonArray();
                String query = params.getOrDefault("fuzzyQuery", "");
                for (JsonElement order : userId != null && orders.has(userId) ? orders.getAsJsonArray(userId) : new JsonArray()) {
                    if (order.toString().contains(query)) {
                        mine.add(order);
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("returnFlag", userId == null ? "N" : "Y");
                info.addProperty("currentPageNumber", String.valueOf(number(params.get("pageNumber"), 1)));
                info.addProperty("totalPage", String.valueOf((mine.size() + 9) / 10));
                info.addProperty("totalRecord", String.valueOf(mine.size()));
                info.add("appOrderInfoList", page(mine, number(params.get("pageNumber"), 1), 10));
                answer.add("appOrderInfoDTO", info);
                return answer;
            }
            default:
                return null;
        }
    }

    /** A message of the account as the push message readers parse it ("content" is JSON text). */
    private static JsonObject pushMessage(JsonObject account, JsonObject message) {
        JsonObject content = new JsonObject();
        content.add("title", message.get("title"));
        content.add("details", message.get("details"));
        JsonObject style = new JsonObject();
        style.addProperty("templet", "1");
        content.add("style", style);
        JsonObject push = new JsonObject();
        push.add("id", message.get("id"));
        push.add("categoryCode", account.get("categoryCode"));
        push.add("categoryType", account.get("categoryType"));
        push.add("categoryFrom", account.get("categoryFrom"));
        push.add("createDate", message.get("createDate"));
        push.addProperty("appCode", "SNXX");
        push.addProperty("content", content.toString());
        return push;
    }

    private static JsonArray page(JsonArray rows, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < rows.size() && page.size() < pageSize; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
