/*
 * Collects up to five box codes that failed a security check, has the server validate each one,
 * and submits them together for a chosen site. A site is picked through CrenelSearchActivity and
 * returned in onActivityResult. Codes arrive either from the camera scanner or from the box-code
 * field when Enter is pressed, and both routes go through checkboxCode. dataList and localList are
 * kept in step by index: the first holds the code the server returned, the second the code that
 * was scanned or typed. setDataList redraws the adapter and the count and toggles the submit
 * button, while clearData resets the list, the code field and the site according to bit flags.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.CrenelSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.adapter.SecurityCheckAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckBridge;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckCheckBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckResponsBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SecurityCheckAdapter.Callback so that a row control in the adapter can call click,
 * which deletes that row by the index stored in the view's tag.
 */
public class SecurityCheckActivity extends BaseActivity implements View.OnClickListener, SecurityCheckAdapter.Callback {
    private TextView subTitle;
    private ImageView subBack;
    /*** 站点查询*/
    private RelativeLayout rlStationCode;
    private EditText edtStationCode,
    /*** 手工箱码*/
    edtBoxCode;
    /*** 手工箱码扫描*/
    private ImageButton ibtnCrenelScanSerial;
    /*** 已扫描**/
    private TextView tvScannedNum,
    /*** 清空列表*/
    tvEmpty;
    private Button btnCrenelSubmit;
    private ListView lvSignGoods;
    private SecurityCheckAdapter adapter;
    private SecurityCheckBridge.IFunctions presenter;
    /**
     * Codes as returned by the server check; these are shown in the list, counted, and joined for
     * submission.
     */
    protected List<String> dataList = new ArrayList<>();
    /**
     * Codes as scanned or typed, index-aligned with dataList; checkboxCode rejects a new code
     * already found here.
     */
    protected List<String> localList = new ArrayList<>();
    /**
     * The cap is tested with == before each scan, so both the scan button and Enter refuse a sixth
     * code once five are held.
     */
    private final int MAX_SCAN = 5;
    private final int KEY = 255;
    /**
     * Bit flags for clearData, combinable with |: list = 1, site = 2, box-code field = 4. A fully
     * successful submit passes all three (7).
     */
    private final int CLEAR_LIST_FLAG = 0x01 << 0;
    private final int CLEAR_SITE_FLAG = 0x01 << 1;
    private final int CLEAR_ORDER_FLAG = 0x01 << 2;
    private DialogConnectionNew dialogConnectionNew;
    /*** 接口查询站点实体*/
    private SiteSearchBean siteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);
        // initView must run first because initEvents and initData use the views it looks up.
        // initData then calls setDataList on the empty list, so submit starts disabled.
        initView();
        initEvents();
        initData();
    }

    /**
     * view绑定事件
     */
    private void initEvents() {
        subBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlStationCode.setOnClickListener(this);
        edtStationCode.setOnClickListener(this);
        ibtnCrenelScanSerial.setOnClickListener(this);
        tvEmpty.setOnClickListener(this);
        btnCrenelSubmit.setOnClickListener(this);
    }

    /**
     * view初始化
     */
    private void initView() {
        subTitle = (TextView) findViewById(R.id.sub_title);
        subBack = (ImageView) findViewById(R.id.sub_back);
        rlStationCode = (RelativeLayout) findViewById(R.id.rl_crenel_truck_id);
        edtStationCode = (EditText) findViewById(R.id.et_crenel_truck_id);
        edtBoxCode = (EditText) findViewById(R.id.edt_crenel_scan_serial);
        ibtnCrenelScanSerial = (ImageButton) findViewById(R.id.ibtn_crenel_scan_serial);
        tvScannedNum = (TextView) findViewById(R.id.tv_scanned_num);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        lvSignGoods = (ListView) findViewById(R.id.lv_sign_goods);
        btnCrenelSubmit = (Button) findViewById(R.id.btn_crenel_submit);
    }


    /**
     * 数据初始化
     */
    private void initData() {
        subTitle.setText("违禁品录入");
        presenter = new SecurityCheckPresenter(this);
        adapter = new SecurityCheckAdapter(this, this);
        lvSignGoods.setAdapter(adapter);
        setDataList(dataList);
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_crenel_submit:
                // 提交
                if (dataList.size() == 0) {
                    return;
                }
                DialogCommon showDialog = new DialogCommon(SecurityCheckActivity.this);
                showDialog.setMessage("已扫描安检不通过" + dataList.size() + "件，确认提交？");
                showDialog.setNegativeButton("取 消", null);
                showDialog.setPositiveButton("确 定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Submission();
                    }
                });
                showDialog.show();
                break;
            // The row and the field both open the site search with request code 1002, which
            // onActivityResult matches. searchOption is sent back in the result to pick the branch
            // there.
            case R.id.rl_crenel_truck_id:
            case R.id.et_crenel_truck_id:
                Intent intent = new Intent();
                intent.setClass(this, CrenelSearchActivity.class);
                intent.putExtra("searchOption", "security_check_site_search");
                startActivityForResult(intent, 1002);
                break;
            case R.id.ibtn_crenel_scan_serial:
            /*
             * 扫码
             * */
                if (dataList.size() == MAX_SCAN) {
                    Player.getInstance().printerror();
                    CenterToast.showToast(SecurityCheckActivity.this, 0, "已超最大限制，请提交后再扫描");
                    return;
                }
                QrManager.getInstance().init().startScan(SecurityCheckActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // If no site has been chosen yet, the check is still sent, with an empty
                        // zexId.
                        checkboxCode(result, siteInfo == null ? "" : siteInfo.getZexId());
                    }
                });
                break;
            case R.id.tv_empty:
                // An empty position string tells wipeData to clear the whole list rather than one
                // row.
                if (dataList.size() != 0)
                    wipeData("");
                break;
            default:
                break;
        }
    }

    /**
     * 接口请求 -- 校验扫码执行规则
     */
    private void checkboxCode(String boxCode, String zexId) {
        // The duplicate test runs against the scanned codes, not the server codes, so a repeat is
        // refused before any request. For example, scanning the same label twice plays the error
        // sound and stops here.
        for (String d : localList) {
            if (boxCode.equals(d)) {
                Player.getInstance().printerror();
                showToast(SecurityCheckActivity.this, 0, "当前箱码已存在");
                return;
            }
        }
        dialogConnectionNew.setMessage("箱码校验中");
        dialogConnectionNew.show();
        // The progress dialog is dismissed first in both callbacks, so it closes after either a
        // reply or a failure.
        presenter.checkboxCode(boxCode, zexId, new SecurityCheckBridge.IViewCallBack<ResponseBean<SecurityCheckCheckBean>>() {
            @Override
            public void refreshUI(final ResponseBean<SecurityCheckCheckBean> responsBean) {
                SecurityCheckActivity.this.dialogConnectionNew.dismiss();
                if (responsBean != null) {
                    if ("S".equals(responsBean.getReturnCode())) {//成功返回成功消息
                        // When the server flags the code this way, it is added only if the user
                        // confirms. Cancelling leaves both lists unchanged.
                        if (responsBean.getReturnData().isHasInBoxCode()) {//弹出对话框
                            DialogCommon showDialog = new DialogCommon(SecurityCheckActivity.this);
                            showDialog.setMessage("当前扫描箱码 点击“确认”整包退回，点击“取消”不退回”");
                            showDialog.setNegativeButton("取 消", null);
                            showDialog.setPositiveButton("确 定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both lists get their entry together so their index positions
                                    // stay paired for wipeData.
                                    dataList.add(responsBean.getReturnData().getBoxCode());
                                    localList.add(boxCode);
                                    setDataList(dataList);
                                }
                            });
                            showDialog.show();
                        } else {
                            dataList.add(responsBean.getReturnData().getBoxCode());
                            localList.add(boxCode);
                            SecurityCheckActivity.this.setDataList(dataList);
                        }
                        // This runs right after the dialog is shown, not after the user answers,
                        // so the box-code field is emptied either way.
                        clearData(CLEAR_ORDER_FLAG);
                    } else {//接口返回失败
                        Player.getInstance().printerror();
                        CenterToast.showToast(SecurityCheckActivity.this, 0, responsBean.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(SecurityCheckActivity.this, 0, "数据异常");
                }
            }

            @Override
            public void requestFailed(String msg) {
                SecurityCheckActivity.this.dialogConnectionNew.dismiss();
                CenterToast.showToast(SecurityCheckActivity.this, 0, msg);
            }
        });
    }

    /**
     * 保存按钮提交数据
     */
    private void Submission() {
        // The site must be both chosen and still shown in the field; CLEAR_SITE_FLAG empties both
        // of them.
        if (siteInfo == null || TextUtils.isEmpty(edtStationCode.getText().toString())) {
            CenterToast.showToast(SecurityCheckActivity.this, 0, "请先选择站点");
            return;
        }
        dialogConnectionNew.setMessage("箱码提交中");
        dialogConnectionNew.show();
        presenter.securityCheckSave(getBoxCodes(), siteInfo.getZexId(), new SecurityCheckBridge.IViewCallBack<ResponseBean<SecurityCheckResponsBean>>() {
            @Override
            public void refreshUI(final ResponseBean<SecurityCheckResponsBean> responsBean) {
                SecurityCheckActivity.this.dialogConnectionNew.dismiss();
                if (responsBean != null) {
                    if ("S".equals(responsBean.getReturnCode())) {//成功返回成功消息
                        // An empty failBoxCode means every code was accepted, so the list, the
                        // box-code field and the site are all reset.
                        if (TextUtils.isEmpty(responsBean.getReturnData().getFailBoxCode())) {
                            CenterToast.showToast(SecurityCheckActivity.this, 0, TextUtils.isEmpty(responsBean.getReturnMessage()) ? "提交成功" : responsBean.getReturnMessage());
                            clearData(CLEAR_LIST_FLAG | CLEAR_ORDER_FLAG | CLEAR_SITE_FLAG);
                        } else {
                            CenterToast.showToast(SecurityCheckActivity.this, 0, TextUtils.isEmpty(responsBean.getReturnMessage()) ? "部分箱码提交失败" : responsBean.getReturnMessage());
                            // On partial failure, the list is rebuilt from only the
                            // comma-separated failed codes; for example, "A1,B2" leaves two rows.
                            // Each code goes into both lists, so it can be resubmitted or deleted.
                            clearData(CLEAR_LIST_FLAG);
                            for (String code :
                                    responsBean.getReturnData().getFailBoxCode().split(",")) {
                                dataList.add(code);
                                localList.add(code);
                            }
                            setDataList(dataList);
                        }
                    } else {//接口返回失败
                        CenterToast.showToast(SecurityCheckActivity.this, 0, responsBean.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(SecurityCheckActivity.this, 0, "数据异常");
                }
            }

            @Override
            public void requestFailed(String msg) {
                SecurityCheckActivity.this.dialogConnectionNew.dismiss();
                CenterToast.showToast(SecurityCheckActivity.this, 0, msg);
            }
        });
    }

    /**
     * 清除数据
     *
     * @param position listView选中下标
     */
    private void wipeData(String position) {
        // position comes from a row view's tag as a decimal index, and the same index is removed
        // from both lists.
        if (TextUtils.isEmpty(position)) {
            clearData(CLEAR_LIST_FLAG);
        } else {
            // Integer.parseInt yields an int, so remove(int) removes by index rather than by
            // value.
            dataList.remove(Integer.parseInt(position));
            localList.remove(Integer.parseInt(position));

            setDataList(dataList);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1002 that carries data is read; cancelling the
        // search keeps the previous site.
        if (resultCode == RESULT_OK && 1002 == requestCode && data != null) {
            String searchOption = data.getStringExtra("searchOption");
            switch (searchOption) {
                case "security_check_site_search":
                    // The chosen site arrives as a Parcelable under "selectData". Its text fills
                    // the field that Submission and the Enter handler check.
                    siteInfo = data.getParcelableExtra("selectData");
                    if (siteInfo != null)
                        edtStationCode.setText(siteInfo.getVtext());
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * dataList 转 string 提交使用
     */
    private String getBoxCodes() {
        // Joins the codes with a trailing comma and then drops the last character; for example,
        // [A1, B2] gives "A1,B2". This is reached only with a non-empty list.
        String boxCode = "";
        for (String d : dataList) {
            boxCode += d + ",";
        }
        boxCode = boxCode.substring(0, boxCode.length() - 1);
        return boxCode;
    }

    /**
     * 清空缓存数据
     */
    public void clearData(int flag) {
        // Each flag is tested on its own, so a combined value clears several parts in one call.
        if ((flag & CLEAR_LIST_FLAG) == CLEAR_LIST_FLAG) {
            dataList.clear();
            localList.clear();
            // clearList empties the adapter directly and disables submit, because setDataList is
            // not called on this path.
            clearList();
            tvScannedNum.setText("0");
        }
        if ((flag & CLEAR_ORDER_FLAG) == CLEAR_ORDER_FLAG) {
            edtBoxCode.setText("");
        }
        if ((flag & CLEAR_SITE_FLAG) == CLEAR_SITE_FLAG) {
            siteInfo = null;
            edtStationCode.setText("");
        }
    }

    @Override
    public void click(View v) {
        wipeData(v.getTag().toString());
    }


    /**
     * 设置数据 显示UI列表
     */
    public void setDataList(List<String> dataList) {
        // Submit is enabled exactly when the list has at least one code.
        if (dataList.size() > 0) {
            btnCrenelSubmit.setEnabled(true);
        } else {
            btnCrenelSubmit.setEnabled(false);
        }
        tvScannedNum.setText(dataList.size() + "");
        adapter.setDataList(dataList);
    }


    /**
     * 清空数据
     */
    public void clearList() {
        adapter.clearList();
        btnCrenelSubmit.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Action 1 is KeyEvent.ACTION_UP. Enter's key-up returns false without calling super,
            // so it is not passed on to the views; only key-down triggers a check.
            if (event.getAction() == 1) {
                return false;
            } else {
                if (dataList.size() == MAX_SCAN) {
                    CenterToast.showToast(SecurityCheckActivity.this, 0, "已超最大限制，请提交后再扫描");
                    return false;
                }
                // Unlike the camera path, a typed code needs the site field to be filled first.
                if (TextUtils.isEmpty(edtStationCode.getText().toString())) {
                    CenterToast.showToast(SecurityCheckActivity.this, 0, "请先选择站点");
                    return false;
                }
                // After the check is started, the key-down event still falls through to
                // super.dispatchKeyEvent below.
                checkboxCode(edtBoxCode.getText().toString(), siteInfo == null ? "" : siteInfo.getZexId());
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
