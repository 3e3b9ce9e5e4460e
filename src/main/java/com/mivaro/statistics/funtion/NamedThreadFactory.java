package com.mivaro.statistics.funtion;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义命名线程工厂类
 *
 */
final class NamedThreadFactory implements ThreadFactory {

    /**
     * Numbering starts at 1, giving "com.mivaro.statistics # 1", "# 2", and so on. The counter is
     * shared by every pool using this factory instance.
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {

            return new Thread(runnable, "com.mivaro.statistics # " + threadCount.getAndIncrement());

    }
}
