/*
 * Binds each BoxNumInfoBean to an item_unload_box row. convert runs on every bind and rebind, so
 * it resets the check box from the bean's status each time. A user tap edits the bean in place,
 * and the shared data list carries the picks.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;

import java.util.List;

/**
 * One row per box of an unload list: the box code and, where boxes can be picked (grid warehouse),
 * a check box that sets the box's status to "1" (picked) or "0" and tells the callback.
 */
public class UnloadAdapter extends BaseQuickAdapter<BoxNumInfoBean, BaseViewHolder> {
    /**
     * False by default, so check boxes stay hidden until setItemSelectable(true); rows already
     * bound change only after the adapter is notified.
     */
    private boolean itemSelectable;
    private CheckStatusCallBack callBack;

    public interface CheckStatusCallBack {
        void OnItemChecked(boolean checked);
    }

    public UnloadAdapter(List<BoxNumInfoBean> data) {
        super(R.layout.item_unload_box, data);
    }

    public void setItemSelectable(boolean itemSelectable) {
        this.itemSelectable = itemSelectable;
    }

    public void setCallBack(CheckStatusCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BoxNumInfoBean item) {
        helper.setText(R.id.tv_unload_box_code, item.getBoxCode());
        final CheckBox checkBox = helper.getView(R.id.cb_unload_box);
        checkBox.setVisibility(itemSelectable ? View.VISIBLE : View.GONE);
        // A recycled row may still carry a change listener; clearing it keeps the setChecked below
        // from firing it.
        checkBox.setOnCheckedChangeListener(null);
        // Only the exact string "1" ticks the box; null or any other status leaves it unticked.
        checkBox.setChecked("1".equals(item.getBoxStatus()));
        // A click listener runs only on user taps, unlike a change listener, so rebinding never
        // rewrites the bean.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                boolean checked = checkBox.isChecked();
                item.setBoxStatus(checked ? "1" : "0");
                if (callBack != null) {
                    callBack.OnItemChecked(checked);
                }
            }
        });
    }
}
