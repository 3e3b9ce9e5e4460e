/*
 * Inflates the sliding menu layout and fills in the driver's personal centre header. It looks up
 * the menu entries and quit button, shows the app version, the user's name and id, and the station
 * code and name, and creates the shared confirmation dialog. Subclasses attach listeners and the
 * logout presenter to these protected fields.
 */
package com.mivaro.sntransports.acticity.driverMain.driveruser;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.AppUtils;

public class DriverUserFragmentInit extends BaseFragment {


    protected TextView slidingName;
    protected TextView slidingLoc;

    /**
     * Left unset here; the subclass assigns it before any logout can be triggered.
     */
    protected IDriverUserBridge.IOut iOut;
    protected LinearLayout menuModifyPsw;
    protected LinearLayout menuDownload;
    protected LinearLayout menuSwitchRole;
    protected RelativeLayout menuCheckUpdate;
    protected TextView updateInfo;
    protected Button btMenuQuit;

    protected DialogCommon dialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_sliding_menu;
    }

    @Override
    protected void initViews(View view) {
        menuModifyPsw = (LinearLayout) view.findViewById(R.id.menu_modify_psw);
        menuDownload = (LinearLayout) view.findViewById(R.id.menu_download);
        menuSwitchRole = (LinearLayout) view.findViewById(R.id.menu_switch_role);
        // Only users of type "X" keep the role-switch entry; every other type, including null,
        // hides it.
        if (!"X".equals(AppConstant.getInstance().getUserInfo().getUserType())) {
            menuSwitchRole.setVisibility(View.GONE);
        }
        menuCheckUpdate = (RelativeLayout) view.findViewById(R.id.menu_check_update);

        updateInfo = (TextView) view.findViewById(R.id.tv_update_info);
        updateInfo.setText(AppUtils.getVersionName(getContext()));
        btMenuQuit = (Button) view.findViewById(R.id.bt_menu_quit);
        slidingName = (TextView) view.findViewById(R.id.sliding_name);
        // The format resource receives the user name first and the user id second.
        slidingName.setText(String.format(getResources().getString(R.string.driver_user_name), SNTransportApplication.getInstance().getmUser().getUserName(), SNTransportApplication.getInstance().getmUser().getUserId()));
        slidingLoc = view.findViewById(R.id.sliding_loc);
        // Code and name are joined by one space; for example, code 101 and name North give "101
        // North".
        slidingLoc.setText(SNTransportApplication.getInstance().getmUser().getStationCode() + " " +
                SNTransportApplication.getInstance().getmUser().getStationName());
        // The dialog is built once here and reused by every quit prompt.
        dialog = new DialogCommon(getActivity());
    }
}
