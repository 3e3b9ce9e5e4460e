/*
 * Shows the logged-in user's profile: a header filled at once from the user held by
 * SNTransportApplication, then four text fields and a car group list filled from a network call.
 * onCreate runs initView before loadData because initView finds the views and creates
 * mProfileAdapter, which the success callback fills through replaceData. A return code of "S"
 * shows the response data, any other code toasts the server's message, and a network failure
 * toasts a fixed message.
 */
package com.mivaro.sntransports.acticity.dispatchMain.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

public class ProfileActivity extends BaseActivity {

    /**
     * Created empty in initView; loadData's success callback later hands it the car list from the
     * response.
     */
    private ProfileAdapter mProfileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initView();
        loadData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.sub_back_text)).setText("个人信息");
        findViewById(R.id.sub_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.activity_profile_nameText)).setText(SNTransportApplication.getInstance().getmUser().getUserName());
        ((ImageView) findViewById(R.id.activity_profile_roleImage)).setImageResource(R.drawable.profile_dispatch);
        ((TextView) findViewById(R.id.activity_profile_phoneText)).setText(SNTransportApplication.getInstance().getmUser().getUserId());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_profile_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The field is assigned inside this expression, and the list stays empty until the request
        // succeeds.
        recyclerView.setAdapter(mProfileAdapter = new ProfileAdapter(null));
    }

    private void loadData() {
        // The user id, station code and zexid are read from the application's user each time, so
        // they reflect whoever is logged in when loadData runs.
        new DataSource().loadProfileInfo(
                SNTransportApplication.getInstance().getmUser().getUserId(), SNTransportApplication.getInstance().getmUser().getStationCode(), SNTransportApplication.getInstance().getmUser().getZexid(),
                new IOKHttpCallBack<ResponseBean<ProfileBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<ProfileBean> result) {
                        // Only the exact code "S" counts as success, and calling equals on the
                        // literal makes a null return code fall to the else branch instead of
                        // throwing.
                        if ("S".equals(result.getReturnCode())) {
                            ((TextView) findViewById(R.id.activity_profile_placeText)).setText(result.getReturnData().getSiteName());
                            ((TextView) findViewById(R.id.activity_profile_codeText)).setText(result.getReturnData().getVtextName());
                            ((TextView) findViewById(R.id.activity_profile_carrierText)).setText(result.getReturnData().getLifnrName());
                            ((TextView) findViewById(R.id.activity_profile_idCardText)).setText(result.getReturnData().getIdNumber());
                            mProfileAdapter.replaceData(result.getReturnData().getCarDatas());
                        } else {
                            CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, "当前的网络不给力");
                    }
                }
        );
    }
}
