// Stand-in for FreeDrawView's com.rm.freedrawview.PathDrawnListener (com.rm:freedrawview is not served).
package com.rm.freedrawview;

/** Told when a stroke starts and when it is finished. */
public interface PathDrawnListener {
    void onNewPathDrawn();

    void onPathStart();
}
