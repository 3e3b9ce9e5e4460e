/*
 * Minimal screen built on SuningBaseActivity for tests. onCreate sets a single text view as
 * content through the base class's setContentView overload and sets the header title.
 * getStatisticsTitle returns a fixed name, and onNetResult keeps the latest JSON task result in
 * lastResult for a test to inspect.
 */
package com.mivaro.mobile.testing;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

/** A screen built on the framework's base activity, as an app screen would be. */
public class TestScreen extends SuningBaseActivity {

    public SuningNetResult lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView body = new TextView(this);
        body.setText("waybills");
        // The extra true and null arguments select the base class's own setContentView overload
        // rather than the platform one.
        setContentView(body, true, null);
        setHeaderTitle("Waybills");
    }

    @Override
    public String getStatisticsTitle() {
        return "waybills";
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        lastResult = result;
    }
}
