/*
 * Holds the relative endpoint paths of the transport backend and turns them into full request
 * URLs. Most constants are paths such as user/login.action. getLTMSUrl joins one of them to a host
 * chosen from two pieces of shared static state: the current Environment and the new-versus-legacy
 * flag. getUrlSwitch builds one fixed path and chooses only among legacy hosts. When the
 * SERVER_PROPERTY system property is present, both builders skip the host choice and resolve the
 * path against that property instead. The environment getter resets the shared environment to PRD
 * on every read, so both builders pick PRD hosts whatever was set before.
 */
package com.mivaro.sntransports.config;

import android.util.Log;

/**
 * description：服务器相关配置
 */
public class ServerConfig {

    // URL_PRE
    // 预发
    public static final String URL_PRE = "https://prelegacy.logistics.example/ltms/";
    // SIT URL
    public static final String URL_SIT = "https://sitlegacy.logistics.example/ltms/";
    // URL 生产环境
    public static final String URL_PRD = "https://legacy.logistics.example/ltms/";
    // 本地
    public static final String URL_DEV = "http://10.24.54.199/ltms-admin/";
    // 真移动预发环境
    public static final String URL_XGPRE = "https://prelegacyxg.logistics.example/ltms/";
    // 新URL
    public static final String URL_PRE_NEW = "https://pre.logistics.example/ltms/";
    /**
     * These are the four hosts getLTMSUrl uses when the new-system flag is true. The SIT host is
     * plain http, while the pre-release, production and XG pre-release hosts are https. getLTMSUrl
     * writes these hosts again as literals instead of reading these fields, so editing a value
     * here does not change the URLs it builds.
     */
    public static final String URL_SIT_NEW = "http://sit.logistics.example/ltms/";
    public static final String URL_PRD_NEW = "https://app.logistics.example/ltms/";
    /**
     * This is the new-system XG pre-release host. getUrlSwitch ignores the flag and uses the
     * legacy counterpart, equal to URL_XGPRE, for XGPRE instead.
     */
    public static final String URL_XGPRE_NEW = "https://prexg.logistics.example/ltms/";

    // 当前环境
    private static Environment currentEnvironment = Environment.PRD;

    // 环境选择，true 走 新URL， false代表走老URL
    private static Boolean currentNewSystem = true;

    // 升级接口URL
    // SIT URL
    public static final String URL_UPDATE_SIT = "http://upgradesit.logistics.example/tums-web/upgrade/queryVersion.action?devicetype=ITM";
    /**
     * This is the same upgrade query as URL_UPDATE_SIT except for the devicetype parameter. It is
     * LTM here, matching the pre-release and production upgrade URLs, rather than ITM.
     */
    public static final String URL_UPDATE_SIT_Test = "http://upgradesit.logistics.example/tums-web/upgrade/queryVersion.action?devicetype=LTM";
    // PRE URL
    public static final String URL_UPDATE_PRE = "http://upgradepre.logistics.example/tums-web/upgrade/queryVersion.action?devicetype=LTM";
    // PRD URL
    public static final String URL_UPDATE_PRD = "https://upgrade.logistics.example/tums-web/upgrade/queryVersion.action?devicetype=LTM";

    /**
     * This field is empty and not final. Every constant below that is written as URL_BASE plus a
     * path is evaluated once, when the class is initialised. With the empty value, each of those
     * constants equals its bare relative path. Assigning URL_BASE later leaves all of them
     * unchanged, including the non-final ones.
     */
    public static String URL_BASE = "";

    // 检测升级URL
    public static String URL_CHECK_UPDATE = "https://upgrade.logistics.example/tums-web/upgrade/queryVersion.action?devicetype=LTM";
    // 用户登录URL
    public static String URL_USER_LOGIN = URL_BASE + "user/login.action";
    // 用户退出
    public static String getURL_USER_LOGOUT = URL_BASE + "user/logout.action";
    // 个人资料
    public static final String PROFILE_INFO = "user/getUserInfoData.action";
    // 修改登录密码
    public static String URL_MODIFY_PASSWORD = URL_BASE + "user/updatePWD.action";
    // 验证码
    public static String URL_GET_CODE = URL_BASE + "shortMessage/getCode.action";
    // 重置密码
    public static final String RESET_PWD = "shortMessage/resetPwd.action";
    // 校验短信验证码
    public static final String CHECK_SMS_CODE = "user/checkSmsCode.action";
    // 用户认证
    public static final String LOGIN_AUTHEN = "user/authentication.action";
    // 查询用户信息
    public static final String QUERY_USER_INFO = "user/queryUserInfo.action";
    // 异常类型
    public static String URL_EXCEPTON_TYPE = URL_BASE + "routeExcpType/getRouteExcpType.action";
    // 公告
    public static final String URL_NOTICE = URL_BASE + "message/getMessage.action";
    // 过点，获取待办城市任务
    public static final String URL_STATION_TASKS = URL_BASE + "stationTask/getStationTask.action";
    // 过点，离线模式，进出点
    public static final String URL_IN_OUT_STATION = URL_BASE + "stationTask/uploadInOutInfo.action";
    // 过点，问题件，获取所有异常信息
    public static final String URL_ROUTE_EXCEPION_GET_ALL = URL_BASE + "routeException/getAllRouteException.action";
    // 过点，问题件，路程异常上传
    public static final String URL_UPLOAD_ROUTE_EXCEPTION = URL_BASE + "routeException/uploadRouteException.action";
    // 卸货点，获取卸货列表异常原因上传
    public static final String URL_GET_EXCEPTION_LIST = URL_BASE + "unloading/getCustomConfig.action";
    // 过点，问题件，处理完毕异常上传
    public static final String URL_UPLOAD_RESOLVE_ROUTE_EXCEPTION = URL_BASE + "routeException/finishRouteException.action";
    // 数据统计，昨日
    public static final String URL_DATA_DISPLAY_YESTERDAY = URL_BASE + "dailyOperationData/getDailyOperationData.action";
    // 数据统计，今日
    public static final String URL_DATA_DISPLAY_CURRENT = URL_BASE + "currentOperationData/getCurrentOperationData.action";
    //收货通知
    public static final String URL_RECEIVE_NOTICE = URL_BASE + "receiptsNotice/getReceiptsNotice.action";
    // 车辆报备
    public static final String URL_CAR_RESOURCE = URL_BASE + "carResource/getCarResource.action";
    // 点位异常
    public static final String URL_STATION_UPLOAD_LOADING_EXCETPION = URL_BASE + "loadingException/uploadLoadingException.action";
    // 箱子异常
    public static final String URL_STATION_UPLOAD_BOX_EXCETPION = URL_BASE + "boxException/uploadBoxException.action";
    // 异常，获取国内所有干线运输，点位异常，根据车辆
    public static final String URL_EXCEPTION_CARS = URL_BASE + "routeException/getStationRouteExceptionByCar.action";
    // 骨干网获得点位异常类型,箱异常类型
    public static final String URL_TYPE_EXCEPTION = URL_BASE + "routeException/getStationRouteExceptionByType.action";
    //通用图片上传接口
    public static final String URL_UPLOAD_PIC = URL_BASE + "uploadFile/uploadFiles.action";
    //点位异常获取车辆途经点
    public static final String URL_CAR_ROUTE = URL_BASE + "stationTask/getCarRoute.action";
    //获取登记车辆指定点位进场时间
    public static final String URL_REG_CAR_DESC = URL_BASE + "stationTask/getRegCarDesc.action";
    //在途车辆GMAP
    public static final String URL_CAR_GPS = URL_BASE + "cargps/getCarGPS.action";
    //crash日志上传
    public static final String URL_CRASH_LOG_UPLOAD = URL_BASE + "log/uploadErrorLog.action";

    // 获取回单图片
    public static final String BILL_UPLOAD = URL_BASE + "backPics/getBackPics.action";
    // 回单图片上传
    public static final String BILL_PHOTO_UPLOAD = URL_BASE + "backPics/uploadFiles.action";
    // 任务详情回单上传
    public static final String BILL_UPLOAD_FOR_TASK_DETAILS = "backPics/uploadTask.action";
    // 查询回单上传信息
    public static final String QUERY_BILL_UPLOAD_INFO = "backPics/queryReceiptInfo.action";
    // 获取标准任务路线
    public static final String GET_LAT_LON = URL_BASE + "taskRoute/getStardandTaskRoute.action";
    // 上传经纬度
    public static final String UP_LAT_LON = URL_BASE + "gps/uploadGps.action";

    // 城市配送 验车接口
    public static final String UNLOAD_URL = URL_BASE + "unloading/getShpmntZxDetail.action";
    // 卸货确认接口
    public static final String UPLOAD_URL = URL_BASE + "unloading/confirmUnloading.action";
    // 扫码上传接口
    public static final String GRID_UPLOAD_URL = URL_BASE + "unloading/gridBinConfirm.action";
    // 卸货货位号获取接口
    public static final String STORE_CODE_NUMBER_URL = URL_BASE + "unloading/getShipmentNoAndStoreCode.action";
    // 卸货库区获取接口
    public static final String STORE_URL = URL_BASE + "/unloading/storeCodeReceive.action";
    // 罚款列表
    public static final String FINE_URL = URL_BASE + "/fine/fineFindList.action";
    // 罚款申诉提交
    public static final String COMPLAIN_SUBMIT_URL = URL_BASE + "/fine/uploadResult.action";
    // 卸货任务（卸货前接口） 校验该账户下是否有待卸货任务
    public static final String CHECK_UNLOADED_MISSIONS = URL_BASE + "unloading/queryUnloadGoodsCnt.action";
    // 卸货（卸货前接口）校验过点在途表中是否存在运单 status=’00’
    public static final String CHECK_EXIST_UNLOAD = URL_BASE + "unloading/queryExistsUnload.action";
    // 过点，获取待办城市任务
    public static final String GET_STATION_TASK = URL_BASE + "stationTask/getStationTaskNew.action";
    // 过点，离线模式，进出点 和 新接口配套
    public static final String UPLOAD_ARRIVE_DEPART = URL_BASE + "stationTask/uploadInOutInfoNew.action";

    // 订阅公告
    public static final String GET_ANNOUNCEMENT = URL_BASE + "message/profile/getMessage.action";
    // 首页公告未读状态变更
    public static final String UPDATE_ANNOUNCEMENT_READ_FLAG = URL_BASE + "message/profile/updateMessage.action";

    /**
     * This block is the transport sheet management group. It covers lookups for bus lines, car
     * numbers and drivers, a driver query, sheet generation, the sheet list, the server date and
     * the transport count. Because URL_BASE is empty, these hold relative paths, just like the
     * unprefixed constants.
     */
    public static final String TRANSPORT_ID_GET_LINE_NAMES = URL_BASE + "transportSheetManage/getBusLines.action";
    public static final String TRANSPORT_ID_GET_CAR_NOS = URL_BASE + "transportSheetManage/getCarNos.action";
    public static final String TRANSPORT_ID_GET_DRIVER_INFOS = URL_BASE + "transportSheetManage/getDrivers.action";
    public static final String QUERY_DRIVER_INFO = URL_BASE + "transportSheetManage/queryDriver.action";
    /**
     * This is the sheet generation endpoint. Its path sits under the same transportSheetManage
     * prefix as the line, car and driver lookups around it.
     */
    public static final String TRANSPORT_ID_CREATE = URL_BASE + "transportSheetManage/generateTransportSheet.action";
    public static final String TRANSPORT_ID_GET_LIST = URL_BASE + "transportSheetManage/getList.action";
    /**
     * This reads a date under the transport sheet path. GET_SYSTEM_CURRENT_DATE further down is a
     * separate endpoint under the common prefix.
     */
    public static final String TRANSPORT_ID_GET_DATES = URL_BASE + "transportSheetManage/getSystemDate.action";
    public static final String TASK_GET_COUNTS = URL_BASE + "transportSheetManage/getTransportCount.action";
    // 单据上下货，运输单详情，查看货位号信息
    public static final String TASK_GET_SHIPMENT_STORE_CODE = URL_BASE + "unloading/getShipmentStoreCode.action";

    /**
     * This fetches task details under the unloading path. CITY_TASK_DETAILS_SWITCH, directly
     * below, is a different action under the same unloading prefix.
     */
    public static final String CITY_TASK_DETAILS = URL_BASE + "unloading/getTaskDetails.action";
    // 单据运输卸货的开关
    public static final String CITY_TASK_DETAILS_SWITCH = URL_BASE + "unloading/getSwitch.action";
    // 任务列表查询时是否是计划运单and 卸货次数
    public static final String TASK_IS_ROUTE_PLAN = URL_BASE + "unloading/isPlanApp.action";
    // 离线上传，与扫码上传接口相同
    public static final String OFFLINE_UPLOAD_URL = GRID_UPLOAD_URL;
    // 修改车牌信息
    public static final String ALTER_CAR_GETLIST = "/alterCar/getList.action";
    // 车牌修改校验
    public static final String VERIFY_ALTER_CAR = "/alterCar/verify.action";
    // 车牌信息详情
    public static final String ALTER_CAR_DETAILS = "alterCar/getDetail.action";
    // 根据签到结果确认是否打开单据，然后了解单据状态
    public static final String IS_NEED_SIGN = "loadunload/profile/confirm.action";
    // 装车完成接口
    public static final String LOADING_FINISHED = "transportHand/profile/loadingFinished.action";

    // 车辆资质审核列表接口
    public static final String QUERY_AUDIT_LIST = "carBinAudit/profile/queryList.action";
    // 隔离车辆详情
    public static final String QUERY_AUDIT_DETAILS = "carBinAudit/profile/queryDetail.action";
    // 提交审批接口
    public static final String QUERY_AUDIT_COMMIT = "carBinAudit/profile/auditCarBin.action";
    // 绑定支付账户
    public static final String BIND_SNPAY_ACCOUNT = "user/bindPayAccount.action";
    // 获取司机可供绑定的支付账户
    public static final String QUERY_SNPAY_ACCOUNT_LIST = "user/queryPayAccountList.action";
    // 上传图片 -车类型上传
    public static final String TRANSPORT_UPLOAD_PIC = "transportSheetManage/upload.action";
    // 上传图片 -永久保存
    public static final String UPLOAD_PIC_PERMANENT = "transportSheetManage/uploadForever.action";
    // 单据上下货的车辆扫描
    public static final String CAR_SCCAN = "carIdentify/identifyCarNo.action";
    // 单据上下货的车辆上传
    public static final String CAR_UPLOAD = "carIdentify/correctCarNo.action";
    // 判断是否需要车辆识别
    public static final String IS_NEED_IDENTIFY = "carIdentify/isNeedIdentify.action";

    // 主页流程指引：获取司机OSS前缀地址
    public static final String OPERATION_GUIDE = "user/getOSSurlHelp.action";
    // 主页流程指引：获取开关
    public static final String GET_URL_SWITCH = "user/getUrlSwitch.action";
    //商品上下架list
    public static final String GOODS_LIST_HAND_OVER_LIST = "unloading/queryGoodsHandoverList.action";
    //拆包详情
    public static final String QUERY_PACKAGE_INFO = "unloading/getBoxCodesDetails.action";
    //取货数量
    public static final String QUERY_PICK_COUNT = "returnOrders/qryPreparedOrdersCount.action";
    //退货箱数
    public static final String QUERY_PICK_DATA = "returnOrders/qryReturnBoxCount.action";
    //取货明细
    public static final String QUERY_PICK_DETAIL = "returnOrders/qryReturnOrders.action";
    //取货拒绝
    public static final String PICK_REJECT = "returnOrders/reject.action";
    //取货确认
    public static final String SUBMIT_PICK = "returnOrders/confirmPicUp.action";
    //交接异常信息保存
    public static final String HAND_OVER_ABNORMAL_COMMIT = "unloading/saveHandErrorMsg.action";
    //异常再次检查情况
    public static final String SWITCH_ERROR_CHECK = "unloading/queryHandErrorMsg.action";
    //待取包裹接口
    public static final String TAKE_GOODS_LIST = "unloading/queryHandoverSendDataList.action";
    //上下货商品状态切换
    public static final String UPDATE_GOODS_HAND_OVER = "unloading/updateGoodsHandover.action";
    //待取包裹走到卸货点,点击立即卸货
    public static final String UPDATE_SEND_GOODS_HANDOVER = "unloading/updateSendGoodsHandover.action";
    //获取车辆作业站点列表
    public static final String GET_OPERATION_STORE_LIST = "unloading/getTruckOperationSiteList.action";
    //判断点集点位的开关
    public static final String SECURITY_CHECK_CHECK = "securityCheck/check.action";
    //点集搜索点位
    public static final String SECURITY_CHECK_SITE_SEARCH = "securityCheck/siteSearch.action";
    //点集提交提交点信息
    public static final String SECURITY_CHECK_SAVE = "securityCheck/save.action";

    //查询有没有无人超市的详情
    public static final String SHIPMENT_NO_LIST = "unmannedShop/getShipmentNoListByHandId.action";
    //开启无人超市的门
    public static final String OPEN_THE_DOOR = "unmannedShop/openTheDoor.action";

    // 车辆信息注册绑定接口
    public static final String CAR_REGISTER = "carInfo/carRegister.action";
    // 隐私政策
    public static final String PRIVACY_POLICY_URL ="https://files.logistics.example/eds/message/ltmsPrivacy.html";
    // 用户协议
    public static final String USER_AGREEMENT_URL = "";

    // 个人中心-个人资料-我的核载信息：核载信息查询
    public static final String QUERY_TRUCK_VOLUME_INFO = "transportSheetManage/queryModeMessage.action";
    // 个人中心-个人资料-我的核载信息：提交车厢核载信息
    public static final String ADD_TRUCK_VOLUME = "transportSheetManage/addCarVolume.action";
    // 核重录入-查询地磅需要的总卸货点数
    public static final String GET_POUNDS_INFO = "transportSheetManage/getPoundsMessage.action";
    // 核重录入-录入正正负三次的结果
    public static final String SET_POUNDS_INFO = "transportSheetManage/addPoundsMessage.action";

    /*****************************************司机保险*******************************************/
    // 车型list
    public static final String GET_CAR_MODEL = "carInfo/getCarModelList.action";
    // 手机号是否存在
    public static final String IS_PHONE_EXIST = "driverRegistration/profile/checkPhoneNumIsExist.action";
    // 经销商任务列表
    public static final String GET_DEALER_TASK_LIST = "lifnrTask/getList.action";
    // 可挂车list
    public static final String GET_DEALER_CAR_LIST = "lifnrTask/carDriver/getList.action";
    // 任务派车接单
    public static final String POST_DEALER_CAR = "lifnrTask/car/dispatch.action";
    /*****************************************司机注册*******************************************/
    // 是否有注册中的车辆
    public static final String GET_REGIST_SWITCH = "driverRegistration/profile/getSwitch.action";
    // 注册中车辆list
    public static final String GET_OWNER_CAR_LIST = "carInfo/getOwnerCarList.action";
    // 身份证ocr识别
    public static final String GET_ID_CARD_BY_OCR = "driverRegistration/profile/getIdCardByOcr.action";
    // 身份证信息回写
    public static final String UPDATE_ID_NO = "user/updateIdCardNo.action";
    // 承运商
    public static final String GET_CARRIER_LIST = "driverRegistration/profile/getCarrierList.action";
    // 干线运输中心
    public static final String GET_LOGISTICS_CENTER_LIST = "driverRegistration/profile/getLogisticsCenterList.action";
    //根据车辆id取消注册
    public static final String CANCEL_REGIST = "driverRegistration/profile/cancelRegist.action";
    //车辆注册
    public static final String DRIVER_REGIST = "driverRegistration/profile/registered.action";
    //取消排期订单
    public static final String CANCEL_BIDDING_ORDER = "biddingOrder/profile/cancelBiddingOrder.action";
    //修改排期订单
    public static final String UPDATE_BIDDING_ORDER = "biddingOrder/profile/updateBiddingOrder.action";
    //获取我的排期订单
    public static final String QUERY_MY_BIDDING_ORDER_LIST = "biddingOrder/profile/queryMyBiddingOrderList.action";
    //报价车辆数
    public static final String QUERY_BIDDING_OFFER_CNT = "biddingOrder/profile/queryBiddingOfferCnt.action";
    //获取排期订单池
    public static final String QUERT_BIDDING_ORDER_POOL = "biddingOrder/profile/quertBiddingOrderPoolPage.action";
    //获取三级区域
    public static final String QUERY_TRANSPORT_AREA = "biddingOrder/profile/queryTransportAreaMapByUserId.action";
    //获取区域联动
    public static final String QUERY_TRANSPORT_AREALIST = "biddingOrder/profile/queryTransportAreaList.action";
    //保存区域联动
    public static final String SAVE_TRANSPORT_AREALIST = "biddingOrder/profile/saveTransportAreaList.action";
    /**
     * This is the car line query under the bidding order profile path. QUERY_CARLINE further down
     * is a different path, carline/queryCarLine.action, despite the similar name.
     */
    public static final String QUERY_CAR_LINE = "biddingOrder/profile/queryCarLine.action";
    //获取车头分组
    public static final String GET_CAP_GROUP = "transportSheetManage/capGroup/getList.action";
    //查询车辆路线
    public static final String QUERY_CAR_ROUTE = "transportHand/profile/queryCarRoute.action";

    /******************************** 首页排期计划*********************************/
    //查询可排计划
    public static final String  QUERY_PLAN_GROUP = "transportPlan/profile/queryPlanGroup.action";
    //查询计划详情
    public static final String  QUERY_PLAN_DETAIL = "transportPlan/profile/queryPlanDetail.action";
    //查询车牌号
    public static final String  QUERY_CARS_NEW = "transportSheetManage/queryCarNo.action";
    //按分组获取车牌号列表
    public static final String  QUERY_CARS_BY_GROUP = "transportSheetManage/getCarNoList.action";
    //获取车辆的拖车车牌号
    public static final String  QUERY_CARS_TRAIL_NO= "transportSheetManage/queryTrailerNo.action";
    //公共时间查询
    public static final String GET_SYSTEM_CURRENT_DATE = "common/getSystemCurrentData.action";
    //查询车辆线路
    public static final String QUERY_CARLINE= "carline/queryCarLine.action";

    /************************添加排队号*****************************/
    //添加排队号
    public static final String APPOINT_CRENEL_NUMBER = "platFormOrder/savePlatFormOrder.action";
    //查询排队号
    public static final String QUERY_CRENEL_NUMBER= "platFormOrder/queryPlatFormOrderList.action";


    //查询车牌除外电子围栏功能0 开1 关
    public static final String AREA_ARRIVE_INTERFACE_SWITCH ="vehicle/operation/getSwitch.action";
    //电子围栏-进场查询参数
    public static final String AREA_ARRIVE_CHECK = "vehicle/operation/param.action";
    //电子围栏-进场操作
    public static final String AREA_ARRIVE_OPERATE = "vehicle/operation/doProess.action";
    //查询车牌除外电子围栏功能0 开1 关
    public static final String AREA_DEPART_INTERFACE_SWITCH ="vehicle/operation/queryChangeSwich.action";
    //电子围栏-出场查询参数
    public static final String AREA_DEPART_CHECK = "vehicle/operation/departParam.action";
    //电子围栏-出场操作
    public static final String AREA_DEPART_OPERATE = "vehicle/operation/departDoProess.action";


    /*****************************************计划外运输操作*******************************************/
    //首页站点列表
    public static final String TRANSPORT_SHEET_MANAGE = "transportSheetManage/get.action";

    /*****************************************计划外运输流水相关操作*******************************************/
    //查询运单信息接口
    public static final String QUERY_TRANSPORT_NO= "transportHand/profile/queryTransportNo.action";
    //填写运单号后校验
    public static final String VERIFY_TRANSPORT_NO ="transportHand/profile/verifyTransportNo.action";
    /*****************************************司机超时申请相关操作*******************************************/
    //查询司机申请单列表
    public static final String GET_OVERTIME_APPLY_LIST= "transportRelation/getPage.action";
    //查询超时出场列表
    public static final String QUERY_OT_DEPART_LIST= "transportRelation/queryOverTimeDepartList.action";
    //获取未审核流水信息
    public static final String QUERY_UNAUDIT_LIST = "transportRelation/queryUnAuditListForPage.action";
    //查询未审核详情
    public static final String QUERY_UNAUDIT_DETAIL ="transportRelation/queryAuditDetail.action";
    //提交，保存审核结果
    public static final String SUBMIT_AUDIT_RESULT = "transportRelation/checkSave.action";
    //用户计分
    public static final String SCORE_REVIEW= "calculateScore/userCalculateScore.action";
    //提交司机超时申请
    public static final String SUBMIT_OVERTIME_APPLY = "transportRelation/save.action";
    //获取超时出场信息
    public static final String GET_OT_DEPART_INFO =  "transportRelation/getOverTimeDepartInfo.action";
    //申请页面计分
    public static final String TASK_SCORE= "calculateScore/calculateScore.action";
    //超时申请出场提交
    public static final String COMMIT_DEPART_APL= "transportRelation/submitOverTimeDepart.action";

    /*****************************************挂靠运输操作*******************************************/
    // 司机车辆挂靠开关及历史记录查询
    public static final String GET_BIND_CAR_LIST= "carGroup/getCarList.action";
    // 车辆挂靠车辆信息列表
    public static final String GET_CAR_GROUP_LIST= "carGroup/getCarGroupList.action";
    // 车辆挂靠派车,校验车辆状态
    public static final String  SAVE_DOCKED= "dockedCar/saveDocked.action";
    // 车辆挂靠确认提交
    public static final String  SUBMIT_BIND_CAR_LIST= "carGroup/saveCarGroup.action";

    /*****************************************司机公告*******************************************/
    //司机培训列表
    public static final String GET_TRAINING_LIST= "trainingCourse/queryPageList.action";
    //联系客服
    public static final String CUSTOM_CONFIG= "systemConfig/getFirstLevelCustomConfigList.action";

    /*****************************************卸货上传异常*******************************************/
    //卸货扫单位
    public static final String UNLOAD_SCAN = "scanUnloading/receiveUnloadingInfo.action";
    //城市配送物资接口
    public static final String QUERY_GOODS_LIST= "unloading/queryTransportGoodsSummary.action";
    //站点物资汇总接口
    public static final String QUERY_SITE_GOODS_SUMMARY= "unloading/querySiteGoodsSummary.action";

    //获取工厂列表
    public static final String QUERY_WERKS_LIST = "carIdentify/queryWerksList.action";
    //获取待审核车辆列表
    public static final String QUERY_VERIFY_LIST = "carIdentify/queryUnAuditList.action";
    //提交车辆审核结果
    public static final String SUBMIT_VERIFY_CAR = "carIdentify/audit.action";

    //获取身份信息
    public static final String GET_IDENTITY = "user/getIdentity.action";

    /*****************************************问题件相关*******************************************/
    //获取问题件信息
    public static final String QUERY_GPS_ERROR_INFO = "punishAudit/profile/queryGpsErrorInfo.action";
    //获取审核列表
    public static final String PUNISH_AUDIT_LIST = "punishAudit/profile/getAuditList.action";
    //处理审核信息
    public static final String HANDLE_AUDIT = "punishAudit/profile/handleAudit.action";
    /*****************************************无人微仓*******************************************/
    // 扫单位号提交接口
    public static final String  SUBMITE_BOX_NO = "scanEnTrucking/receiveScanInfo.action";
    /*****************************************工作台*******************************************/
    // 查询最新执行运单
    public static final String QUERY_LATEST_HAND_MESSAGE = "message/profile/queryLatestHandMessage.action";
    // 保存打卡维护
    public static final String  CLOCK_IN_MAINTAIN = "zexAudit/saveZex.action";
    // 查询车辆操作日志
    public static final String QUERY_OPERATE_LOG = "truckStatus/profile/getTruckOperationLogList.action";

    // 黑名单校验
    public static final String CHECK_BLACK_LIST = "virtuPostBlacklist/checkBlacklist.action";

    /**
     * Writes the shared environment field. getCurrentEnvironment calls this with PRD on each read,
     * so a value set here lasts only until the next read. It never reaches getLTMSUrl or
     * getUrlSwitch, because both read the environment through the getter.
     */
    public static void setCurrentEnvironment(Environment environment) {
        // The field is static and unsynchronised, so all callers share one value.
        currentEnvironment = environment;
    }

    // 固定返回生产环境
    public static Environment getCurrentEnvironment() {
        // This overwrites whatever setCurrentEnvironment stored, right before the read below. That
        // is how the result comes out as PRD on every call.
        setCurrentEnvironment(Environment.PRD);
        return currentEnvironment;
    }

    /**
     * Returns the boxed flag as stored; it starts as true. getLTMSUrl unboxes it with booleanValue
     * in its SIT, PRE, PRD and XGPRE cases. A null stored through setCurrentNewSystem therefore
     * makes those cases throw NullPointerException.
     */
    public static Boolean getCurrentNewSystem() {
        return currentNewSystem;
    }

    /**
     * True selects the new hosts and false the legacy hosts in getLTMSUrl; getUrlSwitch ignores
     * the flag. Pass a non-null value if getLTMSUrl will run afterwards without the server
     * property, since PRD unboxes the flag.
     */
    public static void setCurrentNewSystem(Boolean currentNewSystem) {
        // The class-name qualifier is needed because the parameter has the same name as the static
        // field and shadows it.
        ServerConfig.currentNewSystem = currentNewSystem;
    }

    /**
     * System property naming the base URL (ending with "/") of a stand-in server; when set, the URL
     * builders use it before their fixed hosts.
     */
    public static final String SERVER_PROPERTY = "sntransports.server";

    // The stand-in server's URL for the path when SERVER_PROPERTY is set, else the fixed URL.
    public static String serverOr(String path, String fixedUrl) {
        // The property is read on every call rather than cached. Setting or clearing it at run
        // time therefore takes effect on the next URL built.
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? fixedUrl : server + path;
    }

    // 按当前环境及新老系统拼接完整请求地址
    public static String getLTMSUrl(String ltmsAction) {
        // This tests only whether the property is present, not whether it is empty. A present but
        // empty property still skips the environment switch. serverOr then returns the action
        // itself as a bare relative path, because the action is passed as both the path and the
        // fallback.
        if (System.getProperty(SERVER_PROPERTY) != null) {
            return serverOr(ltmsAction, ltmsAction);
        }
        // The base stays empty for LOCAL, DEV and the default branch. In those cases the method
        // returns the action unchanged.
        String base = "";
        Environment currentEnvironment = getCurrentEnvironment();
        if (currentEnvironment == null) {
            // Logs an error and then falls back to PRD, so the switch below never receives null.
            // Switching on a null enum would throw NullPointerException.
            Log.e("ServerConfig", "currentEnvironment is null");
            currentEnvironment = Environment.PRD;
        }
        // The switch goes by constant name. Each case assigns the base once and breaks, so the
        // cases never fall through into one another.
        switch (currentEnvironment) {
            case LOCAL:
                // LOCAL and DEV get no host here; URL_DEV is not consulted by this method.
                base = "";
                break;
            case DEV:
                base = "";
                break;
            case SIT:
                base = getCurrentNewSystem().booleanValue() ? "http://sit.logistics.example/ltms/"
                        : "https://sitlegacy.logistics.example/ltms/";
                break;
            case PRE:
                base = getCurrentNewSystem().booleanValue() ? "https://pre.logistics.example/ltms/"
                        : "https://prelegacy.logistics.example/ltms/";
                break;
            case PRD:
                // This is the case every call takes, because the getter returns PRD. Only the flag
                // decides between the app host and the legacy host.
                base = getCurrentNewSystem().booleanValue() ? "https://app.logistics.example/ltms/"
                        : "https://legacy.logistics.example/ltms/";
                break;
            case XGPRE:
                // XGPRE behaves like the other cases: prexg with the flag true, prelegacyxg with
                // it false.
                base = getCurrentNewSystem().booleanValue() ? "https://prexg.logistics.example/ltms/"
                        : "https://prelegacyxg.logistics.example/ltms/";
                break;
            default:
                break;
        }
        return base + ltmsAction;
    }

    // 开关接口始终走老URL
    public static String getUrlSwitch() {
        // As in getLTMSUrl, the property's presence alone selects this branch. An empty property
        // yields the bare relative path, because serverOr receives that path as both of its
        // arguments.
        if (System.getProperty(SERVER_PROPERTY) != null) {
            return serverOr("user/getUrlSwitch.action", "user/getUrlSwitch.action");
        }
        // LOCAL and DEV reach the default branch, which leaves the base empty and the returned URL
        // relative.
        String base = "";
        Environment currentEnvironment = getCurrentEnvironment();
        // Unlike the fallback in getLTMSUrl, this one falls back to PRD without logging anything.
        if (currentEnvironment == null) {
            currentEnvironment = Environment.PRD;
        }
        switch (currentEnvironment) {
            case SIT:
                // This literal equals URL_SIT. It uses https, whereas the new-system SIT host in
                // getLTMSUrl uses http.
                base = "https://sitlegacy.logistics.example/ltms/";
                break;
            case PRE:
                base = "https://prelegacy.logistics.example/ltms/";
                break;
            case PRD:
                // This is the branch every call takes, because the getter returns PRD.
                base = "https://legacy.logistics.example/ltms/";
                break;
            case XGPRE:
                base = "https://prelegacyxg.logistics.example/ltms/";
                break;
            default:
                break;
        }
        // The path literal matches GET_URL_SWITCH but is written out here. Changing that constant
        // does not change this URL.
        return base + "user/getUrlSwitch.action";
    }

    /**
     * These are the keys for host selection. SIT, PRE, PRD and XGPRE each map to a new host and a
     * legacy host in getLTMSUrl, and to a legacy host in getUrlSwitch. LOCAL and DEV map to no
     * host in either builder, so the path comes back relative.
     */
    public enum Environment {
        LOCAL,
        DEV,
        SIT,
        PRE,
        PRD,
        XGPRE
    }

}
