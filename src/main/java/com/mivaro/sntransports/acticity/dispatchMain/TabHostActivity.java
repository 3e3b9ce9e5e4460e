package com.mivaro.sntransports.acticity.dispatchMain;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.announcement.AnnouncementActivity;
import com.mivaro.sntransports.acticity.announcement.bean.Announcement;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Base of the dispatcher's main screen: a TabActivity whose tabs are activities started by intent,
 * with the title bar (title, back, unread-notice badge) that the subclass's layout holds.
 * The subclass sets its content view first, then calls setActivity, initTabHost and setBack.
 */
public class TabHostActivity extends TabActivity {
    protected TextView mTitle;
    private View titleBack;
    private RelativeLayout titleNotice;
    private TextView mMessageNumber;
    private Context currentActivity;
    private FinalDb mFinalDb;
    private long firstTime = 0;

    public void setActivity(Context c) {
        this.currentActivity = c;
    }

    /**
     * Looks up the title bar views of the content view and joins the notice button to the
     * announcement list.
     */
    public void initTabHost() {
        mTitle = (TextView) findViewById(R.id.bar_title);
        titleBack = findViewById(R.id.title_back);
        titleNotice = (RelativeLayout) findViewById(R.id.title_notification);
        if (titleBack != null) {
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (titleNotice != null) {
            mMessageNumber = (TextView) titleNotice.findViewById(R.id.common_title_bar_message_number);
            titleNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = currentActivity != null ? currentActivity : TabHostActivity.this;
                    startActivity(new Intent(context, AnnouncementActivity.class));
                }
            });
        }
    }

    public void setTitleText(String text) {
        if (mTitle != null) {
            mTitle.setText(text);
        }
    }

    public void setBack(boolean b) {
        if (titleBack != null) {
            titleBack.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置未读消息数目
     */
    public void setMessageNumber() {
        if (mMessageNumber == null || AppConstant.getInstance().getUserInfo() == null) {
            return;
        }
        if (mFinalDb == null) {
            mFinalDb = DBConfig.create(this);
        }
        // Unread notices addressed to this user or to the user's station. The where clause holds no
        // values; the match on user and station is made here.
        String userId = AppConstant.getInstance().getUserInfo().getUserId();
        String stationCode = AppConstant.getInstance().getUserInfo().getStationCode();
        List<Announcement> unread = mFinalDb.findAllByWhere(Announcement.class, "isRead=0");
        int count = 0;
        if (unread != null) {
            for (Announcement announcement : unread) {
                if (TextUtils.equals(userId, announcement.getUserId())
                        || TextUtils.equals(stationCode, announcement.getReceivePerson())) {
                    count++;
                }
            }
        }
        if (count > 0) {
            mMessageNumber.setVisibility(View.VISIBLE);
            mMessageNumber.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            mMessageNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 3秒内连按两次返回键退出程序
     */
    public boolean KeyCode_BACK(Activity context) {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 3000) {
            CenterToast.showToast(getApplicationContext(), 0, "再按一次退出");
            firstTime = secondTime;
        } else {
            SNTransportApplication.getInstance().exit();
            context.finish();
        }
        return true;
    }
}
