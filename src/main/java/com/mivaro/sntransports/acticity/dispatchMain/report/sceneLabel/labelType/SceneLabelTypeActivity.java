/*
 * Shows a list of label-violation choices and hands the picked one back to whichever screen
 * started it for a result. initView binds the six option TextViews to this activity as their click
 * listener, and gives the back icon its own listener that just finishes. onClick maps the clicked
 * view id to a fixed description, puts it in the "event" extra, sets the result and closes the
 * screen.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.labelType;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

/**
 * 现场上报-标签类型
 */
public class SceneLabelTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each option view ends the screen with its own description string when clicked; all six are
     * wired in initView.
     */
    TextView scene_label_ymlx;
    TextView scene_label_wtz;
    TextView scene_label_bqdt;
    TextView scene_label_sxbq;
    TextView scene_label_wtztmc;
    TextView scene_label_jtmc;
    ImageView sub_back;
    TextView sub_title;

    /**
     * Result code passed to setResult. It is 1, not RESULT_OK (-1), so the caller's
     * onActivityResult must test for 1 to read the choice.
     */
    private static final int SCENE_IN_ILLEGAL_TYPE = 1; //标签类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_label_type);
        initView();
    }

    private void initView() {
        scene_label_ymlx = (TextView) findViewById(R.id.scene_label_ymlx);
        scene_label_ymlx.setOnClickListener(this);
        scene_label_wtz = (TextView) findViewById(R.id.scene_label_wtz);
        scene_label_wtz.setOnClickListener(this);
        scene_label_bqdt = (TextView) findViewById(R.id.scene_label_bqdt);
        scene_label_bqdt.setOnClickListener(this);
        scene_label_sxbq = (TextView) findViewById(R.id.scene_label_sxbq);
        scene_label_sxbq.setOnClickListener(this);
        scene_label_wtztmc = (TextView) findViewById(R.id.scene_label_wtztmc);
        scene_label_wtztmc.setOnClickListener(this);
        scene_label_jtmc = (TextView) findViewById(R.id.scene_label_jtmc);
        scene_label_jtmc.setOnClickListener(this);

        sub_back = (ImageView) findViewById(R.id.sub_back);
        // Backing out finishes without calling setResult, so the caller receives RESULT_CANCELED
        // and no intent data.
        sub_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText("请选择违规类型");
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent carries only the "event" extra. A click from any view id not listed falls
        // to default and leaves the screen open.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.scene_label_ymlx:
                intent.putExtra("event", "一箱两码/多码");
                // setResult must run before finish so the result is delivered when the activity
                // closes.
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            case R.id.scene_label_wtz:
                intent.putExtra("event", "未贴在最小面/侧面左上角");
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            case R.id.scene_label_bqdt:
                intent.putExtra("event", "标签倒贴未与文字同方向");
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            case R.id.scene_label_sxbq:
                intent.putExtra("event", "手写标签");
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            case R.id.scene_label_wtztmc:
                intent.putExtra("event", "标签倒未贴在制定贴码处");
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            case R.id.scene_label_jtmc:
                intent.putExtra("event", "一码多箱/件贴码处");
                setResult(SCENE_IN_ILLEGAL_TYPE, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
