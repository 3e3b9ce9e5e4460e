/*
 * Binds each score-review row. It shows the transport number and creation time, four sub-scores
 * formatted as "N分", and the average score, each colored by ScoreTools.getColorFromScore. It also
 * adds one tag view per distinct error reason.
 */
package com.mivaro.sntransports.acticity.score.adapter;

import android.support.design.chip.ChipGroup;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.score.ScoreTools;
import com.mivaro.sntransports.acticity.score.bean.ScoreReviewItemBean;
import com.mivaro.sntransports.utils.DensityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScoreReviewAdapter extends BaseQuickAdapter<ScoreReviewItemBean,BaseViewHolder> {


    public ScoreReviewAdapter(List<ScoreReviewItemBean> data) {
        super(R.layout.activity_score_review_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreReviewItemBean item) {

        helper.setText(R.id.activity_score_review_item_transNoText,item.getTransportNo())
                .setText(R.id.activity_score_review_item_dateText,item.getCreateTime());

        // Each sub-score string goes into the %s分 pattern as is, so a null score is shown as
        // null分.
        helper.setText(R.id.activity_score_review_item_agingText,String.format("%s分",item.getOnTimeScore()))
                .setTextColor(R.id.activity_score_review_item_agingText, ScoreTools.getColorFromScore(item.getOnTimeScore()));
        helper.setText(R.id.activity_score_review_item_safeText,String.format("%s分",item.getSafeScore()))
                .setTextColor(R.id.activity_score_review_item_safeText,ScoreTools.getColorFromScore(item.getSafeScore()));
        helper.setText(R.id.activity_score_review_item_execText,String.format("%s分",item.getPerformScore()))
                .setTextColor(R.id.activity_score_review_item_execText,ScoreTools.getColorFromScore(item.getPerformScore()));
        helper.setText(R.id.activity_score_review_item_errorText,String.format("%s分",item.getAbnormalScore()))
                .setTextColor(R.id.activity_score_review_item_errorText,ScoreTools.getColorFromScore(item.getAbnormalScore()));

        // The unit label next to the average gets the same color as the average itself.
        helper.setText(R.id.activity_score_review_item_scoreText,item.getAverageScore())
                .setTextColor(R.id.activity_score_review_item_scoreText,ScoreTools.getColorFromScore(item.getAverageScore()))
                .setTextColor(R.id.activity_score_review_item_scoreUnitText,ScoreTools.getColorFromScore(item.getAverageScore()));


        ChipGroup chipGroup = helper.getView(R.id.activity_score_review_item_chipGroup);
        // Rows are recycled, so tags from a previously bound item must be removed before this
        // item's tags are added.
        chipGroup.removeAllViews();
        if(!TextUtils.isEmpty(item.getErrorReason())){
            // Reasons are split on commas without trimming. The set drops repeats but keeps
            // first-seen order, so "A,B,A" gives tags A and B, while "A, B" gives A and " B". A
            // null or empty reason adds no tags.
            String[] arr = item.getErrorReason().split(",");
            Set<String> hasShowSet = new HashSet<>();
            for(String s : arr){
                if(!hasShowSet.contains(s)){
                    hasShowSet.add(s);
                    TextView textView = new TextView(chipGroup.getContext());
                    textView.setText(s);
                    textView.setTextColor(ContextCompat.getColor(chipGroup.getContext(),R.color.white));
                    textView.setTextSize(12);
                    // The dp values are converted to pixels: 4dp on the left and right, 2dp on the
                    // top and bottom.
                    textView.setPadding(DensityUtils.dp2px(chipGroup.getContext(),4),DensityUtils.dp2px(chipGroup.getContext(),2),DensityUtils.dp2px(chipGroup.getContext(),4),DensityUtils.dp2px(chipGroup.getContext(),2));
                    textView.setBackgroundResource(R.drawable.bg_score_review_item);

                    ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT,ChipGroup.LayoutParams.WRAP_CONTENT);
                    // A 10dp right margin separates each tag from the next one in the group.
                    layoutParams.rightMargin = DensityUtils.dp2px(chipGroup.getContext(),10);
                    textView.setLayoutParams(layoutParams);
                    chipGroup.addView(textView);
                }
            }
        }
    }
}
