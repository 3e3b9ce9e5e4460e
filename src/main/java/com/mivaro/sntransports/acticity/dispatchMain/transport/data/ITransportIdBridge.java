package com.mivaro.sntransports.acticity.dispatchMain.transport.data;

import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CapabilityResponse;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CreatedIdResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;

/**
 * 创建运输单号接口
 */

public interface ITransportIdBridge {

    // 业务逻辑
    interface ITransportIdPresenter {
        /**
         * 线路名称搜索
         *
         * @param lineName lineName
         * @param callBack callBack
         */
        void queryLineName(String selectType, String werks, String lineName, ITransportIdCallBack<ResponseBaseListBean<LineNameBean>> callBack);

        /**
         * 车牌号搜索
         *
         * @param truckId  truckId
         * @param callBack callBack
         */
        void queryTruckId(String truckId, ITransportIdCallBack<ResponseBaseListBean<TruckIdBean>> callBack);

        /**
         * 车牌号组合搜索
         *
         * @param truckId  truckId
         * @param callBack callBack
         */
        void queryGroupTruckId(String truckId, String zdtseq, String capGroupNo,
                               String planOutDate, ITransportIdCallBack<ResponseReturnDataListBean<TruckIdBean>> callBack);

        /**
         * 安全检查站点查询
         *
         * @param text     text
         * @param callBack callBack
         */
        void securityCheckSiteSearch(String text, ITransportIdCallBack<ResponseReturnDataListBean<SiteSearchBean>> callBack);

        /**
         * 新的车牌号接口
         *
         * @param carNo    车牌号
         * @param callBack callBack
         */
        void queryTruckIdNew(String busSysNo, String capGroupNo, String carNo, String planOutDate, String queryMethod,
                             String queryRole, ITransportIdCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack);

        /**
         * 新的挂车车牌号接口
         *
         * @param carNo     车牌号
         * @param trailerNo 挂车车牌号
         * @param callBack  callBack
         */
        void queryTrailId(String busSysNo, String capGroupNo, String carNo, String trailerNo,
                          String planOutDate, String queryMethod, String queryRole, String compareCarType,
                          ITransportIdCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack);

        /**
         * 新的司机接口
         *
         * @param lifnr      lifnr
         * @param driverName 司机名称
         * @param callBack   callBack
         */
        void queryDriver(String lifnr, String driverName, String queryMethod, String queryRole, ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>> callBack);

        /**
         * 司机搜索
         *
         * @param truckId  truckId
         * @param callBack callBack
         */
        void queryDriverName(String truckId, ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>> callBack);

        /**
         * 搜索服务器日期
         *
         * @param callBack callBack
         */
        void queryDate(ITransportIdCallBack<DepartDateResponseBean> callBack);

        /**
         * 运输单号创建
         *
         * @param zdtseq      线路名称代码
         * @param zdtdes      线路名称
         * @param carNo       车牌号
         * @param trailerNo   挂车车牌号
         * @param phoneNo     电话号码
         * @param applyReason 申请理由
         * @param tpcSwitch   TPC开关
         * @param callBack    回调
         */
        void createTransportId(String stationCode, String zdtseq, String zdtdes, String departureDate, String zteno,
                               String carNo, String trailerNo, String ztmdno, String lifnr, String lifnrName,
                               String virtual, String ztmdnameDr, String phoneNo, String applyReason, String handId,
                               String capGroupNo, String tpcSwitch, String zvech, String zvedis,
                               ITransportIdCallBack<ResponseBean<TransportOrderInfoBean>> callBack);

        /**
         * 运力组查询
         *
         * @param userId   user_id
         * @param busSysNo busSysNo
         */
        void getCapGroup(String userId, String busSysNo, ITransportIdCallBack<ResponseBean<CapabilityResponse>> callBack);

        /**
         * 已创建运输单号查询
         *
         * @param startDate   起始日期
         * @param endDate     结束日期
         * @param stationCode stationCode
         * @param page        页码
         * @param pageSize    每页条数
         * @param callBack    回调
         */
        void getCreatedIds(String startDate, String endDate, String stationCode,
                           int page, int pageSize, ITransportIdCallBack<CreatedIdResponseBean> callBack);
    }


    /**
     * 运输单号创建界面刷新
     *
     * @param <T>
     */
    interface ITransportIdCallBack<T> {
        /**
         * @param result result
         * @param msg    msg
         */
        void refreshUI(T result, String msg);
    }
}
