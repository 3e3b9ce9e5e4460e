/*
 * Defines the contract between the task-list screens and the presenter that fetches task, shipment
 * and station data: ITaskListPresenter holds the requests, and the nested callback interfaces
 * carry results back. Callers pass an IShipmentStoreInfoCallBack to getShipmentStoreInfo and an
 * IArriveDepartCallBack to requestInOrOutStation or arriveDepartSkipStation, so each result goes
 * to the object handed in with that call. loadData takes no callback; IViewBack.refreshDataBack
 * carries the same status, type and typeKey values loadData receives, next to the response.
 * IFragmentCallBack.refreshData takes a list position alongside status and type.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.bean.ResponseBean;

import java.util.List;

/**
 * Only nested interfaces are declared here, so the outer type has no methods of its own and acts
 * as a namespace; NewTaskDetailsInit holds its presenter as ITaskListBridge.ITaskListPresenter and
 * creates it as a TaskListPresenter. requestInOrOutStation returns a boolean as well as taking a
 * callback, so a caller gets a direct result besides what the callback reports.
 */
public interface ITaskListBridge {
    /**
     * 页面离开和进过时的接口
     */
    interface IArriveDepartCallBack {
        /**
         * 获取离开站点的装车状态后的回调，用于更新装车状态信息
         *
         * @param response
         */
        void refreshStatus(ResponseBean<List<BoxNumInfoBean>> response,String taskId,String type,String operationType);

        /**
         * 判断是不是必须扫描条形码
         *
         * @return
         */
        boolean isNeedScan();

        /**
         * 执行离开进过时的后续操作，如扫码操作或下一步操作
         */
        void startScan(String taskId,String transportId,String actionID,StationInfoBean stationInfoBean,String operationType);
    }

    /**
     * 根据发运单号获取发运单下的发运门店信息的接口
     */
    interface IShipmentStoreInfoCallBack {
        /**
         * 获取发运门店信息后刷新界面
         *
         * @param response
         */
        void refreshUI(ShipmentDetailsResponse response, String transportId);

    }

    /**
     * 页面加载数据的接口
     */
    interface IViewBack {
        /**
         * 任务列表数据返回后的回调
         *
         * @param response
         */
        void refreshDataBack(TaskListResponseBean response, String status, String type, String typeKey);
    }

    /**
     * 与fragment保持联系的接口
     */
    interface IFragmentCallBack {
        /**
         * 刷新数据
         */
        void refreshData(String status, int position, String type);

    }

    /**
     * 任务列表的控制器
     */
    interface ITaskListPresenter {

        /**
         * 加载任务列表数据
         *
         * @param status
         * @param type
         * @param typeKey
         * @param pageNo
         * @param pageSize
         * @param startTime
         */
        void loadData(final String status, String type, String typeKey, final int pageNo, final int pageSize, String startTime);

        /**
         * 获取发运单下的发运门店列表
         *
         * @param transportId
         * @param callBack
         */
        void getShipmentStoreInfo(final String transportId, IShipmentStoreInfoCallBack callBack);

        /**
         * 获取当前正在进行的门店是第几站
         *
         * @param list
         * @return
         */
        int getCurrentStorePosition(List<StoreInfoBean> list);

        /**
         * 获取当前需要操作的站点
         *
         * @return
         */
        StationInfoBean getNeedOperateStation(TaskDetailsBean data);

        /**
         * 获取标准线路后进行离开或者进过站的操作
         *
         * @param lineNo
         * @param actionID
         * @param callBack
         */
        boolean requestInOrOutStation(String transportId,String lineNo, String actionID, StationInfoBean stationInfoBean, String operationType, IArriveDepartCallBack callBack);

        /**
         * 跳过站点时的离开或进过操作
         *
         * @param transportId
         * @param callBack
         */
        void arriveDepartSkipStation(TaskDetailsBean data, StationInfoBean item, String transportId, IArriveDepartCallBack callBack);
    }
}
