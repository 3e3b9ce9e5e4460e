/*
 * Shows the score breakdown for one transport task: a MeterView gauge with the total score, a list
 * of score entries and a popup that filters them by type. onCreate reads the transport number from
 * the launching Intent, builds the views in initView and then calls loadData. loadData's network
 * callback fills beanList, the adapter, the count text and typeList. The popup listener reads
 * typeList and selectPos and filters beanList by code, so it depends on a load having completed.
 * Whenever typeList is non-empty, selectPos 0 is its synthetic all-types entry.
 */
package com.mivaro.sntransports.acticity.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.score.adapter.TaskScoreAdapter;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreItemBean;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreReturnBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.view.MeterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskScoreActivity extends AppCompatActivity{

    /**
     * Intent extra key shared by runActivity, which writes the transport number, and onCreate,
     * which reads it back.
     */
    private static final String KEY_TRANS_NO = "key_trans_no";

    /**
     * Launches this screen for one transport number. The number travels as the KEY_TRANS_NO extra.
     */
    public static void runActivity(Activity activity, String transportNo){
        Intent intent = new Intent(activity,TaskScoreActivity.class);
        intent.putExtra(KEY_TRANS_NO,transportNo);
        activity.startActivity(intent);
    }

    private MeterView mMeterView;
    private TextView countText;
    private TextView scoreText;
    private TextView currentChooseText;

    private TaskScoreAdapter mTaskScoreAdapter;

    /**
     * Every score entry from the last successful load. The popup filter always builds its lists
     * from this, never from the adapter's current data.
     */
    private List<TaskScoreItemBean> beanList;
    /**
     * Popup options: a leading entry named 全部 with no code, then one representative bean per
     * distinct code in first-seen order.
     */
    private List<TaskScoreItemBean> typeList = new ArrayList<>();

    private String transportNo;
    /**
     * Index into typeList of the current filter. It is passed to ScoreChoosePop.create together
     * with typeList.
     */
    private int selectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_score);
        // Null if the screen was started without this extra; it is passed to DataSource.taskScore
        // unchanged.
        transportNo = getIntent().getStringExtra(KEY_TRANS_NO);
        initView();
        // initView must run first, because the load callback writes to countText,
        // currentChooseText, mMeterView and mTaskScoreAdapter, which initView assigns.
        loadData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.sub_title)).setText("任务评分");
        findViewById(R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        mMeterView = (MeterView)findViewById(R.id.activity_task_score_meterView);

        // Posted so the gradient is built after the meter has been measured.
        mMeterView.post(new Runnable() {
            @Override
            public void run() {
        final int mHalfW = mMeterView.getMeasuredWidth() / 2;
        // With null positions the ten colors are spread evenly at steps of 1/9. The arc stays
        // #F05B52 up to 7/9 of the turn, blends to #F5A623 at 8/9 and reaches #00CC74 at the end.
        // The centre uses half the measured width for both x and y.
        SweepGradient mSweepGradient = new SweepGradient(mHalfW,mHalfW,new int[]{
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F05B52"),
                Color.parseColor("#F5A623"),
                Color.parseColor("#00CC74")},null);

        // The shader is set on the meter's own arc paint after measuring, so invalidate is needed
        // for the next draw to use it.
        mMeterView.getArcPaint().setShader(mSweepGradient);
        mMeterView.invalidate();
            }
        });
        mMeterView.setArcWidth(DensityUtils.dp2px(this, 12));
        mMeterView.setValueSetListener(new MeterView.ValueSetListener() {
            @Override
            public void onValueSet(float currentValue) {
                // The int cast truncates, so a meter value of 87.6 is shown as 87.
                scoreText.setText(String.valueOf((int)currentValue));
            }
        });

        countText = (TextView) findViewById(R.id.activity_task_score_countText);
        scoreText = (TextView) findViewById(R.id.activity_task_score_scoreText);
        scoreText.post(new Runnable() {
            @Override
            public void run() {
                // Moves the score layout down by the font's bottom metric, the largest extent
                // below the baseline. It is posted so it runs after scoreText has been laid out.
                findViewById(R.id.activity_task_score_scoreLyt).setTranslationY(scoreText.getPaint().getFontMetrics().bottom);
            }
        });

        currentChooseText = (TextView) findViewById(R.id.activity_task_score_currentChooseText);
        currentChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = ScoreChoosePop.with(TaskScoreActivity.this)
                        .create(typeList, selectPos, new ScoreChoosePop.ScoreChoosePopListener() {
                            @Override
                            public void onItemChoose(int selectPosition,TaskScoreItemBean itemBean) {
                                // Stored so the next popup is created with this index.
                                TaskScoreActivity.this.selectPos = selectPosition;
                                currentChooseText.setText(itemBean.getTypeName());
                                // Position 0 is the 全部 entry, so the full list is restored along
                                // with its full count.
                                if(TaskScoreActivity.this.selectPos == 0){
                                    mTaskScoreAdapter.replaceData(beanList);
                                    countText.setText(String.format("共%s条",beanList.size()));
                                }else {
                                    List<TaskScoreItemBean> tempBeanList = new ArrayList<>();
                                    for(TaskScoreItemBean taskScoreItemBean : beanList){
                                        // TextUtils.equals also matches two nulls. Example: with
                                        // codes 2,1,1,4 and code 1 chosen, two entries remain and
                                        // the count reads 共2条.
                                        if(TextUtils.equals(itemBean.getCode(),taskScoreItemBean.getCode())){
                                            tempBeanList.add(taskScoreItemBean);
                                        }
                                    }
                                    mTaskScoreAdapter.replaceData(tempBeanList);
                                    countText.setText(String.format("共%s条",tempBeanList.size()));
                                }
                            }
                        });
                View titleView = findViewById(R.id.sub_frame);
                // From API 24 the popup is placed by screen coordinates: x 0, and y set to the
                // title's on-screen top plus its height, which is just under the title bar. Older
                // versions anchor it to the same view with showAsDropDown.
                if(Build.VERSION.SDK_INT >= 24){
                    int[] location = new int[2];
                    titleView.getLocationOnScreen(location);
                    popupWindow.showAtLocation(titleView, Gravity.NO_GRAVITY,0, location[1] + titleView.getHeight());
                }else {
                    popupWindow.showAsDropDown(titleView);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_task_score_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the first list arrives through replaceData in loadData's success
        // callback.
        recyclerView.setAdapter(mTaskScoreAdapter = new TaskScoreAdapter(null));

        findViewById(R.id.activity_task_score_okText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadData() {
        DataSource dataSource = new DataSource();
        dataSource.taskScore(SNTransportApplication.getInstance().getmUser().getUserId(), transportNo, new IOKHttpCallBack<ResponseBean<TaskScoreReturnBean>>() {
            @Override
            public void onSuccess(ResponseBean<TaskScoreReturnBean> result) {
                // Only the return code S is handled as success. Any other code shows the server's
                // message in a toast and leaves the screen unchanged.
                if ("S".equals(result.getReturnCode())) {
                    float score = 0;
                    // A missing or unparsable score leaves the value at 0, so the meter still
                    // receives a number.
                    try {
                        score = Float.parseFloat(result.getReturnData().getScore());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mMeterView.setCurrentValue(score,true);

                    // Kept unfiltered as the source for later filtering in the popup listener.
                    beanList = result.getReturnData().getScoreRemark();
                    mTaskScoreAdapter.replaceData(beanList);
                    countText.setText(String.format("共%s条",beanList.size()));

                    // Rebuilt on each load. The HashSet keeps only the first bean seen for each
                    // code. Example: codes 2,1,1,4 give typeList [全部, code 2, code 1, code 4].
                    typeList.clear();
                    Set<String> hasAddSet = new HashSet<>();
                    for(TaskScoreItemBean taskScoreItemBean : beanList){
                        if(!hasAddSet.contains(taskScoreItemBean.getCode())){
                            hasAddSet.add(taskScoreItemBean.getCode());
                            typeList.add(taskScoreItemBean);
                        }
                    }
                    // The 全部 entry is added only when at least one type exists, so an empty
                    // response leaves the popup list empty.
                    if(typeList.size() != 0){
                        TaskScoreItemBean itemBean = new TaskScoreItemBean();
                        itemBean.setTypeName("全部");
                        typeList.add(0,itemBean);
                    }
                    // The adapter now shows every entry, so the selection is reset to the 全部 entry
                    // to match.
                    selectPos = 0;
                    currentChooseText.setText("全部");
                } else {
                    CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                }
            }
            @Override
            public void onFailed(String result) {
                // A network failure shows a fixed message and keeps whatever data was already on
                // screen.
                CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, "当前的网络不给力");
            }
        });
    }

    private void testData(){
        float score = 0;
        try {
            score = Float.parseFloat("95");
        }catch (Exception e){
            e.printStackTrace();
        }
        mMeterView.setCurrentValue(score,true);

        List<TaskScoreItemBean> list = new ArrayList<>();

        TaskScoreItemBean itemBean = new TaskScoreItemBean();
        itemBean.setScore("-9");
        itemBean.setCode("2");
        itemBean.setTypeName("APP离线");
        list.add(itemBean);

        itemBean = new TaskScoreItemBean();
        itemBean.setScore("-7");
        itemBean.setCode("1");
        itemBean.setTypeName("线路偏移");
        list.add(itemBean);

        itemBean = new TaskScoreItemBean();
        itemBean.setScore("-8");
        itemBean.setCode("1");
        itemBean.setTypeName("线路偏移");
        list.add(itemBean);

        itemBean = new TaskScoreItemBean();
        itemBean.setScore("-8");
        itemBean.setCode("4");
        itemBean.setTypeName("发车延迟");
        list.add(itemBean);

        beanList = list;
        mTaskScoreAdapter.replaceData(beanList);
        countText.setText(String.format("共%s条",beanList.size()));

        typeList.clear();
        Set<String> hasAddSet = new HashSet<>();
        for(TaskScoreItemBean taskScoreItemBean : beanList){
            if(!hasAddSet.contains(taskScoreItemBean.getCode())){
                hasAddSet.add(taskScoreItemBean.getCode());
                typeList.add(taskScoreItemBean);
            }
        }
        if(typeList.size() != 0){
            TaskScoreItemBean bean = new TaskScoreItemBean();
            bean.setTypeName("全部");
            typeList.add(0,bean);
        }
        selectPos = 0;
        currentChooseText.setText("全部");
    }
}
