/*
 * Builds a full-screen popup that lists score item types in a wrapping flex grid, highlights the
 * selected one and reports a tap to a listener. Callers chain with(activity).create(list,
 * selectedIndex, listener). create stores the list, the index and the listener in fields that the
 * inner adapter's convert reads when it binds each row. A tap updates that shared index, rebinds
 * the grid, calls the listener and dismisses the popup, so each popup reports at most one choice.
 */
package com.mivaro.sntransports.acticity.score;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreItemBean;

import java.util.List;

public class ScoreChoosePop {

    private Activity activity;
    private List<TaskScoreItemBean> beanList;
    /**
     * Index of the highlighted item; it is written by create and by item taps, and read by the
     * adapter when binding.
     */
    private int selectPos = 0;

    /**
     * Private, so instances come only from with().
     */
    private ScoreChoosePop(Activity activity) {
        this.activity = activity;
    }

    public static ScoreChoosePop with(Activity activity) {
        return new ScoreChoosePop(activity);
    }

    private ScoreChoosePopListener mListener;

    public PopupWindow create(List<TaskScoreItemBean> beanList, int selectPos, ScoreChoosePopListener mListener) {
        this.beanList = beanList;
        this.selectPos = selectPos;
        this.mListener = mListener;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_score_choose, null);
        // The popup matches its parent in width and height, so it covers the screen. Tapping its
        // root view outside the items dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView showText = (TextView) view.findViewById(R.id.pop_score_choose_showText);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_score_choose_recyclerView);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        final ScoreChoosePopAdapter scoreChoosePopAdapter = new ScoreChoosePopAdapter(beanList);
        recyclerView.setAdapter(scoreChoosePopAdapter);
        scoreChoosePopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScoreChoosePop.this.selectPos = position;
                // Rebinds every row so convert moves the highlight from the old index to the
                // tapped one.
                adapter.notifyDataSetChanged();
                if (ScoreChoosePop.this.mListener != null) {
                    ScoreChoosePop.this.mListener.onItemChoose(position, ScoreChoosePop.this.beanList.get(position));
                }
                popupWindow.dismiss();
            }
        });
        // The header shows "全部" when there is nothing to choose, otherwise the name at selectPos,
        // which must then be a valid index into the list.
        if (beanList == null || beanList.size() == 0) {
            showText.setText("全部");
        } else {
            showText.setText(beanList.get(selectPos).getTypeName());
        }
        // Being focusable with outside touches enabled lets the back key and outside touches close
        // the popup; turning clipping off lets the window extend past the screen edges.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    private class ScoreChoosePopAdapter extends BaseQuickAdapter<TaskScoreItemBean, BaseViewHolder> {

        public ScoreChoosePopAdapter(List<TaskScoreItemBean> data) {
            super(R.layout.pop_score_choose_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskScoreItemBean item) {
            // Compares against getAdapterPosition so the highlight follows the row's current
            // position; the selected row gets the rounded background and white text, and the
            // others get no background and the normal text colour.
            if (selectPos == helper.getAdapterPosition()) {
                helper.setBackgroundRes(R.id.pop_score_choose_item_nameText, R.drawable.bg_rect_round_corners)
                        .setTextColor(R.id.pop_score_choose_item_nameText, ContextCompat.getColor(activity, R.color.white))
                        .setText(R.id.pop_score_choose_item_nameText, item.getTypeName());
            } else {
                helper.setBackgroundRes(R.id.pop_score_choose_item_nameText, 0)
                        .setTextColor(R.id.pop_score_choose_item_nameText, ContextCompat.getColor(activity, R.color.common_text1))
                        .setText(R.id.pop_score_choose_item_nameText, item.getTypeName());
            }
        }
    }

    /**
     * Receives the tapped index and its bean before the popup is dismissed.
     */
    public interface ScoreChoosePopListener {
        void onItemChoose(int pos, TaskScoreItemBean itemBean);
    }

}
