/*
 * Binds operation-log entries as rows of a vertical timeline, each showing the site and name
 * followed by status lines rebuilt from the entry's status list. The connector views depend on the
 * row's position in the adapter data, so the first and last rows end the line.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.LogStatus;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.OperateLog;

import java.util.List;

public class OperateLogAdapter extends BaseQuickAdapter<OperateLog, BaseViewHolder> {
    public OperateLogAdapter(List<OperateLog> data) {
        super(R.layout.fragment_operate_log_dialog_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OperateLog item) {
        // The last-row test runs first, so a one-item list takes this branch and keeps
        // view_line_start visible.
        int position = getData().indexOf(item);
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.view_bottom, false)
            .setVisible(R.id.view_line_end, false)
            .setVisible(R.id.view_line_start, true);
        } else if (position == 0){
            helper.setVisible(R.id.view_bottom, true)
                    .setVisible(R.id.view_line_end, true)
                    .setVisible(R.id.view_line_start, false);
        } else {
            helper.setVisible(R.id.view_bottom, true)
                    .setVisible(R.id.view_line_end, true)
                    .setVisible(R.id.view_line_start, true);
        }

        LinearLayout layout = helper.getView(R.id.ll_status);
        // Recycled rows still hold the previous entry's status views, so these are cleared before
        // new ones are added.
        layout.removeAllViews();

        helper.setText(R.id.tv_name, item.getSite() + " " + item.getName());

        List<LogStatus> list = item.getStatusList();
        if (list != null) {
            for (LogStatus log : list) {
                int logName = 0;
                // Only types "5", "6", "7" and "2" have a label; for any other type logName stays
                // 0 and the check below skips the entry.
                switch (log.getType()) {
                    case "5":
                        logName = R.string.log_name_status_5;
                        break;
                    case "6":
                        logName = R.string.log_name_status_6;
                        break;
                    case "7":
                        logName = R.string.log_name_status_7;
                        break;
                    case "2":
                        logName = R.string.log_name_status_2;
                        break;
                }

                if (logName == 0) {
                    continue;
                }
                // Inflating against the LinearLayout without attaching gives the child that
                // parent's layout params before addView adds it.
                View fragmentView = mLayoutInflater.inflate(R.layout.item_log_status, layout, false);
                TextView tvName = fragmentView.findViewById(R.id.tv_lb);
                // The label resource is parsed as HTML, so markup inside it is rendered rather
                // than shown as text.
                tvName.setText(Html.fromHtml(helper.itemView.getContext().getString(logName)));

                TextView tvTime = fragmentView.findViewById(R.id.tv_date);
                tvTime.setText(log.getOperateTime());
                layout.addView(fragmentView);
            }
        }
    }
}
