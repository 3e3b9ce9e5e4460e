package com.mivaro.sntransports;

import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.TestLifecycleApplication;

import standin.statistics.StatisticsServer;

/**
 * The application as Robolectric runs it in tests (it takes Test + the manifest's application class):
 * the app as it is, with the statistics SDK it starts pointed at the statistics stand-in, and what a
 * test leaves running ended with the test.
 */
public class TestSNTransportApplication extends SNTransportApplication implements TestLifecycleApplication {
    private static StatisticsServer statisticsServer;

    @Override
    public void onCreate() {
        try {
            if (statisticsServer == null) {
                statisticsServer = new StatisticsServer();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(StatisticsUploader.SERVER_PROPERTY, statisticsServer.baseUrl());
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Robolectric leaves a test's activities alive, and the app's statics outlive the test, so what
     * still runs would act in the next test, whose application has no user yet: a screen's RxJava
     * timer (the carrier's order countdowns tick every second and refresh the list) or an OkHttp call
     * still answering. A request without a user opens LogoutNoticeActivity (OKHttpUtils.needRelogin).
     * Ends the timers and the calls with the test.
     */
    @Override
    public void afterTest(Method method) {
        Schedulers.shutdown();
        Schedulers.start();
        Dispatcher dispatcher = appHttpDispatcher();
        if (dispatcher == null) {
            return;
        }
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 30000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static Dispatcher appHttpDispatcher() {
        try {
            Field client = OKHttpUtils.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            OkHttpClient okHttpClient = (OkHttpClient) client.get(null);
            return okHttpClient == null ? null : okHttpClient.dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
