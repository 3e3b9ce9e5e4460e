package com.mivaro.statistics.p2p;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;

import java.util.List;
import java.util.Map;

public class P2pProvider {

    /**
     * Parses a JSON string and forwards each object as a "PEERRecord" info entry through
     * CloudytraceStatisticsProcessor.setCustomData. Every exception, parse errors included, is
     * caught and logged so nothing propagates to the caller.
     */
    public static void deliverListenResult(String jsonstring) {
        Logger.c("P2pProvider, Call From C Java Static Method flag=" + jsonstring);
        try {
            // A zero from StatisticsService.a().s().e() ends the call before any parsing.
            if (StatisticsService.a().s().e() == 0) {
                Logger.e("P2pProvider, 自定义采集采样率为0，无需采集");
                return;
            } else {
                int jsonType = P2pJsonParser.getJsonType(jsonstring);
                // Text whose first character is neither '[' nor '{' matches no branch and is
                // dropped silently.
                if (P2pJsonParser.ResultType.TYPE_ARRAY == jsonType) {
                    List<Map<String, Object>> listTemp = null;
                    listTemp = P2pJsonParser.parseJsonArray(jsonstring);
                    Logger.c("P2pProvider, deliverListenResult, list = " + listTemp);
                    for (int i = 0; i < listTemp.size(); i++) {
                        Map<String, Object> map = listTemp.get(i);
                        // Empty maps are skipped; if the last element is empty, no call in the
                        // loop receives the true, true flags.
                        if (map == null || map.size() == 0) {
                            continue;
                        }
                        // Only the final element is sent with both flags true; all earlier ones
                        // use false, false.
                        if(i == listTemp.size() - 1){
                            CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord",
                                    map, true, true);
                        } else {
                            CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord",
                                    map, false, false);
                        }
                    }
                } else if (P2pJsonParser.ResultType.TYPE_OBJECT == jsonType) {
                    Map<String, Object> mapTemp = null;
                    mapTemp = P2pJsonParser.parseJsonObject(jsonstring);
                    Logger.c("P2pProvider, deliverListenResult, map = " + mapTemp);
                    // A single object is sent with false, true, a pairing the array loop never
                    // uses.
                    CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord",
                            mapTemp, false, true);
                }
            }

        } catch (Exception e) {
            Logger.b("deliverListenResult Exception", e);
        }
    }
}
