package standin.server.disp;

import static standin.server.Answers.*;

import standin.server.Endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the dispatcher endpoints of the app's LTMS server (the app's own server, which can't
 * be had): dispatch management, exceptions, transport orders, change car, approvals, plate review,
 * docks, overtime, weighing, add-volume, transport plans, prohibited goods and picture uploads (for
 * every part: transportSheetManage/upload.action and uploadForever.action, each file then served at
 * the URL answered, files/N.jpg on this stand-in's own address).
 * It answers from its own state, seeded from stubs/data/dispatcher.json (collections of records whose
 * fields are those of the app's beans), and from the form fields of each request: lists are filtered
 * by the request and paged, details are looked up by key, submits are checked and stored (and change
 * the records they act on). Mount it on the app server's HttpServer with {@link #mount}.
 */
public final class DispatcherEndpoints extends Endpoints {

    private int sequence = 1000;
    /** Where this part is mounted (http://127.0.0.1:PORT/PREFIX/) and on which server. */
    private java.net.URI base = java.net.URI.create("http://127.0.0.1/");
    private HttpServer server;
    /** The uploaded files by path, and the file of the upload being answered. */
    private final Map<String, byte[]> files = new java.util.HashMap<>();
    private byte[] uploaded;

    public DispatcherEndpoints() throws IOException {
        this(dataFile("dispatcher.json"));
    }

    public DispatcherEndpoints(File dataFile) throws IOException {
        super(dataFile);
        register();
    }

    @Override
    public void mount(HttpServer server, String prefix) {
        super.mount(server, prefix);
        mountedOn(server, prefix);
    }

    private void mountedOn(HttpServer server, String prefix) {
        this.server = server;
        base = java.net.URI.create("http://127.0.0.1:" + server.getAddress().getPort() + (prefix.endsWith("/") ? prefix : prefix + "/"));
    }

    /** An upload keeps its file for the upload endpoint; any other request is answered as usual. */
    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith("transportSheetManage/upload")) {
            super.handle(exchange, path);
            return;
        }
        Map<String, byte[]> parts = new java.util.HashMap<>();
        Map<String, String> form = parseMultipart(exchange.getRequestBody().readAllBytes(),
                String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")), parts);
        String answer;
        synchronized (this) {
            uploaded = parts.get("file");
            answer = answer(path, form);
            uploaded = null;
        }
        reply(exchange, answer);
    }

    /** Sends an uploaded file. */
    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            file = files.get(exchange.getRequestURI().getPath());
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
        }
        exchange.close();
    }

    /**
     * Mounts one context at the root that answers every path this class knows (leading slashes of the
     * request path dropped, so "//alterCar/getList.action" is answered like "alterCar/getList.action").
     */
    public void mountRoot(HttpServer server) {
        mountedOn(server, "/");
        server.createContext("/", exchange -> {
            java.net.URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // "//alterCar/getList.action" parses as authority "alterCar" + path "/getList.action".
                path = "/" + uri.getRawAuthority() + path;
            }
            path = path.replaceAll("^/+", "");
            if (!endpoints.containsKey(path)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            handle(exchange, path);
        });
    }

    // ---- answers -------------------------------------------------------------------------------

    /** Records whose fields equal every non-empty request value named in fields (request name = field name). */
    private List<JsonObject> filter(String collection, Map<String, String> form, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : collection(collection)) {
            JsonObject record = e.getAsJsonObject();
            boolean match = true;
            for (String f : fields) {
                String wanted = form.get(f);
                if (!empty(wanted) && !field(record, f).contains(wanted.trim())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                out.add(record);
            }
        }
        return out;
    }

    /** The plans of the request's station, date and line type; a carrier's query (type "1") only its own (lifnr). */
    private List<JsonObject> plans(Map<String, String> form) {
        return "1".equals(form.get("type")) ? filter("plans", form, "werks", "date", "busType", "lifnr")
                : filter("plans", form, "werks", "date", "busType");
    }

    private static int pages(int count, int pageSize) {
        return pageSize <= 0 ? 1 : (count + pageSize - 1) / pageSize;
    }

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

    private JsonObject store(String collection, Map<String, String> form) {
        JsonObject record = new Gson().toJsonTree(form).getAsJsonObject();
        record.addProperty("uniqueId", String.valueOf(++sequence));
        collection(collection).add(record);
        return record;
    }

    // ---- endpoints -----------------------------------------------------------------------------

    private void register() {
        // Prohibited goods
        endpoints.put("securityCheck/siteSearch.action", form -> {
            JsonArray sites = new JsonArray();
            String key = form.get("zexTab");
            for (JsonElement e : collection("securitySites")) {
                JsonObject site = e.getAsJsonObject();
                if (empty(key) || field(site, "zexId").contains(key) || field(site, "vtext").contains(key)) {
                    sites.add(site);
                }
            }
            return withReturnData(sites);
        });
        endpoints.put("securityCheck/check.action", form -> {
            String boxCode = form.get("boxCode");
            if (empty(boxCode)) {
                return failure("箱码不能为空");
            }
            if (empty(form.get("siteId"))) {
                return failure("请先选择站点");
            }
            JsonObject result = new JsonObject();
            result.addProperty("boxCode", boxCode.trim());
            result.addProperty("hasInBoxCode", find("securityRecords", "boxCode", boxCode.trim()) != null);
            return withReturnData(result);
        });
        endpoints.put("securityCheck/save.action", form -> {
            String codes = form.get("boxCodes");
            if (empty(codes) || empty(form.get("site"))) {
                return failure("箱码和站点不能为空");
            }
            List<String> done = new ArrayList<>();
            for (String code : codes.split(",")) {
                if (empty(code)) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("boxCode", code.trim());
                record.addProperty("site", form.get("site"));
                record.addProperty("userId", form.get("userId"));
                collection("securityRecords").add(record);
                done.add(code.trim());
            }
            JsonObject result = new JsonObject();
            result.addProperty("successBoxCode", String.join(",", done));
            result.addProperty("failBoxCode", "");
            JsonObject answer = withReturnData(result);
            answer.addProperty("returnMessage", "提交成功");
            return answer;
        });

        // Change car
        endpoints.put("alterCar/getList.action", form -> {
            List<JsonObject> rows = filter("alterCars", form, "transportNo", "werks");
            int size = number(form, "pageSize", 10);
            int index = number(form, "pageIndex", 1);
            JsonObject data = new JsonObject();
            data.add("datas", page(rows, index, size));
            data.addProperty("totalCount", rows.size());
            return withReturnData(data);
        });
        endpoints.put("alterCar/verify.action", form -> {
            JsonObject car = find("alterCars", "transportNo", form.get("transportNo"));
            if (car == null) {
                return failure("运单不存在");
            }
            if (!empty(field(car, "auditStatus")) && "0".equals(field(car, "auditStatus"))) {
                return failure("该运单已有待审核的换车申请");
            }
            return withReturnData(new Gson().toJsonTree("OK"));
        });
        Endpoint carDetail = form -> {
            JsonObject car = find("alterCars", "transportNo", form.get("transportNo"));
            return car == null ? failure("运单不存在") : withReturnData(car);
        };
        endpoints.put("alterCar/getDetail.action", carDetail);
        endpoints.put("transportSheetManage/get.action", carDetail);
        endpoints.put("transportRelation/save.action", form -> {
            if (empty(form.get("requestType"))) {
                return failure("申请类型不能为空");
            }
            if (empty(form.get("requestReason"))) {
                return failure("申请原因不能为空");
            }
            JsonObject request = store("relationRequests", form);
            request.addProperty("auditStatus", "0");
            // an overtime application names its line (busSysNo) and its driver (under carGroupNo)
            JsonObject line = find("lines", "zdtseq", form.get("busSysNo"));
            if (line != null) {
                request.addProperty("routeName", field(line, "zdtdes"));
            }
            JsonObject driver = find("drivers", "zteno", form.get("carGroupNo"));
            if (driver != null) {
                request.addProperty("carNo", field(driver, "carNo"));
                request.addProperty("driverName", field(driver, "ztmdnameDr"));
            }
            if (!empty(form.get("planOutDate"))) {
                request.addProperty("planOutTime", form.get("planOutDate"));
            }
            JsonObject car = find("alterCars", "transportNo", form.get("transportNo"));
            if (car != null && "1".equals(form.get("requestType"))) {
                car.addProperty("auditStatus", "0");
            }
            return success("提交成功");
        });

        // Approvals
        endpoints.put("transportRelation/queryUnAuditListForPage.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : filter("relationRequests", form, "transportNo", "requestType")) {
                if ("0".equals(field(r, "auditStatus"))) {
                    rows.add(r);
                }
            }
            int size = number(form, "pageSize", 10);
            JsonObject data = new JsonObject();
            data.add("datas", page(rows, number(form, "pageIndex", 1), size));
            data.addProperty("totalPage", pages(rows.size(), size));
            data.addProperty("totalCount", rows.size());
            return withReturnData(data);
        });
        endpoints.put("transportRelation/queryAuditDetail.action", form -> {
            JsonObject request = find("relationRequests", "uniqueId", form.get("uniqueId"));
            if (request == null) {
                return failure("申请不存在");
            }
            JsonObject data = new JsonObject();
            data.add("data", request);
            return withReturnData(data);
        });
        endpoints.put("transportRelation/checkSave.action", form -> {
            JsonObject request = find("relationRequests", "uniqueId", form.get("uniqueId"));
            if (request == null) {
                return failure("申请不存在");
            }
            if (!"1".equals(form.get("auditStatus")) && empty(form.get("auditReason"))) {
                return failure("请输入审批意见");
            }
            request.addProperty("auditStatus", form.get("auditStatus"));
            request.addProperty("auditResult", form.get("auditResult"));
            request.addProperty("auditReason", form.get("auditReason"));
            request.addProperty("auditor", form.get("userId"));
            return success("审批成功");
        });

        // Plate recognition review
        endpoints.put("carIdentify/queryWerksList.action", form -> {
            JsonObject data = new JsonObject();
            data.addProperty("pernr", form.get("userId"));
            JsonArray sites = new JsonArray();
            for (JsonObject site : filter("werkSites", form, "werks")) {
                sites.add(site);
            }
            data.add("list", sites);
            return withReturnData(data);
        });
        endpoints.put("carIdentify/queryUnAuditList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : filter("carIdentifies", form, "werks")) {
                if (empty(field(r, "auditStatus"))) {
                    rows.add(r);
                }
            }
            int size = number(form, "pageSize", 20);
            JsonObject data = new JsonObject();
            data.add("list", page(rows, number(form, "startPage", 1), size));
            data.addProperty("total", rows.size());
            data.addProperty("pages", pages(rows.size(), size));
            return withReturnData(data);
        });
        endpoints.put("carIdentify/audit.action", form -> {
            JsonObject record = find("carIdentifies", "auditId", form.get("auditId"));
            if (record == null) {
                return failure("记录不存在");
            }
            if (empty(form.get("auditStatus"))) {
                return failure("审核结果不能为空");
            }
            record.addProperty("auditStatus", form.get("auditStatus"));
            record.addProperty("auditReason", form.get("auditReason"));
            record.addProperty("errorType", form.get("errorType"));
            record.addProperty("auditPerson", form.get("auditPerson"));
            return withReturnData(new Gson().toJsonTree("审核成功"));
        });

        // Docks
        endpoints.put("platFormOrder/queryPlatFormOrderList.action", form -> {
            List<JsonObject> rows = filter("crenels", form, "werks");
            int size = number(form, "pageSize", 10);
            JsonObject pageResult = new JsonObject();
            pageResult.add("datas", page(rows, number(form, "page", 1), size));
            pageResult.addProperty("totalCount", rows.size());
            JsonObject answer = success("");
            answer.add("pageResult", pageResult);
            return answer;
        });
        endpoints.put("platFormOrder/savePlatFormOrder.action", form -> {
            for (String f : new String[]{"pfId", "carNo", "transportNo", "orderStartTime", "orderEndTime"}) {
                if (empty(form.get(f))) {
                    return failure("预约信息不完整");
                }
            }
            if (form.get("orderEndTime").compareTo(form.get("orderStartTime")) <= 0) {
                return failure("结束时间必须晚于开始时间");
            }
            for (JsonElement e : collection("crenelOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (field(order, "pfId").equals(form.get("pfId"))
                        && field(order, "orderStartTime").compareTo(form.get("orderEndTime")) < 0
                        && form.get("orderStartTime").compareTo(field(order, "orderEndTime")) < 0) {
                    return failure("该垛口此时间段已被预约");
                }
            }
            store("crenelOrders", form);
            return success("预约成功");
        });

        // Transport orders
        endpoints.put("transportSheetManage/getSystemDate.action", form -> {
            JsonObject answer = success("");
            answer.addProperty("systemDate", state.has("systemDate") ? state.get("systemDate").getAsString()
                    : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date()));
            return answer;
        });
        endpoints.put("transportSheetManage/getList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : filter("transportSheets", form, "stationCode")) {
                String date = field(r, "planOutTime");
                if ((empty(form.get("startDate")) || date.compareTo(form.get("startDate")) >= 0)
                        && (empty(form.get("endDate")) || date.compareTo(form.get("endDate")) <= 0)) {
                    rows.add(r);
                }
            }
            int size = number(form, "pageSize", 10);
            JsonObject answer = success("");
            answer.add("data", page(rows, number(form, "page", 1), size));
            answer.addProperty("totalCount", rows.size());
            answer.addProperty("totalPages", pages(rows.size(), size));
            return answer;
        });
        endpoints.put("transportSheetManage/generateTransportSheet.action", form -> {
            for (String f : new String[]{"zdtseq", "carNo", "ztmdno", "departureDate"}) {
                if (empty(form.get(f))) {
                    return failure("运行单信息不完整");
                }
            }
            JsonObject sheet = store("transportSheets", form);
            sheet.addProperty("transportNo", "T9" + sheet.get("uniqueId").getAsString());
            // the names TransportOrderInfoBean reads
            sheet.addProperty("werks", form.get("stationCode"));
            sheet.addProperty("routeName", form.get("zdtdes"));
            sheet.addProperty("driverName", form.get("ztmdnameDr"));
            sheet.addProperty("planOutTime", form.get("departureDate"));
            sheet.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
            return withReturnData(sheet);
        });
        // Weighing
        endpoints.put("transportSheetManage/getPoundsMessage.action", form -> {
            JsonObject sheet = find("poundsSheets", "transportNo", form.get("transportNo"));
            return sheet == null ? failure("运单不存在") : withReturnData(sheet);
        });
        endpoints.put("transportSheetManage/addPoundsMessage.action", form -> {
            JsonObject sheet = find("poundsSheets", "transportNo", form.get("transportNo"));
            if (sheet == null) {
                return failure("运单不存在");
            }
            double weight;
            try {
                weight = Double.parseDouble(form.get("poundsWeight"));
            } catch (RuntimeException e) {
                return failure("重量格式错误");
            }
            if (weight <= 0) {
                return failure("重量必须大于0");
            }
            store("poundsRecords", form);
            sheet.addProperty("1".equals(form.get("operationType")) ? "endPoundsFlag" : "startPoundsFlag", "1");
            return withReturnData(new Gson().toJsonTree("提交成功"));
        });

        // Add volume
        endpoints.put("transportSheetManage/queryModeMessage.action", form -> {
            JsonObject sheet = find("volumeSheets", "transportNo", form.get("transportNo"));
            return sheet == null ? failure("运单不存在") : withReturnData(sheet);
        });
        endpoints.put("transportSheetManage/addCarVolume.action", form -> {
            JsonObject sheet = find("volumeSheets", "transportNo", form.get("transportNo"));
            if (sheet == null) {
                return failure("运单不存在");
            }
            if (empty(form.get("volumeExpandNo"))) {
                return failure("加方数不能为空");
            }
            try {
                double wanted = Double.parseDouble(form.get("volumeExpandNo"));
                double volume = Double.parseDouble(field(sheet, "volum"));
                if (wanted <= volume || wanted > volume * Double.parseDouble(field(sheet, "coefficient"))) {
                    return failure("拓展方数数据输入错误");
                }
            } catch (RuntimeException e) {
                return failure("拓展方数数据输入错误");
            }
            store("volumeRecords", form);
            return withReturnData(new Gson().toJsonTree("提交成功"));
        });

        // Transport plans
        endpoints.put("transportPlan/profile/queryPlanGroup.action", form -> {
            int[] counts = new int[5];
            List<JsonObject> plans = plans(form);
            for (JsonObject plan : plans) {
                int status = Integer.parseInt(field(plan, "status"));
                if (status >= 0 && status < counts.length) {
                    counts[status]++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("noOutCount", String.valueOf(counts[0]));
            data.addProperty("delayCount", String.valueOf(counts[1]));
            data.addProperty("normalCount", String.valueOf(counts[2]));
            data.addProperty("lateCount", String.valueOf(counts[3]));
            data.addProperty("unloadCount", String.valueOf(counts[4]));
            data.addProperty("totalCount", String.valueOf(plans.size()));
            int onTime = counts[2] + counts[4];
            data.addProperty("onTimeRate", plans.isEmpty() ? "0%" : (onTime * 100 / plans.size()) + "%");
            return withReturnData(data);
        });
        endpoints.put("transportPlan/profile/queryPlanDetail.action", form -> {
            List<JsonObject> rows = plans(form);
            rows.retainAll(filter("plans", form, "status", "busName"));
            int size = number(form, "pageSize", 10);
            JsonObject pageResult = new JsonObject();
            pageResult.add("datas", page(rows, number(form, "pageIndex", 1), size));
            pageResult.addProperty("totalCount", rows.size());
            JsonObject data = new JsonObject();
            data.add("pageResult", pageResult);
            return withReturnData(data);
        });

        // Car resources, cars on the map, received notices
        endpoints.put("carResource/getCarResource.action", form -> {
            JsonObject answer = success("");
            for (String group : new String[]{"inWerksList", "needHealthList", "noneTaskList", "stopedList", "transportList"}) {
                JsonArray cars = new JsonArray();
                for (JsonObject car : filter("carResources", form, "stationCode")) {
                    if (group.equals(field(car, "group"))) {
                        cars.add(car);
                    }
                }
                answer.add(group, cars);
            }
            return answer;
        });
        endpoints.put("stationTask/getCarRoute.action", form -> {
            JsonArray cars = new JsonArray();
            for (JsonObject car : filter("carRoutes", form, "stationCode")) {
                cars.add(car);
            }
            JsonObject answer = success("");
            answer.add("carList", cars);
            return answer;
        });
        endpoints.put("receiptsNotice/getReceiptsNotice.action", form -> {
            JsonArray notices = new JsonArray();
            String day = "1".equals(form.get("dateNum")) ? "tomorrow" : "today";
            for (JsonObject notice : filter("receiveNotices", form, "stationCode")) {
                if (day.equals(field(notice, "day"))) {
                    notices.add(notice);
                }
            }
            JsonObject answer = success("");
            answer.add("noticeList", notices);
            // Cars and boxes by task status: arrived ("2") or not; of those not arrived, the arriving
            // ("1") and the delayed, so arrived + not arrived is every car listed.
            int[] cars = new int[4];
            int[] boxes = new int[4];
            for (JsonElement e : notices) {
                JsonObject notice = e.getAsJsonObject();
                int box = (int) Double.parseDouble(empty(field(notice, "unloadingNum")) ? "0" : field(notice, "unloadingNum"));
                String taskStatus = field(notice, "taskStatus");
                int group = "2".equals(taskStatus) ? 0 : 2;
                cars[group]++;
                boxes[group] += box;
                if ("1".equals(taskStatus)) {
                    cars[1]++;
                    boxes[1] += box;
                }
                if ("2".equals(field(notice, "status"))) {
                    cars[3]++;
                    boxes[3] += box;
                }
            }
            JsonObject nums = new JsonObject();
            String[] names = {"arrived", "arriving", "notArrived", "delay"};
            for (int i = 0; i < names.length; i++) {
                nums.addProperty(names[i] + "CarNum", String.valueOf(cars[i]));
                nums.addProperty(names[i] + "BoxNum", String.valueOf(boxes[i]));
            }
            answer.add("carBoxNums", nums);
            return answer;
        });

        // Exceptions
        endpoints.put("routeException/getStationRouteExceptionByType.action", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : filter("routeExceptions", form, "stationCode", "exceptionTypeDesc")) {
                list.add(e);
            }
            JsonObject answer = success("");
            answer.add("routeExcpList", list);
            return answer;
        });
        endpoints.put("routeException/getStationRouteExceptionByCar.action", form -> {
            JsonObject byCar = new JsonObject();
            for (JsonObject e : filter("routeExceptions", form, "stationCode")) {
                String key = field(e, "plateNum");
                if (!byCar.has(key)) {
                    JsonObject car = new JsonObject();
                    for (String f : new String[]{"regCarDesc", "plateNum", "shippingCode", "userId", "userName"}) {
                        car.addProperty(f, field(e, f));
                    }
                    car.add("routeExcpItems", new JsonArray());
                    byCar.add(key, car);
                }
                byCar.getAsJsonObject(key).getAsJsonArray("routeExcpItems").add(e);
            }
            JsonObject answer = success("");
            answer.add("routeExcpsMap", byCar);
            return answer;
        });

        // On-site reports
        endpoints.put("stationTask/getRegCarDesc.action", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject car : filter("carRoutes", form, "stationCode")) {
                JsonObject route = new JsonObject();
                route.addProperty("regCarSysId", field(car, "regCarSysId"));
                route.addProperty("regCarDesc", field(car, "regCarDesc"));
                route.addProperty("plateNum", field(car, "plateNum"));
                route.addProperty("shippingCode", field(car, "shippingCode"));
                list.add(route);
            }
            JsonObject answer = success("");
            answer.add("regCarDescList", list);
            return answer;
        });
        Endpoint report = form -> {
            if (empty(form.get("exceptionType"))) {
                return failure("请选择违规类型");
            }
            JsonObject stored = store("sceneReports", form);
            JsonObject answer = success("提报成功");
            answer.addProperty("exceptionId", stored.get("uniqueId").getAsString());
            answer.addProperty("exceptionType", form.get("exceptionType"));
            return answer;
        };
        endpoints.put("loadingException/uploadLoadingException.action", report);
        endpoints.put("boxException/uploadBoxException.action", report);

        // Overtime applications, virtual resources (isVirtual)
        endpoints.put("transportRelation/getPage.action", form -> {
            List<JsonObject> rows = filter("relationRequests", form, "werks", "transportNo", "requestType", "isVirtual");
            int size = number(form, "pageSize", 10);
            JsonObject data = new JsonObject();
            data.add("datas", page(rows, number(form, "pageIndex", 1), size));
            data.addProperty("totalPage", pages(rows.size(), size));
            return withReturnData(data);
        });

        // Data dashboard: counts over the station's operation records
        endpoints.put("dailyOperationData/getDailyOperationData.action", form -> {
            String[] stages = {"start", "way", "transfer", "absolute", "pass"};
            String[] names = {"start", "way", "transfer", "absolute", "pass"};
            int[] onTime = new int[stages.length];
            int[] delay = new int[stages.length];
            for (JsonObject r : filter("operations", form, "stationCode", "lineType")) {
                if (!"yesterday".equals(field(r, "day"))) {
                    continue;
                }
                for (int i = 0; i < stages.length; i++) {
                    if (stages[i].equals(field(r, "stage"))) {
                        if ("1".equals(field(r, "onTime"))) {
                            onTime[i]++;
                        } else {
                            delay[i]++;
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                String onTimeName = "transfer".equals(names[i]) ? "transferOntimeNum" : names[i] + "OntimeNum";
                data.addProperty(onTimeName, onTime[i]);
                data.addProperty(names[i] + "DelayNum", delay[i]);
            }
            JsonObject answer = success("");
            answer.add("dailyOperationData", data);
            return answer;
        });
        endpoints.put("currentOperationData/getCurrentOperationData.action", form -> {
            int started = 0;
            int startedNotEnd = 0;
            int arrivingNotEnd = 0;
            int arrived = 0;
            for (JsonObject r : filter("operations", form, "stationCode")) {
                if (!"today".equals(field(r, "day"))) {
                    continue;
                }
                String state = field(r, "state");
                if ("started".equals(state)) {
                    started++;
                    startedNotEnd++;
                } else if ("arriving".equals(state)) {
                    arrivingNotEnd++;
                } else if ("arrived".equals(state)) {
                    arrived++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("startedNum", started);
            data.addProperty("startedNotEndNum", startedNotEnd);
            data.addProperty("arrivingNotEndNum", arrivingNotEnd);
            data.addProperty("arrivedNum", arrived);
            JsonObject answer = success("");
            answer.add("currentOperationData", data);
            return answer;
        });
        // Bid price approval
        endpoints.put("carBinAudit/profile/queryList.action", form -> {
            List<JsonObject> rows = filter("bids", form);
            int size = number(form, "pageSize", 10);
            JsonObject data = new JsonObject();
            data.add("datas", page(rows, number(form, "page", 1), size));
            data.addProperty("totalPages", String.valueOf(pages(rows.size(), size)));
            return withReturnData(data);
        });
        endpoints.put("carBinAudit/profile/queryDetail.action", form -> {
            JsonObject bid = find("bids", "bidId", form.get("bidId"));
            return bid == null ? failure("竞价单不存在") : withReturnData(bid);
        });
        endpoints.put("carBinAudit/profile/auditCarBin.action", form -> {
            JsonObject bid = find("bids", "bidId", form.get("bidId"));
            if (bid == null) {
                return failure("竞价单不存在");
            }
            if (!"0".equals(field(bid, "auditStatus"))) {
                return failure("该竞价单已审批");
            }
            if (empty(form.get("auditStatus"))) {
                return failure("审批结果不能为空");
            }
            bid.addProperty("auditStatus", form.get("auditStatus"));
            bid.addProperty("auditReason", form.get("auditReason"));
            bid.addProperty("auditPeople", form.get("userId"));
            return withReturnData(new JsonObject());
        });

        // Overtime departures
        endpoints.put("transportRelation/queryOverTimeDepartList.action", form -> {
            List<JsonObject> rows = filter("departs", form, "stationCode", "transportNo", "auditStatus");
            int size = number(form, "pageSize", 10);
            JsonObject data = new JsonObject();
            data.add("datas", page(rows, number(form, "pageIndex", 1), size));
            data.addProperty("totalPages", pages(rows.size(), size));
            return withReturnData(data);
        });
        endpoints.put("transportRelation/getOverTimeDepartInfo.action", form -> {
            JsonObject depart = find("departs", "uniqueId", form.get("uniqueId"));
            return depart == null ? failure("申请不存在") : withReturnData(depart);
        });
        endpoints.put("transportRelation/submitOverTimeDepart.action", form -> {
            JsonObject depart = find("departs", "uniqueId", form.get("uniqueId"));
            if (depart == null) {
                return failure("申请不存在");
            }
            if (empty(form.get("requestReason"))) {
                return failure("申请原因不能为空");
            }
            depart.addProperty("auditStatus", "0");
            depart.addProperty("requestReason", form.get("requestReason"));
            depart.addProperty("uploadImg", form.get("uploadImg"));
            depart.addProperty("requestUser", form.get("userId"));
            return withReturnData(new Gson().toJsonTree("提交成功"));
        });
        // photo uploads (weighing, add-volume, overtime and departure applications, appeals,
        // registrations): the file is kept and served at the answered URL, on this stand-in's address
        Endpoint upload = form -> {
            String file = form.get("file");
            if (empty(file) || !file.startsWith("file:") || uploaded == null) {
                return failure("文件不能为空");
            }
            JsonObject stored = store("uploads", form);
            String path = "files/" + stored.get("uniqueId").getAsString() + ".jpg";
            files.put(base.getPath() + path, uploaded);
            if (server != null) {
                server.createContext(base.getPath() + path, this::serveFile);
            }
            return withReturnData(new Gson().toJsonTree(base.resolve(path).toString()));
        };
        endpoints.put("transportSheetManage/upload.action", upload);
        endpoints.put("transportSheetManage/uploadForever.action", upload);
        // pickers of the transport-order, change-car and overtime forms (TransportSearchActivity)
        endpoints.put("transportSheetManage/getBusLines.action", form -> {
            JsonArray lines = new JsonArray();
            for (JsonObject line : filter("lines", form, "werks", "zdtdes")) {
                lines.add(line);
            }
            return withData(lines);
        });
        endpoints.put("transportSheetManage/capGroup/getList.action", form -> {
            JsonArray groups = new JsonArray();
            for (JsonObject group : filter("capGroups", form, "busSysNo")) {
                groups.add(group);
            }
            JsonObject data = new JsonObject();
            data.addProperty("resultFlag", groups.size() > 0 ? "1" : "0");
            data.add("list", groups);
            return withReturnData(data);
        });
        Endpoint trucks = form -> {
            JsonArray found = new JsonArray();
            String key = !empty(form.get("carNo")) ? form.get("carNo") : form.get("key");
            for (JsonElement e : collection("trucks")) {
                JsonObject truck = e.getAsJsonObject();
                if ((empty(key) || field(truck, "zvehtab").contains(key.trim())) && !"3".equals(field(truck, "carType"))) {
                    found.add(truck);
                }
            }
            return withData(found);
        };
        endpoints.put("transportSheetManage/getCarNos.action", trucks);
        endpoints.put("transportSheetManage/queryCarNo.action", trucks);
        endpoints.put("transportSheetManage/getCarNoList.action", form -> withReturnData(trucks.answer(form).get("data")));
        endpoints.put("transportSheetManage/queryTrailerNo.action", form -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : collection("trucks")) {
                JsonObject truck = e.getAsJsonObject();
                if ("3".equals(field(truck, "carType"))
                        && (empty(form.get("trailerNo")) || field(truck, "zvehtab").contains(form.get("trailerNo").trim()))) {
                    found.add(truck);
                }
            }
            return withData(found);
        });
        Endpoint drivers = form -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : collection("drivers")) {
                JsonObject driver = e.getAsJsonObject();
                boolean byCar = empty(form.get("carNo")) || form.get("carNo").equals(field(driver, "carNo"));
                // the form looks up the drivers of the picked truck by its plate, typed names by name
                boolean byName = empty(form.get("driverName")) || field(driver, "ztmdnameDr").contains(form.get("driverName").trim())
                        || field(driver, "carNo").equals(form.get("driverName").trim());
                if (byCar && byName) {
                    found.add(driver);
                }
            }
            return withData(found);
        };
        endpoints.put("transportSheetManage/getDrivers.action", drivers);
        endpoints.put("transportSheetManage/queryDriver.action", drivers);

        // A car's position and its prescribed route on the map
        endpoints.put("cargps/getCarGPS.action", form -> {
            JsonObject car = find("carRoutes", "plateNum", form.get("carCode"));
            if (car == null) {
                return failure("获取GPS失败");
            }
            JsonObject answer = success("");
            answer.addProperty("latitude", field(car, "latitude"));
            answer.addProperty("longitude", field(car, "longitude"));
            return answer;
        });
    }
}
