/*
 * Renders the stops of a task as a vertical path through BaseQuickAdapter with
 * item_task_detail_map, drawing connector lines between stops and choosing an operate button label
 * for each stop. setRecommended and setPlanTask set flags read in convert, so they affect rows
 * bound after the change. Clicks on the four buttons are registered as child clicks, so they reach
 * the listener set on the BaseQuickAdapter.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TaskPathAdapter extends BaseQuickAdapter<StoreInfoBean, BaseViewHolder> {
    /**
     * True only when the line identity is exactly "1"; null or any other value gives false.
     */
    private boolean isRecommended = false;
    /**
     * When true, convert hides all four buttons.
     */
    private boolean isPlanTask = false;
    public TaskPathAdapter(List<StoreInfoBean> data) {
        super(R.layout.item_task_detail_map, data);
    }

    public void setRecommended(String lineIdentity) {
        if (TextUtils.equals(lineIdentity, "1")){
            isRecommended = true;
        } else {
            isRecommended = false;
        }
    }

    public void setPlanTask(boolean isPlanTask) {
        this.isPlanTask = isPlanTask;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreInfoBean item) {
        // The position comes from indexOf, so an item equal to an earlier one takes that earlier
        // index.
        boolean isFirst = getData().indexOf(item) == 0;
        boolean isLast = getData().indexOf(item) == getData().size() -1;

        String btnString = "";
        String operationType = item.getOperationType();
        String needOperate = item.getTaskIdent();
        // Button text depends on the operation type, the stop position and whether unloading is done
        if (isRecommended) {
            if (("0".equals(item.getOperationType()) && getData().indexOf(item) != 0 ||
                    "1".equals(item.getOperationType()) && !item.isUnload())) {
                btnString = "到车";
            }
            if (("0".equals(item.getOperationType()) && getData().indexOf(item) == 0 ||
                    "1".equals(item.getOperationType()) && item.isUnload())) {
                btnString = "发车";
            }
        } else {
            // Because && binds tighter than ||, type "0" alone gives arrive; any type other than
            // "0" or "1" leaves the label empty.
            if (("0".equals(item.getOperationType()) || "1".equals(item.getOperationType()) && !item.isUnload())) {
                btnString = "到车";
            }
            if ("1".equals(item.getOperationType())&&item.isUnload()) {
                btnString = "发车";
            }
        }

        // The first stop hides the top and head lines and the last hides the bottom line, so a
        // single stop shows none. Operate and no-operate both show only outside plan tasks, for
        // type not "2" with task ident "0"; clock-in shows unless the store code starts with "L".
        helper.setVisible(R.id.view_line_top, !isFirst)
                .setVisible(R.id.view_line_bottom, !isLast)
                .setVisible(R.id.view_line_head, !isFirst)
                .setText(R.id.tv_name, item.getStoreName() + " " + item.getStoreCode())
                .setText(R.id.tv_num, String.format("卸货数量：%1$d", item.getLodingCount()))
                .setText(R.id.tv_arrive_time, String.format("预计到站时间：%1$s", item.getPlanIntime()))
                .setText(R.id.tv_discharge_time, String.format("预计卸货完成时间：%1$s", item.getUnloadTime()))
                .setText(R.id.btn_operate, btnString)
                .setGone(R.id.btn_operate, !isPlanTask && !"2".equals(operationType) && "0".equals(needOperate))
                .setGone(R.id.btn_no_operate, !isPlanTask && "0".equals(needOperate) && !"2".equals(operationType))
                .setGone(R.id.btn_clock_in_defend, !isPlanTask && !StringUtils.startsWith(item.getStoreCode(), "L"))
                .setGone(R.id.btn_navi, !isPlanTask)
                .addOnClickListener(R.id.btn_operate, R.id.btn_navi, R.id.btn_no_operate, R.id.btn_clock_in_defend);
    }
}
