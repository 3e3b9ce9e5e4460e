/*
 * Shows the signed-in user's score for the month ending today, as an animated arc meter for the
 * average and four progress bars with text for the sub-scores. onCreate binds views in initView,
 * then loadData asks DataSource for the score using the user's id and a date range. The success
 * callback feeds every parsed value into the meter and the bars. The meter's value listener writes
 * the integer part of each value it reports into the big score text, so that text follows the
 * meter rather than the server string. Score strings that fail to parse are drawn as zero.
 */
package com.mivaro.sntransports.acticity.score;

import android.graphics.Color;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.score.bean.MyScoreReturnBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.view.MeterView;

import java.util.Calendar;

public class MyScoreActivity extends BaseActivity {

    /**
     * Arc gauge; its shader is replaced once its width is known, and its value callback drives
     * scoreText.
     */
    private MeterView mMeterView;

    /**
     * Bars for the on-time, perform, safe and abnormal scores, in that order; each is fed its
     * score divided by 100.
     */
    private MagicProgressBar scoreProgress0, scoreProgress1, scoreProgress2, scoreProgress3;

    private TextView scoreText, scorePeriodText;

    private TextView scoreText0, scoreText1, scoreText2, scoreText3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        // initView must run before loadData, because the network callbacks write into the fields
        // that initView assigns.
        initView();
        loadData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.navigation_bar_titleTxt)).setText("我的评分");
        findViewById(com.squareup.timessquare.R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMeterView = (MeterView) findViewById(R.id.activity_my_score_meterView);
        // Posted so it runs after layout, when getMeasuredWidth is no longer zero; the sweep is
        // centred at (width/2, width/2), so a 600 px wide meter gets centre (300, 300), which
        // treats the meter as square.
        mMeterView.post(new Runnable() {
            @Override
            public void run() {
                int width = mMeterView.getMeasuredWidth();
                // Positions are null, so the ten stops spread evenly round the circle; the first
                // eight share one colour, leaving the last two stops to shade only the final two
                // ninths of the sweep.
                SweepGradient mSweepGradient = new SweepGradient(width / 2, width / 2, new int[]{
                        Color.parseColor("#F05B52"), Color.parseColor("#F05B52"), Color.parseColor("#F05B52"),
                        Color.parseColor("#F05B52"), Color.parseColor("#F05B52"), Color.parseColor("#F05B52"),
                        Color.parseColor("#F05B52"), Color.parseColor("#F05B52"), Color.parseColor("#F5A623"),
                        Color.parseColor("#00CC74")
                }, null);
                mMeterView.getArcPaint().setShader(mSweepGradient);
                // Redraw so the new shader shows without waiting for another value change.
                mMeterView.invalidate();
            }
        });
        mMeterView.setArcWidth(DensityUtils.dp2px(this, 12));
        mMeterView.setValueSetListener(new MeterView.ValueSetListener() {
            @Override
            public void onValueSet(float score) {
                ScoreTools.getColorFromScore(String.valueOf(score));
                // The cast truncates, so a reported 75.9 shows as 75.
                scoreText.setText(String.valueOf((int) score));
            }
        });

        scoreText = (TextView) findViewById(R.id.activity_my_score_scoreText);
        scorePeriodText = (TextView) findViewById(R.id.activity_my_score_scorePeriodText);
        scoreProgress0 = (MagicProgressBar) findViewById(R.id.activity_my_score_scoreProgress0);
        scoreProgress1 = (MagicProgressBar) findViewById(R.id.activity_my_score_scoreProgress1);
        scoreProgress2 = (MagicProgressBar) findViewById(R.id.activity_my_score_scoreProgress2);
        scoreProgress3 = (MagicProgressBar) findViewById(R.id.activity_my_score_scoreProgress3);
        scoreText0 = (TextView) findViewById(R.id.activity_my_score_scoreText0);
        scoreText1 = (TextView) findViewById(R.id.activity_my_score_scoreText1);
        scoreText2 = (TextView) findViewById(R.id.activity_my_score_scoreText2);
        scoreText3 = (TextView) findViewById(R.id.activity_my_score_scoreText3);

        // Posted so the text paint and layout are ready; the score layout is then moved down by
        // the font's bottom metric, the space the font reserves below its baseline.
        scoreText.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.activity_my_score_scoreLyt).setTranslationY(
                        scoreText.getPaint().getFontMetrics().bottom
                );
            }
        });
    }

    private void loadData() {
        //默认开始时间：当前时间的前一个月
        //默认结束时间：当前时间
        Calendar calendar = Calendar.getInstance();
        // The range ends now and starts one calendar month earlier; Calendar clamps the day, so
        // when run on the 31st of a month whose previous month has 30 days, the start becomes the
        // 30th.
        String endDate = DateTimeUtils.formatDate(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String startDate = DateTimeUtils.formatDate(calendar.getTime());
        new DataSource().myScore(
                SNTransportApplication.getInstance().getmUser().getUserId(), startDate, endDate,
                new IOKHttpCallBack<ResponseBean<MyScoreReturnBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<MyScoreReturnBean> result) {
                        // Only return code "S" counts as success; any other code shows the
                        // server's message and leaves the views in their initial state.
                        if ("S".equals(result.getReturnCode())) {
                            MyScoreReturnBean returnBean = result.getReturnData();
                            // The second argument asks the meter to animate; its value listener
                            // then updates scoreText as the value is set.
                            mMeterView.setCurrentValue(getFloatScore(returnBean.getAverageScore()), true);
                            scorePeriodText.setText(String.format("评分周期：%s", returnBean.getDate()));
                            // A score of "85" becomes 0.85; an unparsable score becomes 0 for the
                            // bar, while its text still shows the raw string.
                            scoreProgress0.setSmoothPercent(getFloatScore(returnBean.getOnTimeScore()) / 100f);
                            scoreText0.setText(returnBean.getOnTimeScore());
                            scoreProgress1.setSmoothPercent(getFloatScore(returnBean.getPerformScore()) / 100f);
                            scoreText1.setText(returnBean.getPerformScore());
                            scoreProgress2.setSmoothPercent(getFloatScore(returnBean.getSafeScore()) / 100f);
                            scoreText2.setText(returnBean.getSafeScore());
                            scoreProgress3.setSmoothPercent(getFloatScore(returnBean.getAbnormalScore()) / 100f);
                            scoreText3.setText(returnBean.getAbnormalScore());
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, result.getReturnMessage());
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // Transport failures show a fixed network-trouble toast, and the views
                        // keep their initial state.
                        CenterToast.showToast(getApplicationContext(), 0, "当前的网络不给力");
                    }
                }
        );
    }

    private void testData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMeterView.setCurrentValue(75, true);
                scoreProgress0.setSmoothPercent(0.5f);
                scoreProgress1.setSmoothPercent(0.9f);
                scoreProgress2.setSmoothPercent(0.2f);
                scoreProgress3.setSmoothPercent(0.7f);
                scoreText0.setText("50");
                scoreText1.setText("90");
                scoreText2.setText("20");
                scoreText3.setText("70");
            }
        }, 1000);
    }

    /**
     * Parses a score string to a float; any exception, including the NullPointerException from a
     * null string, is logged and yields 0, so one bad field does not stop the rest from being
     * shown.
     */
    private float getFloatScore(String score) {
        try {
            return Float.parseFloat(score);
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

}
