package com.mivaro.service.ebuy.service.statistics;

/**
 * A statistics implementation that receives SAStatisticsEvent from the bus, one handler per event.
 */
public interface ISAStatistics extends IStatistics {

    void onSuningEvent(SAStatisticsEvent event);

    void login(Object data);

    void loginOut(Object data);

    void customEvent(Object data);

    void advertSource(Object data);

    void register(Object data);

    void search(Object data);

    void order(Object data);

    void location(Object data);
}
