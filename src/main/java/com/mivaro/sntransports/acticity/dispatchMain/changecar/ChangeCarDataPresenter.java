/*
 * Carries out the change-car requests on top of DataSource and turns each network reply into a
 * refreshUI or requestFailed call on the screen's callback. queryDataList keeps paging state
 * across calls: currentPage advances on pull-up, resets on pull-down and rolls back when a request
 * fails, while totalPage is refreshed from each successful reply. submitapplication uploads the
 * photos first and collects the returned addresses in uploadUrls. Only once every upload has
 * succeeded does it send the application through submit. All calls on one instance share these
 * paging and upload fields.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.IOvertimeBridge;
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

public class ChangeCarDataPresenter implements ChangeCarDataBridge.IFunctions {
    /**
     * Used for string resources and toasts.
     */
    private Context mContext;
    private IDataSource dataSource;
    /**
     * Comma-separated upload results, reset at the start of each submitapplication and read by
     * submit.
     */
    private StringBuffer uploadUrls;
    /**
     * Both start at 1, so an "up" before any successful reply returns the no-more-data message.
     */
    private int currentPage = 1, totalPage = 1;
    private int uploadedCount = 0;//已上传照片数量

    public ChangeCarDataPresenter(Context context) {
        this.mContext = context;
        dataSource = new DataSource();
    }


    @Override
    public void queryDataList(String updown, String transportNo, final ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarListBean>> callBack) {
        // Saved so a rejected or failed request can restore the page, letting the next pull-up
        // retry the same one.
        final int previousPage = currentPage;
        if ("down".equals(updown)) {
            currentPage = 1;
        } else if ("up".equals(updown)) {
            // Example: with totalPage 3, pull-ups move currentPage from 1 to 2 to 3, and the next
            // one reports no more data without sending a request.
            if (currentPage == totalPage) {
                callBack.requestFailed(mContext.getString(R.string.pull_to_refresh_no_more_data));
                return;
            }
            currentPage++;
        } else {
            // Any other direction shows a toast and returns without calling the callback.
            CenterToast.showToast(mContext, 0, "数据异常，请退出重试");
            return;
        }
        final int pageSize;
        // A search by transport number asks for 5 rows per page; a plain list asks for 10.
        if (TextUtils.isEmpty(transportNo)) {
            pageSize = 10;
        } else {
            pageSize = 5;
        }

        dataSource.AlterCargetList(transportNo, currentPage, pageSize, new IOKHttpCallBack<ResponseBean<ChangeCarListBean>>() {
            @Override
            public void onSuccess(ResponseBean<ChangeCarListBean> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // totalPage is computed from getTotalCount() of the reply and the page size.
                        // It limits how far "up" can advance.
                        totalPage = Math.max(1, (result.getReturnData().getTotalCount() + pageSize - 1) / pageSize);
                        // Example: totalCount 23 with pageSize 10 gives (23 + 9) / 10 = 3 pages,
                        // and totalCount 0 gives 0, which Math.max raises to 1.
                        callBack.refreshUI(result);
                    } else {
                        // Non-"S" replies, null replies and transport failures all put currentPage
                        // back to its value before this call.
                        callBack.requestFailed(result.getReturnMessage());
                        currentPage = previousPage;
                    }
                } else {
                    callBack.requestFailed(mContext.getString(R.string.request_response_error));
                    currentPage = previousPage;
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
                currentPage = previousPage;
            }
        });


    }

    @Override
    public void checkChangeCar(String transport, final ChangeCarDataBridge.IViewCallBack<ResponseBean<String>> callBack) {
        // Only an "S" reply reaches refreshUI, and the activity opens the apply screen from it.
        dataSource.VerifyAlterCar(transport, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void queryDriverName(String truckId, final ChangeCarDataBridge.IViewCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        // The reply is handed on as received, so the caller must check its return code.
        dataSource.getDrivers(truckId, new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> result) {
                callBack.refreshUI(result);
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void getDetailsData(String transportNo, final ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarBean>> callBack) {
        // As in getTransport, the reply goes to refreshUI with no return-code check here.
        dataSource.getDetailsData(transportNo, new IOKHttpCallBack<ResponseBean<ChangeCarBean>>() {
            @Override
            public void onSuccess(ResponseBean<ChangeCarBean> result) {
                callBack.refreshUI(result);
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void getTransport(String transportNo, final ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarBean>> callBack) {
        dataSource.getTransport(transportNo, new IOKHttpCallBack<ResponseBean<ChangeCarBean>>() {

            @Override
            public void onSuccess(ResponseBean<ChangeCarBean> result) {
                callBack.refreshUI(result);
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void submitapplication(final List<Map<String, Object>> photoList, final String werks, final String werksName,
                                  final String transportNo, final String routeAttrNew, final String carAttrNew, final String carGroupNo,
                                  final String requestType, final String requestReason, final String carNoNew, final String trailerNoNew,
                                  final String driverNoNew, final String driverNameNew, final String phoneNoNew,
                                  final ChangeCarDataBridge.IViewCallBack<JsonBase> callBack) {

        // Reset on each submission so addresses and counts from an earlier call are not mixed in.
        uploadUrls = new StringBuffer();
        uploadedCount = 0;
        // With no photos the application is sent at once, and the loop below runs zero times.
        if (photoList.size() == 0) {
            submit(werks, werksName, transportNo,
                    routeAttrNew, carAttrNew, carGroupNo, requestType, requestReason,
                    carNoNew, trailerNoNew, driverNoNew, driverNameNew, phoneNoNew, callBack);
        }

        //逐张上传照片，全部上传后提交
        for (int i = 0; i < photoList.size(); i++) {
            // uploadPic is called for every photo in this loop without waiting for earlier
            // replies, and addresses are appended in the order the replies come back.
            uploadPic((String) photoList.get(i).get("path"), new IOvertimeBridge.IViewCallBack<ResponseBean<String>>() {
                @Override
                public void refreshUI(ResponseBean<String> data) {
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            // The first address is written bare and each later one is preceded by
                            // a comma, giving a,b,c for three photos.
                            if (TextUtils.isEmpty(uploadUrls)) {
                                uploadUrls.append(data.getReturnData());
                            } else {
                                uploadUrls.append(",");
                                uploadUrls.append(data.getReturnData());
                            }
                            uploadedCount++;

                            // submit runs only when the count reaches the list size; with 3 photos
                            // and one failed upload the count stops at 2, so nothing is submitted
                            // for that call.
                            if (uploadedCount == photoList.size()) {
                                submit(werks, werksName, transportNo,
                                        routeAttrNew, carAttrNew, carGroupNo, requestType, requestReason,
                                        carNoNew, trailerNoNew, driverNoNew, driverNameNew, phoneNoNew, callBack);
                            }

                        } else {
                            callBack.requestFailed(data.getReturnMessage());
                        }
                    } else {
                        callBack.requestFailed(mContext.getString(R.string.ot_upload_pic_failed));
                    }
                }

                @Override
                public void requestFailed(String msg) {
                    callBack.requestFailed(msg);
                }
            });
        }
    }

    /**
     * Sends one local file path to transportUploadPic and passes only "S" replies to refreshUI;
     * submitapplication uses their return data as the uploaded address.
     */
    public void uploadPic(String url, final IOvertimeBridge.IViewCallBack<ResponseBean<String>> callBack) {
        dataSource.transportUploadPic(url, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    /**
     * Sends the application with the joined uploadUrls placed between requestType and
     * requestReason in the DataSource call, so it must run only after every upload has been
     * appended.
     */
    private void submit(String werks, String werksName, String transportNo, String routeAttrNew, String carAttrNew,
                        String carGroupNo, String requestType, String requestReason, String carNoNew, String trailerNoNew,
                        String driverNoNew, String driverNameNew, String phoneNoNew,
                        final ChangeCarDataBridge.IViewCallBack<JsonBase> callBack) {
        dataSource.submitOverTimeApplyCar(werks, werksName, transportNo,
                routeAttrNew, carAttrNew, carGroupNo, requestType, uploadUrls.toString(), requestReason,
                carNoNew, trailerNoNew, driverNoNew, driverNameNew, phoneNoNew, new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        // Only an "S" reply counts as success; anything else, a null reply
                        // included, goes to requestFailed.
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                callBack.refreshUI(result);
                            } else {
                                callBack.requestFailed(result.getReturnMessage());
                            }
                        } else {
                            callBack.requestFailed(mContext.getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.requestFailed(result);
                    }
                });
    }
}
