package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import java.util.List;

/**
 * 离线存储扫描箱子数据Dao
 */
public interface OfflineBoxInfoDao {

    /**
     * 插入
     */
    void insert(OfflineBoxInfoBean... boxInfo);

    /**
     * 删除
     */
    void delete(OfflineBoxInfoBean... boxInfo);

    /**
     * 修改
     */
    void update(OfflineBoxInfoBean... boxInfo);

    /**
     * 查询全部
     */
    List<OfflineBoxInfoBean> getAllBoxInfo();

    /**
     * 根据TSID，门店查询
     */
    OfflineBoxInfoBean getBoxInfo(String tsid, String store_code);

    /**
     * 查询过期数据
     */
    List<OfflineBoxInfoBean> getExpiredBoxInfo(long expired);

    /**
     * 查询可上传数据
     */
    List<OfflineBoxInfoBean> getUploadBoxInfo(long protection, long expired);
}
