/*
 * Robolectric tests for two storage layers: the SuningSP preferences singleton and the database
 * helper behind DownloadSql. The first test writes a string, an int and a list, reads them back,
 * and checks that a removed key falls back to the caller's default. The second registers a
 * SuningDBWatcher on a reopened helper and checks that constructing DownloadSql makes the helper
 * report onCreate once. It then inserts, updates and queries a single download row.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.DownloadSql;
import com.mivaro.mobile.testing.FreshDatabase;
import com.mivaro.service.ebuy.SNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class SuningSPTest {

    @Test
    public void keyValuesAndObjectsSurviveInPreferences() {
        SuningSP sp = SuningSP.getInstance();
        sp.putPreferencesVal("lastStation", "Nanjing-03");
        sp.putPreferencesVal("scanCount", 42);
        sp.putPreferencesObj("boxes", new ArrayList<>(Arrays.asList("B-1", "B-2")));
        assertEquals("Nanjing-03", sp.getPreferencesVal("lastStation", ""));
        assertEquals(42, sp.getPreferencesVal("scanCount", 0));
        assertEquals(Arrays.asList("B-1", "B-2"), sp.getPreferencesObj("boxes"));
        sp.removeSP("lastStation");
        // After removal the caller's default comes back, here "none" rather than the empty string
        // used above, so the check cannot pass by accident.
        assertEquals("none", sp.getPreferencesVal("lastStation", "none"));
    }

    @Test
    public void databaseTellsWatchersOnCreateAndStoresRows() {
        // FreshDatabase closes and reopens the helper, so the database is created again and the
        // watcher added next can see onCreate.
        SuningDBHelper helper = FreshDatabase.open(RuntimeEnvironment.getApplication());
        final List<String> created = new ArrayList<>();
        helper.addDatabaseListener(new SuningDBWatcher() {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
                created.add("created");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
            }
        });
        DownloadSql sql = new DownloadSql(RuntimeEnvironment.getApplication());
        // Exactly one entry shows the watcher saw the table creation once, by the time DownloadSql
        // was constructed.
        assertEquals(Arrays.asList("created"), created);

        DownloadInfo info = new DownloadInfo();
        info.setPrivateFileId(7);
        info.setPackageName("com.mivaro.sntransports");
        info.setVcode(3);
        sql.insert(info);
        // The status update happens after the insert, so getStatus below must return the updated
        // PAUSE value rather than the initial one.
        sql.updateStatus(7, DownloadInfo.STATUS_PAUSE);
        assertTrue(sql.isExist(7));
        assertEquals(DownloadInfo.STATUS_PAUSE, sql.getStatus(7));
        // Only the row inserted above carries this package name, so the query returns one entry.
        assertEquals(1, sql.queryPackName("com.mivaro.sntransports").size());
    }
}
