package standin.server.dtask;

import static standin.server.Answers.*;

import standin.server.Endpoints;
import standin.server.carrier.CarrierEndpoints;
import standin.server.disp.DispatcherEndpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the driver task and unload endpoints of the app's LTMS server (the app's own
 * server, which can't be had): the driver's task list, station tasks and task details, stores of a shipment,
 * arrival and departure, unload scanning online and offline, unload confirmation, transfer
 * loading, picking and rejecting returned goods, handover of goods and handover exceptions,
 * clock-in points, receipts, the goods of a shipment and the unmanned-store door, and the photos of
 * a report (the driver's on-route exceptions and the dispatcher part's scene reports).
 * It answers from its own state, seeded from stubs/data/dtask.json (the driver's shipments with their
 * stations, stores, boxes and prescribed route, which the driver-home part serves too; returned-goods
 * orders, reasons, handover goods, unmanned-store doors, switches), and from the form fields of each
 * request: a scanned box is checked against the store's boxes and kept, arrivals, departures and
 * skips move the station on (and enter the truck operation log the carrier part keeps),
 * confirmations and reports are stored, lists are read from what is stored.
 * Mount it on the app server's HttpServer with {@link #mount}.
 */
public final class DriverTaskEndpoints extends Endpoints {

    private int sequence = 1;
    private final CarrierEndpoints carrier;
    private final DispatcherEndpoints dispatcher;

    public DriverTaskEndpoints(CarrierEndpoints carrier, DispatcherEndpoints dispatcher) throws IOException {
        this(dataFile("dtask.json"), carrier, dispatcher);
    }

    public DriverTaskEndpoints(File dataFile, CarrierEndpoints carrier, DispatcherEndpoints dispatcher) throws IOException {
        super(dataFile);
        this.carrier = carrier;
        this.dispatcher = dispatcher;
        register();
        // the seeded arrivals and departures in the truck operation log
        for (JsonElement e : collection("shipments")) {
            for (JsonElement station : e.getAsJsonObject().getAsJsonArray("stations")) {
                for (String[] time : new String[][]{{"inTime", "5"}, {"outTime", "6"}}) {
                    if (!field(station.getAsJsonObject(), time[0]).isEmpty()) {
                        log(e.getAsJsonObject(), station.getAsJsonObject(), time[1], field(station.getAsJsonObject(), time[0]));
                    }
                }
            }
        }
    }

    private void register() {
        // ---- tasks ----
        endpoints.put("stationTask/getStationTaskNew.action", form -> {
            boolean history = "1".equals(form.get("queryType"));
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : collection("shipments")) {
                JsonObject s = e.getAsJsonObject();
                if (field(s, "handId").equals(form.get("userId")) && "3".equals(field(s, "status")) == history) {
                    tasks.add(task(s));
                }
            }
            int page = number(form, "page", 1);
            int pageSize = number(form, "pageSize", 10);
            JsonObject o = success("");
            o.add("taskList", page(tasks, page, pageSize));
            o.addProperty("page", page);
            o.addProperty("pageSize", pageSize);
            o.addProperty("totalCount", tasks.size());
            o.addProperty("totalPages", pageSize <= 0 ? 1 : (tasks.size() + pageSize - 1) / pageSize);
            return o;
        });
        // the driver's tasks with their stations (CurrentTaskFragment): the first running shipment
        // that has begun (else the first running one) is the current task, the other running ones
        // are to come, the finished ones are past
        endpoints.put("stationTask/getStationTask.action", form -> {
            List<JsonObject> running = current(form.get("userId"));
            JsonObject now = null;
            for (JsonObject s : running) {
                now = now == null && begun(s) ? s : now;
            }
            now = now == null && !running.isEmpty() ? running.get(0) : now;
            JsonArray future = new JsonArray();
            JsonArray past = new JsonArray();
            for (JsonObject s : shipmentsOf(form.get("userId"))) {
                if ("3".equals(field(s, "status"))) {
                    past.add(stationTask(s, "2"));
                } else if (s != now) {
                    future.add(stationTask(s, "0"));
                }
            }
            JsonObject o = success("");
            if (now != null) {
                o.add("currentTask", stationTask(now, begun(now) ? "1" : "0"));
            }
            o.add("futureTaskList", future);
            o.add("pastTaskList", past);
            return o;
        });
        endpoints.put("unloading/getTaskDetails.action", form -> {
            JsonObject s = shipment(form.get("shipmentNo"));
            if (s == null) {
                return failure("运单不存在");
            }
            JsonObject details = new JsonObject();
            details.addProperty("routeName", field(s, "routeName"));
            details.addProperty("carNumber", field(s, "carNo"));
            boolean plan = "true".equals(field(s, "isPlan"));
            details.addProperty("isPlan", String.valueOf(plan));
            details.addProperty("isCarrefour", "0");
            details.addProperty("businessType", field(s, "businessType"));
            JsonArray stores = new JsonArray();
            int order = 1;
            int total = 0;
            int scanned = 0;
            int unloadedStores = 0;
            for (JsonElement e : s.getAsJsonArray("stores")) {
                JsonObject store = e.getAsJsonObject();
                String code = field(store, "storeCode");
                int boxes = store.getAsJsonArray("boxes").size();
                int scannedHere = scannedBoxes(field(s, "transportNo"), code).size();
                boolean unloaded = unloaded(field(s, "transportNo"), code);
                total += boxes;
                scanned += scannedHere;
                unloadedStores += unloaded ? 1 : 0;
                JsonObject info = new JsonObject();
                info.addProperty("storeCode", code);
                info.addProperty("storeName", field(store, "storeName"));
                info.addProperty("lodingCount", String.valueOf(boxes));
                info.addProperty("unLodingCount", String.valueOf(boxes - scannedHere));
                boolean first = order == 1;
                info.addProperty("order", String.valueOf(order++));
                info.addProperty("operationType", "1");
                info.addProperty("isUnload", String.valueOf(unloaded));
                info.addProperty("x", field(store, "x"));
                info.addProperty("y", field(store, "y"));
                info.addProperty("zdtmobil", field(store, "phone"));
                info.addProperty("isHandOver", find("handovers", field(s, "transportNo"), code) == null ? "0" : "1");
                info.addProperty("receiptStatus", find("bills", field(s, "transportNo"), code) == null ? "0" : "1");
                // "1": the store is unloaded offline (its boxes scanned on the device, sent when confirmed)
                info.addProperty("offlineMode", "1".equals(field(store, "offlineMode")) ? "1" : "0");
                // 2 = to arrive, 1 = arrived (to depart), 0 = done; 3 = goods to take by scanning at the
                // first site of a plan task
                JsonObject station = station(s, code);
                String status = station == null ? "0" : field(station, "status");
                info.addProperty("arrivalSigns", "2".equals(status) ? "0" : plan && first ? "3" : "1".equals(status) ? "1" : "2");
                info.addProperty("taskIdent", "2".equals(status) ? "1" : "0");
                info.addProperty("groupNo", field(s, "groupNumNos"));
                info.addProperty("adrnr", field(store, "storeName"));
                info.addProperty("mileage", "0");
                info.addProperty("orderNum", String.valueOf(goodsAmount(handoverGoods(field(s, "transportNo"), code))));
                info.addProperty("planIntime", station == null ? "" : field(station, "planIntime"));
                info.add("boxs", store.getAsJsonArray("boxes"));
                stores.add(info);
            }
            details.addProperty("storeCount", String.valueOf(stores.size()));
            details.addProperty("storeInCount", String.valueOf(unloadedStores));
            details.addProperty("storeOutCount", String.valueOf(stores.size() - unloadedStores));
            details.addProperty("totalLoadCount", String.valueOf(total));
            details.addProperty("hasCount", String.valueOf(scanned));
            details.addProperty("noHasCount", String.valueOf(total - scanned));
            details.add("outletsSiteDetail", stores);
            return withReturnData(details);
        });
        endpoints.put("common/getSystemCurrentData.action", form -> {
            JsonObject o = success("");
            o.addProperty("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            return o;
        });
        endpoints.put("stationTask/uploadInOutInfoNew.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            JsonObject station = s == null ? null : station(s, form.get("stationCode"));
            if (station == null) {
                return failure("站点不存在");
            }
            // operationType 1 = in (arrived), 2 = out (left)
            move(s, station, "1".equals(form.get("operationType")) ? "1" : "2");
            station.addProperty("jumpStatus", empty(form.get("jumpStatus")) ? "0" : form.get("jumpStatus"));
            store("inOutRecords", form, "transportNo", "stationCode", "operationType", "jumpStatus");
            // arriving at a store hands back the boxes to unload there
            JsonArray boxes = new JsonArray();
            JsonObject store = store(s, form.get("stationCode"));
            if (store != null && "1".equals(form.get("operationType"))) {
                List<String> scanned = scannedBoxes(field(s, "transportNo"), field(store, "storeCode"));
                for (JsonElement box : store.getAsJsonArray("boxes")) {
                    JsonObject b = new JsonObject();
                    b.addProperty("boxCode", box.getAsString());
                    b.addProperty("boxStatus", scanned.contains(box.getAsString()) ? "1" : "0");
                    boxes.add(b);
                }
            }
            return withReturnData(boxes);
        });
        endpoints.put("dockedCar/saveDocked.action", form -> {
            if (shipment(form.get("transportNo")) == null) {
                return failure("运单不存在");
            }
            store("docked", form, "transportNo", "site", "lonX", "latY");
            return withReturnData(new com.google.gson.JsonPrimitive("停靠成功"));
        });

        // ---- stores of a shipment, arrival and departure ----
        endpoints.put("unloading/getShipmentNoAndStoreCode.action", form -> {
            JsonObject s = shipment(form.get("shipmentNo"));
            if (s == null) {
                return failure("运单不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("shipmentNo", field(s, "transportNo"));
            data.addProperty("isSettle", "0");
            JsonArray list = new JsonArray();
            String next = "";
            for (JsonElement e : s.getAsJsonArray("stores")) {
                JsonObject store = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("storeCode", field(store, "storeCode"));
                item.addProperty("storeName", field(store, "storeName"));
                list.add(item);
                if (next.isEmpty() && !unloaded(field(s, "transportNo"), field(store, "storeCode"))) {
                    next = field(store, "storeCode");
                }
            }
            data.addProperty("storeCode", next);
            data.add("list", list);
            JsonObject o = success("");
            o.add("data", data);
            return o;
        });
        endpoints.put("unloading/storeCodeReceive.action", form -> {
            JsonObject s = shipment(form.get("shipmentNo"));
            if (s == null) {
                return failure("运单不存在");
            }
            // the store of the shipment nearest to the position sent
            double x = decimal(form.get("x"));
            double y = decimal(form.get("y"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : s.getAsJsonArray("stores")) {
                JsonObject store = e.getAsJsonObject();
                double d = Math.pow(decimal(field(store, "x")) - x, 2) + Math.pow(decimal(field(store, "y")) - y, 2);
                if (d < best) {
                    best = d;
                    nearest = store;
                }
            }
            JsonObject o = success("");
            o.addProperty("result", nearest == null ? "0" : "1");
            o.addProperty("storeCode", nearest == null ? "" : field(nearest, "storeCode"));
            JsonArray data = new JsonArray();
            if (nearest != null) {
                JsonObject item = new JsonObject();
                item.addProperty("storeCode", field(nearest, "storeCode"));
                item.addProperty("storeName", field(nearest, "storeName"));
                data.add(item);
            }
            o.add("data", data);
            return o;
        });
        endpoints.put("unloading/queryExistsUnload.action", form -> {
            // whether an unload document exists: the store is on the shipment
            JsonObject s = shipment(form.get("shipmentNo"));
            JsonObject o = success("");
            o.addProperty("isExists", s != null && store(s, form.get("storeCode")) != null ? "1" : "0");
            return o;
        });
        // the server's switches: the arrival and departure checks ("6 in 1") and the city task details page
        endpoints.put("vehicle/operation/getSwitch.action", form -> withReturnData(state.getAsJsonObject("switches").get("arrive")));
        endpoints.put("vehicle/operation/queryChangeSwich.action", form -> withReturnData(state.getAsJsonObject("switches").get("depart")));
        endpoints.put("unloading/getSwitch.action", form -> withReturnData(state.getAsJsonObject("switches").get("cityTaskDetails")));
        endpoints.put("vehicle/operation/param.action", form -> {
            JsonObject s = shipment(form.get("shpmntno"));
            if (s == null || store(s, form.get("nextSite")) == null) {
                return failure("运单或门店不存在");
            }
            return withReturnData(new com.google.gson.JsonPrimitive(""));
        });
        endpoints.put("vehicle/operation/departParam.action", form -> {
            if (shipment(form.get("shipmentNo")) == null) {
                return failure("运单不存在");
            }
            return success("");
        });
        endpoints.put("vehicle/operation/doProess.action", form -> {
            JsonObject s = shipment(form.get("shpmntno"));
            JsonObject store = s == null ? null : store(s, form.get("nextSite"));
            if (store == null) {
                return failure("运单或门店不存在");
            }
            store("arrivals", form, "shpmntno", "nextSite", "type");
            if (station(s, field(store, "storeCode")) != null) {
                move(s, station(s, field(store, "storeCode")), "1");
            }
            if (!"1".equals(form.get("flag"))) {
                return withReturnData(store.getAsJsonArray("boxes"));
            }
            // the boxes of the store, "1" for those already unloaded
            List<String> scanned = scannedBoxes(field(s, "transportNo"), field(store, "storeCode"));
            JsonArray boxList = new JsonArray();
            for (JsonElement box : store.getAsJsonArray("boxes")) {
                JsonObject b = new JsonObject();
                b.addProperty("boxCode", box.getAsString());
                b.addProperty("boxStatus", scanned.contains(box.getAsString()) ? "1" : "0");
                boxList.add(b);
            }
            JsonObject data = new JsonObject();
            data.addProperty("werks", field(s, "werks"));
            data.addProperty("transportNo", field(s, "transportNo"));
            data.addProperty("nextSite", field(store, "storeCode"));
            data.addProperty("nextSiteDesc", field(store, "storeName"));
            data.addProperty("allocaSign", "0");
            data.add("boxList", boxList);
            return withReturnData(data);
        });
        endpoints.put("vehicle/operation/departDoProess.action", form -> {
            JsonObject s = shipment(form.get("shipmentNo"));
            if (s == null) {
                return failure("运单不存在");
            }
            store("departures", form, "shipmentNo", "nextSite", "type");
            if (station(s, form.get("nextSite")) != null) {
                move(s, station(s, form.get("nextSite")), "2");
            }
            return success("发车成功");
        });

        // ---- unloading ----
        endpoints.put("unloading/getShpmntZxDetail.action", form -> {
            // type W: the station is skipped (for now), X: the truck leaves it, Z: its goods were not
            // loaded, V: it needs no work (passed, skipped); any other type asks for the boxes to unload there
            String type = field(form, "type");
            if (!type.matches("[WXZV]")) {
                return unloadState(form.get("shpmntno"), form.get("nextSite"));
            }
            JsonObject s = shipment(form.get("shpmntno"));
            JsonObject station = s == null ? null : station(s, form.get("nextSite"));
            if (station == null) {
                return failure("运单或站点不存在");
            }
            store("stationOperations", form, "shpmntno", "nextSite", "type", "remark");
            if ("W".equals(type) || "V".equals(type)) {
                station.addProperty("jumpStatus", "1");
                station.addProperty("status", "V".equals(type) ? "2" : field(station, "status"));
            } else if ("X".equals(type)) {
                move(s, station, "2");
            }
            return success("X".equals(type) ? "发车成功" : "提交成功");
        });
        endpoints.put("scanUnloading/receiveUnloadingInfo.action", form ->
                scanBox(form.get("transportNo"), form.get("stationCode"), form.get("boxCode")));
        endpoints.put("unloading/gridBinConfirm.action", form -> {
            // the boxes scanned offline, comma separated
            JsonObject s = shipment(form.get("shpmntno"));
            if (s == null || store(s, form.get("nextSite")) == null) {
                return failure("运单或门店不存在");
            }
            for (String box : field(form, "boxCode").split(",")) {
                if (!box.trim().isEmpty()) {
                    scanBox(form.get("shpmntno"), form.get("nextSite"), box.trim());
                }
            }
            store("offlineUploads", form, "shpmntno", "nextSite", "boxCode");
            return success("上传成功");
        });
        endpoints.put("unloading/confirmUnloading.action", form -> {
            JsonObject info;
            try {
                info = JsonParser.parseString(field(form, "unloadingInfo")).getAsJsonObject();
            } catch (RuntimeException e) {
                return failure("卸货信息有误");
            }
            String shipmentNo = field(info, "shpmntno");
            String site = field(info, "nextSite");
            JsonObject s = shipment(shipmentNo);
            if (s == null || store(s, site) == null) {
                return failure("运单或门店不存在");
            }
            JsonObject record = new JsonObject();
            record.addProperty("transportNo", shipmentNo);
            record.addProperty("site", site);
            record.addProperty("imgUrl", field(form, "imgUrl"));
            record.add("unloadingInfo", info);
            collection("unloads").add(record);
            return unloadState(shipmentNo, site);
        });
        endpoints.put("loadunload/profile/confirm.action", form -> {
            JsonObject sign = new JsonObject();
            JsonObject s = shipment(form.get("transportNo"));
            JsonObject store = s == null ? null : store(s, form.get("siteCode"));
            sign.addProperty("boxTotal", store == null ? 0 : store.getAsJsonArray("boxes").size());
            sign.addProperty("isSign", state.get("signRequired").getAsBoolean());
            return withReturnData(sign);
        });

        // ---- transfer loading and taking goods by scanning ----
        endpoints.put("transportHand/profile/queryTransportNo.action", form -> {
            for (JsonElement e : collection("shipments")) {
                JsonObject s = e.getAsJsonObject();
                if (field(s, "handId").equals(form.get("userId")) && !"3".equals(field(s, "status"))) {
                    return withReturnData(transportInfo(s));
                }
            }
            return failure("没有进行中的运单");
        });
        endpoints.put("transportHand/profile/queryCarRoute.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            return s == null ? failure("运单不存在") : withReturnData(transportInfo(s));
        });
        endpoints.put("transportHand/profile/verifyTransportNo.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            return s == null || store(s, form.get("site")) == null ? failure("运单号有误") : success("");
        });
        endpoints.put("scanEnTrucking/receiveScanInfo.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            if (s == null || empty(form.get("boxCode"))) {
                return failure("运单或箱号有误");
            }
            JsonArray loaded = collection("loadedBoxes");
            for (int i = 0; i < loaded.size(); i++) {
                JsonObject b = loaded.get(i).getAsJsonObject();
                if (field(b, "transportNo").equals(form.get("transportNo")) && field(b, "boxCode").equals(form.get("boxCode"))) {
                    if ("1".equals(form.get("revokeMark"))) {
                        loaded.remove(i);
                        return withReturnData(new com.google.gson.JsonPrimitive("撤销成功"));
                    }
                    // a repeat is answered with a note in returnData
                    return withReturnData(new com.google.gson.JsonPrimitive("箱号已扫描"));
                }
            }
            if ("1".equals(form.get("revokeMark"))) {
                return failure("箱号未扫描");
            }
            store("loadedBoxes", form, "transportNo", "stationCode", "boxCode");
            return withReturnData(new com.google.gson.JsonPrimitive(""));
        });
        endpoints.put("transportHand/profile/loadingFinished.action", form -> {
            if (shipment(form.get("transportNo")) == null) {
                return failure("运单不存在");
            }
            store("loadingFinished", form, "transportNo", "site", "siteDesc", "loadingFlag", "imgUrl");
            return success("装车完成");
        });

        // ---- returned goods: pick up, reject ----
        endpoints.put("returnOrders/qryReturnBoxCount.action", form -> {
            Map<String, JsonObject> sites = new LinkedHashMap<>();
            for (JsonObject order : pickOrders(form.get("transportNo"), null)) {
                JsonObject site = sites.get(field(order, "startSite"));
                if (site == null) {
                    site = new JsonObject();
                    site.addProperty("siteName", field(order, "siteName"));
                    site.addProperty("busSysNo", field(order, "busSysNo"));
                    site.addProperty("startSite", field(order, "startSite"));
                    site.addProperty("count", "0");
                    sites.put(field(order, "startSite"), site);
                }
                site.addProperty("count", String.valueOf(Integer.parseInt(field(site, "count")) + 1));
            }
            JsonArray data = new JsonArray();
            for (JsonObject site : sites.values()) {
                data.add(site);
            }
            return coded(data);
        });
        endpoints.put("returnOrders/qryReturnOrders.action", form -> {
            List<JsonObject> orders = new ArrayList<>();
            String material = field(form, "materialDesc");
            for (JsonObject order : pickOrders(form.get("transportNo"), form.get("site"))) {
                if (material.isEmpty() || field(order, "materialDesc").contains(material)) {
                    orders.add(order);
                }
            }
            int pageSize = number(form, "pageSize", 10);
            JsonObject o = coded(page(orders, number(form, "currentPage", 1), pageSize));
            o.addProperty("totalCount", String.valueOf(orders.size()));
            o.addProperty("totalPage", String.valueOf(pageSize <= 0 ? 1 : (orders.size() + pageSize - 1) / pageSize));
            return o;
        });
        endpoints.put("returnOrders/qryPreparedOrdersCount.action", form ->
                withReturnData(new com.google.gson.JsonPrimitive(String.valueOf(pickOrders(form.get("transportNo"), form.get("site")).size()))));
        endpoints.put("returnOrders/confirmPicUp.action", form -> {
            JsonArray picked;
            try {
                picked = JsonParser.parseString(field(form, "returnOreders")).getAsJsonArray();
            } catch (RuntimeException e) {
                return failure("提货单有误");
            }
            if (picked.size() == 0) {
                return failure("请选择提货单");
            }
            for (JsonElement e : picked) {
                JsonObject order = orderById(field(e.getAsJsonObject(), "id"));
                if (order == null || !"0".equals(field(order, "status"))) {
                    return failure("提货单不存在或已处理");
                }
            }
            for (JsonElement e : picked) {
                orderById(field(e.getAsJsonObject(), "id")).addProperty("status", "1");
            }
            return withReturnData(new com.google.gson.JsonPrimitive("提货成功"));
        });
        endpoints.put("returnOrders/reject.action", form -> {
            JsonObject order = null;
            for (JsonElement e : collection("pickOrders")) {
                if (field(e.getAsJsonObject(), "losOrderNo").equals(form.get("losOrderNo"))) {
                    order = e.getAsJsonObject();
                }
            }
            if (order == null || !"0".equals(field(order, "status"))) {
                return failure("提货单不存在或已处理");
            }
            if (empty(form.get("rejectCode"))) {
                return failure("请选择拒收原因");
            }
            order.addProperty("status", "2");
            store("rejects", form, "transportNo", "site", "losOrderNo", "rejectCode", "rejectDesc", "picUrl");
            return withReturnData(new com.google.gson.JsonPrimitive("拒收成功"));
        });
        endpoints.put("systemConfig/getFirstLevelCustomConfigList.action", form -> {
            JsonObject o = success("");
            o.add("returnData", collection("rejectReasons"));
            return o;
        });

        // ---- handover of goods and its exceptions ----
        endpoints.put("unloading/getCustomConfig.action", form -> withReturnData(collection("handOverErrorTypes")));
        endpoints.put("unloading/saveHandErrorMsg.action", form -> {
            if (empty(form.get("errorType"))) {
                return failure("请选择异常类型");
            }
            store("handOverErrors", form, "transportNo", "handType", "site", "errorType", "errorReason", "handImageUrl");
            return withReturnData(new com.google.gson.JsonPrimitive("提交成功"));
        });
        endpoints.put("unloading/queryHandErrorMsg.action", form -> {
            JsonObject info = new JsonObject();
            JsonArray errors = collection("handOverErrors");
            for (JsonElement e : errors) {
                JsonObject r = e.getAsJsonObject();
                if (field(r, "transportNo").equals(form.get("transportNo")) && field(r, "site").equals(form.get("site"))
                        && field(r, "handType").equals(form.get("handType"))) {
                    info.addProperty("errorType", field(r, "errorType"));
                    for (JsonElement t : collection("handOverErrorTypes")) {
                        if (field(t.getAsJsonObject(), "valuecodeone").equals(field(r, "errorType"))) {
                            info.addProperty("valueNameOne", field(t.getAsJsonObject(), "valuenameone"));
                        }
                    }
                    info.addProperty("errorReason", field(r, "errorReason"));
                    JsonArray urls = new JsonArray();
                    for (String url : field(r, "handImageUrl").split(",")) {
                        if (!url.isEmpty()) {
                            urls.add(url);
                        }
                    }
                    info.add("handImageUrl", urls);
                }
            }
            return withReturnData(info);
        });
        endpoints.put("unloading/queryGoodsHandoverList.action", form -> {
            List<JsonObject> goods = handoverGoods(form.get("transportNo"), form.get("site"));
            int should = 0;
            int in = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : goods) {
                should += (int) decimal(field(g, "shouldSendAmount"));
                in += (int) decimal(field(g, "inHandoverAmount"));
                JsonObject row = new JsonObject();
                for (String name : new String[]{"product", "productName", "shouldSendAmount", "inHandoverAmount"}) {
                    row.addProperty(name, field(g, name));
                }
                rows.add(row);
            }
            JsonObject count = new JsonObject();
            count.addProperty("shouldCnt", String.valueOf(should));
            count.addProperty("inCnt", String.valueOf(in));
            JsonObject data = new JsonObject();
            data.add("handoverCntMap", count);
            data.add("pageBean", pageData(rows, number(form, "pageIndex", 1), number(form, "pageSize", 20)));
            return withReturnData(data);
        });
        endpoints.put("unloading/queryTransportGoodsSummary.action", this::goodsSummary);
        endpoints.put("unloading/updateGoodsHandover.action", form ->
                updateHandover(form, "inHandoverAmount", "arriveHandovers"));
        endpoints.put("unloading/queryHandoverSendDataList.action", form -> {
            List<JsonObject> goods = handoverGoods(form.get("transportNo"), form.get("site"));
            double should = 0;
            double sent = 0;
            double out = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : goods) {
                should += decimal(field(g, "shouldSendAmount"));
                sent += decimal(field(g, "sendAmount"));
                out += decimal(field(g, "outHandoverAmount"));
                JsonObject row = new JsonObject();
                for (String name : new String[]{"product", "productName", "shouldSendAmount", "sendAmount", "outHandoverAmount"}) {
                    row.addProperty(name, field(g, name));
                }
                rows.add(row);
            }
            int pageIndex = number(form, "pageIndex", 1);
            int pageSize = number(form, "pageSize", 20);
            JsonObject count = new JsonObject();
            count.addProperty("shouldCnt", should);
            count.addProperty("sendCnt", sent);
            count.addProperty("outCnt", out);
            JsonObject pageBean = new JsonObject();
            pageBean.add("datas", page(rows, pageIndex, pageSize));
            JsonObject data = new JsonObject();
            data.add("handoverCntMap", count);
            data.add("pageBean", pageBean);
            data.addProperty("currentPage", pageIndex);
            data.addProperty("pageSize", pageSize);
            data.addProperty("totalCount", rows.size());
            data.addProperty("totalPages", pageSize <= 0 ? 1 : (rows.size() + pageSize - 1) / pageSize);
            return withReturnData(data);
        });
        endpoints.put("unloading/updateSendGoodsHandover.action", form -> {
            if (empty(form.get("signImageUrl"))) {
                return failure("请先签名");
            }
            return updateHandover(form, "outHandoverAmount", "sendHandovers");
        });

        // ---- clock-in point, receipts, unmanned store ----
        endpoints.put("zexAudit/saveZex.action", form -> {
            if (empty(form.get("applyImg"))) {
                return failure("请上传照片");
            }
            store("clockIns", form, "applyType", "applyImg", "werk", "zexid", "vtext", "x", "y", "applyPeople", "applyPeopleName");
            return withReturnData(new com.google.gson.JsonPrimitive("提交成功"));
        });
        endpoints.put("backPics/uploadTask.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            if (s == null || store(s, form.get("site")) == null || empty(form.get("urls"))) {
                return failure("回单信息有误");
            }
            store("bills", form, "transportNo", "site", "urls");
            return withReturnData(new com.google.gson.JsonPrimitive("上传成功"));
        });
        endpoints.put("unmannedShop/openTheDoor.action", form -> {
            JsonObject s = shipment(form.get("shipmentNo"));
            if (s == null) {
                return failure("运单不存在");
            }
            for (JsonElement e : collection("unmannedStores")) {
                JsonObject door = e.getAsJsonObject();
                if (field(door, "url").equals(form.get("url"))) {
                    if (store(s, field(door, "storeCode")) == null) {
                        return failure("该门店不在运单线路上");
                    }
                    store("doorOpenings", form, "shipmentNo", "url", "handId");
                    return success("开门成功");
                }
            }
            return failure("无效的门店二维码");
        });
        endpoints.put("routeException/uploadRouteException.action", form -> {
            if (empty(form.get("routeExcpTypeCode"))) {
                return failure("请选择异常事件");
            }
            JsonObject record = store("routeExceptionReports", form, "userId", "userName", "shippingCode", "startStationCode",
                    "routeExcpTypeCode", "routeExcpTypeDesc", "exceptRemark", "address", "lon", "lat", "pushFlag");
            String exceptionId = "EX" + (sequence++);
            record.addProperty("exceptionId", exceptionId);
            JsonObject o = success("提报成功");
            o.addProperty("exceptionId", exceptionId);
            o.addProperty("exceptionType", field(form, "routeExcpTypeCode"));
            return o;
        });
        // the photos of a report (service.UploadPhotoService: exceptionId, exceptionType, pic0..picN): the
        // driver's on-route exceptions and the dispatcher part's scene reports
        endpoints.put("uploadFile/uploadFiles.action", form -> {
            JsonObject report = null;
            for (JsonElement e : collection("routeExceptionReports")) {
                if (field(e.getAsJsonObject(), "exceptionId").equals(form.get("exceptionId"))) {
                    report = e.getAsJsonObject();
                }
            }
            synchronized (dispatcher) {
                for (JsonElement e : dispatcher.collection("sceneReports")) {
                    if (field(e.getAsJsonObject(), "uniqueId").equals(form.get("exceptionId"))) {
                        report = e.getAsJsonObject();
                    }
                }
                if (report == null) {
                    return failure("提报不存在");
                }
                int count = 0;
                for (Map.Entry<String, String> f : form.entrySet()) {
                    if (f.getKey().startsWith("pic") && f.getValue().startsWith("file:")) {
                        count++;
                    }
                }
                if (count == 0) {
                    return failure("照片不能为空");
                }
                report.addProperty("photoCount", count);
            }
            return success("上传成功");
        });

        // ---- the driver's current shipment for the workbench, goods of a shipment ----
        endpoints.put("unloading/isPlanApp.action", form -> {
            // the driver's running shipment with a store nearest to the position sent (x, y); type 2:
            // its stores are run by a route plan, 1: unloading by store
            JsonObject info = new JsonObject();
            double best = Double.MAX_VALUE;
            for (JsonObject s : current(form.get("userId"))) {
                for (JsonElement e : s.getAsJsonArray("stores")) {
                    double d = Math.pow(decimal(field(e.getAsJsonObject(), "x")) - decimal(form.get("x")), 2)
                            + Math.pow(decimal(field(e.getAsJsonObject(), "y")) - decimal(form.get("y")), 2);
                    if (d < best) {
                        best = d;
                        info.addProperty("shipmentNo", field(s, "transportNo"));
                        info.addProperty("type", "true".equals(field(s, "routePlan")) ? "2" : "1");
                    }
                }
            }
            return withReturnData(info);
        });
        endpoints.put("unloading/queryUnloadGoodsCnt.action", form -> {
            // "S" while the driver has arrived at a store of a running shipment and not unloaded there
            for (JsonObject s : current(form.get("userId"))) {
                for (JsonElement station : s.getAsJsonArray("stations")) {
                    String code = field(station.getAsJsonObject(), "stationCode");
                    if ("1".equals(field(station.getAsJsonObject(), "status")) && store(s, code) != null
                            && !unloaded(field(s, "transportNo"), code)) {
                        return success("有未卸货的任务");
                    }
                }
            }
            return failure("没有未卸货的任务");
        });
        endpoints.put("unmannedShop/getShipmentNoListByHandId.action", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : current(form.get("handId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("transportNo", field(s, "transportNo"));
                list.add(item);
            }
            return withData(list);
        });
        endpoints.put("unloading/querySiteGoodsSummary.action", form -> {
            JsonObject s = shipment(form.get("transportNo"));
            JsonObject store = s == null ? null : store(s, form.get("siteCode"));
            if (store == null) {
                return failure("运单或门店不存在");
            }
            JsonArray list = new JsonArray();
            List<JsonObject> goods = handoverGoods(field(s, "transportNo"), field(store, "storeCode"));
            for (JsonObject g : goods) {
                JsonObject item = new JsonObject();
                item.addProperty("goodsName", field(g, "productName"));
                item.addProperty("goodsAmount", String.valueOf((int) decimal(field(g, "shouldSendAmount"))));
                list.add(item);
            }
            JsonObject station = station(s, field(store, "storeCode"));
            JsonObject data = new JsonObject();
            data.addProperty("siteCode", field(store, "storeCode"));
            data.addProperty("siteName", field(store, "storeName"));
            data.addProperty("planInTime", station == null ? "" : field(station, "planIntime"));
            data.addProperty("goodsTotal", String.valueOf(goodsAmount(goods)));
            data.add("goodsDetailList", list);
            return withReturnData(data);
        });
    }

    /** The driver's shipments not finished yet, in the order they were given. */
    private List<JsonObject> current(String handId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : shipmentsOf(handId)) {
            if (!"3".equals(field(s, "status"))) {
                list.add(s);
            }
        }
        return list;
    }

    private static int goodsAmount(List<JsonObject> goods) {
        int total = 0;
        for (JsonObject g : goods) {
            total += (int) decimal(field(g, "shouldSendAmount"));
        }
        return total;
    }

    /** Moves the station on ("1": arrived, "2": left) and enters the step in the truck operation log. */
    private void move(JsonObject shipment, JsonObject station, String status) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        station.addProperty("status", status);
        station.addProperty("1".equals(status) ? "inTime" : "outTime", now);
        log(shipment, station, "1".equals(status) ? "5" : "6", now);
    }

    /** The truck operation log (kept by the carrier part): type 5 arrived, 6 left, at that time. */
    private void log(JsonObject shipment, JsonObject station, String type, String time) {
        synchronized (carrier) {
            JsonObject entry = null;
            for (JsonElement e : carrier.collection("operationLogs")) {
                JsonObject r = e.getAsJsonObject();
                if (field(r, "shipmentNo").equals(field(shipment, "transportNo")) && field(r, "site").equals(field(station, "stationCode"))) {
                    entry = r;
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("shipmentNo", field(shipment, "transportNo"));
                entry.addProperty("site", field(station, "stationCode"));
                entry.addProperty("name", field(station, "stationDesc"));
                entry.add("statusList", new JsonArray());
                carrier.collection("operationLogs").add(entry);
            }
            JsonObject step = new JsonObject();
            step.addProperty("type", type);
            step.addProperty("operateTime", time);
            entry.getAsJsonArray("statusList").add(step);
        }
    }

    // ---- state ---------------------------------------------------------------------------------

    /** The driver's shipments (status "3": finished), which the driver-home part reads too. */
    public synchronized List<JsonObject> shipmentsOf(String handId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : collection("shipments")) {
            if (field(e.getAsJsonObject(), "handId").equals(handId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The first shipment whose field has the value (its number, task id or line), or null. */
    public synchronized JsonObject shipmentWith(String name, String value) {
        for (JsonElement e : collection("shipments")) {
            if (!empty(value) && value.trim().equals(field(e.getAsJsonObject(), name))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject shipment(String transportNo) {
        return shipmentWith("transportNo", transportNo);
    }

    /** The store of the shipment (where goods are unloaded or taken), or null. */
    public static JsonObject store(JsonObject shipment, String storeCode) {
        for (JsonElement e : shipment.getAsJsonArray("stores")) {
            if (field(e.getAsJsonObject(), "storeCode").equals(storeCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject station(JsonObject shipment, String stationCode) {
        for (JsonElement e : shipment.getAsJsonArray("stations")) {
            if (field(e.getAsJsonObject(), "stationCode").equals(stationCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject task(JsonObject s) {
        JsonObject t = new JsonObject();
        for (String name : new String[]{"transportNo", "status", "routeName", "serialNum", "departureDate", "busSysNo",
                "routeType", "carNo", "driverName", "handId", "werks", "trailerNo", "groupNumNos"}) {
            t.addProperty(name, field(s, name));
        }
        t.add("stationList", s.getAsJsonArray("stations"));
        return t;
    }

    /** Whether the truck has arrived at or left a station of the shipment. */
    private static boolean begun(JsonObject s) {
        for (JsonElement station : s.getAsJsonArray("stations")) {
            if (!"0".equals(field(station.getAsJsonObject(), "status"))) {
                return true;
            }
        }
        return false;
    }

    /** The shipment as a station task (taskStatus 0: to come, 1: running, 2: done), its stations with their in/out status. */
    private static JsonObject stationTask(JsonObject s, String taskStatus) {
        JsonArray stations = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("stations")) {
            JsonObject station = e.getAsJsonObject();
            JsonObject st = new JsonObject();
            st.addProperty("taskId", field(s, "taskId"));
            for (String[] names : new String[][]{{"stationCode", "stationCode"}, {"stationDesc", "stationDesc"},
                    {"stationOrder", "stationOrder"}, {"inOutStatus", "status"}, {"jumpStatus", "jumpStatus"},
                    {"planedInTime", "planIntime"}, {"planedOutTime", "planOuttime"}, {"inTime", "inTime"}, {"outTime", "outTime"}}) {
                st.addProperty(names[0], field(station, names[1]));
            }
            stations.add(st);
        }
        JsonObject first = stations.size() == 0 ? new JsonObject() : stations.get(0).getAsJsonObject();
        JsonObject last = stations.size() == 0 ? new JsonObject() : stations.get(stations.size() - 1).getAsJsonObject();
        JsonObject t = new JsonObject();
        t.addProperty("taskId", field(s, "taskId"));
        t.addProperty("userId", field(s, "handId"));
        t.addProperty("taskStatus", taskStatus);
        t.addProperty("shippingCode", field(s, "transportNo"));
        t.addProperty("regCarDispatchOrder", field(s, "transportNo"));
        t.addProperty("plateNum", field(s, "carNo"));
        t.addProperty("regCarId", field(s, "carNo"));
        t.addProperty("regCarDesc", field(s, "carNo"));
        t.addProperty("startDate", field(s, "departureDate"));
        t.addProperty("serialNumber", field(s, "serialNum"));
        t.addProperty("platForm", "");
        t.addProperty("house", "");
        t.addProperty("planedOutTime", empty(field(first, "planedOutTime")) ? field(s, "departureDate") : field(first, "planedOutTime"));
        t.addProperty("planedInTime", field(last, "planedInTime"));
        t.add("stationList", stations);
        return t;
    }

    private JsonObject transportInfo(JsonObject s) {
        JsonArray shops = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("stores")) {
            JsonObject shop = new JsonObject();
            shop.addProperty("shopSeq", field(e.getAsJsonObject(), "storeCode"));
            shop.addProperty("shopName", field(e.getAsJsonObject(), "storeName"));
            shops.add(shop);
        }
        JsonObject info = new JsonObject();
        info.addProperty("transportNo", field(s, "transportNo"));
        if (shops.size() > 0) {
            info.add("nowShop", shops.get(0));
        }
        info.add("shops", shops);
        return info;
    }

    /** The boxes scanned at the store while unloading, which the driver-home part counts too. */
    public synchronized List<String> scannedBoxes(String transportNo, String storeCode) {
        List<String> boxes = new ArrayList<>();
        for (JsonElement e : collection("unloadScans")) {
            JsonObject r = e.getAsJsonObject();
            if (field(r, "transportNo").equals(transportNo) && field(r, "stationCode").equals(storeCode)) {
                boxes.add(field(r, "boxCode"));
            }
        }
        return boxes;
    }

    /** Whether the unloading at the store was confirmed. */
    public synchronized boolean unloaded(String transportNo, String storeCode) {
        return find("unloads", transportNo, storeCode) != null;
    }

    private JsonObject find(String collection, String transportNo, String site) {
        for (JsonElement e : collection(collection)) {
            JsonObject r = e.getAsJsonObject();
            if (field(r, "transportNo").equals(transportNo) && field(r, "site").equals(site)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject scanBox(String transportNo, String storeCode, String boxCode) {
        JsonObject s = shipment(transportNo);
        JsonObject store = s == null ? null : store(s, storeCode);
        if (store == null) {
            return failure("运单或门店不存在");
        }
        boolean belongs = false;
        for (JsonElement box : store.getAsJsonArray("boxes")) {
            belongs |= box.getAsString().equals(boxCode);
        }
        if (!belongs) {
            return failure("箱码不属于该门店");
        }
        if (scannedBoxes(transportNo, storeCode).contains(boxCode)) {
            return failure("箱码已扫描");
        }
        JsonObject record = new JsonObject();
        record.addProperty("transportNo", transportNo);
        record.addProperty("stationCode", storeCode);
        record.addProperty("boxCode", boxCode);
        collection("unloadScans").add(record);
        return success("已扫描");
    }

    private JsonObject unloadState(String transportNo, String storeCode) {
        JsonObject s = shipment(transportNo);
        JsonObject store = s == null ? null : store(s, storeCode);
        if (store == null) {
            return failure("运单或门店不存在");
        }
        List<String> scanned = scannedBoxes(transportNo, storeCode);
        JsonArray packIds = new JsonArray();
        JsonArray unPackIds = new JsonArray();
        for (JsonElement box : store.getAsJsonArray("boxes")) {
            (scanned.contains(box.getAsString()) ? packIds : unPackIds).add(box.getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("rdc", field(s, "werks"));
        data.addProperty("nextsite", storeCode);
        data.addProperty("shpmntno", transportNo);
        data.add("packIds", packIds);
        data.add("unPackIds", unPackIds);
        JsonObject o = success("");
        o.add("data", data);
        return o;
    }

    private List<JsonObject> pickOrders(String transportNo, String site) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : collection("pickOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (field(order, "transportNo").equals(transportNo) && "0".equals(field(order, "status"))
                    && (empty(site) || field(order, "startSite").equals(site))) {
                orders.add(order);
            }
        }
        return orders;
    }

    private JsonObject orderById(String id) {
        for (JsonElement e : collection("pickOrders")) {
            if (field(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The goods list of a shipment: its stores' handover goods summed by product, with each store's amount. */
    private JsonObject goodsSummary(Map<String, String> form) {
        JsonObject s = shipment(form.get("transportNo"));
        if (s == null) {
            return failure("运单不存在");
        }
        Map<String, JsonObject> products = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement e : s.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            for (JsonObject g : handoverGoods(field(s, "transportNo"), field(store, "storeCode"))) {
                int amount = (int) decimal(field(g, "shouldSendAmount"));
                JsonObject product = products.computeIfAbsent(field(g, "productName"), name -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("goodsName", name);
                    row.addProperty("goodsAmount", "0");
                    row.add("siteGoodsDetailList", new JsonArray());
                    return row;
                });
                product.addProperty("goodsAmount", String.valueOf(Integer.parseInt(field(product, "goodsAmount")) + amount));
                JsonObject site = new JsonObject();
                site.addProperty("siteCode", field(store, "storeCode"));
                site.addProperty("siteName", field(store, "storeName"));
                site.addProperty("goodsAmount", String.valueOf(amount));
                product.getAsJsonArray("siteGoodsDetailList").add(site);
                total += amount;
            }
        }
        JsonArray rows = new JsonArray();
        products.values().forEach(rows::add);
        JsonObject data = new JsonObject();
        data.addProperty("transportNo", field(s, "transportNo"));
        data.addProperty("routeName", field(s, "routeName"));
        data.addProperty("planInTime", field(s, "departureDate"));
        data.addProperty("goodsTotal", total);
        data.add("goodsDetailList", rows);
        return withReturnData(data);
    }

    private List<JsonObject> handoverGoods(String transportNo, String site) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : collection("handoverGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (field(g, "transportNo").equals(transportNo) && field(g, "site").equals(site)) {
                goods.add(g);
            }
        }
        return goods;
    }

    /** products and amounts come as lists in the same order, comma separated */
    private JsonObject updateHandover(Map<String, String> form, String amountField, String collection) {
        String[] products = field(form, "product").split(",");
        String[] amounts = field(form, amountField).split(",");
        List<JsonObject> goods = handoverGoods(form.get("transportNo"), form.get("site"));
        if (goods.isEmpty() || products.length != amounts.length) {
            return failure("交接信息有误");
        }
        for (int i = 0; i < products.length; i++) {
            for (JsonObject g : goods) {
                if (field(g, "product").equals(products[i].trim())) {
                    g.addProperty(amountField, amounts[i].trim());
                    if ("outHandoverAmount".equals(amountField)) {
                        g.addProperty("sendAmount", amounts[i].trim());
                    }
                }
            }
        }
        store(collection, form, "transportNo", "site", "product", amountField, "signImageUrl");
        if (find("handovers", field(form, "transportNo"), field(form, "site")) == null) {
            store("handovers", form, "transportNo", "site");
        }
        return withReturnData(new com.google.gson.JsonPrimitive("交接成功"));
    }

    private JsonObject store(String collection, Map<String, String> form, String... names) {
        JsonObject record = new JsonObject();
        for (String name : names) {
            record.addProperty(name, field(form, name));
        }
        collection(collection).add(record);
        return record;
    }

    // ---- requests and answers ------------------------------------------------------------------

    /** the returned-goods answers use code / msg / data */
    private static JsonObject coded(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "S");
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
