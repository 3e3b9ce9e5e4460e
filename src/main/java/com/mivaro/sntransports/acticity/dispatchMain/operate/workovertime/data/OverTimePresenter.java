/*
 * Implements the overtime requests on top of DataSource, turning each network callback into
 * refreshUI or requestFailed on the screen's callback; only a return code of "S" counts as
 * success. getData keeps currentPage and totalPage between calls to page through the applied list.
 * submitapplication uploads every photo first, collects the returned addresses in uploadUrls, and
 * calls submit once the last upload succeeds. uploadPic, queryDate and queryDriverName pass a
 * single response through. Because uploadUrls and uploadedCount are instance fields, one
 * submission must finish before another starts on the same presenter.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;
import java.util.Map;

public class OverTimePresenter implements IOvertimeBridge.IFunctions {

    private IDataSource dataSource;
    private Context mContext;

    /**
     * Set back to 1 by each pull-down, and raised by one on each pull-up until it reaches
     * totalPage.
     */
    private int currentPage = 1; //当前页
    /**
     * Only a successful response updates this, so before the first one any pull-up is refused,
     * since 1 >= 1.
     */
    private int totalPage = 1; //总页数

    /**
     * Comma-joined upload results, rebuilt at the start of each submission and read by submit.
     */
    private StringBuffer uploadUrls;                //上传的图片地址
    /**
     * Counts successful uploads; submit runs when this equals the photo count.
     */
    private int uploadedCount = 0;

    public OverTimePresenter(Context context) {
        mContext = context;
        dataSource = new DataSource();
    }

    @Override
    public void getData(String direction, String werks, String transportNo, String startDate, String endDate,
                        String requestType, int pageSize, final IOvertimeBridge.IViewCallBack<ResponseBean<ApplyDatas>> view) {
        // Saved so that every failure path can put the counter back, including a failed pull-down.
        final int previousPage = currentPage;
        // Example: with totalPage 3, pull-ups move the page from 1 to 2 to 3, and a fourth pull-up
        // is refused before any request is sent.
        if ("down".equals(direction)) {
            currentPage = 1;
        } else if ("up".equals(direction)) {
            if (currentPage >= totalPage) {
                view.requestFailed(mContext.getString(R.string.pull_to_refresh_no_more_data));
                return;
            }
            // The page counter is advanced before the request. Every failure path below restores
            // it, so the next pull-up asks for the same page.
            currentPage++;
        } else {
            // No callback is made here, so the caller gets neither refreshUI nor requestFailed for
            // an unknown direction.
            CenterToast.showToast(mContext, 0, "数据异常，请退出重试");
            return;
        }

        // The second argument is always empty here, and currentPage is the value after the
        // direction handling above.
        dataSource.getAppliedDatas(werks, "", transportNo, startDate, endDate, requestType, currentPage, pageSize, new IOKHttpCallBack<ResponseBean<ApplyDatas>>() {
            @Override
            public void onSuccess(ResponseBean<ApplyDatas> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // totalPage is taken from each successful response, so a later pull-up
                        // compares against the most recent count.
                        totalPage = result.getReturnData().getTotalPage();
                        view.refreshUI(result);
                    } else {
                        view.requestFailed(result.getReturnMessage());
                        currentPage = previousPage;
                    }
                } else {
                    view.requestFailed(mContext.getString(R.string.request_response_error));
                    currentPage = previousPage;
                }
            }

            @Override
            public void onFailed(String result) {
                view.requestFailed(result);
                currentPage = previousPage;
            }
        });

    }

    @Override
    public void submitapplication(final List<Map<String, Object>> photoList, final String werks, final String werksName, final String busSysNo,
                                  final String carGroupNo, final String requestType, final String planOutDate, final String requestReason,
                                  final String handId, final String capGroupNo, final IOvertimeBridge.IViewCallBack<JsonBase> view) {
        uploadUrls = new StringBuffer();
        uploadedCount = 0;
        // All uploads are started in this loop, and each result is handled in its own callback.
        for (int i = 0; i < photoList.size(); i++) {
            uploadPic((String) photoList.get(i).get("path"), new IOvertimeBridge.IViewCallBack<ResponseBean<String>>() {
                @Override
                public void refreshUI(ResponseBean<String> data) {
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            // A comma goes only between entries: results a then b give "a,b".
                            // Entries follow the order in which the callbacks run.
                            if (TextUtils.isEmpty(uploadUrls)) {
                                uploadUrls.append(data.getReturnData());
                            } else {
                                uploadUrls.append(",");
                                uploadUrls.append(data.getReturnData());
                            }
                            uploadedCount ++;

                            // Only the callback that brings the count up to photoList.size()
                            // submits; with three photos, the third success triggers submit.
                            if (uploadedCount == photoList.size()){
                                submit(werks, werksName, busSysNo,
                                        carGroupNo, requestType, planOutDate, requestReason,
                                        handId, capGroupNo, view);
                            }
                        } else {
                            // A failed upload is not counted, so the count cannot reach the photo
                            // total and this submission is never sent.
                            view.requestFailed(data.getReturnMessage());
                        }
                    } else {
                        view.requestFailed(mContext.getString(R.string.ot_upload_pic_failed));
                    }
                }

                @Override
                public void requestFailed(String msg) {
                    view.requestFailed(msg);
                }
            });
        }
    }

    private void submit(String werks, String werksName, String busSysNo,
                        String carGroupNo, String requestType, String planOutDate, String requestReason,
                        String handId, String capGroupNo, final IOvertimeBridge.IViewCallBack<JsonBase> view) {
        // Sends the joined photo addresses along with the form fields, and is reached only after
        // every upload has succeeded.
        dataSource.submitOverTimeApply(werks, werksName, busSysNo, carGroupNo, requestType, planOutDate, uploadUrls.toString(), requestReason,
                handId, capGroupNo, new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                view.refreshUI(result);
                            } else {
                                view.requestFailed(result.getReturnMessage());
                            }
                        } else {
                            view.requestFailed(mContext.getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        view.requestFailed(result);
                    }
                });
    }

    /**
     * In submitapplication, url is the "path" entry of each photo map.
     */
    @Override
    public void uploadPic(String url, final IOvertimeBridge.IViewCallBack<ResponseBean<String>> view) {
        dataSource.transportUploadPic(url, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        view.refreshUI(result);
                    } else {
                        view.requestFailed(result.getReturnMessage());
                    }
                } else {
                    view.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                view.requestFailed(result);
            }
        });
    }

    @Override
    public void queryDate(final IOvertimeBridge.IViewCallBack<DepartDateResponseBean> view) {
        // A null response, a non-"S" return code and a transport failure each go to requestFailed,
        // as in the other requests.
        dataSource.getSystemDate(new IOKHttpCallBack<DepartDateResponseBean>() {
            @Override
            public void onSuccess(DepartDateResponseBean result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        view.refreshUI(result);
                    } else {
                        view.requestFailed(result.getReturnMessage());
                    }
                } else {
                    view.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                view.requestFailed(result);
            }
        });
    }

    @Override
    public void queryDriverName(String truckId, final IOvertimeBridge.IViewCallBack<ResponseBaseListBean<DriverInfoBean>> view) {
        dataSource.getDrivers(truckId, new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // Success requires exactly one driver for the truck; zero drivers or
                        // several go to requestFailed with an empty message.
                        if (result.getData().size() == 1) {
                            view.refreshUI(result);
                        } else {
                            view.requestFailed("");
                        }
                    } else {
                        view.requestFailed(result.getReturnMessage());
                    }
                } else {
                    view.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                view.requestFailed(result);
            }
        });
    }
}
