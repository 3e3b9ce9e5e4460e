/*
 * Base screen that gives each subclass a shared title bar and a text-to-speech helper. onCreate
 * sets the title-bar layout, wires its back, menu and notification areas to one click listener in
 * initBase, and creates the speech helper, which onDestroy releases. Subclasses then adjust the
 * bar through setTitleText, setBack, setMenu and hideNotifiction, and use the toast and keyboard
 * helpers.
 */
package com.mivaro.sntransports.acticity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.announcement.AnnouncementActivity;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.voice.TextToSpeechUtil;

public class BaseActivity extends FragmentActivity {
    private RelativeLayout titleNotice;

    /**
     * Context used to start the announcement screen; it stays null until setActivity is called, so
     * subclasses set it before the notification area can be tapped.
     */
    private Context currentActivity;

    private View.OnClickListener titleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps on the menu area reach the default branch and do nothing here.
            switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_notification: {
                Intent mIntent = new Intent(currentActivity, AnnouncementActivity.class);
                startActivity(mIntent);
            }

                break;

            default:
                break;
            }
        }
    };

    private LinearLayout titleBack, titleMenu;

    protected TextToSpeechUtil speechUtil;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_title_bar);
        // initBase has to follow setContentView, since its findViewById lookups need the title bar
        // views to exist.
        initBase();

        speechUtil = new TextToSpeechUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initBase() {
        mTitle = (TextView) findViewById(R.id.bar_title);
        titleBack = (LinearLayout) findViewById(R.id.title_back);
        titleMenu = (LinearLayout) findViewById(R.id.title_menu);
        titleNotice = (RelativeLayout) findViewById(R.id.title_notification);

        titleBack.setOnClickListener(titleClick);
        titleMenu.setOnClickListener(titleClick);
        titleNotice.setOnClickListener(titleClick);
    }

    public void setActivity(Context c) {
        this.currentActivity = c;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * INVISIBLE hides the area but keeps its space in the layout.
     */
    public void setBack(boolean b) {
        if (b)
            titleBack.setVisibility(View.VISIBLE);
        else
            titleBack.setVisibility(View.INVISIBLE);
    }

    public void setMenu(boolean b) {
        if (b)
            titleMenu.setVisibility(View.VISIBLE);
        else
            titleMenu.setVisibility(View.INVISIBLE);
    }

    public void hideNotifiction() {
        titleNotice.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechUtil != null) {
            speechUtil.onDestroy();
        }
    }

    @Deprecated
    protected void showToast(Context mContext, int type, String content) {
        CenterToast.cancelToast();
        CenterToast.showToast(mContext, type, content);
    }

    protected void showToast(Context mContext, int type, String content, boolean needCancelPrevious) {
        // Passing false lets the new toast show without cancelling the current one.
        if (needCancelPrevious) {
            CenterToast.cancelToast();
        }
        CenterToast.showToast(mContext, type, content);
    }

    /**
     * 隐藏键盘
     * 
     */
    protected void hideKeyBoard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus
        // or the input method is not active.
        if (inputMgr.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            inputMgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Resources getResources() {
        // Every lookup resets the configuration to defaults, so settings such as the user's font
        // scale are replaced by the defaults (font scale 1) before the resources are returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
