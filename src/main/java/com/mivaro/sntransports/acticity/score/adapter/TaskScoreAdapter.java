/*
 * Binds each task-score entry: an icon chosen by its code, its type name, its creation time and
 * its score followed by 分. A divider line is shown on every row except the last.
 */
package com.mivaro.sntransports.acticity.score.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreItemBean;

import java.util.List;

public class TaskScoreAdapter extends BaseQuickAdapter<TaskScoreItemBean,BaseViewHolder> {

    public TaskScoreAdapter(List<TaskScoreItemBean> data) {
        super(R.layout.activity_task_score_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, TaskScoreItemBean item) {

        // Codes outside "1" to "8" leave 0, and setting a background resource of 0 clears the icon
        // view's background instead of showing an image.
        int originId = 0;
        switch (item.getCode()){
            case "1":
                originId = R.drawable.task_score_type1;
                break;
            case "2":
                originId = R.drawable.task_score_type2;
                break;
            case "3":
                originId = R.drawable.task_score_type3;
                break;
            case "4"://发车延迟
                originId = R.drawable.task_score_type4;
                break;
            case "5":
                originId = R.drawable.task_score_type5;
                break;
            case "6":
                originId = R.drawable.task_score_type6;
                break;
            case "7":
                originId = R.drawable.task_score_type7;
                break;
            case "8":
                originId = R.drawable.task_score_type8;
                break;
        }

        helper.setBackgroundRes(R.id.activity_task_score_item_iconView,originId)
                .setText(R.id.activity_task_score_item_nameText,item.getTypeName())
                .setText(R.id.activity_task_score_item_timeText,item.getCreateTime())
                .setText(R.id.activity_task_score_item_scoreText,String.format("%s分",item.getScore()));
        // setGone shows the divider when its flag is true. With three items, positions 0 and 1
        // show it and position 2, the last, hides it.
        helper.setGone(R.id.activity_profile_item_line,helper.getAdapterPosition() != getItemCount() - 1);
    }
}
