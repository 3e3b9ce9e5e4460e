/*
 * Robolectric test for the three sources ImageLoader reads from: the network, the memory cache and
 * the disk cache. setUp starts the local test server and gives the shadow ActivityManager a fixed
 * amount of available memory before the loader is built. The load helper waits for the completion
 * listener and returns the duration reported in ImageLoadedParams. The test tells the source from
 * that value: non-negative for a fresh fetch, 0 for memory, -1 for disk.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.testing.MobileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private MobileEndpoints server;
    private ImageLoader imageLoader;

    @Before
    public void setUp() throws Exception {
        server = MobileServer.start();
        // Set before the loader is constructed so it sees a known amount of available memory; the
        // L suffix keeps 256*1024*1024 = 268435456 in long arithmetic.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 256L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        imageLoader = new ImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        imageLoader.destory();
        MobileServer.stop();
    }

    /** Loads url into a new view; returns the load time the loader reports. */
    private long load(String url, ImageView view) throws Exception {
        // One-element array the anonymous listener can fill; it stays null until the load
        // completes.
        final ImageLoadedParams[] params = new ImageLoadedParams[1];
        imageLoader.loadImage(url, view, 0, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap, View v, String u, ImageLoadedParams p) {
                params[0] = p;
            }
        });
        // Pumps the main looper until the listener has run, so the returned duration always comes
        // from this load.
        MobileServer.await(() -> params[0] != null);
        return params[0].duration;
    }

    @Test
    public void imageComesFromTheServerThenFromMemoryThenFromDisk() throws Exception {
        String url = MobileServer.baseUrl() + "image/truck.png";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(load(url, first) >= 0);
        assertTrue(first.getDrawable() instanceof SuningDrawable);
        assertEquals(url, ((SuningDrawable) first.getDrawable()).getImageUrl());

        // A second view with the same URL must be served from memory, which the loader reports as
        // a duration of 0.
        assertEquals(0L, load(url, new ImageView(RuntimeEnvironment.getApplication())));

        // Emptying memory sends the third load to the disk copy the first load left, which the
        // loader reports as -1.
        imageLoader.clearMemoryCache();
        ImageView third = new ImageView(RuntimeEnvironment.getApplication());
        assertEquals(-1L, load(url, third));
        assertNotNull(third.getDrawable());
    }
}
