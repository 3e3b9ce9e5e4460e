/*
 * Holds, as an eagerly created singleton, two statistics implementations (SA and CT). Each is
 * built by the factory from a class. Both should be built before initStatistics runs.
 * initStatistics initialises each non-null one with the application and registers it on the event
 * bus. An instance built after that call is neither initialised nor registered until
 * initStatistics is called again.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.app.Application;

import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

public class StatisticsManager {

    private static StatisticsManager instance = new StatisticsManager();
    
    private StatisticsFatory fatory = new StatisticsFatory();
    
    private IStatistics mISAStatistics;
    
    private IStatistics mICTStatistics;
    
    private StatisticsManager() {
        
    }
    
    public static StatisticsManager getInstance() {
        return instance;
    }
    
    @SuppressWarnings("rawtypes")
    public void buildSAStatistics(Class clazz) {
        mISAStatistics = fatory.buildStatistics(clazz);
    }
    
    
    @SuppressWarnings("rawtypes")
    public void buildCTStatistics(Class clazz) {
        mICTStatistics = fatory.buildStatistics(clazz);
    }


    public void initStatistics(Application application) {
        if (mISAStatistics != null) {
            mISAStatistics.init(application);   //SA
            // The check keeps repeated initStatistics calls from registering the same object
            // twice. init itself still runs on every call.
            if (!EventBusProvider.isRegistered(mISAStatistics)) {
                EventBusProvider.register(mISAStatistics);
            }
        }
        if (mICTStatistics != null) {
            mICTStatistics.init(application);//CT
            if (!EventBusProvider.isRegistered(mICTStatistics)) {
                EventBusProvider.register(mICTStatistics);
            }
        }
    }
    
    public IStatistics getSAStatistics() {
        return mISAStatistics;
    }
    
    public IStatistics getCTStatistics() {
        return mICTStatistics;
    }
}
