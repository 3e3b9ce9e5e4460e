/*
 * Swaps the platform's media play and pause icons for the app's own drawables whenever they are
 * set by resource id, so controls that pick those system icons show the app's artwork; any other
 * id passes through unchanged.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivaro.mobile.components.R;

public class CompatImageButton extends ImageButton {

    public CompatImageButton(Context context) {
        super(context);
    }

    public CompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setImageResource(int resId) {
        // Matching is by resource id only, so icons set through setImageDrawable skip this
        // mapping.
        if (resId == android.R.drawable.ic_media_pause) {
            super.setImageResource(R.drawable.pp_ic_media_pause);
        } else if (resId == android.R.drawable.ic_media_play) {
            super.setImageResource(R.drawable.pp_ic_media_play);
        } else {
            super.setImageResource(resId);
        }
    }
}
