/*
 * Answers each request from JSON collections held in the shared state, which register() wires to
 * path-keyed lambdas. The lambdas look records up with find, filter them with search and add them
 * with store, and sequence numbers both stored records and new trucks. The users array is core's
 * own, so edits here are seen by core's login. sendCode and codeMatches share the smsCodes
 * collection, and core's login calls codeMatches with type "2" to check a new-device code.
 */
package standin.server.account;

import static standin.server.Answers.*;

import standin.server.Endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import standin.server.core.CoreEndpoints;

/**
 * Stands in for the account endpoints of the app's LTMS server (the app's own server, which can't
 * be had): SMS codes and password reset, registration of drivers and carrier dispatchers (phone
 * check, code check, carriers, logistics centres, ID-card recognition, the form), identity, messages,
 * training courses, and the driver's trucks and truck groups.
 * It answers from its own state, seeded from stubs/data/account.json (collections of records whose
 * fields are those of the app's beans) and the users of the core part, and from the form fields of each request: a code it sends
 * is kept and checked, a registration or truck is checked and stored, lists are filtered and paged.
 * Mount it on the app server's HttpServer with {@link #mount}.
 */
public final class AccountEndpoints extends Endpoints {

    private int sequence = 7000;
    private final java.util.Random random = new java.util.Random();

    public AccountEndpoints(CoreEndpoints core) throws IOException {
        this(core, dataFile("account.json"));
    }

    /** The users are core's: a password reset here is the password core's login checks. */
    public AccountEndpoints(CoreEndpoints core, File dataFile) throws IOException {
        super(dataFile);
        state.add("users", core.users());
        core.setAccount(this);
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

    private JsonObject store(String collection, Map<String, String> form) {
        JsonObject record = new Gson().toJsonTree(form).getAsJsonObject();
        record.addProperty("uniqueId", String.valueOf(++sequence));
        collection(collection).add(record);
        return record;
    }

    /** Sends (keeps) a new 6-digit code for the phone and purpose (type). */
    private String sendCode(String userId, String type) {
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        JsonObject sms = null;
        for (JsonElement e : collection("smsCodes")) {
            JsonObject s = e.getAsJsonObject();
            if (field(s, "userId").equals(userId) && field(s, "type").equals(type)) {
                sms = s;
            }
        }
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("userId", userId);
            sms.addProperty("type", type);
            collection("smsCodes").add(sms);
        }
        sms.addProperty("code", code);
        return code;
    }

    /** True when code is the last one sent to the phone for that purpose. */
    public synchronized boolean codeMatches(String userId, String type, String code) {
        for (JsonElement e : collection("smsCodes")) {
            JsonObject s = e.getAsJsonObject();
            if (field(s, "userId").equals(userId) && field(s, "type").equals(type)) {
                return !empty(code) && field(s, "code").equals(code.trim());
            }
        }
        return false;
    }

    private JsonObject userByPhone(String phone) {
        JsonObject user = find("users", "phone", phone);
        return user != null ? user : find("users", "userId", phone);
    }

    private static final java.util.regex.Pattern ID_NUMBER = java.util.regex.Pattern.compile("^\\d{17}[\\dXx]$");
    private static final java.util.regex.Pattern PHONE = java.util.regex.Pattern.compile("^1\\d{10}$");

    private JsonArray search(String collection, String key, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : collection(collection)) {
            JsonObject record = e.getAsJsonObject();
            boolean match = empty(key);
            for (String f : fields) {
                match |= field(record, f).contains(key == null ? "" : key.trim());
            }
            if (match) {
                out.add(record);
            }
        }
        return out;
    }

    /** The name field of the record whose key field is key ("" when none). */
    private String nameOf(String collection, String keyField, String key, String nameField) {
        JsonObject record = find(collection, keyField, key);
        return record == null ? "" : field(record, nameField);
    }

    /**
     * The ID number as IdEditActivity sends it and FaceAuthorizeActivity reads it (DES/ECB/PKCS5
     * with their key, upper-case hex), or back to plain text; "" when it is no such text.
     */
    private static String idCipher(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8))));
            if (mode == Cipher.ENCRYPT_MODE) {
                StringBuilder hex = new StringBuilder();
                for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02X", b & 0xFF));
                }
                return hex.toString();
            }
            byte[] bytes = new byte[text.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Face enrolment (login's FaceCollect): keeps the live face posted for the user, who is then enrolled. */
    private JsonObject authentication(Map<String, String> form) {
        JsonObject user = find("users", "userId", form.get("userId"));
        if (user == null) {
            return failure("用户不存在");
        }
        if (empty(form.get("faceBase"))) {
            return failure("人脸图像不能为空");
        }
        user.addProperty("faceBase", form.get("faceBase"));
        user.addProperty("authenticationFlag", "1");
        return success("认证成功");
    }

    // ---- endpoints -----------------------------------------------------------------------------

    private void register() {
        // SMS codes: type 1 resets a password, 2 verifies a login on a new device.
        endpoints.put("shortMessage/getCode.action", form -> {
            String userId = form.get("userId");
            if (empty(userId)) {
                return failure("手机号不能为空");
            }
            JsonObject user = userByPhone(userId.trim());
            if (user == null) {
                return failure("该手机号未注册");
            }
            // the code goes to the user's phone, also when the user id was typed
            sendCode(field(user, "phone"), form.get("type"));
            return success("验证码已发送");
        });
        endpoints.put("shortMessage/resetPwd.action", form -> {
            JsonObject user = userByPhone(form.get("userId"));
            if (user == null) {
                return failure("该手机号未注册");
            }
            if (!codeMatches(field(user, "phone"), "1", form.get("code"))) {
                return failure("验证码错误");
            }
            if (empty(form.get("password"))) {
                return failure("密码不能为空");
            }
            user.addProperty("password", form.get("password"));
            return success("密码重置成功");
        });

        // Registration.
        endpoints.put("driverRegistration/profile/getSwitch.action", form ->
                "1".equals(field(state, "registrationOpen")) ? success("") : failure("暂未开放注册"));
        endpoints.put("driverRegistration/profile/checkPhoneNumIsExist.action", form -> {
            String phone = form.get("phoneno") == null ? "" : form.get("phoneno").trim();
            if (!PHONE.matcher(phone).matches()) {
                return failure("请输入合法手机号码");
            }
            sendCode(phone, form.get("type"));
            JsonObject answer = success("验证码已发送");
            answer.addProperty("isNeedCheck", find("registrations", "ry_sjh", phone) != null || userByPhone(phone) != null);
            return answer;
        });
        endpoints.put("user/checkSmsCode.action", form -> {
            String phone = form.get("userId");
            if (!codeMatches(phone, form.get("type"), form.get("smsCode"))) {
                return failure("验证码错误");
            }
            JsonObject registration = find("registrations", "ry_sjh", phone);
            if (registration == null) {
                return success("");
            }
            String cardId = form.get("cardId");
            if (empty(cardId) || !cardId.trim().equalsIgnoreCase(field(registration, "ry_sfzh"))) {
                return failure("身份证号与注册信息不符");
            }
            JsonObject info = new JsonObject();
            info.addProperty("ztmdno", field(registration, "ry_pqrybh"));
            info.addProperty("ztmdname", field(registration, "ry_xm"));
            info.addProperty("ztmdid", field(registration, "ry_sfzh"));
            info.addProperty("lifnr", field(registration, "ry_cys"));
            info.addProperty("lifnrName", nameOf("carriers", "cysId", field(registration, "ry_cys"), "cysName"));
            info.addProperty("werks", field(registration, "ry_wlzx"));
            info.addProperty("werksName", nameOf("logisticsCenters", "nodeId", field(registration, "ry_wlzx"), "nodeName"));
            info.addProperty("idCardPicture1", field(registration, "ry_idCard1"));
            info.addProperty("idCardPicture2", field(registration, "ry_idCard2"));
            info.addProperty("driverLicense1", field(registration, "ry_jsz1"));
            info.addProperty("driverLicense2", field(registration, "ry_jsz2"));
            info.addProperty("examineStatus", field(registration, "examineStatus"));
            return withReturnData(info);
        });
        endpoints.put("driverRegistration/profile/getCarrierList.action", form -> withReturnData(search("carriers", form.get("cys"), "cysId", "cysName")));
        endpoints.put("driverRegistration/profile/getLogisticsCenterList.action", form -> withReturnData(search("logisticsCenters", form.get("node"), "nodeId", "nodeName")));
        endpoints.put("driverRegistration/profile/registered.action", form -> {
            if (empty(form.get("ry_xm"))) {
                return failure("姓名不能为空");
            }
            if (form.get("ry_sfzh") == null || !ID_NUMBER.matcher(form.get("ry_sfzh").trim()).matches()) {
                return failure("身份证号格式不正确");
            }
            if (form.get("ry_sjh") == null || !PHONE.matcher(form.get("ry_sjh").trim()).matches()) {
                return failure("手机号格式不正确");
            }
            if (empty(form.get("ry_cys")) || empty(form.get("ry_wlzx"))) {
                return failure("请选择承运商和物流中心");
            }
            JsonObject registration = find("registrations", "ry_sjh", form.get("ry_sjh").trim());
            if (registration != null) {
                collection("registrations").remove(registration);
            }
            registration = store("registrations", form);
            registration.addProperty("examineStatus", "0");
            return success("提交成功，请等待审核");
        });
        // ID-card recognition: the server hands the picture to a vendor OCR, which can't be had. The
        // stand-in reads the picture but recognises no characters, so the form asks for them typed.
        endpoints.put("driverRegistration/profile/getIdCardByOcr.action", form -> {
            byte[] picture;
            try {
                picture = java.util.Base64.getMimeDecoder().decode(field(form, "base64"));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0 && empty(form.get("picUrl"))) {
                return failure("请上传身份证照片");
            }
            return failure("未能识别身份证信息，请手动填写");
        });
        endpoints.put("driverRegistration/profile/cancelRegist.action", form -> {
            JsonObject registration = find("registrations", "ry_sjh", form.get("userId"));
            if (registration == null) {
                return failure("未找到注册信息");
            }
            collection("registrations").remove(registration);
            return success("已取消注册");
        });

        // Identity.
        endpoints.put("user/getIdentity.action", form -> {
            JsonObject user = find("users", "userId", form.get("userId"));
            if (user == null) {
                return failure("用户不存在");
            }
            JsonObject identity = new JsonObject();
            identity.addProperty("name", field(user, "userName"));
            // in the form updateIdCardNo takes and FaceAuthorizeActivity reads
            identity.addProperty("idNumber", empty(field(user, "idNumber")) ? "" : idCipher(Cipher.ENCRYPT_MODE, field(user, "idNumber")));
            return withReturnData(identity);
        });
        endpoints.put("user/updateIdCardNo.action", form -> {
            JsonObject user = find("users", "userId", form.get("userId"));
            if (user == null) {
                return failure("用户不存在");
            }
            // The app sends the number encrypted (IdEditActivity); it is kept in plain text.
            if (empty(form.get("idNumber"))) {
                return failure("身份证号不能为空");
            }
            String idNumber = idCipher(Cipher.DECRYPT_MODE, form.get("idNumber").trim());
            if (!ID_NUMBER.matcher(idNumber).matches()) {
                return failure("身份证号格式不正确");
            }
            user.addProperty("idNumber", idNumber);
            return success("修改成功");
        });
        endpoints.put("user/authentication.action", this::authentication);

        // Messages: each message is handed to a user once (the app keeps them in its database).
        endpoints.put("message/getMessage.action", form -> {
            String userId = form.get("userId") == null ? "" : form.get("userId");
            JsonObject answer = success("");
            JsonArray notices = new JsonArray();
            JsonArray exceptions = new JsonArray();
            JsonArray platforms = new JsonArray();
            for (JsonElement e : collection("messages")) {
                JsonObject message = e.getAsJsonObject();
                String to = field(message, "userId");
                JsonArray deliveredTo = message.has("deliveredTo") ? message.getAsJsonArray("deliveredTo") : new JsonArray();
                if ((!empty(to) && !to.equals(userId)) || deliveredTo.contains(new com.google.gson.JsonPrimitive(userId))) {
                    continue;
                }
                deliveredTo.add(userId);
                message.add("deliveredTo", deliveredTo);
                JsonObject row = new JsonObject();
                row.addProperty("message", field(message, "message"));
                row.addProperty("insertTime", field(message, "insertTime"));
                switch (field(message, "kind")) {
                    case "exception":
                        exceptions.add(row);
                        break;
                    case "platform":
                        platforms.add(row);
                        break;
                    default:
                        notices.add(row);
                }
            }
            answer.add("messageList", notices);
            answer.add("exceptionList", exceptions);
            answer.add("platFormList", platforms);
            return answer;
        });

        // Training courses of a role, by name.
        endpoints.put("trainingCourse/queryPageList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            String keyword = form.get("keyword") == null ? "" : form.get("keyword").trim();
            for (JsonElement e : collection("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (field(course, "roleType").equals(form.get("roleType")) && field(course, "courseName").contains(keyword)) {
                    rows.add(course);
                }
            }
            return withReturnData(pageData(rows, number(form, "page", 1), number(form, "pageSize", 10)));
        });

        // My trucks.
        endpoints.put("carInfo/getOwnerCarList.action", form -> {
            JsonArray trucks = new JsonArray();
            for (JsonElement e : collection("trucks")) {
                if (field(e.getAsJsonObject(), "ztmdno").equals(form.get("userId"))) {
                    trucks.add(e);
                }
            }
            return withReturnData(trucks);
        });
        endpoints.put("carInfo/getCarModelList.action", form -> {
            JsonArray models = new JsonArray();
            for (JsonElement e : collection("carModels")) {
                JsonObject model = e.getAsJsonObject();
                if (empty(form.get("carType")) || field(model, "carType").equals(form.get("carType"))) {
                    models.add(model);
                }
            }
            return withReturnData(models);
        });
        endpoints.put("carInfo/carRegister.action", form -> {
            String plate = form.get("cl_cph") == null ? "" : form.get("cl_cph").trim();
            if (plate.length() < 7) {
                return failure("车牌号不正确");
            }
            if (empty(form.get("cl_cys")) || empty(form.get("cl_wlzx"))) {
                return failure("请选择承运商和物流中心");
            }
            JsonObject truck = find("trucks", "zvehtab", plate);
            if (truck == null) {
                truck = new JsonObject();
                truck.addProperty("zvehid", "V" + (++sequence));
                truck.addProperty("zvehtab", plate);
                collection("trucks").add(truck);
            } else if (!field(truck, "ztmdno").equals(form.get("userId"))) {
                return failure("该车辆已被登记");
            }
            truck.addProperty("ztmdno", form.get("userId"));
            truck.addProperty("lifnr", form.get("cl_cys"));
            truck.addProperty("werks", form.get("cl_wlzx"));
            truck.addProperty("zvech", form.get("cl_cllxms"));
            truck.addProperty("carType", form.get("cl_carType"));
            truck.addProperty("brgew", form.get("cl_zdzz"));
            truck.addProperty("manufactureDate", form.get("cl_chuchangDat"));
            truck.addProperty("licensePlateType", form.get("cl_chePaiType"));
            truck.addProperty("drivingLicensesUrl1", form.get("cl_xszzp1"));
            truck.addProperty("drivingLicensesUrl2", form.get("cl_xszzp2"));
            truck.addProperty("policyPhotoUrl", form.get("cl_baodanPicture"));
            truck.addProperty("roadPermitPhotoUrl", form.get("cl_dlxkzPicture"));
            truck.addProperty("reviewStatus", "0");
            return success("提交成功，请等待审核");
        });

        // Truck groups (a truck with its trailer).
        endpoints.put("carGroup/getCarGroupList.action", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : collection("carGroups")) {
                if (field(e.getAsJsonObject(), "ztmdno").equals(form.get("ztmdno"))) {
                    rows.add(e.getAsJsonObject());
                }
            }
            JsonObject data = new JsonObject();
            JsonArray datas = new JsonArray();
            rows.forEach(datas::add);
            data.add("datas", datas);
            return withReturnData(data);
        });
        endpoints.put("carGroup/getCarList.action", form -> {
            JsonArray trucks = new JsonArray();
            String key = form.get("zvehtab") == null ? "" : form.get("zvehtab").trim();
            for (JsonElement e : collection("trucks")) {
                JsonObject truck = e.getAsJsonObject();
                if (field(truck, "lifnr").equals(form.get("lifnr")) && field(truck, "zvehtab").contains(key)) {
                    trucks.add(truck);
                }
            }
            return withReturnData(trucks);
        });
        endpoints.put("carGroup/saveCarGroup.action", form -> {
            JsonObject truck = find("trucks", "zvehtab", form.get("zvehtab"));
            if (truck == null) {
                return failure("请选择车辆");
            }
            if (empty(form.get("ztenoType"))) {
                return failure("请选择类型");
            }
            JsonObject group = truck.deepCopy();
            group.addProperty("ztmdno", form.get("userId"));
            group.addProperty("zvehid", form.get("zvehid"));
            group.addProperty("ztenoType", form.get("ztenoType"));
            group.addProperty("reviewStatus", "0");
            collection("carGroups").add(group);
            return withReturnData(new Gson().toJsonTree("绑定成功"));
        });
    }
}
