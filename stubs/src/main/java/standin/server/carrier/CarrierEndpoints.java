/*
 * Changes are made on the JsonObjects reached through collection(...), so a bid, cancel,
 * subscription, dispatch or appeal made through one endpoint shows in the lists the others return
 * afterwards. Bid status moves as follows in this code: an offer creates the user's bid or updates
 * one still at "0"; any cancelType other than "2" takes "0" or "1" to "3"; cancelType "2" only
 * records a remark on a "3"; dispatching a car takes the task's bid from "1" to "4". Statuses "1"
 * and "2" come only from the data file. The count endpoint folds "1" and "4" into yzb, and an
 * empty status counts only toward cnt. A bidding order appears in the pool while isFinish is not
 * "1" and the user has no bid on it or one at "0". A task counts as assigned once appointCar is
 * present and not JSON null. Handling an appeal moves compStatus from "1" to "2". Date filters
 * compare only the first ten characters of each text as strings, so they rely on the yyyy-MM-dd
 * form. Without a CoreEndpoints, a new bid gets an empty lifnr.
 */
package standin.server.carrier;

import static standin.server.Answers.*;

import standin.server.Endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import standin.server.core.CoreEndpoints;

/**
 * Stands in for the carrier (承运商) endpoints of the app's LTMS server (the app's own server, which
 * can't be had): the bidding pool and bids, my orders and their counts, route subscription, the
 * carrier's tasks, car assignment and operation log, and fine/behaviour appeals.
 * It answers from its own state, seeded from stubs/data/carrier.json (collections of records whose
 * fields are those of the app's beans), and from the form fields of each request: a bid is checked
 * and stored per user, a cancel changes that bid, lists are filtered by the request and paged.
 * Mount it on the app server's HttpServer with {@link #mount}.
 */
public final class CarrierEndpoints extends Endpoints {

    private int sequence = 5000;
    /** The users (a bid is the carrier's of the bidding user); null when mounted alone. */
    private final CoreEndpoints core;

    public CarrierEndpoints() throws IOException {
        this(null, dataFile("carrier.json"));
    }

    public CarrierEndpoints(CoreEndpoints core) throws IOException {
        this(core, dataFile("carrier.json"));
    }

    public CarrierEndpoints(CoreEndpoints core, File dataFile) throws IOException {
        super(dataFile);
        this.core = core;
        register();
    }

    // ---- answers -------------------------------------------------------------------------------

    private JsonObject find(String collection, String keyField, String key) {
        if (empty(key)) {
            return null;
        }
        for (JsonElement e : collection(collection)) {
            if (key.equals(field(e.getAsJsonObject(), keyField))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's bid on a bidding order, or null. */
    private JsonObject bidOf(String userId, String bid) {
        for (JsonElement e : collection("bids")) {
            JsonObject b = e.getAsJsonObject();
            if (field(b, "userId").equals(userId) && field(b, "bid").equals(bid)) {
                return b;
            }
        }
        return null;
    }

    /** A bidding order as one user sees it: with that user's bid status ("-1" when none) and offer. */
    private JsonObject asSeenBy(JsonObject order, JsonObject bid) {
        JsonObject row = order.deepCopy();
        row.addProperty("status", bid == null ? "-1" : field(bid, "status"));
        row.addProperty("offerPrice", bid == null ? "" : field(bid, "offerPrice"));
        row.addProperty("bidLifnr", bid == null ? "" : field(bid, "lifnr"));
        if (bid != null && !empty(field(bid, "transportNo"))) {
            row.addProperty("transportNo", field(bid, "transportNo"));
        }
        return row;
    }

    // ---- endpoints -----------------------------------------------------------------------------

    private void register() {
        // Bidding pool: the orders still open, with the user's own bid if any.
        endpoints.put("biddingOrder/profile/quertBiddingOrderPoolPage.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : collection("biddingOrders")) {
                JsonObject order = e.getAsJsonObject();
                JsonObject bid = bidOf(form.get("userId"), field(order, "bid"));
                boolean open = !"1".equals(field(order, "isFinish"));
                if (open && (bid == null || "0".equals(field(bid, "status")))) {
                    rows.add(asSeenBy(order, bid));
                }
            }
            return withReturnData(pageData(rows, number(form, "page", 1), number(form, "pageSize", 10)));
        });
        // Make or change an offer.
        endpoints.put("biddingOrder/profile/updateBiddingOrder.action", form -> {
            JsonObject order = find("biddingOrders", "bid", form.get("biddingId"));
            if (order == null || "1".equals(field(order, "isFinish"))) {
                return failure("竞价单不存在或已结束");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(form.get("offerPrice").trim());
            } catch (RuntimeException e) {
                return failure("请输入正确的报价");
            }
            if (price.signum() <= 0) {
                return failure("请输入正确的报价");
            }
            JsonObject bid = bidOf(form.get("userId"), field(order, "bid"));
            if (bid == null) {
                bid = new JsonObject();
                bid.addProperty("userId", form.get("userId"));
                bid.addProperty("bid", field(order, "bid"));
                JsonObject user = core == null ? null : core.user(form.get("userId"));
                bid.addProperty("lifnr", user == null ? "" : field(user, "lifnr"));
                collection("bids").add(bid);
            } else if (!"0".equals(field(bid, "status"))) {
                return failure("该订单已不能报价");
            }
            bid.addProperty("status", "0");
            bid.addProperty("offerPrice", price.toPlainString());
            return success("报价成功");
        });
        // Counts of my bids per state.
        endpoints.put("biddingOrder/profile/queryBiddingOfferCnt.action", form -> {
            long[] counts = new long[5];
            long total = 0;
            for (JsonElement e : collection("bids")) {
                JsonObject b = e.getAsJsonObject();
                if (field(b, "userId").equals(form.get("userId"))) {
                    total++;
                    int status = "".equals(field(b, "status")) ? -1 : Integer.parseInt(field(b, "status"));
                    if (status >= 0 && status < counts.length) {
                        counts[status]++;
                    }
                }
            }
            JsonObject cnt = new JsonObject();
            cnt.addProperty("cnt", total);
            cnt.addProperty("jjz", counts[0]);
            cnt.addProperty("yzb", counts[1] + counts[4]);
            cnt.addProperty("wzb", counts[2]);
            cnt.addProperty("yqx", counts[3]);
            return withReturnData(cnt);
        });
        // My bids, by status ("" for all).
        endpoints.put("biddingOrder/profile/queryMyBiddingOrderList.action", form -> {
            String status = form.get("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : collection("bids")) {
                JsonObject b = e.getAsJsonObject();
                if (!field(b, "userId").equals(form.get("userId"))) {
                    continue;
                }
                if (!empty(status) && !status.equals(field(b, "status"))) {
                    continue;
                }
                JsonObject order = find("biddingOrders", "bid", field(b, "bid"));
                if (order != null) {
                    rows.add(asSeenBy(order, b));
                }
            }
            return withReturnData(pageData(rows, number(form, "page", 1), number(form, "pageSize", 10)));
        });
        // Cancel a bid (cancelType "1": while bidding, or won and not yet assigned), then give
        // the reason for it (cancelType "2", on a cancelled bid).
        endpoints.put("biddingOrder/profile/cancelBiddingOrder.action", form -> {
            JsonObject bid = bidOf(form.get("userId"), form.get("biddingId"));
            if (bid == null) {
                return failure("未找到该竞价记录");
            }
            String status = field(bid, "status");
            if ("2".equals(form.get("cancelType"))) {
                if (!"3".equals(status)) {
                    return failure("该订单未取消");
                }
                if (empty(form.get("remark"))) {
                    return failure("请选择取消原因");
                }
                bid.addProperty("remark", form.get("remark"));
                return success("提交成功");
            }
            if (!"0".equals(status) && !"1".equals(status)) {
                return failure("该订单当前状态不能取消");
            }
            bid.addProperty("status", "3");
            bid.addProperty("cancelType", form.get("cancelType"));
            return success("取消成功");
        });
        // The stops of a bidding order's line.
        endpoints.put("biddingOrder/profile/queryCarLine.action", form -> {
            JsonObject order = find("biddingOrders", "busSysNo", form.get("busSysNo"));
            if (order == null) {
                return failure("未找到线路");
            }
            JsonObject data = new JsonObject();
            data.add("carNode", order.has("carNode") ? order.get("carNode") : new JsonArray());
            data.addProperty("zdtdes", field(order, "zdtdes"));
            return withReturnData(data);
        });

        // Route subscription: provinces (level 2) and their cities (level 3).
        endpoints.put("biddingOrder/profile/queryTransportAreaList.action", form -> {
            JsonArray areas = new JsonArray();
            String parent = form.get("pAreaId") == null ? "" : form.get("pAreaId");
            for (JsonElement e : collection("areas")) {
                JsonObject area = e.getAsJsonObject();
                if (field(area, "areaLevel").equals(form.get("areaLevel")) && field(area, "pAreaId").equals(parent)) {
                    areas.add(area);
                }
            }
            return withReturnData(areas);
        });
        endpoints.put("biddingOrder/profile/queryTransportAreaMapByUserId.action", form -> {
            JsonObject subscription = find("subscriptions", "userId", form.get("userId"));
            JsonObject data = new JsonObject();
            data.addProperty("startCity", subscription == null ? "" : field(subscription, "startCity"));
            data.addProperty("endCity", subscription == null ? "" : field(subscription, "endCity"));
            return withReturnData(data);
        });
        endpoints.put("biddingOrder/profile/saveTransportAreaList.action", form -> {
            if (empty(form.get("userId"))) {
                return failure("用户不能为空");
            }
            JsonObject subscription = find("subscriptions", "userId", form.get("userId"));
            if (subscription == null) {
                subscription = new JsonObject();
                subscription.addProperty("userId", form.get("userId"));
                collection("subscriptions").add(subscription);
            }
            subscription.addProperty("startCity", form.get("startCity") == null ? "" : form.get("startCity"));
            subscription.addProperty("endCity", form.get("endCity") == null ? "" : form.get("endCity"));
            return success("保存成功");
        });

        // The carrier's tasks: "0" waiting for a car, "1" finished.
        endpoints.put("lifnrTask/getList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean waiting = "0".equals(form.get("dispatchStatus"));
            for (JsonElement e : collection("dealerTasks")) {
                JsonObject task = e.getAsJsonObject();
                if (!field(task, "bidLifnr").equals(form.get("lifnr"))) {
                    continue;
                }
                boolean assigned = task.has("appointCar") && !task.get("appointCar").isJsonNull();
                if (waiting != assigned && inRange(field(task, "planOutTime"), form.get("startTime"), form.get("endTime"))) {
                    rows.add(task);
                }
            }
            return withReturnData(pageData(rows, number(form, "pageIndex", 1), number(form, "pageSize", 10)));
        });
        // The carrier's cars matched by plate; "match" tells whether a car fits the task's car type.
        endpoints.put("lifnrTask/carDriver/getList.action", form -> {
            JsonArray cars = new JsonArray();
            String key = form.get("key") == null ? "" : form.get("key").trim();
            for (JsonElement e : collection("cars")) {
                JsonObject car = e.getAsJsonObject();
                if (field(car, "lifnr").equals(form.get("lifnr")) && field(car, "carNo").contains(key)) {
                    JsonObject row = car.deepCopy();
                    row.addProperty("match", String.valueOf(empty(form.get("carType")) || field(car, "carType").equals(form.get("carType"))));
                    cars.add(row);
                }
            }
            return withReturnData(cars);
        });
        // Assign car, trailer and driver to a task.
        endpoints.put("lifnrTask/car/dispatch.action", form -> {
            JsonObject task = find("dealerTasks", "guid", form.get("guid"));
            if (task == null) {
                return failure("任务不存在");
            }
            if (empty(form.get("carNo"))) {
                return failure("请选择车辆");
            }
            JsonObject car = find("cars", "carNo", form.get("carNo"));
            JsonObject appointed = car == null ? new JsonObject() : car.deepCopy();
            appointed.addProperty("carNo", form.get("carNo"));
            task.add("appointCar", appointed);
            task.addProperty("carNo", form.get("carNo"));
            task.addProperty("trailerNo", form.get("trailerNo"));
            task.addProperty("driverName", form.get("ztmdnameDr"));
            task.addProperty("handId", form.get("ztmdno"));
            task.addProperty("dispatchUser", form.get("userId"));
            JsonObject bid = findBidOfTask(task);
            if (bid != null && "1".equals(field(bid, "status"))) {
                bid.addProperty("status", "4");
            }
            return withReturnData(new Gson().toJsonTree(field(task, "guid")));
        });

        // A task's operation log: the sites of the transport with what happened there.
        endpoints.put("truckStatus/profile/getTruckOperationLogList.action", form -> {
            if (empty(form.get("shipmentNo"))) {
                return failure("运单号不能为空");
            }
            JsonArray logs = new JsonArray();
            for (JsonElement e : collection("operationLogs")) {
                if (field(e.getAsJsonObject(), "shipmentNo").equals(form.get("shipmentNo"))) {
                    logs.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("logList", logs);
            return withReturnData(data);
        });

        // Appeals: pending ("1") or all handled ones.
        endpoints.put("punishAudit/profile/getAuditList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean pending = "1".equals(form.get("compStatus"));
            for (JsonElement e : collection("appeals")) {
                JsonObject appeal = e.getAsJsonObject();
                boolean isPending = "1".equals(field(appeal, "compStatus"));
                if (field(appeal, "lifnr").equals(form.get("lifnr")) && pending == isPending
                        && inRange(field(appeal, "createDate"), form.get("createStartDate"), form.get("creatEndDate"))) {
                    rows.add(appeal);
                }
            }
            int size = number(form, "pageSize", 10);
            JsonObject data = pageData(rows, number(form, "startPage", 1), size);
            data.addProperty("pageSize", String.valueOf(size));
            data.addProperty("currentPage", String.valueOf(number(form, "startPage", 1)));
            data.addProperty("totalPages", String.valueOf(data.get("totalPages").getAsInt()));
            data.addProperty("totalCount", String.valueOf(rows.size()));
            return withReturnData(data);
        });
        endpoints.put("punishAudit/profile/handleAudit.action", form -> {
            JsonObject appeal = find("appeals", "fineId", form.get("fineId"));
            if (appeal == null) {
                return failure("罚款记录不存在");
            }
            if (!"1".equals(field(appeal, "compStatus"))) {
                return failure("该记录已申诉");
            }
            if (empty(form.get("appealReason"))) {
                return failure("请填写申诉理由");
            }
            appeal.addProperty("compStatus", "2");
            appeal.addProperty("appealReason", form.get("appealReason"));
            appeal.addProperty("appealDate", form.get("appealDate") == null ? today() : form.get("appealDate"));
            appeal.addProperty("appealName", form.get("appealName"));
            appeal.addProperty("appealFile", form.get("appealFile"));
            JsonArray handled = new JsonArray();
            handled.add(field(appeal, "fineId"));
            return withReturnData(handled);
        });
        endpoints.put("punishAudit/profile/queryGpsErrorInfo.action", form -> {
            for (JsonElement e : collection("abnormalInfos")) {
                JsonObject info = e.getAsJsonObject();
                if (field(info, "tknum").equals(form.get("tknum")) && field(info, "errorType").equals(form.get("errorType"))) {
                    return withReturnData(info);
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("errorReason", "无数据");
            none.addProperty("photos", "");
            none.addProperty("remark", "");
            return withReturnData(none);
        });
    }

    private JsonObject findBidOfTask(JsonObject task) {
        for (JsonElement e : collection("bids")) {
            JsonObject b = e.getAsJsonObject();
            if (field(b, "bid").equals(field(task, "biddingId"))) {
                return b;
            }
        }
        return null;
    }

    /** True when the date-time text's day lies within [start, end] (each "yyyy-MM-dd..." or empty). */
    private static boolean inRange(String value, String start, String end) {
        String day = value.length() >= 10 ? value.substring(0, 10) : value;
        if (!empty(start) && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0) {
            return false;
        }
        return empty(end) || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }
}
