/*
 * Stand-in for the "detect" touch-behaviour SDK (own SDK with no files, not served): it counts the
 * touch events a screen hands it; nothing is sent anywhere.
 */
package com.mivaro.detect.service;

import android.content.Context;
import android.view.MotionEvent;

public class DetectHandler {

    private int eventCount;

    public DetectHandler(Context context) {
    }

    public void invoke(MotionEvent event) {
        if (event != null) {
            eventCount++;
        }
    }

    public int getEventCount() {
        return eventCount;
    }
}
