/*
 * Runs the driver's loading screen: find a transport, choose a shop stop, scan box codes onto it,
 * then close the loading, with an optional signature. Opening the screen calls queryTransportInfo,
 * which fills the transport number, the shop list and the current shop. A shop entered by
 * four-character code, or returned by the server, is checked by verifyTransportInfo, and its
 * success sets transportVerified and enables box entry. submitBoxId sends each added or removed
 * code to the presenter and copies accepted changes into boxList, the adapter, the counter and the
 * submit button. The submit button asks whether a signature is needed and routes through
 * SignActivity and onActivityResult, or goes straight to finishLoading.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.common.sign.SignActivity;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.ITransportLoadingBridge;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.TransportLoadingImpl;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.ShopInfoBean;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TransportLoadingActivity extends TransportLoadingInit {

    /**
     * Operation flags sent with each box code; submitBoxId also branches on them, and an empty
     * flag means add.
     */
    private static final String BOX_FLAG_ADD = "";
    private static final String BOX_FLAG_DEL = "1";
    private static final String FINISH_LOADING = "X";
    /**
     * Minimum gap in milliseconds between two accepted submitBoxId calls.
     */
    private static final int INTERVAL = 500;
    private ITransportLoadingBridge.IFunctions presenter;
    /**
     * Codes the server has accepted for the current shop, in scan order; the adapter keeps its own
     * copy refreshed from this list.
     */
    private List<String> boxList = new ArrayList<>();
    /**
     * Set only when verifyTransportInfo succeeds; cleared by any site edit, the delete key,
     * clearData or a failed check. submitBoxId refuses to send codes while it is false.
     */
    private boolean transportVerified = false;
    /**
     * Shops of the loaded transport; null until a query succeeds and again after clearData, and
     * site codes are looked up only when it is set.
     */
    private List<ShopInfoBean> shopList;
    private ShopInfoBean currentShop;
    private BoxInfoAdapter adapter;
    /**
     * Starts at creation time, so a submission within the first 500 ms is dropped.
     */
    private long lastClick = System.currentTimeMillis();

    /**
     * Builds the adapter and presenter, then queries with an empty number so the server supplies
     * the driver's transport.
     */
    @Override
    protected void initData() {
        super.initData();
        adapter = new BoxInfoAdapter(this);
        // Row delete clicks come back to this activity's onClick as R.id.iv_item_clear.
        adapter.setDelClickListener(this);
        adapter.setBoxList(boxList);
        rlvSignGoods.setAdapter(adapter);
        // Must exist before the query below, which uses it straight away.
        presenter = new TransportLoadingImpl();
        //进入时查询运输信息
        queryTransportInfo("");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        etTransportOrderId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etTransportOrderId.getWindowToken(), 0);
                    // Only the spaces are ignored when checking; the text is queried exactly as
                    // typed.
                    if (!checkTransportNo(textView.getText().toString())) {
                        showToast(Toast.LENGTH_SHORT, getString(R.string.sl_please_input_right_tsid),false);
                    } else {
                        queryTransportInfo(textView.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        etTransportOrderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)  {
                // Every change, including setText from code, wipes shop, verification and box
                // state, so the site and boxes must be chosen again for a new transport.
                clearData();
            }
        });
        edtBoxId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_ACTION_UNSPECIFIED shares the value 0 with IME_NULL, which is what an Enter
                // key from a hardware keyboard delivers.
                if (i == EditorInfo.IME_ACTION_UNSPECIFIED
                        || i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtBoxId.getWindowToken(), 0);
                    // The list size is passed only to fill the position argument; adding does not
                    // use it.
                    submitBoxId(textView.getText().toString(), BOX_FLAG_ADD, boxList.size());
                    return true;
                }
                return false;
            }
        });
        edtCurrentSite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_UNSPECIFIED
                        || i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtBoxId.getWindowToken(), 0);
                    // Re-checks the shop already in currentShop against the transport.
                    verifyTransportInfo(false);
                    return true;
                }
                return false;
            }
        });
        edtCurrentSite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including setText from code, drops verification and locks box entry
                // until the shop is checked again.
                transportVerified = false;
                edtBoxId.setEnabled(false);
                if (!TextUtils.isEmpty(etTransportOrderId.getText().toString()) && shopList != null) {
                    // A lookup runs only once the text is exactly four characters, the length of a
                    // shop code; a field still holding code plus name does not re-query.
                    if (s != null && s.toString().length() == 4) querySiteInfo(s.toString());
                } else if (edtCurrentSite.isFocused()) {
                    // The warning is limited to when the user is typing in this field, so
                    // programmatic clears do not raise it.
                    showToast(Toast.LENGTH_SHORT, "请输入正确的运输单号",false);
                }
            }
        });
        edtCurrentSite.setOnKeyListener(new View.OnKeyListener() {//监听删除按键
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Any delete key event clears the whole site rather than one character; the
                // setText below also re-enters the watcher, which disables box entry.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    edtCurrentSite.setText("");
                    transportVerified = false;
                    currentShop = null;
                    edtBoxId.setText("");
                    return true;
                }
                return false;
            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                    }

                    @Override
                    public void onKeyboardHide() {
                        // Leaving the keyboard with the box field focused submits its text. If the
                        // editor action's own keyboard hide also reaches here, the 500 ms window
                        // in submitBoxId drops the repeat.
                        if (edtBoxId.isFocused()) {
                            submitBoxId(edtBoxId.getText().toString(),
                                    BOX_FLAG_ADD, boxList.size());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ibtn_transport_id_scan: //扫描运输单号
                QrManager.getInstance().init().startScan(TransportLoadingActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        if (!checkTransportNo(result)) {
                            showToast(Toast.LENGTH_SHORT, getString(R.string.sl_please_input_right_tsid),false);
                        } else {
                            // setText triggers clearData through the watcher before the query
                            // runs, so old state never carries over.
                            etTransportOrderId.setText(result);
                            queryTransportInfo(result);
                        }
                    }
                });
                break;
            case R.id.btn_submit:
                showDialog("提交中");
                // This dereferences currentShop directly; the button is enabled only after a box
                // submission, which required a shop.
                presenter.isNeedSign(etTransportOrderId.getText().toString(),
                        currentShop.getShopSeq(), "1", new ITransportLoadingBridge.ICallBack<ResponseBean<SignInfoBean>>() {
                            @Override
                            public void refreshUI(ResponseBean<SignInfoBean> data) {
                                hideDialog();
                                // With a signature, loading completes in onActivityResult after
                                // SignActivity returns the picture address.
                                if (data.getReturnData().isSign()) {
                                    // Request code REQUEST_SIGN must match the check in onActivityResult.
                                    SignActivity.startForResult(TransportLoadingActivity.this, Constant.REQUEST_SIGN,
                                            "装车完成", "签字即代表扫描箱码已确认装车！",
                                            currentShop.getShopSeq(),
                                            String.valueOf(data.getReturnData().getBoxTotal()));
                                } else {
                                    // Without a signature, finishLoading gets an empty picture
                                    // address.
                                    finishLoading("");
                                }
                            }

                            @Override
                            public void requestFailed(String errorMsg) {
                                hideDialog();
                                showToast(Toast.LENGTH_SHORT, errorMsg,false);
                            }
                        });
                break;
            case R.id.ibtn_box_id_scan:
                // When not yet verified, verification runs first and opens the scanner only if it
                // succeeds.
                if (transportVerified) {
                    openBoxScan();
                } else {
                    verifyTransportInfo(true);
                }
                break;
            case R.id.iv_item_clear:
                //从recycleview删除
                int pos = (Integer) view.getTag();
                submitBoxId(boxList.get(pos), BOX_FLAG_DEL, pos);
                break;
        }
    }


    /**
     * 扫描箱码
     */
    private void openBoxScan() {
        // Every scan result goes through submitBoxId as an add, with the same padding, duplicate
        // and verification checks as typed codes.
        QrManager.getInstance().init().startScan(TransportLoadingActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                submitBoxId(result, BOX_FLAG_ADD, boxList.size());
            }
        });
    }

    /**
     * 提交箱码
     * @param boxNo 箱码或者快递单号
     */
    private void submitBoxId(final String boxNo, final String number, final int position) {
        // Checks run in this order: debounce, empty, padding, shop, duplicate, verification. Then
        // the presenter call with flag number; position is the row to remove on delete.
        long currentTime = System.currentTimeMillis(); // 获取系统当前时间
        long duration = currentTime - lastClick; // 距上次提交的时间间隔

        LogUtils.d("SPC","duration = "+duration);

        // A dropped call still moves lastClick, so a steady stream of calls under 500 ms apart is
        // all dropped. For example, calls at 1000, 1300 and 1700 ms: the last two are both
        // dropped, because each gap is under 500.
        if (duration < INTERVAL) {
            lastClick = currentTime;
            return;
        }

        LogUtils.d("SPC","duration = "+duration+" go on");

        lastClick = currentTime;
        String url = boxNo;
        // The debounce has already updated lastClick even for empty input.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 纯数字箱码左侧补零至20位
        if ("".equals(number)) {
            // Nineteen zeros give length+19 characters; cutting from index length-1 leaves 20. For
            // example, "12345" becomes 15 zeros followed by 12345. Codes of 20 digits or more, or
            // with letters, pass unchanged.
            if (StringUtils.isNumeric(url)) {
                int length = StringUtils.length(url);
                if (length < 20) {
                    url = "0000000000000000000" + url;
                    url = StringUtils.substring(url, length - 1);
                }
            }
        }

        final String number1 = url;

        // isCurrentShopRight shows its own toast when no shop is set.
        if (!isCurrentShopRight()) return;

        // Only adds are checked for duplicates, and after padding, so a padded code matches its
        // stored form.
        if (isInList(url) && TextUtils.isEmpty(number))  {
            showToast(Toast.LENGTH_SHORT, "该箱码已扫描",true);
            return;
        }

        if (!transportVerified) {
            showToast(Toast.LENGTH_SHORT, "装运校验不通过",false);
            return;
        }
        // Any other flag submits without a progress dialog.
        if (BOX_FLAG_ADD.equals(number)) {
            showDialog("箱码提交中");
        } else if (BOX_FLAG_DEL.equals(number)) {
            showDialog("箱码删除中");
        }
        presenter.submiteBoxNo(currentShop.getShopSeq(),
                etTransportOrderId.getText().toString(),
                number1, number, new ITransportLoadingBridge.ICallBack<ResponseBean<String>>() {
                    @Override
                    public void refreshUI(ResponseBean<String> result) {
                        hideDialog();
                        if (BOX_FLAG_DEL.equals(number)) {
                            // Removes by index, using the position captured when the delete was
                            // clicked.
                            boxList.remove(position);
                            showToast(Toast.LENGTH_SHORT, "撤销成功",false);
                        } else {
                            // The code is kept even when the server reports it as already scanned.
                            boxList.add(number1);
                            if (result.getReturnData() != null && !TextUtils.isEmpty(result.getReturnData())) {
                                //提交成功返回信息 外单号重复
                                showToast(Toast.LENGTH_SHORT, "该箱码已扫描", true);
                            } else {
                                showToast(Toast.LENGTH_SHORT, "扫描成功", false);
                            }
                            edtBoxId.setText("");
                        }
                        // The adapter copies boxList and is then redrawn; the counter and the
                        // submit button follow the new size.
                        adapter.setBoxList(boxList);
                        adapter.notifyDataSetChanged();
                        tvScannedNum.setText(boxList.size() + "");
                        // The submit button is usable only while at least one box is listed.
                        if (boxList.size() == 0) {
                            btnSubmit.setEnabled(false);
                        } else {
                            btnSubmit.setEnabled(true);
                        }
                        // After any accepted change, the transport number, its scan button and the
                        // site field lock, so listed boxes stay tied to this transport and shop.
                        enableTransportInfo(false);
                    }

                    @Override
                    public void requestFailed(String errorMsg) {
                        hideDialog();
                        // Box failures are also spoken, as are duplicate notices.
                        showToast(Toast.LENGTH_SHORT, errorMsg,true);
                    }
                });
    }
    /**
     * Case-insensitive match against every listed code; empty input never matches.
     */
    private boolean isInList(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            for (int i = 0; i < boxList.size(); i++) {
                String temp = boxList.get(i).toUpperCase();
                if (temp.equals(string.toUpperCase())) return true;
            }
            return false;
        }
    }
    private void showToast(int time, String text, boolean isVoiceReminder) {
        // Cancelling first replaces any toast still showing, so quick messages do not queue up.
        CenterToast.cancelToast();
        CenterToast.showToast(this, time, text);
        // Spoken through speechUtil only when asked for.
        if (isVoiceReminder)
            speechUtil.speakXunFei(text);
    }
    /**
     * historyNo为空时使用返回的运输单号
     */
    private void queryTransportInfo(final String historyNo) {
        // An empty historyNo lets the server pick the transport, and its number is written into
        // the field.
        showDialog("查询运输单号");
        presenter.queryTransport(
                SNTransportApplication.getInstance().getmUser().getUserId(),
                historyNo,
                SNTransportApplication.getInstance().getmLongitude().toString(),
                SNTransportApplication.getInstance().getmLatitude().toString(),
                new ITransportLoadingBridge.ICallBack<ResponseBean<TransportInfoBean>>() {
                    @Override
                    public void refreshUI(ResponseBean<TransportInfoBean> data) {
                        hideDialog();
                        if (TextUtils.isEmpty(historyNo)) {
                            // This setText runs clearData through the watcher, so shopList and
                            // currentShop must be assigned after it.
                            etTransportOrderId.setText(data.getReturnData().getTransportNo());
                        }
                        shopList = data.getReturnData().getShops();
                        currentShop = data.getReturnData().getNowShop();

                        // A server-chosen shop is shown as code plus name, and then checked at
                        // once; setText re-enters the site watcher, which resets verification
                        // first.
                        if (currentShop != null && !TextUtils.isEmpty(currentShop.getShopSeq())) {
                            edtCurrentSite.setText(String.format("%1$s%2$s",
                                    currentShop.getShopSeq(),currentShop.getShopName()));
                            verifyTransportInfo(false);
                        }
                        // Site entry opens only after a successful query; a failure keeps it
                        // locked.
                        edtCurrentSite.setEnabled(true);
                    }

                    @Override
                    public void requestFailed(String errorMsg) {
                        hideDialog();
                        edtCurrentSite.setEnabled(false);
                        // The silent query on entry shows no error; a number the user entered
                        // does.
                        if (!TextUtils.isEmpty(historyNo))
                            showToast(Toast.LENGTH_SHORT, errorMsg,false);

                    }
                });
    }

    /**
     * 完成装车
     * @param signPicUrl 签名图片地址
     */
    private void finishLoading(String signPicUrl) {
        // The shop is checked again here because this also runs after returning from SignActivity.
        if (!isCurrentShopRight())
            return;
        showDialog("提交中");
        // Sends the user, transport, shop and the FINISH_LOADING flag, with the signature address
        // or an empty string.
        presenter.loadingFinished(SNTransportApplication.getInstance().getmUser().getUserId(),
                etTransportOrderId.getText().toString(), currentShop.getShopSeq(),currentShop.getShopName(),
                FINISH_LOADING, signPicUrl, new ITransportLoadingBridge.ICallBack<JsonBase>() {
                    @Override
                    public void refreshUI(JsonBase data) {
                        hideDialog();
                        showToast(Toast.LENGTH_SHORT, "装车完成",false);
                        // The screen closes only when the server confirms.
                        finish();
                    }

                    @Override
                    public void requestFailed(String errorMsg) {
                        hideDialog();
                        showToast(Toast.LENGTH_SHORT, errorMsg,false);
                    }
                });
    }
    /**
     * 校验订单号
     * @param openScan 是否打开扫描界面
     */
    private void verifyTransportInfo(final boolean openScan) {
        // Shows a toast and stops when no shop is set.
        if (!isCurrentShopRight()) return;

        showDialog("校验运输单号");
        presenter.verifyTransport(SNTransportApplication.getInstance().getmUser().getUserId(),
                etTransportOrderId.getText().toString(), currentShop.getShopSeq(),
                new ITransportLoadingBridge.ICallBack<JsonBase>() {
                    @Override
                    public void refreshUI(JsonBase data) {
                        hideDialog();
                        //设置transportVerified为true
                        transportVerified = true;
                        edtBoxId.setEnabled(true);
                        // openScan is true only from the box scan button, so scanning continues
                        // straight after verification.
                        if (openScan)
                            openBoxScan();
                    }

                    @Override
                    public void requestFailed(String errorMsg) {
                        hideDialog();
                        // A failure locks box entry again, even if an earlier check had passed.
                        transportVerified =false;
                        edtBoxId.setEnabled(false);
                        showToast(Toast.LENGTH_SHORT, errorMsg,false);
                    }
                });
    }

    /**
     * 判断运输单号是否输入正确
     */
    private boolean checkTransportNo(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            // Spaces are ignored, and exactly 10 characters must remain: "12345 67890" becomes
            // "1234567890" and passes, while "123456789" fails.
            value = value.trim();
            value = value.replaceAll(" ", "");
            if (value.length() != 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断站点是否正确
     */
    private boolean isCurrentShopRight() {
        if (currentShop == null) {
            showToast(Toast.LENGTH_SHORT, "请输入正确的站点编码", false);
            return false;
        }
        return true;
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // Called on every transport-number edit; it locks the submit button, site and box fields
        // and forgets shops, the selected shop and the codes.
        btnSubmit.setEnabled(false);
        edtCurrentSite.setEnabled(false);
        edtBoxId.setEnabled(false);
        transportVerified = false;
        shopList = null;
        if (boxList != null) {
            boxList.clear();
        }
        // Clearing the site re-enters its watcher, which also drops verification.
        if (!TextUtils.isEmpty(edtCurrentSite.getText().toString())) {
            edtCurrentSite.setText("");
        }
        currentShop = null;
    }

    /**
     * Locks or unlocks the transport number, its scan button and the site field together.
     */
    private void enableTransportInfo(boolean enable) {
        etTransportOrderId.setEnabled(enable);
        ibtnTransportIdScan.setEnabled(enable);
        edtCurrentSite.setEnabled(enable);
    }

    /**
     * 获取站点信息
     */
    private void querySiteInfo(String source) {
        // Case-insensitive match of the typed code against each shop's sequence code; the first
        // match wins.
        for (int i = 0; i < shopList.size(); i++) {
            String temp = shopList.get(i).getShopSeq().toUpperCase();
            if (temp.equals(source.toUpperCase())) {
                currentShop = shopList.get(i);
                // The code-plus-name text re-enters the watcher, which resets verification before
                // the check below runs.
                edtCurrentSite.setText(String.format("%1$s%2$s",
                        currentShop.getShopSeq(), currentShop.getShopName()));
                verifyTransportInfo(false);
                return;
            }
        }
        // When no shop matches, the shop is cleared and the field emptied, so the user types the
        // code again.
        edtBoxId.setEnabled(false);
        currentShop = null;
        edtCurrentSite.setText("");
        showToast(Toast.LENGTH_SHORT, getString(R.string.sl_site_not_match),false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed signature leaves the screen unchanged with the boxes still listed.
        if(requestCode==Constant.REQUEST_SIGN&&resultCode==RESULT_OK){
            String sign_url = data.getStringExtra("SIGN_PIC_URL");
            finishLoading(sign_url);
        }
    }
}
