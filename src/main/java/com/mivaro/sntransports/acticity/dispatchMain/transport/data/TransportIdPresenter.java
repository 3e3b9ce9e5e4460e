/*
 * Implements the transport-number presenter by forwarding each query or create request to a
 * DataSource network layer and turning its two-outcome callback into the single refreshUI callback
 * the screen receives. On success the response bean is passed with an empty message; on failure
 * the bean is null and the message is the failure text, so callers tell the outcomes apart by
 * checking the result for null. The presenter keeps no state besides the data source built in its
 * constructor, so its calls need no particular order. Private helper methods build canned
 * responses in the same bean shapes from hard-coded values.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data;

import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge.ITransportIdCallBack;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge.ITransportIdPresenter;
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
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class TransportIdPresenter implements ITransportIdPresenter {

    /**
     * The network layer that every public method delegates to; it is assigned only in the
     * constructor.
     */
    private IDataSource dataSource;

    /**
     * Builds its own DataSource instead of receiving one, so each presenter instance uses a
     * separate data source.
     */
    public TransportIdPresenter() {
        dataSource = new DataSource();
    }

    @Override
    public void queryLineName(String selectType, String werks, String lineName, final ITransportIdCallBack<ResponseBaseListBean<LineNameBean>> callBack) {

        dataSource.getBusLines(selectType, werks, lineName, new IOKHttpCallBack<ResponseBaseListBean<LineNameBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<LineNameBean> result) {
                // An empty message marks success; the response is handed over as is, because the
                // presenter does not inspect the return code inside it.
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                // Failure path: the result is null and the message carries the failure text from
                // the data source, so the screen must null-check before reading the bean.
                callBack.refreshUI(null, result);
            }
        });
    }


    /**
     * Builds a canned line-name response: only when the text contains the hard-coded city
     * substring does it set return code "S" and add two entries, the second flagged with Zblock
     * "X". Any other text gives an empty bean with no return code or data, and a null lineName
     * throws NullPointerException at contains.
     */
    private ResponseBaseListBean<LineNameBean> testLineName(String lineName) {
        ResponseBaseListBean<LineNameBean> temp = new ResponseBaseListBean<>();
        if (lineName.contains("南京")) {
            temp.setReturnCode("S");
            List<LineNameBean> list = new ArrayList<>();
            LineNameBean lineNameBean = new LineNameBean();
            lineNameBean.setZdtdes("南京-上海");
            lineNameBean.setZdtseq("1001");
            LineNameBean lineNameBean1 = new LineNameBean();
            lineNameBean1.setZdtdes("南京-杭州");
            lineNameBean1.setZdtseq("1002");
            lineNameBean1.setZblock("X");
            list.add(lineNameBean);
            list.add(lineNameBean1);
            temp.setData(list);
        }

        return temp;
    }

    @Override
    public void queryTruckId(String truckId, final ITransportIdCallBack<ResponseBaseListBean<TruckIdBean>> callBack) {
        // Free-text plate search via getCarNos; success and failure map onto refreshUI the same
        // way as in queryLineName.
        dataSource.getCarNos(truckId, new IOKHttpCallBack<ResponseBaseListBean<TruckIdBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<TruckIdBean> result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });
    }

    @Override
    public void queryGroupTruckId(String truckId, String zdtseq, String capGroupNo,
                                  String planOutDate, ITransportIdCallBack<ResponseReturnDataListBean<TruckIdBean>> callBack) {
        // Plate search narrowed by zdtseq, capacity group and planned departure date; the reply
        // uses the ResponseReturnDataListBean envelope rather than ResponseBaseListBean, so
        // callers read a different wrapper than for queryTruckId.
        dataSource.getGroupCarNos(truckId, zdtseq, capGroupNo, planOutDate, new IOKHttpCallBack<ResponseReturnDataListBean<TruckIdBean>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<TruckIdBean> result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });

    }

    @Override
    public void securityCheckSiteSearch(String text,
                                        ITransportIdBridge.ITransportIdCallBack<ResponseReturnDataListBean<SiteSearchBean>> callBack) {
        // Searches security-check sites by text and returns SiteSearchBean entries in the
        // ResponseReturnDataListBean envelope.
        dataSource.securityCheckSiteSearch(text, new IOKHttpCallBack<ResponseReturnDataListBean<SiteSearchBean>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<SiteSearchBean> result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });
    }

    /**
     * Canned plate response: text containing the hard-coded prefix yields return code "S" and two
     * plates, the second marked with Zvehdel "X"; any other text yields an empty bean.
     */
    private ResponseBaseListBean<TruckIdBean> testTruckId(String truckId) {
        ResponseBaseListBean<TruckIdBean> temp = new ResponseBaseListBean<>();
        if (truckId.contains("苏A")) {
            temp.setReturnCode("S");
            List<TruckIdBean> list = new ArrayList<>();
            TruckIdBean truckIdBean = new TruckIdBean();
            truckIdBean.setZvehtab("苏A12345");
            TruckIdBean truckIdBean1 = new TruckIdBean();
            truckIdBean1.setZvehtab("苏A88888");
            truckIdBean1.setZvehdel("X");
            list.add(truckIdBean);
            list.add(truckIdBean1);
            temp.setData(list);
        }
        return temp;
    }

    @Override
    public void queryDriverName(String truckId, final ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        // Driver lookup keyed by the plate text, forwarded to getDrivers.
        dataSource.getDrivers(truckId, new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> result) {
                callBack.refreshUI(result, "");

            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);

            }
        });

    }

    /**
     * Matches the plate with equals rather than contains, so only one exact hard-coded plate
     * returns data: three drivers, each with name, phone, zteno and ztmdno set. Any other plate
     * gives an empty bean.
     */
    private ResponseBaseListBean<DriverInfoBean> testDriverNames(String truckId) {
        ResponseBaseListBean<DriverInfoBean> temp = new ResponseBaseListBean<>();
        if (truckId.equals("苏A12345")) {
            temp.setReturnCode("S");
            List<DriverInfoBean> list = new ArrayList<>();
            DriverInfoBean driverInfoBean = new DriverInfoBean();
            driverInfoBean.setZtmdnameDr("熊大");
            driverInfoBean.setPhoneNo("13800000000");
            driverInfoBean.setZteno("10001");
            driverInfoBean.setZtmdno("02500001");
            DriverInfoBean driverInfoBean1 = new DriverInfoBean();
            driverInfoBean1.setZtmdnameDr("熊二");
            driverInfoBean1.setPhoneNo("13800000001");
            driverInfoBean1.setZteno("10002");
            driverInfoBean1.setZtmdno("02500002");
            DriverInfoBean driverInfoBean2 = new DriverInfoBean();
            driverInfoBean2.setZtmdnameDr("熊三");
            driverInfoBean2.setPhoneNo("13800000002");
            driverInfoBean2.setZteno("10003");
            driverInfoBean2.setZtmdno("02500003");
            list.add(driverInfoBean);
            list.add(driverInfoBean1);
            list.add(driverInfoBean2);
            temp.setData(list);
        }
        return temp;
    }

    @Override
    public void queryDate(final ITransportIdCallBack<DepartDateResponseBean> callBack) {
        // Takes no input; asks the data source for the server date so departure choices come from
        // the server clock rather than the device.
        dataSource.getSystemDate(new IOKHttpCallBack<DepartDateResponseBean>() {
            @Override
            public void onSuccess(DepartDateResponseBean result) {
                callBack.refreshUI(result, "");
            }


            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });

    }

    /**
     * Canned date response whose systemDate holds two dates joined by a comma in one string.
     */
    private DepartDateResponseBean testDeparDate() {
        DepartDateResponseBean temp = new DepartDateResponseBean();
        temp.setReturnCode("S");
        temp.setSystemDate("2019-02-13,2019-02-14");
        return temp;
    }

    @Override
    public void createTransportId(String stationCode,
                                  String zdtseq,//线路名称代码
                                  String zdtdes,//线路名称
                                  String departureDate,
                                  String zteno,
                                  String carNo,//车牌号
                                  String trailerNo,//挂车车牌号
                                  String ztmdno,
                                  String lifnr,
                                  String lifnrName,
                                  String virtual,
                                  String ztmdnameDr,
                                  String phoneNo,//电话号码
                                  String applyReason,//申请理由
                                  String handId,
                                  String capGroupNo,
                                  String tpcSwitch,//TPC开关
                                  String zvech,
                                  String zvedis,
                                  final ITransportIdCallBack<ResponseBean<TransportOrderInfoBean>> callBack) {
        // Forwards all nineteen form values to generateTransportSheet in the order they arrive;
        // every parameter is a positional String, so swapping two arguments here or at a call site
        // compiles but sends values into the wrong fields.
        dataSource.generateTransportSheet(stationCode,
                zdtseq,
                zdtdes,
                departureDate,
                zteno,
                carNo,
                trailerNo,
                ztmdno,
                lifnr,
                lifnrName,
                virtual,
                ztmdnameDr,
                phoneNo,
                applyReason,
                handId,
                capGroupNo,
                tpcSwitch,
                zvech,
                zvedis,
                new IOKHttpCallBack<ResponseBean<TransportOrderInfoBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<TransportOrderInfoBean> result) {
                        // The created order comes back inside a ResponseBean, which the caller
                        // unwraps to get the TransportOrderInfoBean.
                        callBack.refreshUI(result, "");
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.refreshUI(null, result);
                    }
                });
    }

    @Override
    public void getCreatedIds(String startDate, String endDate, String stationCode,
                              int page, int pageSize,
                              final ITransportIdCallBack<CreatedIdResponseBean> callBack) {
        // Paged query of already-created transport numbers for a date range and station; page and
        // pageSize go to getTransportIdList unchanged, so their numbering is whatever the data
        // source expects.
        dataSource.getTransportIdList(startDate, endDate, stationCode, page, pageSize, new IOKHttpCallBack<CreatedIdResponseBean>() {
            @Override
            public void onSuccess(CreatedIdResponseBean result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });

    }

    @Override
    public void getCapGroup(String userId, String busSysNo, ITransportIdCallBack<ResponseBean<CapabilityResponse>> callBack) {
        // Looks up capacity groups for a user and business system; the caller receives a
        // ResponseBean wrapping CapabilityResponse.
        dataSource.getCapGroup(userId, busSysNo, new IOKHttpCallBack<ResponseBean<CapabilityResponse>>() {
            @Override
            public void onSuccess(ResponseBean<CapabilityResponse> result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });

    }

    @Override
    public void queryTruckIdNew(String busSysNo,
                                String capGroupNo,
                                String carNo,//车牌号
                                String planOutDate,
                                String queryMethod,
                                String queryRole,
                                final ITransportIdCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        // Plate search that also carries the business system, capacity group, planned date, query
        // method and query role, all forwarded in declaration order to queryTruckId.
        dataSource.queryTruckId(busSysNo,
                capGroupNo,
                carNo,
                planOutDate,
                queryMethod,
                queryRole, new IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>>() {
                    @Override
                    public void onSuccess(ResponseBaseListBean<TruckIdBeanNew> result) {
                        callBack.refreshUI(result, "");
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.refreshUI(null, result);
                    }
                });
    }

    @Override
    public void queryTrailId(String busSysNo,
                             String capGroupNo,
                             String carNo,//车牌号
                             String trailerNo,//挂车车牌号
                             String planOutDate,
                             String queryMethod,
                             String queryRole,
                             String compareCarType,
                             final ITransportIdCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        // Trailer search: the tractor plate and the trailer text are sent together with
        // compareCarType and the same context values as queryTruckIdNew, and the reply uses the
        // same TruckIdBeanNew list type.
        dataSource.queryTrailId(busSysNo,
                capGroupNo,
                carNo,
                trailerNo,
                planOutDate,
                queryMethod,
                queryRole,
                compareCarType, new IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>>() {
                    @Override
                    public void onSuccess(ResponseBaseListBean<TruckIdBeanNew> result) {
                        callBack.refreshUI(result, "");
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.refreshUI(null, result);
                    }
                });

    }

    @Override
    public void queryDriver(String lifnr, String driverName, String queryMethod, String queryRole, final ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        // Driver search scoped by lifnr, with the name text, query method and role forwarded
        // unchanged.
        dataSource.queryDriver(lifnr, driverName, queryMethod, queryRole, new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshUI(null, result);
            }
        });
    }


    /**
     * Canned paged list: builds 35 orders that differ only in the transportNo suffix -0 to -34,
     * with totals fixed at 35 items and 4 pages whatever the pageSize.
     */
    private CreatedIdResponseBean testCreatedIds(int page, int pageSize) {
        CreatedIdResponseBean temp = new CreatedIdResponseBean();
        temp.setReturnCode("S");
        temp.setPage(page);
        temp.setPageSize(pageSize);
        temp.setTotalCount(35);
        temp.setTotalPages(4);
        List<TransportOrderInfoBean> list = new ArrayList<>();
        for (int i = 0; i < 35; i++) {
            TransportOrderInfoBean transportOrderInfoBean = new TransportOrderInfoBean();
            transportOrderInfoBean.setCarNo("苏A12344");
            transportOrderInfoBean.setDriverName("xxxx");
            transportOrderInfoBean.setPhoneNo("13888888888");
            transportOrderInfoBean.setPlanOutTime("2019-02-14");
            transportOrderInfoBean.setRouteName("南京-上海");
            transportOrderInfoBean.setTransportNo("1234567890-" + i);
            transportOrderInfoBean.setWerks("L036");
            list.add(transportOrderInfoBean);
        }

        // Pages are 1-based: page p takes items from (p-1)*pageSize up to p*pageSize, so page 2
        // with size 10 gives subList(10, 20). Page 4 is cut off at 35, so with size 10 it returns
        // the last five items, 30 to 34. A page above 4 leaves the data unset, and subList throws
        // IndexOutOfBoundsException when an index falls outside 0 to 35.
        if (page < 4) {
            temp.setData(list.subList((page - 1) * pageSize, (page - 1) * pageSize + pageSize));
        } else if (page == 4) {
            temp.setData(list.subList((page - 1) * pageSize, 35));
        }
        return temp;
    }
}
