package com.mivaro.service.ebuy.service.statistics;

/**
 * Builds a statistics implementation from its class (its no-argument constructor). A class that is
 * not an IStatistics, or can't be built, gives null.
 */
public class StatisticsFatory {

    @SuppressWarnings("rawtypes")
    public IStatistics buildStatistics(Class clazz) {
        if (clazz == null || !IStatistics.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            return (IStatistics) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
