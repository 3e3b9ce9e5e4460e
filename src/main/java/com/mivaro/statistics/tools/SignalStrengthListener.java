/*
 * Keeps the static StatisticsService.signalStrengthValue current as a decimal string whenever
 * signal strengths change. Because the field is static, one value is shared by every service
 * instance.
 */
package com.mivaro.statistics.tools;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 信号强度监听器
 */
final class SignalStrengthListener extends PhoneStateListener {
    final StatisticsService service;

    SignalStrengthListener(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // A GSM reading wins whatever networkType is. Otherwise networkType 2 picks the CDMA dBm,
        // 3 picks the EVDO dBm, and anything else falls back to the GSM value. For example, a CDMA
        // reading of -85 is stored as "-85".
        if (signalStrength.isGsm()) {
            StatisticsService.signalStrengthValue = Integer.toString(signalStrength.getGsmSignalStrength());
        } else if (service.networkType == 2) {
            StatisticsService.signalStrengthValue = Integer.toString(signalStrength.getCdmaDbm());
        } else if (service.networkType == 3) {
            StatisticsService.signalStrengthValue = Integer.toString(signalStrength.getEvdoDbm());
        } else {
            StatisticsService.signalStrengthValue = Integer.toString(signalStrength.getGsmSignalStrength());
        }
    }
}
