package standin.server.dhome;

import static standin.server.Answers.*;

import standin.server.Endpoints;
import standin.server.disp.DispatcherEndpoints;
import standin.server.dtask.DriverTaskEndpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the driver-home endpoints of the app's LTMS server (the app's own server, which
 * can't be had): workbench task counts, receipt (回单) list and upload, on-route exceptions and
 * their release (also the dispatcher part's station exceptions), fines and appeals, scores
 * (monthly, per transport, review list), the pay account of the wallet, plate check at a station,
 * the prescribed route of a task (also the dispatcher part's tasks), the line and stores of a
 * shipment with their fences, and the operation guide page.
 * It answers from its own state, seeded from stubs/data/dhome.json ("${today-N}" is a date
 * relative to today), the driver's shipments the driver task part keeps (stubs/data/dtask.json),
 * and from the fields of each request (form or multipart): an upload marks the
 * receipt, an appeal marks the fine, a bind is checked against the user's accounts, counts and
 * averages are computed from the stored records. A plate photo can't be read here, so plate
 * recognition answers "not recognised" with the plate the transport is registered with, and the
 * driver's manual correction is stored.
 * Mount it on the app server's HttpServer with {@link #mount}.
 */
public final class DriverHomeEndpoints extends Endpoints {

    private int sequence = 9000;
    private final DriverTaskEndpoints shipments;
    private final DispatcherEndpoints dispatcher;

    public DriverHomeEndpoints(DriverTaskEndpoints shipments, DispatcherEndpoints dispatcher) throws IOException {
        this(dataFile("dhome.json"), shipments, dispatcher);
    }

    public DriverHomeEndpoints(File dataFile, DriverTaskEndpoints shipments, DispatcherEndpoints dispatcher) throws IOException {
        super(dataFile);
        this.shipments = shipments;
        this.dispatcher = dispatcher;
        register();
    }

    /**
     * Mounts every endpoint under prefix (the path part of the LTMS base, for example "/"). The app
     * builds the fine paths with a slash after the base ("//fine/fineFindList.action"); the JDK
     * server reads "//fine" as an authority and sees the path "/fineFindList.action", so those are
     * mounted under that path as well.
     */
    @Override
    public void mount(HttpServer server, String prefix) {
        super.mount(server, prefix);
        String base = prefix.endsWith("/") ? prefix : prefix + "/";
        for (final String path : endpoints.keySet()) {
            if (path.startsWith("fine/")) {
                server.createContext(base + path.substring("fine/".length()), exchange -> handle(exchange, path));
            }
        }
        // The operation guide, a page the app's web view shows (driver mine tab, dispatcher mine)
        server.createContext(base + "user/getOSSurlHelp.action", this::guide);
    }

    private void guide(HttpExchange exchange) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>操作指南</title></head><body>");
        synchronized (this) {
            for (JsonElement e : state.getAsJsonArray("guide")) {
                page.append("<h2>").append(field(e.getAsJsonObject(), "title")).append("</h2><p>")
                        .append(field(e.getAsJsonObject(), "text")).append("</p>");
            }
        }
        byte[] body = page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- requests ------------------------------------------------------------------------------

    // ---- answers -------------------------------------------------------------------------------

    /** True when the date (its first 10 characters) lies in [from, to]; an empty bound is open. */
    private static boolean inRange(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (empty(from) || day.compareTo(from.trim().substring(0, Math.min(10, from.trim().length()))) >= 0)
                && (empty(to) || day.compareTo(to.trim().substring(0, Math.min(10, to.trim().length()))) <= 0);
    }

    private List<JsonObject> records(String collection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray(collection)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> recordsOf(String collection, String keyField, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records(collection)) {
            if (field(record, keyField).equals(key)) {
                list.add(record);
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String average(List<JsonObject> records, String name) {
        double sum = 0;
        int count = 0;
        for (JsonObject record : records) {
            try {
                sum += Double.parseDouble(field(record, name));
                count++;
            } catch (NumberFormatException ignored) {
                // a record without this score is left out of the average
            }
        }
        return count == 0 ? "" : String.format(Locale.US, "%.2f", sum / count);
    }

    private void register() {
        // Waiting/running tasks of the driver, and tasks finished within the dates
        endpoints.put("transportSheetManage/getTransportCount.action", form -> {
            String handId = form.get("handId");
            if (empty(handId)) {
                return failure("缺少司机工号");
            }
            int wait = 0, his = 0;
            for (JsonObject task : shipments.shipmentsOf(handId)) {
                if ("3".equals(field(task, "status"))) {
                    if (inRange(field(task, "departureDate"), form.get("startTime"), form.get("endTime"))) {
                        his++;
                    }
                } else {
                    wait++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("waitCount", String.valueOf(wait));
            counts.addProperty("hisCount", String.valueOf(his));
            JsonObject answer = success("");
            answer.add("returnData", counts);
            return answer;
        });
        // Receipts to upload (queryType 1: not uploaded or rejected) or uploaded (2)
        endpoints.put("backPics/getBackPics.action", form -> {
            String queryType = form.get("queryType");
            List<JsonObject> matches = new ArrayList<>();
            for (JsonObject bill : recordsOf("bills", "userId", form.get("userId"))) {
                String status = field(bill, "status");
                boolean waiting = "1".equals(status) || "3".equals(status);
                if (("1".equals(queryType) == waiting)
                        && inRange(field(bill, "startDate"), form.get("startDate"), form.get("endDate"))) {
                    matches.add(bill);
                }
            }
            int pageSize = Math.max(1, number(form, "pageSize", 10));
            JsonObject answer = success("");
            answer.addProperty("totalPages", (matches.size() + pageSize - 1) / pageSize);
            answer.add("dataList", page(matches, number(form, "startPage", 1), pageSize));
            return answer;
        });
        endpoints.put("backPics/uploadFiles.action", form -> {
            List<JsonObject> bills = recordsOf("bills", "shipmentNo", form.get("shippingCode"));
            if (bills.isEmpty() || !field(bills.get(0), "userId").equals(form.get("userId"))) {
                return failure("运输单不存在");
            }
            int pictures = 0;
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (entry.getKey().startsWith("pic") && entry.getValue().startsWith("file:")) {
                    pictures++;
                }
            }
            if (pictures == 0) {
                return failure("请上传回单照片");
            }
            JsonObject bill = bills.get(0);
            bill.addProperty("status", "2");
            bill.addProperty("reason", "");
            bill.addProperty("uploadTime", now());
            bill.addProperty("pictures", pictures);
            return success("上传成功");
        });
        // On-route exceptions of the driver, and releasing one
        endpoints.put("routeException/getAllRouteException.action", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject exception : recordsOf("routeExceptions", "userId", form.get("userId"))) {
                list.add(exception);
            }
            JsonObject answer = success("");
            answer.add("routeExcpList", list);
            return answer;
        });
        // releasing one ("1": open): the driver's own, or one of the station the dispatcher part keeps
        endpoints.put("routeException/finishRouteException.action", form -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject exception : recordsOf("routeExceptions", "exceptionId", form.get("exceptionId"))) {
                if (field(exception, "userId").equals(form.get("userId"))) {
                    found.add(exception);
                }
            }
            synchronized (dispatcher) {
                for (JsonElement e : dispatcher.collection("routeExceptions")) {
                    if (field(e.getAsJsonObject(), "exceptionId").equals(form.get("exceptionId"))) {
                        found.add(e.getAsJsonObject());
                    }
                }
                if (found.isEmpty()) {
                    return failure("异常不存在");
                }
                if (!"1".equals(field(found.get(0), "exceptionEndFlag"))) {
                    return failure("异常已解除");
                }
                found.get(0).addProperty("exceptionEndFlag", "0");
            }
            return success("解除成功");
        });
        // Fines of the truck or driver ("zvehtab" carries either; the app sends the driver's
        // id), status 1: not appealed; 2: appealed, in review or decided
        endpoints.put("fine/fineFindList.action", form -> {
            boolean appealed = "2".equals(form.get("status"));
            List<JsonObject> matches = new ArrayList<>();
            for (JsonObject fine : recordsOf("fines", "userId", form.get("userId"))) {
                String status = field(fine, "status");
                boolean fineAppealed = !("1".equals(status) || "2".equals(status));
                if (fineAppealed == appealed
                        && (empty(form.get("zvehtab")) || field(fine, "zvehtab").equals(form.get("zvehtab"))
                                || field(fine, "userId").equals(form.get("zvehtab")))
                        && inRange(field(fine, "pinishSendTime"), form.get("startDate"), form.get("endDate"))) {
                    matches.add(fine);
                }
            }
            JsonObject answer = success("");
            answer.add("data", page(matches, number(form, "page", 1), Math.max(1, number(form, "pageSize", 10))));
            return answer;
        });
        endpoints.put("fine/uploadResult.action", form -> {
            List<JsonObject> fines = recordsOf("fines", "fineId", form.get("id"));
            if (fines.isEmpty() || !field(fines.get(0), "userId").equals(form.get("userId"))) {
                return failure("罚单不存在");
            }
            JsonObject fine = fines.get(0);
            String status = field(fine, "status");
            if (!("1".equals(status) || "2".equals(status))) {
                return failure("该罚单已申诉");
            }
            if (empty(form.get("appealReason"))) {
                return failure("请填写申诉原因");
            }
            fine.addProperty("status", "3");
            fine.addProperty("appealReason", form.get("appealReason"));
            fine.addProperty("appealTime", now());
            for (int i = 1; i <= 3; i++) {
                if (form.containsKey("appealPic" + i)) {
                    fine.addProperty("appealPic" + i, form.get("appealPic" + i));
                }
            }
            return success("申诉已提交");
        });
        // Scores. type 1 averages the reviews within the dates, type 0 lists them by page
        endpoints.put("calculateScore/userCalculateScore.action", form -> {
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonObject review : recordsOf("scoreReviews", "userId", form.get("userId"))) {
                if (inRange(field(review, "createTime"), form.get("startDate"), form.get("endDate"))) {
                    reviews.add(review);
                }
            }
            JsonObject answer = success("");
            if ("1".equals(form.get("type"))) {
                JsonObject score = new JsonObject();
                for (String name : new String[]{"onTimeScore", "abnormalScore", "safeScore", "performScore", "averageScore"}) {
                    score.addProperty(name, average(reviews, name));
                }
                score.addProperty("date", empty(form.get("startDate")) ? "" : form.get("startDate").substring(0, Math.min(7, form.get("startDate").length())));
                answer.add("returnData", score);
            } else {
                answer.add("returnData", page(reviews, number(form, "page", 1), Math.max(1, number(form, "pageSize", 10))));
            }
            return answer;
        });
        // The score of one transport: 100 plus its (negative) item scores
        endpoints.put("calculateScore/calculateScore.action", form -> {
            if (empty(form.get("transportNo"))) {
                return failure("缺少运输单号");
            }
            double total = 100;
            JsonArray items = new JsonArray();
            for (JsonObject item : recordsOf("scoreItems", "transportNo", form.get("transportNo"))) {
                try {
                    total += Double.parseDouble(field(item, "score"));
                } catch (NumberFormatException ignored) {
                    // an item without a score counts 0
                }
                items.add(item);
            }
            JsonObject score = new JsonObject();
            score.addProperty("score", String.valueOf((int) Math.max(0, total)));
            score.add("scoreRemark", items);
            JsonObject answer = success("");
            answer.add("returnData", score);
            return answer;
        });
        // The bound pay account, the user's accounts, binding one of them
        endpoints.put("user/queryUserInfo.action", form -> {
            List<JsonObject> accounts = recordsOf("payAccounts", "userId", form.get("userId"));
            JsonObject info = new JsonObject();
            info.addProperty("payAccountId", accounts.isEmpty() ? "" : field(accounts.get(0), "bound"));
            JsonObject answer = success("");
            answer.add("returnData", info);
            return answer;
        });
        endpoints.put("user/queryPayAccountList.action", form -> {
            List<JsonObject> accounts = recordsOf("payAccounts", "userId", form.get("userId"));
            JsonObject answer = success("");
            answer.add("returnData", accounts.isEmpty() ? new JsonArray() : accounts.get(0).getAsJsonArray("accounts"));
            return answer;
        });
        endpoints.put("user/bindPayAccount.action", form -> {
            List<JsonObject> accounts = recordsOf("payAccounts", "userId", form.get("userId"));
            String account = form.get("payAccountId");
            if (accounts.isEmpty() || empty(account)
                    || !accounts.get(0).getAsJsonArray("accounts").toString().contains("\"" + account + "\"")) {
                return failure("账户不属于当前用户");
            }
            accounts.get(0).addProperty("bound", account);
            JsonObject answer = success("绑定成功");
            answer.addProperty("returnData", account);
            return answer;
        });
        // Plate check at a station
        endpoints.put("carIdentify/isNeedIdentify.action", form -> {
            JsonObject answer = success("");
            answer.addProperty("isNeed", shipments.shipment(form.get("transportNo")) == null ? "0" : "1");
            return answer;
        });
        endpoints.put("carIdentify/identifyCarNo.action", form -> {
            JsonObject task = shipments.shipment(form.get("transportNo"));
            if (task == null) {
                return failure("运输单不存在");
            }
            if (empty(form.get("imgBase64"))) {
                return failure("请拍摄车牌照片");
            }
            // The photo can't be read here: the answer is "not recognised", with the registered
            // plate as the system plate and an id for the stored photo.
            JsonObject answer = failure("未识别到车牌");
            JsonObject carNum = new JsonObject();
            carNum.addProperty("carNo", field(task, "carNo"));
            carNum.addProperty("point", form.get("x") + "," + form.get("y"));
            carNum.addProperty("imgId", "IMG" + (sequence++));
            answer.add("returnData", carNum);
            answer.addProperty("isAudit", "1");
            answer.addProperty("newIsAudit", "0");
            return answer;
        });
        endpoints.put("carIdentify/correctCarNo.action", form -> {
            if (shipments.shipment(form.get("transportNo")) == null) {
                return failure("运输单不存在");
            }
            if (empty(form.get("correctCarNo"))) {
                return failure("请输入车牌号");
            }
            JsonObject check = new JsonObject();
            for (String name : new String[]{"userId", "transportNo", "point", "imgId", "sysCarNo", "correctCarNo", "newIsAudit", "carNoImg"}) {
                check.addProperty(name, form.get(name) == null ? "" : form.get(name));
            }
            check.addProperty("time", now());
            state.getAsJsonArray("plateChecks").add(check);
            // "0": a manual correction taken as it is; "1": the correction waits for an audit
            JsonObject answer = success("0".equals(form.get("newIsAudit")) ? "提交成功" : "已提交审核");
            answer.addProperty("returnData", "0".equals(form.get("newIsAudit")) ? "0" : "1");
            return answer;
        });
        // The prescribed route of a task (by its id, or its line "zdtseq"): the driver's
        // shipments, or the tasks of the dispatcher part (its received notices)
        endpoints.put("taskRoute/getStardandTaskRoute.action", form -> {
            JsonObject task = empty(form.get("taskId")) ? shipments.shipmentWith("busSysNo", form.get("zdtseq"))
                    : shipments.shipmentWith("taskId", form.get("taskId"));
            JsonArray points = new JsonArray();
            if (task != null) {
                points.addAll(task.getAsJsonArray("route"));
            } else if (!empty(form.get("taskId"))) {
                synchronized (dispatcher) {
                    for (JsonElement point : dispatcher.collection("routePoints")) {
                        if (field(point.getAsJsonObject(), "taskId").equals(form.get("taskId"))) {
                            points.add(point);
                        }
                    }
                }
            }
            if (points.size() == 0) {
                return failure("没有规划线路");
            }
            JsonObject answer = success("");
            answer.add("dataList", points);
            return answer;
        });
        // The line of a task for line navigation: its route points and its stores as sites
        endpoints.put("carline/queryCarLine.action", form -> {
            JsonObject task = shipments.shipmentWith("busSysNo", form.get("zdtseq"));
            if (task == null) {
                return failure("运输单不存在");
            }
            JsonArray navigation = new JsonArray();
            for (JsonElement point : task.getAsJsonArray("route")) {
                JsonObject node = new JsonObject();
                node.addProperty("lat", field(point.getAsJsonObject(), "lat"));
                node.addProperty("lng", field(point.getAsJsonObject(), "lon"));
                node.addProperty("isSite", "0");
                navigation.add(node);
            }
            JsonArray nodes = new JsonArray();
            for (JsonElement e : task.getAsJsonArray("stores")) {
                JsonObject store = e.getAsJsonObject();
                JsonObject node = new JsonObject();
                node.addProperty("lat", field(store, "y"));
                node.addProperty("lng", field(store, "x"));
                node.addProperty("address", field(store, "storeName"));
                node.addProperty("isSite", "1");
                node.addProperty("siteCode", field(store, "storeCode"));
                nodes.add(node);
            }
            JsonObject line = new JsonObject();
            line.addProperty("strategy", 0);
            line.add("navigation", navigation);
            line.add("nodes", nodes);
            JsonObject answer = success("");
            answer.add("returnData", line);
            return answer;
        });
        // The stations of a shipment in driving order (operationType 0: ahead, 1: arrived,
        // 2: left; taskIdent 0: still to operate), with the truck, the store counts (in: unloaded,
        // out: still to unload) and the box counts (has: scanned while unloading)
        endpoints.put("unloading/getShipmentStoreCode.action", form -> {
            JsonObject task = shipments.shipment(form.get("shipmentNo"));
            if (task == null) {
                return failure("运输单不存在");
            }
            JsonArray list = new JsonArray();
            int stores = 0, unloaded = 0, boxes = 0, scanned = 0;
            for (JsonElement e : task.getAsJsonArray("stations")) {
                JsonObject station = e.getAsJsonObject();
                String code = field(station, "stationCode");
                JsonObject store = DriverTaskEndpoints.store(task, code);
                JsonObject place = store == null ? station : store;
                String status = field(station, "status");
                boolean isUnload = store != null && shipments.unloaded(field(task, "transportNo"), code);
                JsonObject stop = new JsonObject();
                stop.addProperty("storeCode", code);
                stop.addProperty("storeName", field(station, "stationDesc"));
                stop.addProperty("x", field(place, "x"));
                stop.addProperty("y", field(place, "y"));
                stop.addProperty("order", field(station, "stationOrder"));
                stop.addProperty("operationType", "1".equals(status) || "2".equals(status) ? status : "0");
                stop.addProperty("isUnload", isUnload);
                stop.addProperty("isSkip", "1".equals(field(station, "jumpStatus")) ? "1" : "0");
                stop.addProperty("taskIdent", "2".equals(status) ? "1" : "0");
                stop.addProperty("lodingCount", store == null ? 0 : store.getAsJsonArray("boxes").size());
                stop.addProperty("planIntime", field(station, "planIntime"));
                stores += store == null ? 0 : 1;
                unloaded += isUnload ? 1 : 0;
                boxes += store == null ? 0 : store.getAsJsonArray("boxes").size();
                scanned += store == null ? 0 : shipments.scannedBoxes(field(task, "transportNo"), code).size();
                list.add(stop);
            }
            JsonObject car = new JsonObject();
            car.addProperty("carNumber", field(task, "carNo"));
            JsonObject counts = new JsonObject();
            counts.addProperty("storeCount", String.valueOf(stores));
            counts.addProperty("storeInCount", String.valueOf(unloaded));
            counts.addProperty("storeOutCount", String.valueOf(stores - unloaded));
            counts.addProperty("totalLoadCount", String.valueOf(boxes));
            counts.addProperty("hasCount", String.valueOf(scanned));
            counts.addProperty("noHasCount", String.valueOf(boxes - scanned));
            JsonObject details = new JsonObject();
            details.addProperty("isPlan", "true".equals(field(task, "isPlan")));
            details.add("carInfo", car);
            details.add("list", list);
            details.add("countInfo", counts);
            JsonObject answer = success("");
            answer.add("returnData", details);
            return answer;
        });
        // The store fences of a shipment
        endpoints.put("unloading/getTruckOperationSiteList.action", form -> {
            JsonObject task = shipments.shipment(form.get("shipmentNo"));
            JsonArray list = new JsonArray();
            for (JsonElement e : task == null ? new JsonArray() : task.getAsJsonArray("stores")) {
                JsonObject store = e.getAsJsonObject();
                JsonObject fence = new JsonObject();
                fence.addProperty("site", field(store, "storeCode"));
                fence.addProperty("vtext", field(store, "storeName"));
                fence.addProperty("x", field(store, "x"));
                fence.addProperty("y", field(store, "y"));
                fence.add("scope", store.get("scope"));
                list.add(fence);
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            JsonObject answer = success("");
            answer.add("returnData", info);
            return answer;
        });
    }
}
