/*
 * Shows a pick list for registration and returns the chosen item to the caller. The caller's
 * "searchOption" extra picks what is listed, and the choice goes back as a Parcelable "selectData"
 * extra with RESULT_OK. Carriers, logistics centers and truck models are fetched over the network
 * from the typed text, with a delay through mHander. Plate types and truck classes come from local
 * data, and for them the search bar is hidden. Each kind has its own backing list, and showData
 * holds its display strings in the same order, so one list position indexes both.
 */
package com.mivaro.sntransports.acticity.register;

import com.mivaro.sntransports.acticity.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.adapter.SearchResultAdapter;
import com.mivaro.sntransports.acticity.register.data.CarModelBean;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.TruckClassBean;
import com.mivaro.sntransports.acticity.register.data.TruckClassData;
import com.mivaro.sntransports.acticity.register.data.TruckPlateTypeBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RegistSearchActivity extends BaseActivity implements View.OnClickListener {

    //车型列表
    private List<CarModelBean> carModelList = new ArrayList<>();

    //承运商列表
    private List<CarrierBean> carrierList = new ArrayList<>();

    //物流中心列表
    private List<LogisticsCenterBean> losCenterList = new ArrayList<>();

    //车辆牌照类型列表
    private List<TruckPlateTypeBean> truckPlateList = new ArrayList<>();

    //车型类别列表
    private List<TruckClassBean> truckClassList = new ArrayList<>();

    //页面展示信息
    private List<String> showData = new ArrayList<>();

    /**
     * Bound to showData in initView; every loader refills showData, calls setDataList again and
     * then notifies the adapter.
     */
    private SearchResultAdapter adapter;

    private LinearLayout subBackTitle;
    private TextView subTitle;

    private RelativeLayout searchLayout;
    private EditText etSearchContent;
    private ImageView ivTextClear;

    private ListView lvData;

    /**
     * Set once in getConfig from the "searchOption" extra; queryInfo, the item click handler and
     * the result Intent all branch on it.
     */
    private String searchConfig = "";

    //车类(只有查询车型时才有)
    private String carClass = "";

    //网络请求
    private IDataSource mDataSource;
    /**
     * Created on the first query and reused after that; the success and failure callbacks of each
     * network lookup dismiss it.
     */
    private DialogConnectionNew dialogConnectionNew;

    /**
     * MSG_WHAT_QUERY carries the search text for a delayed query and is skipped when the text is empty or the screen is
     * finishing. MSG_WHAT_REFRESH_LIST only refreshes the list.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Because earlier queued queries are removed on every edit, obj holds the text
                    // as it stood after the last edit.
                    if (!TextUtils.isEmpty((String) msg.obj) && !isFinishing()) {
                        queryInfo((String) msg.obj);
                    }
                    break;

                case Constant.MSG_WHAT_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getConfig must run after initView because it writes to subTitle and searchLayout and may
        // fill the adapter at once.
        setContentView(R.layout.activity_transport_search_select);

        initView();
        initEvent();

        getConfig();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);

        adapter = new SearchResultAdapter(this);
        adapter.setDataList(showData);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // All three network lookups go through this one DataSource.
        mDataSource = new DataSource();
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);

        // position indexes the backing list for the current searchConfig, since showData was built
        // from it in the same order. Only the plate type and truck class lists are checked for
        // being empty. For an option that matches no branch, the result carries only
        // "searchOption" but is still RESULT_OK.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("searchOption", searchConfig);
                if ("DRIVER_SEARCH_LOGISTICS".equals(searchConfig)) {
                    intent.putExtra("selectData", (Parcelable) losCenterList.get(position));
                } else if ("DRIVER_SEARCH_CARRIER".equals(searchConfig)) {
                    intent.putExtra("selectData", (Parcelable) carrierList.get(position));
                } else if ("DRIVER_SEARCH_TRUCK_TYPE".equals(searchConfig)) {
                    intent.putExtra("selectData", (Parcelable) carModelList.get(position));
                } else if ("DRIVER_SEARCH_TRUCK_PLATE_TYPE".equals(searchConfig)) {
                    if (truckPlateList.size() > 0) {
                        intent.putExtra("selectData", (Parcelable) truckPlateList.get(position));
                    }
                } else if ("DRIVER_SEARCH_TRUCK_CLASS".equals(searchConfig)) {
                    if (truckClassList.size() > 0) {
                        intent.putExtra("selectData", (Parcelable) truckClassList.get(position));
                    }
                }
                setResult(Activity.RESULT_OK, intent);
                // finish right after setResult sends the choice to the caller's onActivityResult.
                finish();
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                if (s != null && s.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }

                // Removing the pending MSG_WHAT_QUERY message means only the text standing 500 ms after the
                // last edit is queried. Typing three characters quickly sends one request.
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = s.toString();
                // Empty text is still queued, but the handler drops it, so emptying the field
                // sends no request.
                mHander.sendMessageDelayed(msg, 500L);
            }
        });

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key queries at once, without the 500 ms wait and without the
                // handler's empty-text check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“search”键
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);

                    //根据输入内容进行查询
                    queryInfo(v.getText().toString());

                    // Returning true consumes the search action so the keyboard does not handle it
                    // again.
                    return true;
                }
                return false;
            }
        });
    }

    private void getConfig() {
        searchConfig = getIntent().getStringExtra("searchOption");
        // A switch on a String throws NullPointerException when the value is null, so callers must
        // always pass "searchOption".
        switch (searchConfig) {
            case "DRIVER_SEARCH_CARRIER":   //承运商
                subTitle.setText("请选择所属承运商");
                break;

            case "DRIVER_SEARCH_LOGISTICS": //物流中心
                subTitle.setText("请选择所属物流中心");
                break;

            case "DRIVER_SEARCH_TRUCK_TYPE":    //车型
                // carClass is read only for truck models and is sent with every getCarModel query.
                carClass = getIntent().getStringExtra("truck_type");
                subTitle.setText("请选择车型");
                break;

            case "DRIVER_SEARCH_TRUCK_PLATE_TYPE":  //车辆牌车类型
                subTitle.setText("请选择车牌类型");
                // Plate types and truck classes are fixed lists, so the search bar is hidden and
                // the list is filled at once.
                searchLayout.setVisibility(View.GONE);

                getTruckPlateInfo();
                break;

            case "DRIVER_SEARCH_TRUCK_CLASS":   //车型类别
                subTitle.setText("请选择车辆类别");
                searchLayout.setVisibility(View.GONE);

                getTruckClassInfo();
                break;

            default:
                // Any other value leaves the title and the list unchanged.
                break;

        }
    }

    /**
     * Shows the waiting dialog before choosing the lookup from searchConfig. The chosen lookup's
     * callback dismisses it on both success and failure.
     */
    private void queryInfo(String searchText) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }

        dialogConnectionNew.setMessage("查询中，请稍等");
        dialogConnectionNew.show();

        if ("DRIVER_SEARCH_CARRIER".equals(searchConfig)) {  //承运商
            getCarrier(searchText);
        } else if ("DRIVER_SEARCH_LOGISTICS".equals(searchConfig)) {    //物流中心
            getLogisticsCenter(searchText);
        } else if ("DRIVER_SEARCH_TRUCK_TYPE".equals(searchConfig)) {  //车型
            getCarModel(searchText);
        }
    }

    private void getCarModel(String searchText) {
        mDataSource.getCarModel(searchText, carClass, new IOKHttpCallBack<ResponseReturnDataListBean<CarModelBean>>() {

            @Override
            public void onSuccess(ResponseReturnDataListBean<CarModelBean> response) {
                dialogConnectionNew.dismiss();
                // Only a non-null response with return code "S" replaces carModelList and
                // showData. Any other response dismisses the dialog and leaves the earlier results
                // on screen with no message, while onFailed shows errorMsg in a toast.
                if (response != null && TextUtils.equals("S", response.getReturnCode())) {
                    carModelList.clear();
                    carModelList.addAll(response.getData());

                    //要展示的内容
                    showData.clear();
                    for (CarModelBean carmodel : carModelList) {
                        //车长+车型
                        showData.add(StringUtils.join(carmodel.getZvech(), " ", carmodel.getZvedis()));
                    }
                    adapter.setDataList(showData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                dialogConnectionNew.dismiss();
                showToast(getApplicationContext(), 0, errorMsg);
            }
        });
    }

    private void getCarrier(String searchText) {
        //获取承运商
        mDataSource.getCarrier("1", searchText, new IOKHttpCallBack<ResponseReturnDataListBean<CarrierBean>>() {

            @Override
            public void onSuccess(ResponseReturnDataListBean<CarrierBean> response) {
                dialogConnectionNew.dismiss();
                // Same rule as the truck model lookup: only return code "S" replaces carrierList
                // and its display strings.
                if (response != null && TextUtils.equals("S", response.getReturnCode())) {
                    carrierList.clear();
                    carrierList.addAll(response.getData());

                    //要展示的内容
                    showData.clear();
                    for (CarrierBean carrier : carrierList) {
                        //代码+名称
                        showData.add(StringUtils.join(carrier.getCysId(), " ", carrier.getCysName()));
                    }
                    adapter.setDataList(showData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                dialogConnectionNew.dismiss();
                showToast(getApplicationContext(), 0, errorMsg);
            }
        });
    }

    private void getLogisticsCenter(String searchText) {
        //获取物流中心
        mDataSource.getLogisticsCenter(searchText, new IOKHttpCallBack<ResponseReturnDataListBean<LogisticsCenterBean>>() {

            @Override
            public void onSuccess(ResponseReturnDataListBean<LogisticsCenterBean> response) {
                dialogConnectionNew.dismiss();
                // Only return code "S" replaces losCenterList; any other response keeps the list
                // that was shown before.
                if (response != null && TextUtils.equals("S", response.getReturnCode())) {
                    losCenterList.clear();
                    losCenterList.addAll(response.getData());

                    //要展示的内容
                    showData.clear();
                    for (LogisticsCenterBean logisticsCenterBean : losCenterList) {
                        //代码+名称
                        showData.add(StringUtils.join(logisticsCenterBean.getNodeId(), " ", logisticsCenterBean.getNodeName()));
                    }
                    adapter.setDataList(showData);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                dialogConnectionNew.dismiss();
                showToast(getApplicationContext(), 0, errorMsg);
            }
        });
    }

    /**
     * Pairs two string-array resources by index: description i with code i. Both arrays must
     * therefore list their entries in the same order. Entries are appended, and this runs once,
     * from getConfig.
     */
    private void getTruckPlateInfo() {
        TypedArray trunckPlate = getResources().obtainTypedArray(R.array.truck_plate_type);

        TypedArray plateCode = getResources().obtainTypedArray(R.array.truck_plate_type_code);

        int length = 0;
        if (trunckPlate.length() == plateCode.length()) {
            length = trunckPlate.length();
        } else {
            length = Math.max(trunckPlate.length(), plateCode.length());
        }
        for (int i = 0; i < length; i++) {
            TruckPlateTypeBean t = new TruckPlateTypeBean();
            t.setDescription(trunckPlate.getString(i));
            t.setCode(plateCode.getString(i));
            truckPlateList.add(t);
            showData.add(trunckPlate.getString(i));
        }
        // recycle hands the TypedArrays back to the resources, so they must not be read after
        // this.
        trunckPlate.recycle();
        plateCode.recycle();

        if (adapter != null) {
            adapter.setDataList(showData);
            adapter.notifyDataSetChanged();
        }
    }

    private void getTruckClassInfo() {
        // Copies TruckClassData.getTruckList into truckClassList and adds each description to
        // showData in the same order, so click positions match.
        truckClassList.addAll(TruckClassData.getTruckList());

        for (int i = 0; i < truckClassList.size(); i++) {
            showData.add(truckClassList.get(i).getDescription());
        }

        if (adapter != null) {
            adapter.setDataList(showData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                // Leaving without setResult makes the caller receive RESULT_CANCELED.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                finish();
                break;

            case R.id.iv_text_clear:
                // setText("") fires afterTextChanged, which queues an empty query that the handler
                // drops. Only showData is cleared here; the backing list keeps its old entries
                // until the next successful query.
                etSearchContent.setText("");

                showData.clear();
                adapter.setDataList(showData);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CenterToast.cancelToast();
        //页面关闭后就收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Removes any queued query so no request starts after the screen is gone; queries handled
        // before this point are also skipped while isFinishing is true.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
