/*
 * Driver variant of the dispatch profile screen: it keeps the parent's view setup and then
 * replaces only the title text and the role image.
 */
package com.mivaro.sntransports.acticity.driverMain.profile;

import android.widget.ImageView;

import com.mivaro.sntransports.R;

public class ProfileActivity extends com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileActivity {

    @Override
    protected void initView(){
        super.initView();
        setTitleText("个人信息");
        ((ImageView)findViewById(R.id.activity_profile_roleImage)).setImageResource(R.drawable.profile_driver);
    }
}
