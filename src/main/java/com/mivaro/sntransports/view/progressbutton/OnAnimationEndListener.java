package com.mivaro.sntransports.view.progressbutton;

/**
 * Animation end listener
 */
interface OnAnimationEndListener {

    /**
     * Called once the button animation has finished.
     */
    void onAnimationEnd();
}
