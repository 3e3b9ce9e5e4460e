/*
 * Routes each SAStatisticsEvent to one handler chosen by its numeric id and passes event.data
 * through unchanged. Ids 6, 8 and 9, and any unlisted value, are silently ignored.
 */
package com.mivaro.service.ebuy.service.statistics;

public abstract class AbstractSAStatistics implements ISAStatistics {
    @Override
    public void onSuningEvent(SAStatisticsEvent event) {
        // The cases are not in numeric order: 0 login, 1 loginOut, 2 order, 3 register, 4 search,
        // 5 customEvent, 7 advertSource, 10 location.
        switch (event.id) {
            case 0:
                login(event.data);
                break;
            case 1:
                loginOut(event.data);
                break;
            case 5:
                customEvent(event.data);
                break;
            case 7:
                advertSource(event.data);
                break;
            case 3:
                register(event.data);
                break;
            case 4:
                search(event.data);
                break;
            case 2:
                order(event.data);
                break;
            case 10:
                location(event.data);
                break;
            default:
                break;
        }
    }
}
