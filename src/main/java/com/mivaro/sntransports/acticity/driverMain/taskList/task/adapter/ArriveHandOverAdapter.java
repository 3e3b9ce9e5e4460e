/*
 * Binds each goods row of an arrival hand-over list: a sequence number, the product name, an
 * editable handed-over count with increase and decrease buttons, and the quantity that should be
 * sent. Every count change, whether typed or from a button, goes through one text watcher per row.
 * The watcher normalizes the text, reports the difference to the registered callback, writes the
 * new count into the row's bean and refreshes which buttons are enabled. Each bind also refreshes
 * two header text views from the transport basic info.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveGoodsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails.ArriveHandOverFragment;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails.ArriveHandOverViewModel;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class ArriveHandOverAdapter extends BaseQuickAdapter<ArriveGoodsInfoBean, BaseViewHolder> {

    /**
     * Upper limit for a count; the increase button is disabled once a row reaches it.
     */
    private static final int MAX_NUM = 9999;
    private Context mContext;
    private ArriveHandOverFragment.IDataChanged callBack;
    /**
     * Starts as an empty instance so header binding has an object to read before setBasicInfo is
     * called.
     */
    private ArriveHandOverViewModel.TransportBasicInfo mBasicInfo = new ArriveHandOverViewModel.TransportBasicInfo();

    public ArriveHandOverAdapter(List<ArriveGoodsInfoBean> data, Context context) {
        super(R.layout.item_arrive_hand_over, data);
        mContext = context;
    }

    /**
     * Must be set before the user edits any count, because the watcher calls it on every text
     * change.
     */
    public void setCallBack(ArriveHandOverFragment.IDataChanged callBack) {
        this.callBack = callBack;
    }

    public void setBasicInfo(ArriveHandOverViewModel.TransportBasicInfo basicInfo) {
        mBasicInfo = basicInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArriveGoodsInfoBean item) {
        // Position in the backing list gives the 1-based number shown in tv_number.
        final int pos = getData().indexOf(item);
        // The stored count must parse as an integer; it drives the starting enabled state of both
        // buttons.
        int inHandoverAmount = Integer.parseInt(item.getInHandoverAmount());
        helper.setText(R.id.tv_number, (pos + 1) + "")
                .setText(R.id.tv_name, item.getProductName())
                .setText(R.id.edt_count, item.getInHandoverAmount())
                .setEnabled(R.id.btn_increase, inHandoverAmount < MAX_NUM)
                .setEnabled(R.id.btn_decrease, inHandoverAmount > 0)
                .setText(R.id.tv_need_count, item.getShouldSendAmount())
                .addOnClickListener(R.id.btn_increase, R.id.btn_decrease, R.id.tv_name);

        ((TextView) getHeaderLayout().findViewById(R.id.arrive_hand_over_head_store)).setText(mBasicInfo.getSiteName() + mBasicInfo.getSite());
        ((TextView) getHeaderLayout().findViewById(R.id.arrive_hand_over_tvDate)).setText("到货日期：" + mBasicInfo.getPlanOutDate());
        final EditText editText = helper.getView(R.id.edt_count);
        final Button btnIncrease = helper.getView(R.id.btn_increase);
        final Button btnDecrease = helper.getView(R.id.btn_decrease);

        // Row views are recycled, so the watcher attached on an earlier bind is kept in the view's
        // tag and removed here; without this each rebind would add another watcher and every edit
        // would be reported several times.
        Object oldWatcher = editText.getTag(R.id.edt_count);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as zero, so clearing the field reports a drop to 0.
                String temp = "0";
                if (StringUtils.isEmpty(editable.toString())) {
                    temp = "0";
                } else {
                    temp = editable.toString();
                }
                if (!StringUtils.isEmpty(editable.toString())) {
                    // strip leading zeros
                    while (editable.toString().length() > 1 && editable.toString().startsWith("0")) {
                        editable.replace(0, 1, "");
                        temp = editable.toString();
                    }
                }
                // The holder position is reduced by one to skip the header row before indexing the
                // data list.
                int currentPos = helper.getAdapterPosition() - 1;
                // Reports the change as a difference from the stored count before overwriting it:
                // stored "5" and typed "8" reports +3 for this row.
                callBack.onDataChanged(currentPos, Integer.parseInt(temp) - Integer.parseInt(getData().get(currentPos).getInHandoverAmount()));
                getData().get(currentPos).setInHandoverAmount(temp);
                try {
                    int num = Integer.parseInt(temp);
                    if (num > 0) {
                        btnDecrease.setEnabled(true);
                    } else {
                        btnDecrease.setEnabled(false);
                    }
                    // Increase is disabled only when the count equals MAX_NUM exactly.
                    if (num == MAX_NUM) {
                        btnIncrease.setEnabled(false);
                    } else {
                        btnIncrease.setEnabled(true);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(editable.toString())) {
                    // Keeps the cursor after the last digit once leading zeros were removed.
                    editText.setSelection(temp.length());
                }
            }
        };
        // Attached after this bind's setText, so filling the field with the bean's value does not
        // pass through this watcher; the tag lets the next bind find and remove it.
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.edt_count, watcher);

        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // An empty field counts as 0; setting the text fires the watcher, which does the
                // reporting and bean update, so both click handlers only change the text.
                int current = StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                editText.setText((current + 1) + "");
            }
        });

        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText((Integer.parseInt(editText.getText().toString()) - 1) + "");
            }
        });

        View lastLineView = helper.getView(R.id.view_dash_line_end);
        lastLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }
}
