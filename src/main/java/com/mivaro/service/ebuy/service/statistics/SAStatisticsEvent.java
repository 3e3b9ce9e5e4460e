package com.mivaro.service.ebuy.service.statistics;

/**
 * A statistics event on the bus: id 0 login, 1 logout, 2 order, 3 register, 4 search, 5 custom,
 * 7 advert source, 10 location; data is the event's payload.
 */
public class SAStatisticsEvent {
    public final int id;
    public final Object data;

    public SAStatisticsEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
