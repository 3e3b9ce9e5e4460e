/*
 * Robolectric tests for Meteor.with. One loads an image from the local test server into an
 * ImageView for a live activity. The other checks that an already destroyed activity gets an
 * ErrorBooster instead. setUp and tearDown start and stop the server around each test.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.testing.MobileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MeteorTest {

    private MobileEndpoints server;

    @Before
    public void setUp() throws Exception {
        server = MobileServer.start();
    }

    @After
    public void tearDown() {
        MobileServer.stop();
    }

    @Test
    public void meteorLoadsTheImageIntoTheViewThroughGlide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // One-element array the listener fills; it stays null until the load finishes, which the
        // await below polls for.
        final ImageInfo[] loaded = new ImageInfo[1];
        Meteor.with(activity).loadImage(MobileServer.baseUrl() + "image/truck.png", view, new LoadListener() {
            @Override
            public void onLoadCompleted(View v, ImageInfo info) {
                loaded[0] = info;
            }
        });
        MobileServer.await(() -> loaded[0] != null);
        // The listener's ImageInfo must report success and the view must have received a drawable.
        assertTrue(loaded[0].isLoadSuccess());
        assertTrue(view.getDrawable() != null);
    }

    @Test
    public void aDestroyedScreenGetsTheBoosterThatLoadsNothing() {
        // The activity is fully set up and then destroyed, so Meteor.with sees a finished screen
        // and must return the ErrorBooster type.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.destroy();
        assertTrue(Meteor.with(controller.get()) instanceof ErrorBooster);
    }
}
