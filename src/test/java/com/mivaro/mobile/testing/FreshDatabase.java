package com.mivaro.mobile.testing;

import android.content.Context;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;

/** Drops the database helper an earlier test's application left behind, as a new app start would. */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static SuningDBHelper open(Context context) {
        SuningDBHelper.getInstance(context, 1).close();
        SuningDBHelper helper = SuningDBHelper.getInstance(context, 1);
        DownloadManager.getInstance().setSuningDBHelper(helper);
        return helper;
    }
}
