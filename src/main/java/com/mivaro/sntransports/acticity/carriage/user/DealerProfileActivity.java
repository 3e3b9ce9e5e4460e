/*
 * Shows the inherited profile screen for the dealer role: after the parent's initView has run, it
 * sets the title and replaces the role image with the dealer icon.
 */
package com.mivaro.sntransports.acticity.carriage.user;

import android.widget.ImageView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileActivity;

public class DealerProfileActivity extends ProfileActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleText("个人信息");
        ((ImageView) findViewById(R.id.activity_profile_roleImage)).setImageResource(R.drawable.ic_chenyunshang);
    }
}
