/*
 * Pairs the logout request with the callback that reports its completion.
 */
package com.mivaro.sntransports.acticity.driverMain.driveruser;

public interface IDriverUserBridge {

    interface IOut {
        void logout();
    }

    interface IOutBack {
        void logOutFinished();
    }

}
