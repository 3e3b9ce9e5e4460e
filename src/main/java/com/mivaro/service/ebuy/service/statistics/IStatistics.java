package com.mivaro.service.ebuy.service.statistics;

import android.app.Application;

/**
 * A statistics implementation the manager builds from its class, initialises with the application
 * and registers on the event bus.
 */
public interface IStatistics {
    void init(Application application);
}
