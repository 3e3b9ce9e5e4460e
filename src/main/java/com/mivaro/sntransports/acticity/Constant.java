/*
 * Gathers the shared constants of the app and two lookup methods that turn a code into display
 * text. The constants are keys for passing values between screens and requests, status and type
 * codes, page sizes, and request and message codes. Every field is public static final and set
 * from a literal, so each is a compile-time constant copied into the classes that use it; changing
 * a value means recompiling those callers. Codes are Strings compared by content, so separate
 * groups can reuse the same digit or letter as long as each value is checked only against its own
 * group. getRequestType and getAudiStatus switch on these same fields, so changing a constant's
 * value also changes which input each method accepts.
 */
package com.mivaro.sntransports.acticity;

/**
 * 常量类
 *
 */
public class Constant {


    /**
     * The string value, not the field name, is what a receiver sees: IMEI carries the key
     * encodeMessage, so code reading that value must look up encodeMessage, not imei.
     */
    public static final String USERID = "userId";
    public static final String REMARK = "remark";
    public static final String USER_NAME = "userName";
    public static final String VERSION = "version";
    public static final String IMEI = "encodeMessage";
    public static final String TYPE = "type";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TRANSPORT_NO_KEY = "transportNo";//任务号
    /**
     * Skip flags are the strings "1" and "0", not booleans, so tests must use equals against these
     * fields rather than parsing them or comparing them by reference.
     */
    public static final String SKIP_STATION = "1";
    public static final String UNSKIP_STATION = "0";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_ANDROID = "Android";


    //交接类型
    public static final String TYPE_WORK_OVERTIME = "0";//加班申请
    /**
     * Only the digit codes "0" to "5" in this group are matched by getRequestType. The letter
     * codes below fall to its default branch and get an empty string.
     */
    public static final String TYPE_CHANGE_CAR = "1";//换车申请
    public static final String TYPE_CHANGE_LINE = "2";//换线申请
    public static final String TYPE_VIRTUAL_TRANSPORT = "3";//虚拟装运申请
    public static final String TYPE_OVERTIME_TRANSPORT = "4";//加班发车申请
    public static final String TYPE_EMPTY = "5";//空跑申请
    /**
     * The letter codes below describe hand-over states rather than application types, so they
     * share a group name with the digit codes above but not a value range.
     */
    public static final String TYPE_SUPPLEMENT = "S";//补交状态，属异常交接
    public static final String TYPE_PICK = "L";//交接提货
    public static final String TYPE_ARRIVE = "Y";//交接到达
    public static final String TYPE_LEAVE = "X";//交接发车
    public static final String TYPE_SKIP = "W";//交接/卸成功跳过
    public static final String TYPE_NOLOAD = "Z";//交接/卸零单

    /**
     * "V" is the only letter here that none of the route type constants reuses.
     */
    public static final String TYPE_NONEED_OPERATE = "V";//参加交接，但不用交接/卸
    /**
     * The route types hold the same strings as TYPE_LEAVE, TYPE_PICK and TYPE_NOLOAD. An equals
     * test cannot tell a route type from a hand-over type, so the field being compared decides the
     * meaning.
     */
    public static final String ROUTE_TYPE_X = "X";
    public static final String ROUTE_TYPE_L = "L";
    public static final String ROUTE_TYPE_Z = "Z";

    /**
     * Holds the same code as CUSTOM_CONFIG_DEPART_ABNORMAL_REASON, so either field matches the
     * same configuration entry.
     */
    public static final String CUSTOM_HAND_OVER_ABNORMAL_REASON = "FHJJYC";//小件发车交接异常原因编码


    /**
     * Weigh types: "1" marks an empty-truck arrival and "2" a departure.
     */
    public static final String WEIGH_TYPE_EMPTY_ARRIVE = "1";//空车到达
    public static final String WEIGH_TYPE_DEPART = "2";//发车

    /**
     * Weighing flags overlap: "1" means current site, depart unweighted or empty unweighted,
     * depending on the field it is read from. "2" is only the arrive-unweighted case and "0" is
     * only weighted.
     */
    public static final String WEIGH_IS_CURRENT_SITE = "1";//是否为当前操作站点称重
    public static final String WEIGH_ARRIVE_UNWEIGHTED = "2";//未进行空车提货称重
    public static final String WEIGH_DEPART_UNWEIGHTED = "1";//未进行空车到达称重
    public static final String WEIGH_EMPTY_UNWEIGHTED = "1";
    public static final String WEIGH_WEIGHTED = "0";//已进行空车提货称重



    public static final String APPEAL_TYPE_BEHAVIOR = "ACTION";


    public static final String KEY_ANNOUNCEMENT_DETAILS_URL = "details_url";
    /**
     * The default announcement page is 0, not 1. Code that starts from this value therefore counts
     * its first page as 0.
     */
    public static final int ANNOUNCEMENT_DEFAULT_PAGE = 0;
    public static final int ANNOUNCEMENT_DEFAULT_PAGE_SIZE = 10;

    /**
     * Keys for the take-goods screens. The sign keys below name count fields such as
     * shouldSendAmount and noSendCount.
     */
    public static final String TAKE_GOODS_ROUTE_NO = "routeNo";
    public static final String TAKE_GOODS_ROUTE_NAME = "routeName";
    public static final String TAKE_GOODS_DATE = "date";
    public static final String TAKE_GOODS_EDITABLE = "editable";

    public static final String TAKE_GOODS_SIGN_PRODUCT = "product";
    public static final String TAKE_GOODS_SIGN_SHOULD_SEND_COUNT = "shouldSendAmount";
    public static final String TAKE_GOODS_SIGN_SWITCH_NUM = "switchNum";
    public static final String TAKE_GOODS_SIGN_SWITCH_COUNT = "switchCount";
    public static final String TAKE_GOODS_SIGN_NO_SEND_COUNT = "noSendCount";
    public static final String TAKE_GOODS_SIGN_SEND_COUNT = "sendCount";

    /**
     * Price competition status runs "0" verifying, "1" rejected, "2" passed, the same digit order
     * the registration status codes use.
     */
    public static final String PRICE_COMPETITION_STATUS_VERIFYING = "0";
    public static final String PRICE_COMPETITION_STATUS_REJECTED = "1";
    public static final String PRICE_COMPETITION_STATUS_PASSED = "2";

    /**
     * Box scan state: "0" still to be scanned, "1" scanned.
     */
    public static final String BOX_TO_BE_SCANNED = "0";
    public static final String BOX_SCANNED = "1";

    public static final String NEW_DISCHARGE_SWITCH = "1";

    public static final String KEY_PHOTO_DISPLAY_OPERATION = "PHOTO_OPERATION";
    public static final String PHOTO_OPERATION_SAVE = "SAVE";
    public static final String PHOTO_OPERATION_CONFIRM = "CONFIRM";

    public static final String KEY_TASK_DETAIL = "task_detail";
    public static final String KEY_TASK_BUS_SYS_NO = "busSysNo";

    /**
     * Lowercase keys for a coordinate pair.
     */
    public static final String X = "x";
    public static final String Y = "y";

    public static final String PICTURE_TEMP_PATH = "temp";
    public static final String PICTURE_PATH_NAME = "transportImage";

    /**
     * Operation codes: "0" hides the operation and "1" to "3" pick depart, arrive or pick.
     */
    public static final String OPERATION_HIDE = "0";
    public static final String OPERATION_DEPART = "1";
    public static final String OPERATION_ARRIVE = "2";
    public static final String OPERATION_PICK = "3";

    //卸货类型
    public static final String OPERATION_SKIP = "skip";
    /**
     * City task kinds: "0" normal, "1" planned.
     */
    public static final String NORMAL_CITY_TASK = "0";
    public static final String PLAN_CITY_TASK = "1";

    //货物摆放策略
    public static final String VALUE_GRID_STORE_HOUSE = "2";
    /**
     * Page size for crenel lists, larger than the 10 most other lists use.
     */
    public static final int CRENEL_INFO_DEFAULT_PAGE_SIZE = 20;

    /**
     * Search option keys, one per searchable field.
     */
    public static final String SEARCH_LINE = "line_name";
    public static final String SEARCH_DRIVER_NAME = "driver_name";
    public static final String SEARCH_CRENEL_NO = "crenel_no";
    public static final String SEARCH_TRUCK_ID = "truck_id";
    public static final String SEARCH_TRUCK_TRAIL_ID = "truck_trail_id";

    public static final int TRANSPORT_ID_DEFAULT_PAGE_SIZE = 10;

    public static final String CURRENT_DATE = "today";
    public static final String NEXT_DATE = "tomorrow";


    /**
     * Int request codes are told apart only by their numeric value when a result comes back.
     */
    public static final int REQUEST_SIGN = 1008;
    public static final String CROSS_SIGN_KEY = "CROSS_SIGN";
    public static final String MANUAL_SCAN_KEY = "DISCHARGE_MANUAL_SCAN";
    public static final String MORE_SCAN_KEY = "DISCHARGE_MORE_SCAN";
    public static final String NEXTSITE_KEY = "nextSite";
    public static final String SHPMNTNO_KEY = "shpmntno";

    public static final String UNLOADING_INFO_KEY = "unloadingInfo";

    /**
     * Role codes "1" to "3", in the order driver, dispatcher, carrier dispatcher.
     */
    public static final String ROLE_TYPE_DRIVER = "1";//司机角色
    public static final String ROLE_TYPE_DISPATCHER = "2";//调度角色
    public static final String ROLE_TYPE_CARRIER_DISPATCHER = "3";//承运商调度角色

    /**
     * Upload state and query type are separate groups. "1" means uploaded in the first and undone
     * in the second, so the field used decides the meaning.
     */
    public static final String TASK_BILL_TOBE_UPLOAD = "0";
    public static final String TASK_BILL_UPLOADED = "1";
    public static final String BILL_QUERY_TYPE_FINISHED = "2";
    public static final String BILL_QUERY_TYPE_UNDO = "1";
    public static final int BILL_UPLOAD_PAGE_SIZE = 10;
    /**
     * Int message codes, told apart by value alone, like MSG_WHAT_REFRESH_LIST.
     */
    public static final int MSG_WHAT_QUERY = 1003;

    //财务对账
    public static final String ACCOUNT_TYPE_HEADQ = "1";
    public static final int OVERTIME_APPLICATION_DEFAULT_PAGE_SIZE = 10;

    //加班申请
    public static final String APPLICATION_UNTREATED = "0";
    /**
     * These three statuses are the only ones getAudiStatus maps to text.
     */
    public static final String APPLICATION_PASSED = "1";
    public static final String APPLICATION_NO_PASS = "2";
    /**
     * Page size for overtime application queries, half of OVERTIME_APPLICATION_DEFAULT_PAGE_SIZE.
     */
    public static final int OVERTIME_APPLICATION_QUERY_PAGE_SIZE = 5;

    //意图ky
    public static final String KEY_NAVI_START_LIST = "START_LIST";
    /**
     * Keys for the start, end and waypoint lists, identity info and truck type passed to
     * navigation.
     */
    public static final String KEY_NAVI_END_LIST = "END_LIST";
    public static final String KEY_NAVI_WAY_LIST = "WAY_LIST";
    public static final String KEY_IDENTITY_INFO = "ID_INFO";
    public static final String KEY_TRUCK_TYPE = "truck_type";


    //登录标示
    public static final String LOGED_IN_TODAY = "1";

    //删除用户权限标示
    public static final String TRUCK_ID_DELETE_FLAG = "X";

    //线路是否首停拦截标识
    public static final String LINE_BLOCK_FLAG = "X";

    /**
     * Key only. The value it is compared with is held elsewhere, for example LOGED_IN_TODAY.
     */
    public static final String KEY_LOGIN_FLAG = "LOGIN_FLAG";


    //他方PUSH消息key
    public static final String KEY_PUSH_MSG = "PUSH_MSG";

    //他方退出消息key
    public static final String KEY_LOG_OUT_MSG = "LOG_OUT";

    //可以进行取货操作标识
    public static final String NEED_PICK_HAND_OVER = "0";

    //取货已交接标识
    public static final String PICK_HAND_OVER_FINISHED = "1";

    /**
     * Read state is an int, 1 for read and 0 for unread, unlike most flags here, which are
     * strings.
     */
    public static final int ANNOUNCEMENT_READ = 1;
    public static final int ANNOUNCEMENT_UNREAD = 0;

    //滑动加载记录数量
    public static final int TASKLIST_DEFAULT_PAGE_SIZE = 10;

    //用户交接Ky
    public static final String KEY_HAND_OVER_TYPE = "HAND_OVER_TYPE ";
    /**
     * Hand-over keys for the transport id, site code and abnormal info.
     */
    public static final String KEY_HAND_OVER_TSID = "TSID";
    public static final String KEY_HAND_OVER_SITE = "SITE_CODE";
    public static final String KEY_HAND_OVER_ABNORMAL_INFO = "ABNORMAL_INFO";
    /**
     * Request code 12 sits between SERIAL_NUMBER_REQUEST (10), STORE_NUMBER_REQUEST (11) and
     * JOIN_ABNORMAL_REPORT (13).
     */
    public static final int REQUEST_STATION_CODE = 12;

    //加盟操作类型
    public static final String REGIST_OPERATION_TYPE_ADD = "N";//新增
    /**
     * Registration operation letters: "N" new, "M" modify, "D" freeze.
     */
    public static final String REGIST_OPERATION_TYPE_EDITE = "M";//修改
    public static final String REGIST_OPERATION_TYPE_FREEZE = "D";//冻结

    //加盟审批状态
    public static final String REGIST_CANCEL = "X";
    /**
     * Registration status "0" to "3". REGIST_CANCEL uses "X" outside that digit range.
     */
    public static final String REGIST_STATUS_UNDO = "0";
    public static final String REGIST_STATUS_REJECTED = "1";
    public static final String REGIST_STATUS_PASSED = "2";
    public static final String REGIST_STATUS_WAIT = "3";

    /**
     * Verification code purpose for registration.
     */
    public static final String VERIFY_CODE_REGIST = "4";

    public static final String BIDDING_ID = "biddingId";
    /**
     * Being a constant true, any branch on this flag is settled when callers are compiled, so
     * changing it takes effect only after those callers are rebuilt.
     */
    public static final boolean USE_NEW_ARRIVALL_INTERFACE = true;

    //车次类型
    public static final String RECOMMEND_LINE = "1";//推荐
    public static final String STORE_NUMBER = "storeCodeReceive";
    public static final String STATION_TYPE_STORE = "1";

    //扫描类型操作
    public static final int MANUAL_SCAN_TRANSMISSION = 2;
    /**
     * Scan transmission modes: 1 more, 2 manual, 3 the combined more-plus-manual mode.
     */
    public static final int MORE_SCAN_TRANSMISSION = 1;
    public static final int MORE_SCAN_MANUAL_TRANSMISSION = 3;

    //传入页面类型
    public static final String CALLED_FROM_TRANSPORT_CREATE = "1";
    /**
     * Tells the opened screen which flow called it: transport create, change truck or appoint
     * truck.
     */
    public static final String CALLED_FROM_CHANGE_TRUCK = "2";
    public static final String CALLED_FROM_APPOINT_TRUCK = "3";

    //审核状态
    public static final String AUTHENTICATION_OK = "1";


    //车辆状态(0:未到达车辆 1:已到达车辆)
    public static final String TRUCK_STATUS_UNARRIVED = "0";
    /**
     * Truck status extends the two states in the comment above with "2" for departed.
     */
    public static final String TRUCK_STATUS_ARRIVED = "1";
    public static final String TRUCK_STATUS_DEPART = "2";//车辆已经发车

    /**
     * Network state message actions: 0 off, 1 on.
     */
    public static final int MESSAGE_ACTION_NETWORK_OFF = 0;
    public static final int MESSAGE_ACTION_NETWORK_ON = 1;
    public static final int MSG_WHAT_REFRESH_LIST = 1004;

    /**
     * Keys for the selected search data and its search fields.
     */
    public static final String KEY_SEARCH_SELECTED_DATA = "selectData";
    public static final String KEY_SEARCH_OPTION = "searchOption";
    public static final String KEY_SEARCH_TRUCK_ID = "truckId";
    public static final String KEY_SEARCH_DRIVER_PHONE = "driverPhone";
    public static final String KEY_SEARCH_PLAN_OUT_DATE = "planOutDate";
    public static final String KEY_SEARCH_CARRIER = "carrier";

    //计划任务or历史任务标志
    public static final String HISTORY_TASK_TAG = "1";
    /**
     * Task list tags: "0" my tasks, "1" history, "2" plan.
     */
    public static final String MY_TASK_TAG = "0";
    public static final String PLAN_TASK_TAG = "2";
    public static final String KEY_IS_HISTORY_TASK = "isHistory";
    public static final String KEY_IS_PLAN_TASK = "isPlanTask";

    public static final String KEY_LINE_INFO = "LINE_INFO";

    //城际或者虚拟
    @Deprecated
    public static final String ROUTE_PLAN_NEW_DETAILS_UI = "2";//路由地址界面
    /**
     * Same-city allocation uses "1". The deprecated route plan entry above holds "2".
     */
    public static final String ROUTE_PLAN_CITY_ALLOCATE_UI = "1";//同城调拨
    public static final String PLAN_DEPART_DATE_KEY = "planOutTime";

    /**
     * Request code and keys for application details and approval lists. The approval list page
     * size is 5.
     */
    public static final int REQUEST_APPLY_DETAILS = 1005;
    public static final String KEY_APPLY_INFO = "APPLY_INFO";
    public static final String KEY_EXAMINE_APPROVE_INFO = "EXAMINE_APPROVE_INFO";
    public static final int EXAMINE_APPROVE_DEFAULT_PAGE_SIZE = 5;

    //入口类型
    public static final String KEY_CALL_SEARCH_FROM = "CALL_FROM";
    public static final String KEY_NAVI_FROM_STORE = "FROM_STORE";
    public static final String KEY_NAVI_CAR_INFO = "CAR_INFO";

    public static final String KEY_SELECTED_SHIPMENT_NO = "SELECTED_SHIPMENT_NO";
    public static final String TRUCK_VOLUME_ADDED = "1";

    /**
     * Offline discharge: "1" marks the offline flag and a confirmed discharge, "0" unconfirmed.
     */
    public static final String VALUE_DISCHARGE_OFFLINE_FLAG = "1";
    public static final String VALUE_OFFLINE_DISCHARGE_CONFIRMED = "1";
    public static final String VALUE_OFFLINE_DISCHARGE_UNCONFIRMED = "0";
    public static final String KEY_SELECTED_ITEM_INDEX = "SELECTED_ITEM_INDEX";

    public static final String KEY_SEARCH_TRUCK_ID_PLAN = "TRUCK_ID_PLAN";
    /**
     * An operation value written in lowercase with an underscore, unlike the digit OPERATION
     * codes.
     */
    public static final String OPERATION_ARRIVE_DEPART = "arrive_depart";


    /**
     * Each driver search key's value repeats its field name.
     */
    public static final String DRIVER_SEARCH_LOGISTICS = "DRIVER_SEARCH_LOGISTICS";
    public static final String DRIVER_SEARCH_TRUCK_CLASS = "DRIVER_SEARCH_TRUCK_CLASS";
    public static final String DRIVER_SEARCH_TRUCK_TYPE = "DRIVER_SEARCH_TRUCK_TYPE";
    public static final String DRIVER_SEARCH_TRUCK_PLATE_TYPE = "DRIVER_SEARCH_TRUCK_PLATE_TYPE";
    public static final String DRIVER_SEARCH_CARRIER = "DRIVER_SEARCH_CARRIER";


    public static final String SECURITY_CHECK_SITE_SEARCH = "security_check_site_search";
    public static final String KEY_SHIPPING_CODE = "SHIPPING_CODE";

    /**
     * Transport progress codes run "1" to "10", with "11" for to-be-created. As strings they do
     * not order numerically: "10".compareTo("2") is negative. Compare them with equals, not by
     * order.
     */
    public static final String CODE_ORDER_CREATE = "1";
    public static final String CODE_ORDER_TO_BE_CREATED = "11";
    public static final String CODE_ORIGIN_ARRIVE = "2";
    public static final String CODE_STOP_PLATFORM = "3";
    public static final String CODE_UPLOAD_START = "4";
    public static final String CODE_UPLOAD_COMPLETED = "5";
    public static final String CODE_DEPART = "6";
    public static final String CODE_ARRIVE = "7";
    public static final String CODE_UNLOAD_START = "8";
    public static final String CODE_UNLOAD_COMPLETED = "9";
    public static final String CODE_TRANSPORT_FINISHED = "10";


    /**
     * Sign check kinds: "1" upload, "2" unload.
     */
    public static final String CHECK_SIGN_UPLOAD = "1";
    public static final String CHECK_SIGN_UNLOAD = "2";

    public static final String BUSINESS_TYPE_VEG = "E";

    /**
     * Fixed display texts, used where a label is needed without resource lookup.
     */
    public static final String BILL_UPDATE_TEXT = "回单上传";

    public static final String TRANSPORT_LOADING_TEXT = "门店调货";
    public static final String CITY_ALLOCATE_TEXT = "同城调拨";
    public static final String CHANGE_CAR_REASON = "change_car_reason";

    /**
     * These lowercase site keys differ from SITE_CODE_KEY and SITE_NAME_KEY ("siteCode",
     * "siteName"). A value put under one is not found under the other.
     */
    public static final String OPERAION_SITE_CODE_KEY = "sitecode";
    public static final String OPERAION_SITE_NAME_KEY = "sitename";
    public static final String OPERAION_SITE_CODE_INFO_KEY = "sitecodeinfo";
    public static final String OPERAION_SITE_INFO_LIST_KEY = "siteinfolist";
    public static final String SITE_BOX_INFO_KEY = "siteboxinfo";
    public static final String SITE_CODE_KEY = "siteCode";
    public static final String SITE_NAME_KEY = "siteName";

    public static final String CREATE_VIRTUAL_TRANSPORT_REASON = "create_virtual_reason";

    //最小点击间隔，避免快速点击
    public static final int MIN_CLICK_DELAY = 2000;

    //进近速发车扫描
    public static final String KEY_START_NAVI_DIRECTLY = "START_DIRECTLY";
    /**
     * Key for the station where navigation starts, paired with KEY_START_NAVI_DIRECTLY.
     */
    public static final String KEY_START_STATION_CODE = "START_STATION";

    //意图
    public static final String KEY_TRANSPORT_ITEM = "TRANSPORT_ITEM";
    /**
     * Keys for passing transport, line type, store and shipment data between screens.
     */
    public static final String KEY_TRANSPORT_INFO = "transportInfo";
    public static final String KEY_TRANSPORT_LINE_TYPE = "LINE_TYPE";
    public static final String KEY_NAVI_STORE_CODE = "STORE_CODE";
    public static final String KEY_NAVI_STORE_INFOS = "STORE_INFOS";
    public static final String KEY_SHIPMENT_INFO_LIST = "SHIPMENT_INFO";

    /**
     * Request code for opening transport search. Its date and title go under the keys below.
     */
    public static final int REQUEST_TRANSPORT_SEARCH = 1002;

    public static final String KEY_TRANSPORT_SEARCH_DATE = "SEARCH_DATE";
    public static final String KEY_TRANSPORT_SEARCH_TITLE = "SEARCH_TITLE";
    public static final String BUSINESS_TYPE_JLF = "1";
    public static final String KEY_SEARCH_EXPAND_INFO = "EXPAND_INFO";

    /**
     * Configuration codes for arrive and depart abnormal reasons and for rejection reasons.
     */
    public static final String CUSTOM_CONFIG_ARRIVE_ABNORMAL_REASON = "DHJJYC";
    public static final String CUSTOM_CONFIG_DEPART_ABNORMAL_REASON = "FHJJYC";
    public static final String CUSTOM_CONFIG_REJECT_REASON = "QHJS";

    public static final int REQUEST_GOTO_AUTHORIZE = 1006; //一级登录token过期，去授权二级
    /**
     * Task detail request codes. The city choice pairs differ by one between request and return,
     * for example 30000 and 30001.
     */
    public static final int REUQES_TASK_DETAILS = 1001;
    public static final int REUQES_NEW_TASK_DETAILS = 1005;
    public static final int REUQEST_TASK_DETAILS_NAVIGATION = 1007;
    public static final int SET_OUT_CITY_CHOICE = 30000;
    public static final int SET_OUT_CITY_CHOICE_RETURN = 30001;
    public static final int END_CITY_CHOICE = 30010;
    public static final int END_CITY_CHOICE_RETURN = 30011;

    /**
     * Request codes for serial number and store number entry.
     */
    public static final int SERIAL_NUMBER_REQUEST = 10;
    public static final int STORE_NUMBER_REQUEST = 11;

    //状态文字
    public static final String REGISTED_BY_MOBILE = "1";

    /**
     * Display texts for the abnormal report, record, planned route and fine complaint entries.
     */
    public static final String ABNORMAL_REPORT_TEXT = "异常提报";
    public static final String ABNORMAL_RECORD_TEXT = "异常记录";
    public static final String PLANED_ROUTE_TEXT = "规划线路";
    public static final String FINE_COMPLAIN_TEXT = "罚款申诉";
    public static final String TRANSPORT_PLAN_OPEN = "1";

    /**
     * Marks where a hand-over abnormal came from: "0" depart, "1" arrive.
     */
    public static final String HAND_OVER_ABNORMAL_FROM_DEPART = "0";
    public static final String HAND_OVER_ABNORMAL_FROM_ARRIVE = "1";

    public static final String IDENTITY_DES_KEY = "DES_KEY_PLACEHOLDER";

    //true 系统相册 false 选择相册和相机
    public static final boolean USE_SYSTEM_ALBUM = true;

    /**
     * Display texts for remote unlock and a failed security check.
     */
    public static final String REMOTE_UNLOCK_TEXT = "无人店门禁";
    public static final String SECURITY_CHECK_FAILED = "安检不通过";

    public static final int JOIN_ABNORMAL_REPORT = 13;
    //这两个值 也可以变换顺序 根据Adapter里的view标识 改变
    public static final int CLOCK_IN_DEFEND = 6;
    public static final int ABNORMAL_REPORT = 5;
    /**
     * Pull direction values: "up" and "down".
     */
    public static final String PULL_UP = "up";
    public static final String PULL_DOWN = "down";

    public static final String VIDEOID = "videoId";

    /**
     * Training material kinds: "1" video, "2" document.
     */
    public static final String TRAINING_CLASS_VIDEO = "1";//视频资料
    public static final String TRAINING_CLASS_TEXT = "2";//文档资料

    /**
     * Carrier kind: "0" virtual, "1" real.
     */
    public static final String TRANSPORT_VIRTUAL_CARRIER = "0";// 虚拟车次--（任务处）
    public static final String TRANSPORT_REAL_CARRIER = "1";//　实际车次-（任务）

    /**
     * File name used to keep the device id.
     */
    public static final String FILE_DEVICE_ID = "deviceid.bin";
    public static final String SHUI_YIN_CAMERA = "水印相机";
    public static final String TEXT_OTHER = "其他";

    public static final String STATION_CODE = "stationCode";

    //申请类型对应的显示文字
    public static String getRequestType(String type) {
        // Case labels must be compile-time constants, which the final fields above are. A null
        // type throws NullPointerException, because a String switch calls hashCode first. An
        // unknown code returns an empty string. For example, "3" gives the virtual shipment text
        // and "S" gives "".
        switch (type) {
            case TYPE_WORK_OVERTIME:
                return "加班申请";
            case TYPE_CHANGE_CAR:
                return "换车申请";
            case TYPE_CHANGE_LINE:
                return "换线申请";
            case TYPE_VIRTUAL_TRANSPORT:
                return "虚拟装运申请";
            case TYPE_OVERTIME_TRANSPORT:
                return "加班发车申请";
            case TYPE_EMPTY:
                return "空跑申请";
            default:
                return "";
        }
    }

    //审核状态对应的显示文字
    public static String getAudiStatus(String status) {
        // Matches the three APPLICATION codes. A null status throws NullPointerException and any
        // other value returns "". For example, "1" gives the approved text and "3" gives "".
        switch (status) {
            case APPLICATION_UNTREATED:
                return "未审核";
            case APPLICATION_PASSED:
                return "审核通过";
            case APPLICATION_NO_PASS:
                return "审核不通过";
            default:
                return "";
        }
    }
}
