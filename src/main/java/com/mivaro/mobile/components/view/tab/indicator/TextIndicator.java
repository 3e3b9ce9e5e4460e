/*
 * Fills a horizontal LinearLayout with one equally weighted text label per title and links each
 * label's click to selecting that index on the bound tab. The selection callbacks recolour the
 * labels: selected labels get the selected text colour on black, and unselected ones the normal
 * colour on white.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class TextIndicator extends BaseTabIndicator {

    private TextView[] mTextViews;

    public TextIndicator(BaseTab<? extends OnPageChangedCallback> tab) {
        super(tab);
    }

    /**
     * Null or empty titles leave the layout untouched and mTextViews unset.
     */
    public TextIndicator bindIndicator(LinearLayout linearLayout, CharSequence... titles) {
        if (titles == null || titles.length == 0) {
            return this;
        }
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int tabsCount = titles.length;
        mTextViews = new TextView[tabsCount];
        for (int i = 0; i < tabsCount; i++) {
            mTextViews[i] = new TextView(linearLayout.getContext());
            // Every label has the same parameters and weight, so the row is split evenly among the
            // titles.
            mTextViews[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT, 1.0F));
            linearLayout.addView(mTextViews[i]);
            mTextViews[i].setGravity(Gravity.CENTER);
            mTextViews[i].setText(titles[i]);
            mTextViews[i].setOnClickListener(new TabClickListener(i));
        }
        return this;
    }

    /**
     * Routes through performClick and so through the tab's updateUi, which triggers the colour
     * callbacks below.
     */
    public void setCurrentPager(int position) {
        mTextViews[position].performClick();
    }

    @Override
    public void onTabSelected(int index) {
        mTextViews[index].setTextColor(mTextViews[index].getContext().getResources().getColor(R.color.search_tap_text_selected));
        mTextViews[index].setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextColor(mTextViews[index].getContext().getResources().getColor(R.color.search_tap_text_normal));
        mTextViews[index].setBackgroundColor(Color.WHITE);
    }

}
