/*
 * Drives two tabs from a single image button found in the activity. Before any tab has been left,
 * a click selects index 1. Each time a tab is left, the button is re-aimed at that tab and
 * recoloured: blue after leaving tab 0, red otherwise.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class ToggleIndicator extends BaseTabIndicator {

    private ImageView mToggleButton;

    public ToggleIndicator(BaseTab<? extends OnPageChangedCallback> bindTab) {
        super(bindTab);
    }

    /**
     * The view with the given id must be an ImageView, or the cast throws.
     */
    public void bindIndicator(Activity activity, int toggleButtomId) {
        this.mToggleButton = (ImageView) activity.findViewById(toggleButtomId);
        this.mToggleButton.setOnClickListener(new TabClickListener(1));
    }

    /**
     * Selection needs no change here, because the button is updated only when a tab is left.
     */
    @Override
    public void onTabSelected(int index) {

    }

    @Override
    public void onTabUnSelected(int index) {
        // a click switches back to the tab that was just left
        this.mToggleButton.setOnClickListener(new TabClickListener(index));
        this.mToggleButton.setImageDrawable(new ColorDrawable(index == 0 ? Color.BLUE : Color.RED));
    }

}
