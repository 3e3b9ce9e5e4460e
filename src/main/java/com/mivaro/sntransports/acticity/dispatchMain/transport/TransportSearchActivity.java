/*
 * Runs a picker screen that lets the user search for and pick a driver, a line, a truck or a
 * trailer, depending on the "searchOption" extra, and hands the pick back to the caller through
 * setResult. getConfig reads the extras, sets the title and starts the first query. queryInfo and
 * its two helpers send the query through the presenter and, in each callback, refill a typed list
 * plus the parallel showData strings that the adapter displays. A click on a row reads the typed
 * list at the same index, refuses blocked entries with a toast, and finishes with the pick. For
 * lines it first asks for capability groups and, if there are some, goes through
 * SearchExpandInfoActivity and onActivityResult. Typing is debounced through mHander so that a
 * query is only sent once the text stops changing.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.adapter.SearchResultAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.TransportIdPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CapabilityResponse;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运力选择列表页
 */

public class TransportSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SearchExpandInfoActivity, matched in onActivityResult to attach the chosen
     * capability group to the line at the returned index.
     */
    private static final int REQUEST_EXPAND_INFO = 100;
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    private RelativeLayout searchLayout;
    private Switch switchName;
    private TextView tvNotice;
    private ConstraintLayout clSwitch;
    private SearchResultAdapter adapter;
    private List<DriverInfoBean> driverInfoList = new ArrayList<>();
    private List<TruckIdBean> truckIdList = new ArrayList<>();
    private List<TruckIdBeanNew> truckIdListNew = new ArrayList<>();
    private List<LineNameBean> lineNameList = new ArrayList<>();
    /**
     * Rows shown by the adapter, rebuilt in each query callback from one typed list in the same
     * order, so a row index is also an index into driverInfoList, lineNameList, truckIdList or
     * truckIdListNew, whichever was filled last.
     */
    private List<String> showData = new ArrayList<>();
    private DialogConnectionNew dialogConnectionNew;
    /**
     * One of "driver_name", "line_name", "truck_trail_id" or "truck_id". It picks the query in
     * queryInfo, the list read on a click, and it is echoed back to the caller as "searchOption".
     */
    private String searchConfig = "";
    private String planOutDate;  //计划出库日期
    private String calledBy;  //调用源
    /**
     * True when the logged-in user's type is "X". Such users get the line list at once, have their
     * werks added to line queries and skip the line and capability-group filters on truck and
     * trailer queries.
     */
    private boolean doubleAuthority = false;
    private ITransportIdBridge.ITransportIdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_search_select);
        doubleAuthority = "X".equals(AppConstant.getInstance().getUserInfo().getUserType());
        presenter = new TransportIdPresenter();
        initView();
        initEvent();
        // getConfig runs last because it writes to views found in initView and may start a query
        // whose callback refills the adapter made there and uses the presenter made above.
        getConfig();
    }

    /**
     * 初始化view
     */
    private void initView() {
        subBackTitle = (LinearLayout) findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        clSwitch = (ConstraintLayout) findViewById(R.id.cl_switch);
        switchName = (Switch) findViewById(R.id.switch_name);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivTextClear = (ImageView) findViewById(R.id.iv_text_clear);
        lvData = (ListView) findViewById(R.id.lv_data);
        adapter = new SearchResultAdapter(this);
        // The adapter is given the showData list itself; the callbacks clear and refill that same
        // list, then call setDataList and notifyDataSetChanged again.
        adapter.setDataList(showData);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        // 切换姓名查询开关
        switchName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Name mode: the box is disabled and emptied, and the list is reloaded by the
                // caller's "truckId" extra. Setting the text to "" also posts a debounced query,
                // but mHander drops empty text, so only this direct call runs.
                if (isChecked) {
                    tvNotice.setText(R.string.name_switch_open_notice);
                    etSearchContent.setEnabled(false);
                    etSearchContent.setText("");
                    queryInfo(getIntent().getStringExtra("truckId"));
                } else {
                    // Back to free search: the box is enabled again, and queryInfo("") reloads the
                    // unfiltered list through the non-name branch, because the switch is now
                    // unchecked.
                    tvNotice.setText(R.string.name_switch_close_notice);
                    etSearchContent.setEnabled(true);
                    queryInfo("");
                }
            }
        });
        // item点击事件
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("searchOption", searchConfig);
                if ("driver_name".equals(searchConfig)) {
                    if (driverInfoList.size() > 0) {
                        // A driver whose isDelete is "X" cannot be picked; the toast is cancelled
                        // first so that repeated taps do not stack toasts.
                        if (StringUtils.equals("X", driverInfoList.get(i).getIsDelete())) {
                            CenterToast.cancelToast();
                            CenterToast.showToast(TransportSearchActivity.this, 0, getString(R.string.transport_driver_blocked));
                            return;
                        }
                        intent.putExtra("selectData", driverInfoList.get(i));
                    }
                } else if ("truck_id".equals(searchConfig)) {
                    // Callers "1" and "2" were served by queryCarsNew, which fills truckIdListNew;
                    // any other caller got queryTruckId, which fills truckIdList, so the list read
                    // here has to follow the same test.
                    if (StringUtils.equals(calledBy, "1") || StringUtils.equals(calledBy, "2")) {
                        if (truckIdListNew.size() > 0) {
                            // && binds tighter than ||, so the truck is refused when carType is
                            // neither "1" nor "2", or Zvehdel is neither "1" nor "2", or
                            // reviewStatus is not "2". For example, carType "1", Zvehdel "2" and
                            // reviewStatus "2" passes, while the same row with reviewStatus "1" is
                            // refused.
                            if (!StringUtils.equals("2", truckIdListNew.get(i).getCarType())
                                    && !StringUtils.equals("1", truckIdListNew.get(i).getCarType())
                                    || !StringUtils.equals("1", truckIdListNew.get(i).getZvehdel())
                                    && !StringUtils.equals("2", truckIdListNew.get(i).getZvehdel())
                                    || !StringUtils.equals("2", truckIdListNew.get(i).getReviewStatus())) {
                                CenterToast.cancelToast();
                                CenterToast.showToast(TransportSearchActivity.this, 0, getString(R.string.new_truck_blocked));
                                return;
                            }
                            intent.putExtra("selectData", truckIdListNew.get(i));
                        }
                    } else {
                        if (truckIdList.size() > 0) {
                            if ("X".equals(truckIdList.get(i).getZvehdel())) {
                                CenterToast.cancelToast();
                                CenterToast.showToast(TransportSearchActivity.this, 0, getString(R.string.transport_truck_id_blocked));
                                return;
                            }
                            intent.putExtra("selectData", truckIdList.get(i));
                        }
                    }
                } else if ("truck_trail_id".equals(searchConfig)) {
                    if (truckIdListNew.size() > 0) {
                        // A trailer is refused unless carType is "3", Zvehdel is "1" or "2", and
                        // reviewStatus is "2". Any one failing test shows the toast and keeps the
                        // screen open.
                        if (!StringUtils.equals("3", truckIdListNew.get(i).getCarType())
                                || !StringUtils.equals("1", truckIdListNew.get(i).getZvehdel())
                                && !StringUtils.equals("2", truckIdListNew.get(i).getZvehdel())
                                || !StringUtils.equals("2", truckIdListNew.get(i).getReviewStatus())) {
                            CenterToast.cancelToast();
                            CenterToast.showToast(TransportSearchActivity.this, 0, getString(R.string.new_trail_blocked));
                            return;
                        }
                        intent.putExtra("selectData", truckIdListNew.get(i));
                    }
                } else if ("line_name".equals(searchConfig)) {
                    if (lineNameList.size() > 0) {
                        // The bean is final because the callback below uses it after this method
                        // has returned.
                        final LineNameBean lineNameBean = lineNameList.get(i);
                        if ("X".equals(lineNameBean.getZblock())) {
                            CenterToast.cancelToast();
                            CenterToast.showToast(TransportSearchActivity.this, 0, getString(R.string.transport_line_blocked));
                            return;
                        }
                        // dialogConnectionNew is not null here: lineNameList only gets entries in
                        // a queryInfo callback, and queryInfo creates the dialog before it sends
                        // the request.
                        dialogConnectionNew.setMessage("查询中，请稍等");
                        dialogConnectionNew.show();
                        // 检索运力组信息
                        presenter.getCapGroup(AppConstant.getInstance().getUserInfo().getUserId(), lineNameBean.getZdtseq(), new ITransportIdBridge.ITransportIdCallBack<ResponseBean<CapabilityResponse>>() {
                            @Override
                            public void refreshUI(ResponseBean<CapabilityResponse> data, String msg) {
                                dialogConnectionNew.dismiss();
                                if (data != null) {
                                    if (StringUtils.equals("S", data.getReturnCode())) {
                                        // With no groups the line itself is the result, unless it
                                        // has to be refused below. With one or more groups, the
                                        // user has to pick one on the next screen first.
                                        if (CollectionUtils.isEmpty(data.getReturnData().getList())) {
                                            // Refused when isTT is "1", except for caller "1" with
                                            // doubleAuthority. For example, caller "2" with isTT
                                            // "1" is refused, while caller "1" with
                                            // doubleAuthority and isTT "1" is returned. The
                                            // message shown depends only on whether calledBy is
                                            // "1".
                                            if ("1".equals(lineNameBean.getIsTT()) && (StringUtils.equals("1", calledBy) && !doubleAuthority || !StringUtils.equals("1", calledBy))) {
                                                // 该线路没有运力组，并且是天天班次不能创建运输单
                                                CenterToast.cancelToast();
                                                CenterToast.showToast(TransportSearchActivity.this, 0, StringUtils.equals("1", calledBy) ?
                                                        "线路对应责任部门为\"天天\"，\n请至星图平台运输单管理创建运输单" :
                                                        "线路对应责任部门为\"天天\"，\n请至星图平台提交加班申请");
                                            } else {
                                                intent.putExtra("selectData", lineNameBean);
                                                TransportSearchActivity.this.setResult(RESULT_OK, intent);
                                                TransportSearchActivity.this.finish();
                                            }
                                        } else {
                                            // The row index goes out and comes back as
                                            // SELECTED_ITEM_INDEX, so onActivityResult can find
                                            // the same bean in lineNameList; the group list is
                                            // copied into an ArrayList for
                                            // putParcelableArrayListExtra.
                                            TransportSearchActivity.this.startActivityForResult(new Intent(TransportSearchActivity.this, SearchExpandInfoActivity.class)
                                                            .putExtra("SELECTED_ITEM_INDEX", i)
                                                            .putExtra("CALL_FROM", calledBy)
                                                            .putExtra("LINE_INFO", lineNameBean)
                                                            .putParcelableArrayListExtra("EXPAND_INFO", new ArrayList<>(data.getReturnData().getList()))
                                                            .putExtra("searchOption", searchConfig),
                                                    REQUEST_EXPAND_INFO);
                                        }
                                    } else {
                                        // A return code other than "S" shows the server's message;
                                        // a null response shows the presenter's msg. The screen
                                        // stays open in both cases.
                                        CenterToast.showToast(TransportSearchActivity.this, 0, data.getReturnMessage());
                                    }
                                } else {
                                    CenterToast.showToast(TransportSearchActivity.this, 0, msg);
                                }
                            }
                        });
                        // Without this return the code below would finish the screen at once,
                        // before the group lookup has answered.
                        return;
                    }
                }
                // Reached for drivers, trucks and trailers that passed their checks, and for any
                // type whose list was empty.
                TransportSearchActivity.this.setResult(RESULT_OK, intent);
                TransportSearchActivity.this.finish();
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
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text. INVISIBLE keeps its space in
                // the layout, so the box does not change width.
                if (editable != null && editable.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // This is the debounce. Any queued MSG_WHAT_QUERY is dropped and a new one is posted 500 ms
                // out, so only text that stays unchanged for half a second is queried. The message
                // is obtained before removeMessages but is not queued yet, so the removal leaves
                // it untouched.
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg, 500);
            }
        });
        // The keyboard's search key queries at once, without the 500 ms delay, and also with empty
        // text, which the debounced path ignores. Returning true marks the action as handled.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软件盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                    queryInfo(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 获取配置信息
     */
    private void getConfig() {
        // These extras are read once; calledBy and planOutDate are then used by every later query,
        // and calledBy also by the click checks.
        searchConfig = getIntent().getStringExtra("searchOption");
        planOutDate = getIntent().getStringExtra("planOutDate"); // 获取计划出库日期
        calledBy = getIntent().getStringExtra("CALL_FROM");  //获取调用源
        // The switch works on searchConfig, so the "searchOption" extra has to be present; a value
        // not listed here leaves the default title and starts no query.
        switch (searchConfig) {
            case "driver_name":
                subTitle.setText(R.string.transport_select_driver_name);
                searchLayout.setVisibility(View.VISIBLE);
                etSearchContent.setEnabled(false);
                clSwitch.setVisibility(View.VISIBLE);
                // Drivers start in name mode's layout with the box disabled, and are loaded by the
                // caller's "truckId" extra, passed as the search text while the switch is still
                // unchecked.
                queryInfo(getIntent().getStringExtra("truckId"));
                break;
            case "line_name":
                subTitle.setText(R.string.transport_select_line);
                // Only doubleAuthority users get the full line list on entry; others see an empty
                // list until they type.
                if (doubleAuthority) {
                    queryInfo("");
                }
                break;
            case "truck_trail_id":
                subTitle.setText(R.string.transport_select_truck_id);
                queryInfo("");
                break;
            case "truck_id":
                subTitle.setText(R.string.transport_select_truck_id);
                queryInfo("");
                break;
        }

    }

    /**
     * 输入框字符监听
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Empty text is skipped, so clearing the box does not reload the list; the
                    // clear icon empties the rows itself in onClick.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        queryInfo((String) msg.obj);
                    }
                    break;
                case Constant.MSG_WHAT_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * When the incoming text has an UnderlineSpan, it is accepted (null) only if it contains the
     * whole current text, and dropped ("") otherwise. For example, with "ab" in the box, an
     * underlined "abc" is kept and an underlined "x" is dropped. Text without underline is always
     * accepted.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int i, int i1, Spanned dest, int i2, int i3) {
            SpannableString ss = new SpannableString(source);
            int length = ss.length();//获取字符长度
            Object[] spans = ss.getSpans(0, length, Object.class);//获取指定范围的span数组
            if (null != spans) {
                for (Object span : spans) {
                    if (span instanceof UnderlineSpan) {//判断是否包含下划线Span
                        if (source.toString().contains(dest.toString())) {
                            return null;
                        } else {
                            return "";
                        }
                    }
                }
            }
            return null;
        }
    };

    /**
     * 请求查询接口
     *
     * @param text
     */
    private void queryInfo(final String text) {
        // The dialog is made lazily and reused. queryCarsNew and queryTrailId repeat this check
        // because they can be reached from here.
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage("查询中，请稍等");
        dialogConnectionNew.setCanceledOnTouchOutside(true);
        dialogConnectionNew.show();
        // Each branch fills its own typed list and rebuilds showData from it, so the click handler
        // reads the list that matches the rows on screen.
        if ("driver_name".equals(searchConfig)) {
            // Checked switch means name mode: queryDriverName gets only the text. Unchecked goes
            // to queryDriver with the caller's "carrier" extra, calledBy and the user type.
            if (switchName.isChecked()) {
                presenter.queryDriverName(text, new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>>() {
                    @Override
                    public void refreshUI(ResponseBaseListBean<DriverInfoBean> data, String msg) {
                        dialogConnectionNew.dismiss();
                        if (data != null) {
                            if ("S".equals(data.getReturnCode())) {
                                // The old entries are dropped only on an "S" reply, so a failed
                                // query leaves the previous rows and their list in step.
                                driverInfoList.clear();
                                driverInfoList.addAll(data.getData());
                                showData.clear();
                                for (int i = 0; i < driverInfoList.size(); i++) {
                                    // Each row is the driver name and driver number joined by a
                                    // space.
                                    showData.add(driverInfoList.get(i).getZtmdnameDr() + " " + driverInfoList.get(i).getZtmdno());
                                }
                                adapter.setDataList(showData);
                                adapter.notifyDataSetChanged();
                            } else {
                                CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                            }
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, "请退出重试");
                        }
                    }
                });
            } else {
                // The user type here comes from SNTransportApplication, whereas doubleAuthority
                // was worked out from AppConstant's user info.
                presenter.queryDriver(getIntent().getStringExtra("carrier"), text, calledBy, SNTransportApplication.getInstance().getmUser().getUserType(), new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>>() {
                    @Override
                    public void refreshUI(ResponseBaseListBean<DriverInfoBean> data, String msg) {
                        dialogConnectionNew.dismiss();
                        if (data != null) {
                            if ("S".equals(data.getReturnCode())) {
                                driverInfoList.clear();
                                driverInfoList.addAll(data.getData());
                                showData.clear();
                                for (int i = 0; i < driverInfoList.size(); i++) {
                                    showData.add(driverInfoList.get(i).getZtmdnameDr() + " " + driverInfoList.get(i).getZtmdno());
                                }
                                adapter.setDataList(showData);
                                adapter.notifyDataSetChanged();
                            } else {
                                CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                            }
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, "请退出重试");
                        }
                    }
                });
            }
        } else if ("line_name".equals(searchConfig)) {
            // werks stays empty unless doubleAuthority is set, in which case the user's Zexid is
            // sent.
            String werks = "";
            if (doubleAuthority) {
                werks = AppConstant.getInstance().getUserInfo().getZexid();
            }
            // Lines are filtered by calledBy, werks and the typed text; each row shows Zdtseq and
            // Zdtdes joined by a space.
            presenter.queryLineName(calledBy, werks, text, new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<LineNameBean>>() {
                @Override
                public void refreshUI(ResponseBaseListBean<LineNameBean> data, String msg) {
                    dialogConnectionNew.dismiss();
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            lineNameList.clear();
                            lineNameList.addAll(data.getData());
                            showData.clear();
                            for (int i = 0; i < lineNameList.size(); i++) {
                                showData.add(lineNameList.get(i).getZdtseq() + " " + lineNameList.get(i).getZdtdes());
                            }
                            adapter.setDataList(showData);
                            adapter.notifyDataSetChanged();
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, msg);
                    }

                }
            });
        } else if ("truck_id".equals(searchConfig)) {
            // Caller "1" filters trucks by the line passed in "LINE_INFO" and by the capability
            // group attached to that line. Caller "2" uses no line or group, and any other caller
            // uses the older queryTruckId search by text alone.
            if (StringUtils.equals(calledBy, "1")) {
                // Without doubleAuthority the line is required and the request is not sent if it
                // is missing; its capability group may be absent, and then capGroupNo is sent as
                // "".
                LineNameBean lineNameBean = getIntent().getParcelableExtra("LINE_INFO");
                if (!doubleAuthority) {
                    if (lineNameBean != null) {
                        String capGroupNo = "";
                        TransportCapabilityBean transportCapabilityBean = lineNameBean.getTransportCapabilityBean();
                        if (transportCapabilityBean != null) {
                            capGroupNo = transportCapabilityBean.getCapGroupNo();
                        }
                        queryCarsNew(lineNameBean.getZdtseq(), capGroupNo, text, planOutDate);
                    } else {
                        showToast(this, 0, "数据异常，请退出重试", false);
                    }
                } else {
                    // doubleAuthority users send the line's Zdtseq when a line was passed, and
                    // never a capability group.
                    queryCarsNew(lineNameBean == null ? "" : lineNameBean.getZdtseq(), "", text, planOutDate);
                }
            } else if (StringUtils.equals(calledBy, "2")) {
                queryCarsNew("", "", text, planOutDate);
            } else {
                // This older search fills truckIdList, not truckIdListNew, which is why the click
                // handler picks its list by calledBy.
                presenter.queryTruckId(text, new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<TruckIdBean>>() {
                    @Override
                    public void refreshUI(ResponseBaseListBean<TruckIdBean> data, String msg) {
                        dialogConnectionNew.dismiss();
                        if (data != null) {
                            if ("S".equals(data.getReturnCode())) {
                                truckIdList.clear();
                                truckIdList.addAll(data.getData());
                                showData.clear();
                                for (int i = 0; i < truckIdList.size(); i++) {
                                    showData.add(truckIdList.get(i).getCarGroupNo() + " " + truckIdList.get(i).getZvehtab());
                                }
                                adapter.setDataList(showData);
                                adapter.notifyDataSetChanged();
                                // An "S" reply with no rows gets its own toast, so an empty list
                                // is not taken for a query that is still running.
                                if (showData.size() == 0) {
                                    CenterToast.showToast(getApplicationContext(), 0, getString(R.string.can_not_find_the_car_group));
                                }
                            } else {
                                CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                            }
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, msg);
                        }
                    }
                });
            }
        } else if ("truck_trail_id".equals(searchConfig)) {
            // Trailer search follows the same line and group rules as trucks, but only for callers
            // "1" and "2".
            if (StringUtils.equals(calledBy, "1")) {
                LineNameBean lineNameBean = getIntent().getParcelableExtra("LINE_INFO");
                if (!doubleAuthority) {
                    if (lineNameBean != null) {
                        String capGroupNo = "";
                        TransportCapabilityBean transportCapabilityBean = lineNameBean.getTransportCapabilityBean();
                        if (transportCapabilityBean != null) {
                            capGroupNo = transportCapabilityBean.getCapGroupNo();
                        }
                        // The truck already chosen, from the "truckId" extra, goes in as carNo and
                        // the typed text as trailerNo.
                        queryTrailId(lineNameBean.getZdtseq(), capGroupNo, getIntent().getStringExtra("truckId"), text, planOutDate);
                    } else {
                        showToast(this, 0, "数据异常，请退出重试", false);
                    }
                } else {
                    queryTrailId(lineNameBean != null ? lineNameBean.getZdtseq() : "", "", getIntent().getStringExtra("truckId"), text, planOutDate);
                }
            } else if (StringUtils.equals(calledBy, "2")) {
                queryTrailId("", "", getIntent().getStringExtra("truckId"), text, planOutDate);
            }
        }
    }

    /**
     * Filters by the line's Zdtseq, a capability group, the plate text and the plan date, plus
     * calledBy and the user type; an empty string means no filter for that field here. Rows show
     * carGroupNo and Zvehtab, and the list goes into truckIdListNew.
     */
    private void queryCarsNew(String busSysNo, String capGroupNo, String carNo, String planOutDate) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage("查询中，请稍等");
        dialogConnectionNew.show();
        // The callback is a lambda, so ITransportIdCallBack has a single method, refreshUI. It
        // runs after queryCarsNew has returned, using whatever fields are current at that time.
        presenter.queryTruckIdNew(busSysNo, capGroupNo, carNo, planOutDate, calledBy, SNTransportApplication.getInstance().getmUser().getUserType(), (data, msg) -> {
            dialogConnectionNew.dismiss();
            if (data != null) {
                if ("S".equals(data.getReturnCode())) {
                    truckIdListNew.clear();
                    truckIdListNew.addAll(data.getData());
                    showData.clear();
                    for (int i = 0; i < truckIdListNew.size(); i++) {
                        showData.add(truckIdListNew.get(i).getCarGroupNo() + " " + truckIdListNew.get(i).getZvehtab());
                    }
                    adapter.setDataList(showData);
                    adapter.notifyDataSetChanged();
                    if (showData.size() == 0) {
                        CenterToast.showToast(getApplicationContext(), 0, getString(R.string.can_not_find_the_car_group));
                    }
                } else {
                    CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                }
            } else {
                CenterToast.showToast(getApplicationContext(), 0, msg);
            }
        });
    }

    /**
     * Same flow as queryCarsNew, but for trailers. It writes into the same truckIdListNew, which
     * is safe because one screen only ever has one searchConfig.
     */
    private void queryTrailId(String busSysNo, String capGroupNo, String carNo, String trailerNo, String planOutDate) {
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage("查询中，请稍等");
        dialogConnectionNew.show();
        // The last argument is always sent as an empty string from this screen.
        presenter.queryTrailId(busSysNo, capGroupNo, carNo, trailerNo, planOutDate, calledBy, SNTransportApplication.getInstance().getmUser().getUserType(), "", (data, msg) -> {
            dialogConnectionNew.dismiss();
            if (data != null) {
                if ("S".equals(data.getReturnCode())) {
                    truckIdListNew.clear();
                    truckIdListNew.addAll(data.getData());
                    showData.clear();
                    for (int i = 0; i < truckIdListNew.size(); i++) {
                        showData.add(truckIdListNew.get(i).getCarGroupNo() + " " + truckIdListNew.get(i).getZvehtab());
                    }
                    adapter.setDataList(showData);
                    adapter.notifyDataSetChanged();
                    if (showData.size() == 0) {
                        CenterToast.showToast(getApplicationContext(), 0, getString(R.string.can_not_find_the_car_group));
                    }
                } else {
                    CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                }
            } else {
                CenterToast.showToast(getApplicationContext(), 0, msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back area and the clear icon are registered with this listener in initEvent.
        switch (view.getId()) {
            case com.squareup.timessquare.R.id.sub_back_title:
                //隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing, so it does not stay on screen over the
                // previous activity.
                imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
                this.finish();
                break;
            case R.id.iv_text_clear:
                // Clearing the text posts an empty debounced query that mHander ignores, so the
                // rows are emptied here directly. The typed lists keep their old entries, but no
                // row is left to click.
                etSearchContent.setText("");
                showData.clear();
                adapter.setDataList(showData);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending toast so it does not show over the next screen.
        CenterToast.cancelToast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EXPAND_INFO:
                // A back press or any result other than RESULT_OK leaves this screen open as it
                // was, with no group attached.
                if (resultCode != RESULT_OK) return;
                int i = data.getIntExtra("SELECTED_ITEM_INDEX", -1);
                TransportCapabilityBean capabilityBean = data.getParcelableExtra("selectData");
                // A missing index (default -1) or a missing group asks the user to choose again,
                // and the screen stays open.
                if (i < 0 || capabilityBean == null) {
                    CenterToast.showToast(getApplicationContext(), 0, "请重新选择");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("searchOption", searchConfig);
                    // The index is the one sent out as SELECTED_ITEM_INDEX, so it points at the
                    // line that was clicked, provided lineNameList has not been refilled in
                    // between. The chosen group is stored on that bean before it is returned.
                    LineNameBean lineNameBean = lineNameList.get(i);
                    lineNameBean.setTransportCapabilityBean(capabilityBean);
                    intent.putExtra("selectData", lineNameBean);
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A query still waiting out its 500 ms delay is removed, so queryInfo cannot run and show
        // a dialog after the activity is gone.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
