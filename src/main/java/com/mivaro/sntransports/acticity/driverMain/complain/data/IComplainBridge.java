/*
 * Declares the contracts between the fine screens' view, presenter and model. The presenter
 * mirrors the model's loading and cache methods and adds appeal submission, picture-path handling,
 * file deletion and date formatting. Results flow back to the view only through IViewCallBack,
 * which carries a code and a message but no rows. IFragmentCallBack defines a refresh request by
 * status, page and search text.
 */
package com.mivaro.sntransports.acticity.driverMain.complain.data;

import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;

import java.io.File;
import java.util.List;

public interface IComplainBridge {
    //定义Model接口
    public interface IComplainModel {
        /**
         * The model implementation keeps paging state only for status values "1" and "2".
         */
        void loadComplainData(final String zvehtab, final String startDate, final String endDate, String status,final int pageSize, final int page, IViewCallBack callBack);

        List<FineDetailBean> getComplainedData();

        List<FineDetailBean> getUncomplainedData();

        void clearCachedData();
    }

    //定义Presenter接口
    public interface IComplainPresenter {

        void loadComplainData(String zvehtab, String startDate, String endDate, String status, int pageSize, int page, IViewCallBack callBack);

        void submitComplain(String fineId, String zvehtab, String appealReason, List<File> files, IViewCallBack callBack);

        List<FineDetailBean> getComplainedData();

        List<FineDetailBean> getUncomplainedData();

        void clearCachedData();

        String getFileUrl(String fileName);

        void deleteFile(File file);

        String formatDate(String rawDate);
    }

    /**
     * Carries no data rows. After onSuccess the view reads the lists through the getters.
     */
    public interface IViewCallBack {

        /**
         * The shown implementations pass the server return code here, which is always "S" on this
         * path.
         */
        void onSuccess(String returnCode, String returnMessage);

        /**
         * errorMsg may be null when the server response itself was null.
         */
        void onFail(String errorMsg);
    }

    public interface IFragmentCallBack {
        /**
         * isComplain is a String, which matches the status strings the model expects.
         */
        void refreshData(String isComplain, int currentPage, String searchText);
    }
}
