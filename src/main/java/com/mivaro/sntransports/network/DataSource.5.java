package com.mivaro.sntransports.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PlanStatisticsBean;
import com.mivaro.sntransports.acticity.register.data.CarModelBean;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.IdInfoBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.PhoneExistResponse;
import com.mivaro.sntransports.acticity.register.data.SmsCodeResponse;
import com.mivaro.sntransports.acticity.score.bean.ScoreReviewItemBean;
import com.mivaro.sntransports.bean.IdentityInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.Encrypt;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Network request methods that post form parameters to the server and pass the parsed
// JSON result to a callback.
public class DataSource implements IDataSource {

    private Gson gson;

    //    运输商积分复盘
    @Override
    public void scoreReview(String userId,
                            String startTime,
                            String endTime,
                            final int page,
                            final int count,
                            final IOKHttpCallBack<ResponseBean<List<ScoreReviewItemBean>>> responseBeanIOKHttpCallBack) {
        // Posts one page of the score review query. page and count are sent as decimal strings,
        // and type is always "0". The callback and page arguments are final because the anonymous
        // IOKHttp below captures them.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        params.put("type", "0");
        params.put("pageSize", String.valueOf(count));
        params.put("page", String.valueOf(page));
        // The result reaches the caller only through the callback. A transport failure forwards
        // its own message unchanged, while a body that cannot be parsed is reported as "数据异常", so
        // callers see one or the other.
        OKHttpUtils.getInstance().normalPost(ServerConfig
                .getLTMSUrl("calculateScore/userCalculateScore.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // Gson returns null for an empty body, so onSuccess can receive null instead of
                // onFailed being called. Callers must check the bean before reading it.
                try {
                    // The anonymous TypeToken subclass keeps the full generic type at runtime.
                    // Passing ResponseBean.class instead would leave the list items as Gson's
                    // generic maps rather than ScoreReviewItemBean objects.
                    ResponseBean<List<ScoreReviewItemBean>> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<List<ScoreReviewItemBean>>>() {
                            }.getType());
                    // This call sits inside the try. If the caller's onSuccess throws, the catch
                    // also runs onFailed("数据异常"), so one callback can be told both outcomes for
                    // the same response.
                    responseBeanIOKHttpCallBack.onSuccess(temp);
                } catch (Exception e) {
                    responseBeanIOKHttpCallBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                // Failures from the HTTP layer pass straight through without being wrapped or
                // translated.
                responseBeanIOKHttpCallBack.onFailed(result);
            }
        });
    }

    //    卸车拣货
    @Override
    public void unloadScan(String stationCode,
                           String transportNo,
                           String boxCode,
                           final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", stationCode);
        params.put("transportNo", transportNo);
        params.put("boxCode", boxCode);
        // userId comes from the logged-in session, not from an argument. getUserInfo() must
        // already hold a user, or this line throws before any request is sent.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("scanUnloading/receiveUnloadingInfo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // JsonBase is a plain class, so the class literal is enough here and no
                    // TypeToken is needed.
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    //    输出：状态分类对应计划数量
    @Override
    public void queryPlanGroup(String busType,
                               String date,
                               String type,
                               String lifnr,
                               final IOKHttpCallBack<ResponseBean<PlanStatisticsBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busType", busType);
        params.put("date", date);
        // werks is the session's station code. Like userId, it is read at call time, so a user
        // switch between calls changes what the next request sends.
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // TextUtils.isEmpty treats null and "" alike, so either one leaves both type and lifnr out
        // of the request. When type is set, lifnr is sent exactly as given, even if it is null or
        // empty.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
            params.put("lifnr", lifnr);
        }
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportPlan/profile/queryPlanGroup.action"),
                params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<PlanStatisticsBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<PlanStatisticsBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    //输出：状态分类对应计划列表
    @Override
    public void queryPlanDetail(String busType,
                                String status,
                                String date,
                                String busName,
                                int pageIndex,
                                int pageSize,
                                String type,
                                String lifnr,
                                final IOKHttpCallBack<ResponseBean<PageResultBean>> callBack) {
        Map<String, Object> params = new HashMap<>();

        params.put("busType", busType);
        params.put("status", status);
        params.put("date", date);
        params.put("busName", busName);
        // pageIndex and pageSize are stored as Integer objects, unlike scoreReview, which converts
        // its paging values to strings first.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // Same optional pair as in queryPlanGroup: type and lifnr are present together or not at
        // all.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
            params.put("lifnr", lifnr);
        }
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportPlan/profile/queryPlanDetail.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<PageResultBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<PageResultBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    //    查询身份证号码
    @Override
    public void getIdentity(String userId,
                            final IOKHttpCallBack<ResponseBean<IdentityInfo>> callBack) {
        Map<String, Object> params = new HashMap<>();

        // Only the caller-supplied userId is sent here; this lookup does not read the session.
        params.put("userId", userId);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/getIdentity.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<IdentityInfo> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<IdentityInfo>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void updateIdentity(String userId,
                               String idNumber,
                               final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("idNumber", idNumber);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/updateIdCardNo.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Sends the transport number, site code and operation type as given. The reply is read as a
     * SignInfoBean wrapped in ResponseBean.
     */
    @Override
    public void isNeedSign(String transportNo,
                           String siteCode,
                           String operationType,
                           final IOKHttpCallBack<ResponseBean<SignInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("siteCode", siteCode);
        params.put("operationType", operationType);
        OKHttpUtils.getInstance().normalPost(ServerConfig
                        .getLTMSUrl("loadunload/profile/confirm.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<SignInfoBean> temp =
                                    gson.fromJson(result,
                                            new TypeToken<ResponseBean<SignInfoBean>>() {
                                            }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * Registers a vehicle. Every cl_ argument is put under a key spelled the same way, and it is
     * the key strings, not the Java parameter names, that go into the request. Renaming a
     * parameter is harmless, but changing a key string changes the form field.
     */
    @Override
    public void registCarInfo(String userId,
                              String cl_cys,
                              String cl_wlzx,
                              String cl_xszzp1,
                              String cl_xszzp2,
                              String cl_cph,
                              String cl_cllxms,
                              String cl_chexing,
                              String cl_zdzz,
                              String cl_chuchangDat,
                              String cl_baodanPicture,
                              String cl_chePaiType,
                              String cl_dlxkzPicture,
                              String cl_operationType,
                              String cl_clbh,
                              String cl_carType,
                              String cl_carDoorQuantity,
                              String cl_ywl,
                              String cl_clzk,
                              final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cl_cys", cl_cys);
        params.put("cl_wlzx", cl_wlzx);
        params.put("cl_xszzp1", cl_xszzp1);
        params.put("cl_xszzp2", cl_xszzp2);
        params.put("cl_cph", cl_cph);
        params.put("cl_cllxms", cl_cllxms);
        params.put("cl_chexing", cl_chexing);
        params.put("cl_zdzz", cl_zdzz);
        params.put("cl_chuchangDat", cl_chuchangDat);
        params.put("cl_baodanPicture", cl_baodanPicture);
        params.put("cl_chePaiType", cl_chePaiType);
        params.put("cl_dlxkzPicture", cl_dlxkzPicture);
        params.put("cl_operationType", cl_operationType);
        params.put("cl_clbh", cl_clbh);
        params.put("cl_carType", cl_carType);
        params.put("cl_carDoorQuantity", cl_carDoorQuantity);
        params.put("cl_ywl", cl_ywl);
        params.put("cl_clzk", cl_clzk);

        // Parsed as a bare JsonBase, so any payload beyond what JsonBase declares is dropped by
        // Gson.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/carRegister.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getCarModel(String zvech,
                            String carType,
                            final IOKHttpCallBack<ResponseReturnDataListBean<CarModelBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("zvech", zvech);
        params.put("carType", carType);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/getCarModelList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    // ResponseReturnDataListBean is generic, so the TypeToken is what makes the
                    // elements CarModelBean objects rather than maps.
                    ResponseReturnDataListBean<CarModelBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<CarModelBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getCarrier(String usedType,
                           String cys,
                           final IOKHttpCallBack<ResponseReturnDataListBean<CarrierBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("usedType", usedType);
        params.put("cys", cys);

        // Carrier list lookup filtered by usedType and cys. Both keys are always present in the
        // map, even when an argument is null.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getCarrierList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<CarrierBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<CarrierBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getLogisticsCenter(String node,
                                   final IOKHttpCallBack<ResponseReturnDataListBean<LogisticsCenterBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("node", node);

        // The only input is node; the reply is a list of LogisticsCenterBean parsed through a
        // TypeToken, like the other list lookups.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getLogisticsCenterList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<LogisticsCenterBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<LogisticsCenterBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void isPhoneExist(String phoneno,
                             String userId,
                             String type,
                             final IOKHttpCallBack<PhoneExistResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneno", phoneno);
        params.put("userId", userId);
        params.put("type", type);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/checkPhoneNumIsExist.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    // PhoneExistResponse is parsed directly from its class, so its own fields
                    // define what the caller can read from this reply.
                    PhoneExistResponse temp =
                            gson.fromJson(result,
                                    PhoneExistResponse.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getRegistSwitch(final IOKHttpCallBack<JsonBase> callBack) {

        Map<String, Object> params = new HashMap<>();
        // Passes null as the parameter map, so this request carries no form fields.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getSwitch.action"), null, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getVerifyCode(String userId,
                              String type,
                              final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        // The endpoint path comes from ServerConfig.URL_GET_CODE instead of an inline literal, so
        // changing that constant moves this request.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_CODE), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Registers a driver. Each ry_ argument is sent under a key spelled the same way, and ry_mm is
     * the only one transformed before sending.
     */
    @Override
    public void registDriverInfo(String ry_pqrybh,
                                 String ry_xm,
                                 String ry_wlzx,
                                 String ry_cys,
                                 String ry_sfzh,
                                 String ry_sjh,
                                 String ry_idCard1,
                                 String ry_idCard2,
                                 String ry_cyzg1,
                                 String ry_cyzg2,
                                 String ry_cyzg3,
                                 String ry_sqsz,
                                 String ry_createPerson,
                                 String ry_updatePerson,
                                 String ry_zblock,
                                 String ry_mm,
                                 String ry_zwlx,
                                 String ry_zexId,
                                 String ry_jsz1,
                                 String ry_jsz2,
                                 String ry_operationType,
                                 final IOKHttpCallBack<JsonBase> callBack) {
        // Apart from ry_mm, every value, including the ID and phone fields, is put into the map
        // exactly as the caller passed it.
        Map<String, Object> params = new HashMap<>();
        params.put("ry_pqrybh", ry_pqrybh);
        params.put("ry_xm", ry_xm);
        params.put("ry_wlzx", ry_wlzx);
        params.put("ry_cys", ry_cys);
        params.put("ry_sfzh", ry_sfzh);
        params.put("ry_sjh", ry_sjh);
        params.put("ry_idCard1", ry_idCard1);
        params.put("ry_idCard2", ry_idCard2);
        params.put("ry_cyzg1", ry_cyzg1);
        params.put("ry_cyzg2", ry_cyzg2);
        params.put("ry_cyzg3", ry_cyzg3);
        params.put("ry_sqsz", ry_sqsz);
        params.put("ry_createPerson", ry_createPerson);
        params.put("ry_updatePerson", ry_updatePerson);
        params.put("ry_zblock", ry_zblock);
        //加密
        params.put("ry_mm", Encrypt.encrypt(ry_mm));
        params.put("ry_zwlx", ry_zwlx);
        params.put("ry_zexId", ry_zexId);
        params.put("ry_jsz1", ry_jsz1);
        params.put("ry_jsz2", ry_jsz2);
        params.put("ry_operationType", ry_operationType);

        // Parsed as a bare JsonBase, like the other write calls. Success here only means the body
        // parsed; the caller must read JsonBase to learn what the server decided.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/registered.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void checkSmsCode(String userId,
                             String type,
                             String smsCode,
                             String cardId,
                             final IOKHttpCallBack<SmsCodeResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("smsCode", smsCode);
        params.put("cardId", cardId);

        // The SMS code, its type and cardId are sent together in one request, and the reply is
        // parsed directly into SmsCodeResponse.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/checkSmsCode.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    SmsCodeResponse temp =
                            gson.fromJson(result,
                                    SmsCodeResponse.class);
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getIdCardByOcr(int type,
                               String base64,
                               String picUrl,
                               final IOKHttpCallBack<ResponseBean<IdInfoBean>> callBack) {
        // type is stored as an Integer. base64 and picUrl are both always put, so a null argument
        // still appears as a key with a null value in the map.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("base64", base64);
        params.put("picUrl", picUrl);

        // The reply is an IdInfoBean wrapped in ResponseBean and needs the TypeToken for the same
        // reason as the other generic responses.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getIdCardByOcr.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<IdInfoBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<IdInfoBean>>() {
                                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }


}
