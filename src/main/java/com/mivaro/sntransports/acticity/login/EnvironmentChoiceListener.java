/*
 * Maps the index of the tapped dialog item to a server environment in ServerConfig (0 PRE, 1 SIT,
 * 2 PRD, 3 XGPRE) and then starts the login request on the owning LoginActivity.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.DialogInterface;

import com.mivaro.sntransports.config.ServerConfig;

class EnvironmentChoiceListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    EnvironmentChoiceListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ServerConfig.setCurrentEnvironment(ServerConfig.Environment.PRE);
                break;
            case 1:
                ServerConfig.setCurrentEnvironment(ServerConfig.Environment.SIT);
                break;
            case 2:
                ServerConfig.setCurrentEnvironment(ServerConfig.Environment.PRD);
                break;
            case 3:
                ServerConfig.setCurrentEnvironment(ServerConfig.Environment.XGPRE);
                break;
        }
        // Login runs for every index. An index outside 0 to 3 keeps whichever environment
        // ServerConfig already holds.
        activity.login();
    }
}
