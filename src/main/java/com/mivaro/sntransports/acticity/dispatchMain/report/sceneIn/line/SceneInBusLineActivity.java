/*
 * Lets the user pick one bus line from a list the caller passes in, and returns the choice. The
 * strings arrive in the "busLinesIn" extra and are shown through SceneInBusLineAdapter. A tap
 * sends the chosen string back under "busLineOut" with result code SCENE_IN_BUS_LINE and finishes,
 * while the back image finishes without a result, so the caller gets RESULT_CANCELED.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.line;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

import java.util.List;

public class SceneInBusLineActivity extends BaseActivity {

    /**
     * Sent as the result code instead of RESULT_OK, so the caller's onActivityResult must compare
     * against this value.
     */
    private static final int SCENE_IN_BUS_LINE = 3;
    ListView bus_lines;
    SceneInBusLineAdapter sceneInBusLineAdapter;
    private List<String> busLinesIn;
    ImageView sub_back;
    TextView sub_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_in_bus_line);
        initView();
    }

    private void initView() {
        bus_lines = (ListView) findViewById(R.id.bus_lines);
        // The caller must supply this extra, because without it the list is null and the adapter's
        // getCount fails on its first call.
        busLinesIn = getIntent().getStringArrayListExtra("busLinesIn");
        sceneInBusLineAdapter = new SceneInBusLineAdapter(SceneInBusLineActivity.this, busLinesIn);
        bus_lines.setAdapter(sceneInBusLineAdapter);
        bus_lines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("busLineOut", busLinesIn.get(position));
                setResult(SCENE_IN_BUS_LINE, intent);
                finish();
            }
        });
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sub_title = (TextView) findViewById(R.id.sub_back_text);
        sub_title.setText("请选择班线");
    }
}
