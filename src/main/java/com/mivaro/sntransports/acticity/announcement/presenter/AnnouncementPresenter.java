/*
 * Calls getMessage through DataSource. On a reply whose return code is "S", it walks the returned
 * announcements and saves each one whose msgId has no stored row yet. Every outcome ends in
 * exactly one showNotice call: true only if at least one row was saved in this pull, and false
 * after an empty, failed or non-"S" reply.
 */
package com.mivaro.sntransports.acticity.announcement.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.announcement.IAnnouncementNotice;
import com.mivaro.sntransports.acticity.announcement.bean.Announcement;
import com.mivaro.sntransports.acticity.announcement.bean.AnnouncementResult;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * Pulls the user's announcements, stores the ones not stored yet (unread) in the local database, and
 * tells the notice whether any was new.
 */
public class AnnouncementPresenter implements IAnnouncementPresenter {
    private final Context context;
    private final IAnnouncementNotice notice;
    /**
     * A new DataSource per presenter. Nothing is passed into it here, so user details for the
     * request come from elsewhere.
     */
    private final IDataSource dataSource = new DataSource();

    public AnnouncementPresenter(Context context, IAnnouncementNotice notice) {
        this.context = context;
        this.notice = notice;
    }

    @Override
    public void requestData() {
        dataSource.getMessage(new IOKHttpCallBack<AnnouncementResult>() {
            @Override
            public void onSuccess(AnnouncementResult result) {
                boolean hasNew = false;
                if (result != null && "S".equals(result.getReturnCode()) && result.getReturnData() != null) {
                    // The database handle is opened per reply, using the context given at
                    // construction.
                    FinalDb finalDb = DBConfig.create(context);
                    for (Announcement announcement : result.getReturnData()) {
                        // Rows without a msgId cannot be checked for duplicates, so they are
                        // skipped and never saved.
                        if (TextUtils.isEmpty(announcement.getMsgId())) {
                            continue;
                        }
                        List<Announcement> stored = finalDb.findAllByWhere(Announcement.class,
                                "msgId='" + announcement.getMsgId().replace("'", "''") + "'");
                        if (stored.isEmpty()) {
                            // Every newly stored announcement starts unread, whatever isRead value
                            // the server sent. Rows already stored are left alone, so their read
                            // flag survives later pulls.
                            announcement.setIsRead(0);
                            finalDb.save(announcement);
                            hasNew = true;
                        }
                    }
                }
                notice.showNotice(hasNew);
            }

            @Override
            public void onFailed(String result) {
                notice.showNotice(false);
            }
        });
    }
}
