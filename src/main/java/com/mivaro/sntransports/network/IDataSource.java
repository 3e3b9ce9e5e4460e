/*
 * Declares one contract for every data request the app's driver, dispatcher, registration, scoring
 * and security-check screens make. Each method returns void and takes a callback as its last
 * argument, so results reach callers only through that callback. Most methods use IOKHttpCallBack,
 * whose type argument fixes the wrapper the result arrives in: JsonBase, ResponseBean,
 * ResponseBaseListBean, ResponseReturnDataListBean or a dedicated response bean. Two overloaded
 * pairs, getStoreBoxes and uploadDischargedBoxes, also accept afinal's AjaxCallBack. Many methods
 * share the key triple transportNo, siteCode and userId, and callers must pass those keys in the
 * order each signature gives.
 */
package com.mivaro.sntransports.network;

import com.mivaro.sntransports.acticity.announcement.bean.AnnouncementResult;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
import com.mivaro.sntransports.acticity.carriage.home.FreightJourneyResponse;
import com.mivaro.sntransports.acticity.carriage.subscribe.TransportAreaEntity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AbnormalInfo;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealResponse;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.DetailsResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PlanStatisticsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighPoundsInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckCheckBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckResponsBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CapabilityResponse;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CreatedIdResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.PagedCarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkData;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.ComplainRequestBean;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineRequestBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.DischargedResult;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.location.data.StoreLocationInfo;
import com.mivaro.sntransports.acticity.driverMain.mywallet.bean.UserInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionReason;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.HandOverAbnormalInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickDataResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.RejectReasonBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.SubmitGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoodsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TakeGoodsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.acticity.register.data.CarModelBean;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.IdInfoBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.PhoneExistResponse;
import com.mivaro.sntransports.acticity.register.data.SmsCodeResponse;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.data.TruckList;
import com.mivaro.sntransports.acticity.score.bean.MyScoreReturnBean;
import com.mivaro.sntransports.acticity.score.bean.ScoreReviewItemBean;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreReturnBean;
import com.mivaro.sntransports.acticity.secure.AppInfoBean;
import com.mivaro.sntransports.acticity.training.TrainingClassInfoResponse;
import com.mivaro.sntransports.bean.IdentityInfo;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseIdCarNoBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.QueryExistResponse;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoResponse;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callers depend only on this interface, so a different implementation, such as a test double, can
 * be swapped in without touching screen code. Adding a method here forces every implementing class
 * to add it too. Almost every parameter is a String, including dates, weights, flags and some page
 * numbers, so the compiler cannot catch swapped arguments; match each call to the declared order
 * by name.
 */
public interface IDataSource {


    /**
     * 查询司机概要信息
     *
     * @param userId
     * @param carrierId
     * @param type
     * @param callback
     */
    void loadProfileInfo(String userId, String carrierId, String type, IOKHttpCallBack<ResponseBean<ProfileBean>> callback);

    /**
     * 绑定苏宁支付
     *
     * @param userId
     * @param snCode
     * @param snPwd
     * @param callback
     */
    void bindSNPayAccount(String userId, String snCode, String snPwd, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * 查询苏宁支付账号
     *
     * @param userId
     * @param callback
     */
    void querySNPayAccountList(String userId, IOKHttpCallBack<ResponseBean<List<String>>> callback);

    /**
     * 获取班次信息
     *
     * @param transportNo
     * @param siteCode
     * @param callback
     */
    void getDepartInfo(String transportNo, String siteCode, IOKHttpCallBack<ResponseBean<DepartInfoDetailsBean>> callback);


    /**
     * Takes the same three keys in the same order as departInterface, but only JsonBase comes
     * back, so any outcome must be read from that base type rather than a typed payload.
     */
    void checkDepartParams(String transportNo, String siteCode, String userId, IOKHttpCallBack<JsonBase> callback);

    /**
     * 发车点击接口
     *
     * @param transportNo
     * @param siteCode
     * @param userId
     * @param callback
     */
    void departInterface(String transportNo, String siteCode, String userId, IOKHttpCallBack<JsonBase> callback);

    /**
     * 提交补车批复
     *
     * @param adId
     * @param field
     * @param callback
     */
    @Deprecated
    void doAdProcess(String adId, String field, String userId, IOKHttpCallBack<ResponseBean<List<String>>> callback);

    /**
     * 提交发车申请
     *
     * @param transportNo
     * @param siteCode
     * @param reason
     * @param callback
     */
    void commitDepartApl(String transportNo, String siteCode, String reason, String userId, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * 司机排班查询
     *
     * @param userId
     * @param carrierId
     * @param keyword
     * @param siteCode
     * @param callback
     */
    void queryDriver(String userId, String carrierId, String keyword, String siteCode, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callback);

    /**
     * 车辆排班查询
     *
     * @param userId
     * @param carrierId
     * @param keyword
     * @param type
     * @param callback
     */
    void queryTrailId(String userId, String carrierId, String siteCode, String keyword, String type, String startDate, String endDate, String status, IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callback);

    /**
     * 车辆排班查询（承运人）
     *
     * @param userId
     * @param carrierId
     * @param siteCode
     * @param keyword
     * @param type
     * @param status
     * @param callback
     */
    void queryTruckId(String userId, String carrierId, String siteCode, String keyword, String type, String status, IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callback);

    /**
     * 安检，车辆identityCode查询
     *
     * @param userId
     * @param keyword
     * @param type
     * @param startDate
     * @param endDate
     * @param callback
     */
    void queryTrailIdForCarrier(String userId, String carrierId, String siteCode, String keyword, String type, String startDate, String endDate, String status, String extra, IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callback);


    /**
     * 提交车牌照扫描和司机安全检测结果
     *
     * @param transportNo
     * @param siteCode
     * @param checkType
     * @param checkResult
     * @param reason
     * @param callback
     */
    void checkSave(String transportNo, String siteCode, String checkType, String checkResult, String reason, IOKHttpCallBack<JsonBase> callback);

    /**
     * 班次信息查询
     *
     * @param userId
     * @param siteCode
     * @param date
     * @param page
     * @param callback
     */
    void getStationTaskNew(String userId, String siteCode, String date, int page, int pageSize, IOKHttpCallBack<TaskListResponseBean> callback);

    /**
     * 司机端任务计数
     *
     * @param userId
     * @param siteCode
     * @param callback
     */
    void getTransportCount(String userId, String siteCode, IOKHttpCallBack<TaskCountResponse> callback);

    /**
     * The phone and type strings here also appear in checkSmsCode, and callers should pass the
     * same values to both for one phone number. The result is only a JsonBase.
     */
    void getVerifyCode(String phone, String type, IOKHttpCallBack<JsonBase> callback);

    /**
     * Adds the user-entered code and a userId to the phone and type given to getVerifyCode. The
     * result arrives as a dedicated SmsCodeResponse instead of a generic wrapper.
     */
    void checkSmsCode(String phone, String code, String type, String userId, IOKHttpCallBack<SmsCodeResponse> callback);

    /**
     * Keyed by phone and imei only, with no userId, so it can run before the user has a record.
     * The outcome is reported through JsonBase.
     */
    void canclRegister(String phone, String imei, IOKHttpCallBack<JsonBase> callback);

    /**
     * Takes no input. The switch value comes back inside a JsonBase, while getDepartSwitch returns
     * its switch as ResponseBean<String>, so the two are read differently.
     */
    void getRegistSwitch(IOKHttpCallBack<JsonBase> callback);

    /**
     * Returns the same ResponseBaseListBean<DriverInfoBean> as queryDriver but filters by
     * carrierId alone, with no keyword, site or user.
     */
    void getDrivers(String carrierId, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callback);

    /**
     * A keyword search scoped by cityCode. The userId comes last here, unlike most lookups in this
     * interface, where it comes first.
     */
    void getBusLines(String cityCode, String keyword, String userId, IOKHttpCallBack<ResponseBaseListBean<LineNameBean>> callback);

    /**
     * Yields TruckIdBean items, not the TruckIdBeanNew items that queryTrailId, queryTruckId and
     * queryTrailIdForCarrier return, so the lists cannot be mixed without conversion.
     */
    void getCarNos(String userId, IOKHttpCallBack<ResponseBaseListBean<TruckIdBean>> callback);

    /**
     * Has no arguments. The switch arrives as a String inside ResponseBean, so callers compare
     * text rather than reading a boolean, as they do for getTaskSwitch or getArriveSwitch.
     */
    void getDepartSwitch(IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * Takes nineteen String arguments before the callback: route and line, plate, driver, depart
     * and arrive dates, goods type, weight, volume, cbms, flags, transport type, owner, owner
     * phone and remark. Numeric values such as weight and volume must be formatted as text by the
     * caller. Since every argument is a String, a misplaced value still compiles. The created
     * order comes back as TransportOrderInfoBean.
     */
    void generateTransportSheet(String userId, String supplierId, String originSite, String destSite, String lineCode,
                                String plateNo, String driverId, String driverPhone, String departDate, String arriveDate,
                                String goodsType, String weight, String volume, String cbms, String flags,
                                String transportType, String goodsOwner, String goodsPhone, String remark,
                                IOKHttpCallBack<ResponseBean<TransportOrderInfoBean>> callback);


    //运单拍照上传
    void transportUploadPic(String picBase64, IOKHttpCallBack<ResponseBean<String>> callback);

    //心跳检测上传
    void clockInMaintain(String userId, String currentDate, String jsonGps, String userType, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * 车辆生产要素查询
     *
     * @param userId
     * @param keyword
     * @param callback
     */
    void getCapGroup(String userId, String keyword, IOKHttpCallBack<ResponseBean<CapabilityResponse>> callback);

    /**
     * @param siteCode
     * @param taskId
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    void getCityTaskDetaisl(String siteCode, String taskId, String pageIndex, String pageSize, IOKHttpCallBack<ResponseBean<SiteDetailsResponse>> callback);

    /**
     * 提交剔除箱号
     *
     * @param transportNo
     * @param siteCode
     * @param userId
     * @param boxNo
     * @param carNo
     * @param callback
     */
    void submitBoxNo(String transportNo, String siteCode, String userId, String boxNo, String carNo, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * 获取卸车箱号信息列表
     *
     * @param transportNo
     * @param siteCode
     * @param boxCode
     * @param userId
     * @param type
     * @param callback
     */
    void getBoxCodesDetails(String transportNo, String siteCode, boolean isLoading, String boxCode, String userId, String type, IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callback);

    //省公司待卸箱号查询
    void getStoreBoxes(String userId, String sourceNo, double lat, double lng, String siteCode, String sendNumber, String boxCode, String boxState, String flag, IOKHttpCallBack<JsonUnloaded> callback);

    //查询车辆所在站点和方位信息
    void getTruckOperationSiteList(String userId, IOKHttpCallBack<ResponseBean<StoreLocationInfo>> callback);

    //待卸箱号查询
    void getStoreBoxes(String userId, String sourceNo, double lat, double lng, String siteCode, String sendNumber, String boxCode, String boxState, AjaxCallBack<? extends Object> callback);

    //查询司机端扫描获取的运单号和装车任务详情
    void queryPackageInfo(String transportNo, String siteCode, String packageNo, String userId, String boxCode, String type, IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callback);

    //离线扫描提交卸货包裹信息
    void uploadOfflinePackInfo(String transportNo, String carNo, String scanOfflineInfo, IOKHttpCallBack<JsonBase> callback);


    /**
     * A keyword lookup scoped by userId. Its list arrives in ResponseReturnDataListBean, a
     * different wrapper from the ResponseBaseListBean used by getDrivers and getBusLines.
     */
    void getCarrier(String userId, String keyword, IOKHttpCallBack<ResponseReturnDataListBean<CarrierBean>> callback);

    /**
     * Filters car models by keyword and handCode. Like getCarrier and getLogisticsCenter, it feeds
     * the registration forms through ResponseReturnDataListBean.
     */
    void getCarModel(String keyword, String handCode, IOKHttpCallBack<ResponseReturnDataListBean<CarModelBean>> callback);

    /**
     * The only one of the three registration lookups that takes just a keyword, with no user or
     * device value.
     */
    void getLogisticsCenter(String keyword, IOKHttpCallBack<ResponseReturnDataListBean<LogisticsCenterBean>> callback);

    /**
     * The answer comes as PhoneExistResponse rather than JsonBase. The type string distinguishes
     * which existence check is wanted, as it does in getVerifyCode.
     */
    void isPhoneExist(String phone, String handCode, String type, IOKHttpCallBack<PhoneExistResponse> callback);

    /**
     * Takes twenty-one String arguments before the callback. The contact pairs are ordered
     * inconsistently: emergencyContact comes before emergencyPhone, but backupPhone comes before
     * backupContact. Passing them in matching pairs silently swaps values. The four photos are
     * passed as strings in slots photo1 to photo4.
     */
    void registDriverInfo(String driverName, String phone, String idNumber, String gender, String birthday, String address, String licenseNo, String drivingAge, String licenseType, String period, String photo1, String photo2, String photo3, String photo4, String userId, String carrierId, String emergencyContact, String emergencyPhone, String backupPhone, String backupContact, String pass, IOKHttpCallBack<JsonBase> callback);

    /**
     * Takes nineteen String arguments. Dimensions, volume, load and floorHeight are text, so units
     * and formatting are the caller's responsibility. carModel and carModelType are separate
     * slots, and the four photos sit between backupPhone and userId.
     */
    void registCarInfo(String carNum, String carType, String carModel, String carLen, String carWidth, String carHeigh, String carVolume, String carLoad, String driver, String phone, String backupPhone, String photo1, String photo2, String photo3, String photo4, String userId, String carrierId, String carModelType, String floorHeight, IOKHttpCallBack<JsonBase> callback);

    /**
     * Pages with int pageIndex and pageSize, unlike getCityTaskDetaisl, getBindCarList and
     * queryPickGoodsList, which take page values as Strings.
     */
    void queryUnAuditListForPage(String userId, String keyword, int pageIndex, int pageSize, IOKHttpCallBack<ResponseBean<PageResult>> callback);

    /**
     * Filters by a date range for one user. The result lives in the priceapprove package, separate
     * from the examineapprove beans used by queryAuditDetail.
     */
    void queryAuditList(String userId, String startDate, String endDate, IOKHttpCallBack<ResponseBean<CompetitionResponseBean>> callback);

    /**
     * Differs from queryAuditDetail only in spelling and a leading userId, yet returns
     * CompetitionInfoBean instead of DetailsResult. Choose by the result type needed, not by the
     * name.
     */
    void queryAudiDetails(String userId, String auditId, IOKHttpCallBack<ResponseBean<CompetitionInfoBean>> callback);

    /**
     * Argument order is auditId, auditFlag, cause, userId. handleAudit takes the same values but
     * puts userId first and adds a type, so arguments cannot be copied between the two calls
     * unchanged.
     */
    void auditCommit(String auditId, String auditFlag, String cause, String userId, IOKHttpCallBack<JsonBase> callback);

    /**
     * Keyed by auditId alone. Its DetailsResult belongs to the examineapprove beans, alongside the
     * PageResult from queryUnAuditListForPage.
     */
    void queryAuditDetail(String auditId, IOKHttpCallBack<ResponseBean<DetailsResult>> callback);

    //获取角色信息
    void getIdentity(String idCard, IOKHttpCallBack<ResponseBean<IdentityInfo>> callback);

    //图片上传
    void uploadPicPermanent(String pic, IOKHttpCallBack<ResponseBean<String>> callback);

    //自定义配置
    void getCustomConfig(String type,IOKHttpCallBack<ResponseReturnDataListBean<RejectReasonBean>> callback);

    //运单上传
    void uploadBillTask(String uptus, String plateNo, String checkedNumber,IOKHttpCallBack<ResponseBean<String>> callback);

    //查询异常上报类型
    void getExceptionList(String flag,IOKHttpCallBack<ResponseBean<List<ExceptionReason>>> callback);

    //车辆照片上传
    void uploadCarNum(String carNum,String outSideNumber,String plateNumber,String model,String disPicCode,String errorInfo,String error,String carNumberCheckedNormal,IOKHttpCallBack<ResponseBean<String>> callback);

    //接货任务列表
    void getTransportIdList(String departStartDate, String departEndDate, String transportId, int pageNo, int pageSize,IOKHttpCallBack<CreatedIdResponseBean> callback);

    //提交接货任务
    void submitPickGoodsList(String updateStartDate, String updateEndDate, String updateDoneNumber, List<SubmitGoods> taskStockUpdateDtoList,IOKHttpCallBack<ResponseBean<String>> callback);

    //查询卸车异常开关
    void queryErrorSwitch(String userId,String carNumber,String flag, IOKHttpCallBack<ResponseBean<HandOverAbnormalInfo>> callback);

    //开门
    void openTheDoor(String flag,String userId,IOKHttpCallBack<JsonBase> callback);
    //提交交接异常信息
    void commitHandOverAbnormal(String flag,String userId,String handcode,String remark,String driverImg1,String driverImg2, IOKHttpCallBack<ResponseBean<String>> callback);
    //查询三无订单
    void queryUnloadGoods(IOKHttpCallBack<JsonBase> callback);

    //查询卸货箱号是否存在
    void queryExistsUnload(String body,String billId ,IOKHttpCallBack<QueryExistResponse> callback);

    //提交卸货箱号
    void uploadDischargedBoxes(LoadedBoxBean boxInfo, AjaxCallBack<? extends Object> callBack);
    /**
     * Overloads the AjaxCallBack variant above. The extra userId and the
     * IOKHttpCallBack<DischargedResult> select this version at compile time, and it delivers a
     * typed DischargedResult instead of an untyped Ajax result.
     */
    void uploadDischargedBoxes(LoadedBoxBean boxInfo,String userId,IOKHttpCallBack<DischargedResult> callBack);

    /**
     * Sends one data string together with the userId, and receives a single WerkData inside
     * ResponseBean.
     */
    void queryWerkData(String data,String userId,IOKHttpCallBack<ResponseBean<WerkData>> callback);
    //考试列表查询
    void getTrainingList(String userId,String pageIndex,String pageSize,String type,IOKHttpCallBack<ResponseBean<TrainingClassInfoResponse>> callback);

    /**
     * Keyed by userId. It yields the same ResponseReturnDataListBean<TruckInfoShortCut> as
     * getCarList, which is keyed by a code string instead.
     */
    void queryCarList(String userId,IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callback);

    //身份证ocr识别
    void getIdCardByOcr(int driverCard,String pic,String type, IOKHttpCallBack<ResponseBean<IdInfoBean>> callback);

    // 车牌ocr上传
    void carNumScan(String imgBase64,String pic1, String type,IOKHttpCallBack<ResponseIdCarNoBean<CarNum>> callback);

    //查询任务开关
    void getTaskSwitch(IOKHttpCallBack<ResponseBean<Boolean>> callback);

    //查询站长抢单需求订单列表
    void quertBiddingOrderPool(int start,int size,IOKHttpCallBack<ResponseBean<PagesOrder>> callback);
    //抢单需求控制
    void getUrlSwitch(IOKHttpCallBack<ResponseBean<Boolean>> callback);
    //生产要素申请
    void AlterCargetList(String carrierId,int start,int size,IOKHttpCallBack<ResponseBean<ChangeCarListBean>> callback);
    //生产要素申请 申请单号
    void getDetailsData(String planId,IOKHttpCallBack<ResponseBean<ChangeCarBean>> callback);
    //车辆排班申请 根据运单号查询信息
    void getTransport(String billId,IOKHttpCallBack<ResponseBean<ChangeCarBean>> callback);
    //生产要素查询
    void VerifyAlterCar(String code,IOKHttpCallBack<ResponseBean<String>> callback);
    //获取公告信息
    void getMessage(IOKHttpCallBack<AnnouncementResult> callback);
    //查询门店
    void getStoreNumber(String careNumber,String code,String latitude,String longitude,String taskId,String carNo,IOKHttpCallBack<StoreResponse> callback);

    //我的评分
    void myScore(String startDate, String endDate,String code,IOKHttpCallBack<ResponseBean<MyScoreReturnBean>> callback);

    //司机评分 子任务接口
    void taskScore(String code,String taskId,IOKHttpCallBack<ResponseBean<TaskScoreReturnBean>> callback);

    //提交投诉信息
    void submitComplainInfo(String scheduleId,String jobId,String text,List<File> pic,IOKHttpCallBack<ComplainRequestBean> callback);

    //查询司机罚单信息
    void getFineData(String endDate, String rightDate, String sourceNo,String code,int pageIndex,int pageSize,IOKHttpCallBack<FineRequestBean> callback);


    //获取开关
    void getArriveSwitch(IOKHttpCallBack<ResponseBean<Boolean>> callback);

    //业务部车辆巡查
    void queryCarVerifyList(String code,String planNo,int start,int size,String taskId,IOKHttpCallBack<ResponseBean<PagedCarIdentifyInfo>> callback);

    //业务部车辆巡查提交
    void submitCarVerify(String code,String planNo,String pic,String pass,String reason,IOKHttpCallBack<ResponseBean<String>> callback);

    //业务部车辆巡查分组创建
    void submitCarGroup(String code,String groupName,String arrayString,IOKHttpCallBack<ResponseBean<String>> callback);

    //业务部车辆巡查分组查询
    void getGroupCarNos(String code, String charge, String fright, String planNo, IOKHttpCallBack<ResponseReturnDataListBean<TruckIdBean>> callback);
    //卸货icon状态
    void saveDocked(String planNo,String code,IOKHttpCallBack<ResponseBean<String>> callback);
    //卸货reject
    void reject(String planNo,String code,String siteCode,String carRemarksId,String carRemarksName,String carRemark,String carBox,String plateNo,IOKHttpCallBack<ResponseBean<String>> callback);

    //查询车辆任务
    void queryCarLine(String transportId,String code,String carNumber,IOKHttpCallBack<ResponseBean<FreightJourneyResponse>> callback);

    //批复单 车辆编号接口
    void getCarList(String code, IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callback);

    //查询转运过程数据
    void uploadInOutInfoNew(String code,String mailOrder, String trackNo, String siteCode, String carNo, String boxCode, String type, String reason, IOKHttpCallBack<ResponseBean<List<BoxNumInfoBean>>> callback);

    //提交加班申请
    void submitOverTimeApply(String code,String arriveTime,String leaveTime,String describe,String taskId,String carNo,String driverName,String driverPhone,String driverContact,String remark,IOKHttpCallBack<JsonBase> callback);

    //提交加班申请（车辆）
    void submitOverTimeApplyCar(String code,String arriveTime,String leaveTime,String describe,String mailOrder,String carNo,String carModel,String carrierName,String driverName,String driverPhone,String carContact,String carContactTel,String remark,String pickPhoto,IOKHttpCallBack<JsonBase> callback);

    //申请审核查询
    void queryMyBiddingOrderList(String type,String code,String date, IOKHttpCallBack<ResponseBean<PagesOrder>> callback);

    //修改申请状态
    void updateBiddingOrder(String code, String biddingOrderId, IOKHttpCallBack<JsonBase> callback);

    //取消申请
    void cancelBiddingOrder(String complaintId,String userId,String remark,IOKHttpCallBack<JsonBase> callback);

    //承运商抢单 查询申请数量
    void queryBiddingOfferCnt(IOKHttpCallBack<ResponseBean<BiddingOfferCnt>> callback);
    //查询加班申请记录
    void getAppliedDatas(String code,String carNo,String carrierId,String status,String pickDate,String applyDate,int currentIndex,int countPerPage,IOKHttpCallBack<ResponseBean<ApplyDatas>> callback);

    /**
     * The caller passes no identifier at all, only the callback. Any selection of which shipment
     * numbers to return is left to the implementation.
     */
    void getShipmentNoListByHandId(IOKHttpCallBack<ResponseBaseListBean<TransportIdInfoBean>> callback);

    /**
     * Takes one shipment number and returns a dedicated ShipmentDetailsResponse, not a
     * ResponseBean wrapper.
     */
    void getShipmentStoreCode(String shipmentNo, IOKHttpCallBack<ShipmentDetailsResponse> callback);

    /**
     * Takes a scanned shipment number and returns StoreCodeInfoResponse, the same package's type
     * used for store-code data, distinct from getShipmentStoreCode's result.
     */
    void getShipmentNoAndStoreCode(String scanShipmentNo, IOKHttpCallBack<StoreCodeInfoResponse> callback);

    /**
     * Pairs an idCard with a phone. Success or failure is visible only through JsonBase.
     */
    void authentic(String idCard, String phone,IOKHttpCallBack<JsonBase> callback);

    /**
     * Writes an identity value for the given code. The outcome returns through JsonBase with no
     * typed payload.
     */
    void updateIdentity(String code, String identify,IOKHttpCallBack<JsonBase> callback);

    //获取系统当前时间
    void getSystemCurrentDate(IOKHttpCallBack<ResponseBaseBean<String>> callback);

    //接货
    void queryPickData(String code,IOKHttpCallBack<PickDataResponse> callback);

    //到件交接信息查询
    void queryArriveHandOverInfo(String arriveNumber, String arriverDate, String code, String phoneNumber,String carNumber, IOKHttpCallBack<ResponseBean<ArriveHandOverResponse>> callback);

    //获取系统日期
    void getSystemDate(IOKHttpCallBack<DepartDateResponseBean> callback);

    //查询运输区域列表
    void queryTransportAreaList(String code, String name, IOKHttpCallBack<ResponseReturnDataListBean<TransportAreaEntity>> callback);

    /**
     * The write counterpart of queryTransportAreaList: that query takes code and name and yields a
     * list of TransportAreaEntity, while this method sends the chosen areas as one route string.
     */
    void saveTransportAreaList(String code, String route, IOKHttpCallBack<JsonBase> callback);

    //计划统计查询
    void queryPlanGroup(String code, String userId, String date, String date1,IOKHttpCallBack<ResponseBean<PlanStatisticsBean>> callback);


    /**
     * Repeats queryPlanGroup's code, userId and two dates, then adds int paging and the sourceNo
     * and processInstanceId filters. The rows come back as PageResultBean rather than the grouped
     * PlanStatisticsBean.
     */
    void queryPlanDetail(String code, String userId, String date, String date1, int currentIndex, int countPerPage, String sourceNo, String processInstanceId,IOKHttpCallBack<ResponseBean<PageResultBean>> callback);

    //申诉列表查询
    void getAuditList(String code, String billId, String date, String date1, String status, String keyword,IOKHttpCallBack<ResponseBean<AppealResponse>> callback);

    /**
     * Takes no arguments and returns a single TransportAreaEntity in ResponseBean, not the list
     * that queryTransportAreaList yields.
     */
    void queryTransportAreaMap(IOKHttpCallBack<ResponseBean<TransportAreaEntity>> callback);

    /**
     * Despite the plural name, the result is one TakeGoodsBean inside ResponseBean. Any list must
     * be read from within that bean.
     */
    void queryTakeGoodsList(String code, String mailOrder, String sourceNo, String idcardNum,IOKHttpCallBack<ResponseBean<TakeGoodsBean>> callback);

    /**
     * Returns the same TransportInfoBean as querySiteInfo but is keyed by code, mailOrder and a
     * third string named ss.
     */
    void queryTransportNo(String code, String mailOrder, String ss,IOKHttpCallBack<ResponseBean<TransportInfoBean>> callback);

    //查询货物列表
    void queryGoodsList(String code,String mailOrder, String sourceNo, String taskId,String includStatus,IOKHttpCallBack<ResponseBean<GoodsListDataBean>> callback);

    /**
     * Like getBoxCodesDetails, it carries a boolean isLoading alongside string keys. The flag is a
     * typed boolean here, not text.
     */
    void querySiteGoodsSummary(String code, String scheduleId, boolean isLoading, String carModelName, String carNo, String str, IOKHttpCallBack<ResponseBean<GoodsDetailsBean>> callback);

    /**
     * Keyed by code only. It returns UserInfoBean from the wallet beans rather than the
     * ProfileBean that loadProfileInfo returns.
     */
    void queryUserInfo( String code,IOKHttpCallBack<ResponseBean<UserInfoBean>> callback);

    //到件交接操作
    void updateArriveHandOver(String taskId,String mailOrder,String code,String carNo,String status,String exceptionCode,IOKHttpCallBack<ResponseBean<String>> callback);

    //发车点击操作
    void updateSendGoodsHandover(String userId,String carrierId,String siteCode,String carNo,String transportNo,String status,String pickPhoto,String carrierNo,String pickPhotoUrl,IOKHttpCallBack<ResponseBean<String>> callback);
    /**
     * Takes a String pageIndex but no page size. The page length is therefore not chosen by the
     * caller.
     */
    void getBindCarList(String driverId,String pageIndex, IOKHttpCallBack<ResponseBean<TruckList>> callback);
    /**
     * Keyed by planNo and carNo. It returns AbnormalInfo from the appeal package, the same area as
     * getAuditList's AppealResponse.
     */
    void queryGpsErrorInfo(String planNo, String carNo, IOKHttpCallBack<ResponseBean<AbnormalInfo>> callback);

    //补充车辆体积
    void addTruckVolume(String userId, String transportNo, String carNo, String volume, String siteCode, IOKHttpCallBack<ResponseBean<String>> callback);

    //查询车辆体积
    void queryTruckVolum(String transportNo, IOKHttpCallBack<ResponseBean<TruckVolumeInfoBean>> callback);

    //预约垛口
    void appointCrenel(String userId, String siteCode, String crenelCode, String carNo, String transportNo, String appointDate, String startTime, String endTime, IOKHttpCallBack<JsonBase> callback);

    //垛口查询
    void queryCrenel(String siteCode, int pageIndex, int pageSize, IOKHttpCallBack<CrenelQueryResponse> callback);

    //到达点击接口
    void arrivalInterface(String transportNo, String siteCode, String userId, IOKHttpCallBack<ResponseBean<ArrivalResponseBean>> callback);

    /**
     * Mirrors checkDepartParams with the same three keys in the same order, but answers with
     * ResponseBean<String> rather than a bare JsonBase.
     */
    void checkArriveParams(String transportNo, String siteCode, String userId, IOKHttpCallBack<ResponseBean<String>> callback);

    //黑名单应用检查
    void checkBlackList(IOKHttpCallBack<ResponseReturnDataListBean<AppInfoBean>> callback);

    //安检箱号校验
    void checkboxCode(String boxCode, String siteCode, IOKHttpCallBack<ResponseBean<SecurityCheckCheckBean>> callback);

    //安检提交
    void securityCheckSave(String userId, String checkInfo, IOKHttpCallBack<ResponseBean<SecurityCheckResponsBean>> callback);

    //安检站点查询
    void securityCheckSiteSearch(String keyword, IOKHttpCallBack<ResponseReturnDataListBean<SiteSearchBean>> callback);

    //过磅信息查询
    void getPoundsWholeInfo(String transportNo, String siteCode, String userId, IOKHttpCallBack<ResponseBean<WeighPoundsInfoBean>> callback);

    //过磅信息提交
    void setPoundsInfo(String transportNo, String siteCode, String userId, String grossWeight, String tareWeight, String netWeight, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * Argument order is userId, auditId, auditFlag, cause, type. This differs from auditCommit,
     * and it returns a list of strings rather than JsonBase.
     */
    void handleAudit(String userId, String auditId, String auditFlag, String cause, String type, IOKHttpCallBack<ResponseBean<List<String>>> callback);

    /**
     * Uses the transportNo, siteCode and userId triple. The answer comes back as CarExistResponse,
     * so the need for a scan is read from that bean.
     */
    void isNeedCarScan(String transportNo, String siteCode, String userId, IOKHttpCallBack<CarExistResponse> callback);

    /**
     * Same three keys as isNeedCarScan. The signing requirement arrives as SignInfoBean inside
     * ResponseBean.
     */
    void isNeedSign(String transportNo, String siteCode, String userId, IOKHttpCallBack<ResponseBean<SignInfoBean>> callback);

    /**
     * Takes no arguments. Its answer uses ShipmentResponse, the same bean family as the task
     * shipment details.
     */
    void isRoutePlan(IOKHttpCallBack<ShipmentResponse> callback);

    //装车完成
    void loadingFinished(String transportNo, String siteCode, String userId, String carNo, String boxCount, String remark, IOKHttpCallBack<JsonBase> callback);

    //发车列表查询
    void queryDepartList(String userId, String siteCode, String startDate, String endDate, IOKHttpCallBack<ResponseBean<DepartInfoResponse>> callback);

    /**
     * Shares its six filters and their order with queryPickGoodsList. The count comes back as a
     * String in ResponseBean, so callers must parse it before any arithmetic.
     */
    void queryPickGoodsCount(String userId, String transportNo, String siteCode, String carNo, String startDate, String endDate, IOKHttpCallBack<ResponseBean<String>> callback);

    /**
     * Takes the same six filters as queryPickGoodsCount, followed by String page index and size.
     * The page arrives in TaskGoodsResponse, not wrapped in ResponseBean.
     */
    void queryPickGoodsList(String userId, String transportNo, String siteCode, String carNo, String startDate, String endDate, String pageIndex, String pageSize, IOKHttpCallBack<TaskGoodsResponse> callback);

    /**
     * Takes the first four filters of queryPickGoodsList without dates or paging, and returns
     * TransportInfoBean.
     */
    void querySiteInfo(String userId, String transportNo, String siteCode, String carNo, IOKHttpCallBack<ResponseBean<TransportInfoBean>> callback);

    //评分复核
    void scoreReview(String userId, String startDate, String endDate, int pageIndex, int pageSize, IOKHttpCallBack<ResponseBean<List<ScoreReviewItemBean>>> callback);

    /**
     * Here boxCode sits between transportNo and userId, and no siteCode is passed. The order
     * differs from checkboxCode, which takes boxCode first and then siteCode.
     */
    void unloadScan(String transportNo, String boxCode, String userId, IOKHttpCallBack<JsonBase> callback);

    //更新消息已读标记
    void updateMessageFlag(String messageId, IOKHttpCallBack<JsonBase> callback);

    /**
     * Has the same shape as uploadOfflinePackInfo: transportNo, carNo, then one pre-serialised
     * string of package data. Both answer with JsonBase.
     */
    void uploadGridPackInfo(String transportNo, String carNo, String gridPackInfo, IOKHttpCallBack<JsonBase> callback);

    /**
     * Another check on the transportNo, siteCode and userId triple. Only JsonBase comes back, so
     * validity must be read from that base type.
     */
    void verifyTransportNo(String transportNo, String siteCode, String userId, IOKHttpCallBack<JsonBase> callback);

}
