/*
 * Reads and updates DownloadInfo rows through an ORMLite Dao, keyed by the apkId primary key. The
 * database helper comes from the DownloadManager singleton, so setSuningDBHelper must have run
 * before this class is constructed. Construction also creates the table if it is missing. Every
 * SQLException is logged and swallowed: readers fall back to null, 0, an empty string or
 * STATUS_DEFAULT, and writers do nothing. Each single-field update loads the row by id, changes
 * one field, writes the whole row back and reloads it.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

/**
 * 操作数据库的sql语句
 * 
 */
public class DownloadSql {


    private SuningDBHelper dbHelper;

    Dao taskDao;

    public DownloadSql(Context context) {
        // With no helper set this is null, and the next line throws a NullPointerException, which
        // the catch below does not handle.
        dbHelper = DownloadManager.getInstance()
                .getSuningDBHelper();
        try {
            // The download table is made here, since no database watcher creates it.
            TableUtils.createTableIfNotExists(dbHelper.getConnectionSource(), DownloadInfo.class);
            taskDao = dbHelper.getDao(DownloadInfo.class);
        } catch (SQLException e) {
            // If table creation or the Dao lookup fails, taskDao stays null for the life of this
            // object.
            SuningLog.e("DownloadSql", e);
        }
    }

    /**
     * 关闭数据库连接
     */
    public void closeDatabase() {

        // This closes the helper object that DownloadManager hands out, so it affects every holder
        // of that same helper, not just this instance.
        dbHelper.close();

    }

    /**
     * 删除指定的下载信息
     */
    public void delete(DownloadInfo downloadInfo) {
        try {
            taskDao.delete(downloadInfo);
        } catch (SQLException e) {
            SuningLog.e("DownloadSql", e);
        }
    }

    /***
     * 得到所有下载过的应用程序信息
     */
    public List getAllApp() {
        List result;
        try {
            result = taskDao.queryForAll();
        } catch (SQLException e) {
            result = null;
            SuningLog.e("DownloadSql", e);
        }
        if (result != null) {
            // Rebuilding through a HashSet removes entries that are equal by equals, and leaves
            // them in hash order rather than query order.
            HashSet set = new HashSet(result);
            result.clear();
            result.addAll(set);
        }
        return result;
    }

    /**
     * 得到指定的下载信息创建时间
     */
    public long getCreateTime(int apkId) {
        long time = 0;
        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            time = downloadInfo.getCreatetime();
        }
        return time;
    }


    /**
     * 获取指定的下载信息
     */
    public DownloadInfo getDownloadData(int apkId) {
        DownloadInfo downloadInfo = queryById(apkId);
        return downloadInfo;
    }

    /**
     * 获取指定的已下载长度
     */
    public Integer getDownloadLengthData(int apkId) {

        // Zero is returned both for a missing row and for no progress, so callers cannot tell the
        // two apart.
        Integer downloadLengthData = 0;
        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadLengthData = downloadInfo.getDownlength();
        }
        return downloadLengthData;
    }

    /**
     * 得到指定的下载信息所在的文件夹路径
     */
    public String getFileDir(int apkId) {

        // An empty string means no row, while a row whose directory is unset still yields null.
        String fileDir = "";
        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            fileDir = downloadInfo.getFiledir();
        }
        return fileDir;
    }

    /**
     * 得到文件名称
     */
    public String getFileName(int apkId) {

        String fileName = "";

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            fileName = downloadInfo.getFileName();
        }
        return fileName;
    }

    /**
     * 得到文件名称
     */
    public String getFileName(String packageName) {

        List dataByPackageName;


        try {
            // Several rows may share a package name. Only the first returned is used, and the
            // query sets no order.
            dataByPackageName = taskDao.queryForEq(DownloadInfo.PACKAGENAME, packageName);
        } catch (SQLException e) {
            SuningLog.e(this, e);
            dataByPackageName = null;
        }

        String fileName = "";

        if (dataByPackageName != null && dataByPackageName.size() > 0) {
            fileName = ((DownloadInfo) dataByPackageName.get(0)).getFileName();
        }
        return fileName;
    }

    /**
     * 得到指定的文件大小
     */
    public long getFileSize(int apkId) {
        long fileSize = 0;

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            fileSize = downloadInfo.getFilesize();
        }

        return fileSize;
    }

    /**
     * 得到指定的下载状态
     */
    public int getStatus(int apkId) {

        int status = DownloadInfo.STATUS_DEFAULT;

        DownloadInfo downloadInfo = queryById(apkId);

        if (downloadInfo != null) {
            status = downloadInfo.getStatus();
        }
        return status;
    }

    /**
     * 向数据库中添加一个下载信息，如果数据库中有重复(信息)，则会添加失败
     */
    public void insert(DownloadInfo downloadInfo) {
        try {
            // createIfNotExists looks the id up first, so a row that already exists is left as it
            // was and the new values are dropped.
            taskDao.createIfNotExists(downloadInfo);
        } catch (SQLException e) {
            SuningLog.e("DownloadSql", e);
        }
    }

    /**
     * 是否存在这个下载信息
     */
    public boolean isExist(int apkId) {
        if (queryById(apkId) != null) {

            return true;
        }
        return false;
    }

    /**
     * 根据应用id来查询下载信息
     */
    private DownloadInfo queryById(int apkId) {

        DownloadInfo result;
        try {

            // queryForId returns null when no row has this id, which every lookup above treats as
            // not found.
            result = (DownloadInfo) taskDao.queryForId(apkId);
        } catch (SQLException e) {
            SuningLog.e("DownloadSql", e);
            result = null;
        }

        return result;
    }

    public List queryByPackName(String packName, String orderby, boolean isAscOrDesc) {
        List query = null;
        Where where;
        // orderby is a column name, and isAscOrDesc true means ascending. An empty orderby keeps
        // the database order. The method returns null when the query throws.
        QueryBuilder queryBuilder = taskDao.queryBuilder();
        try {
            if (!TextUtils.isEmpty(orderby)) {
                queryBuilder.orderBy(orderby, isAscOrDesc);
            }
            where = queryBuilder.where().eq(DownloadInfo.PACKAGENAME, packName);
            SuningLog.i(this, "----where.getStatement()---:" + where.getStatement());
            query = where.query();

        } catch (SQLException e) {
            SuningLog.e("DownloadSql", e);
        }
        return query;
    }

    public List queryPackName(String packName) {

        return queryByPackName(packName, null, false);
    }

    /**
     * 更新指定下载信息,如果信息在数据库中不存在,则会更新失败
     */
    public void update(DownloadInfo downloadInfo) {
        try {
            // update matches on the id and changes nothing if no row has it. refresh then reloads
            // the object from the database so it reflects what was stored.
            taskDao.update(downloadInfo);
            taskDao.refresh(downloadInfo);
        } catch (SQLException e) {
            SuningLog.e("DownloadSql", e);
        }

    }

    /**
     * 更新指定的下载进程
     */
    public void updateDownloadLength(int apkId, Integer downloadLength) {

        // Does nothing when no row has this id, and the update helpers that follow use the same
        // read, set and write pattern.
        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadInfo.setDownlength(downloadLength);
            update(downloadInfo);
        }

    }

    /**
     * 更新指定文件夹路径
     */
    public void updateFileDir(int apkId, String fileDir) {

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadInfo.setFiledir(fileDir);
            update(downloadInfo);
        }
    }

    /**
     * 更新文件名称
     */
    public void updateFileName(int apkId, String fileName) {

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadInfo.setFileName(fileName);
            update(downloadInfo);
        }

    }

    /**
     * 更新文件总大小
     */
    public void updateFileSize(int apkId, long fileSize) {

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadInfo.setFilesize(fileSize);
            update(downloadInfo);
        }

    }

    /**
     * 更新文件下载状态
     */
    public void updateStatus(int apkId, int status) {

        DownloadInfo downloadInfo = queryById(apkId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(status);
            update(downloadInfo);
        }

    }

}
