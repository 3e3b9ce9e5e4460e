/*
 * Fetches one level of the region list for a subclass, which supplies the table, the cache filter,
 * the URL pieces and the JSON mapping. execute(helper, handler) stores the helper and reads the
 * matching rows on a worker thread. It then posts either those rows as a server-shaped answer or a
 * plain execute(). onNetResponse parses the reply with fromJson, and saveCache inserts the rows
 * through the stored helper.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one level of the region list: from the local cache (execute with a database helper) when
 * it holds that level, else from the address server ({"code":"0","data":[...]}), caching what the
 * server sent. Either way the list reaches the task's result listener as the result data.
 */
abstract class RegionTask<M> extends SuningJsonTask {

    private String version = "";
    /**
     * Set by execute(helper, handler) and read by saveCache; while it is null, parsed lists are
     * not cached.
     */
    private SuningDBHelper dbHelper;

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public String getVersion() {
        return version;
    }

    /** Cache first: rows found are delivered on the handler's thread, else the server is asked. */
    public void execute(final SuningDBHelper helper, final Handler handler) {
        this.dbHelper = helper;
        // Without a handler there is no thread to deliver cached rows on, so the request goes
        // straight to the network; the helper is still kept for saveCache.
        if (helper == null || handler == null) {
            execute();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<M> cached = queryCache(helper);
                // An empty result or a failed query counts as a miss, and execute() is posted so
                // the request starts on the handler's thread.
                if (cached == null || cached.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            execute();
                        }
                    });
                    return;
                }
                // A toJson failure is logged before "code" and "data" are put, leaving the answer
                // as {}.
                final JSONObject answer = new JSONObject();
                try {
                    JSONArray data = new JSONArray();
                    for (M row : cached) {
                        data.put(toJson(row));
                    }
                    answer.put("code", "0").put("data", data);
                } catch (Exception e) {
                    SuningLog.e("RegionTask", e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before delivery so that saveCache, which returns early on a null
                        // helper, inserts no second copy of rows that came from the cache.
                        dbHelper = null;
                        getResponseListener().onResponse(answer);
                    }
                });
            }
        }, "region-cache").start();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // getQuery is appended after the version parameter, so it must be empty or start with "&".
        return SuningUrl.M_SUNING_COM + "address/" + getPath() + "?version=" + version + getQuery();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if (response == null || !"0".equals(response.optString("code"))) {
            // No reply, or a code other than "0", gives an error result with -1 and the server's
            // msg, or with "empty" when the reply was null.
            return new BasicNetResult(-1, response == null ? "empty" : response.optString("msg"));
        }
        JSONArray data = response.optJSONArray("data");
        List<M> list = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    // Array entries that are not objects are skipped.
                    list.add(fromJson(item));
                }
            }
        }
        saveCache(list);
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }

    /**
     * A null parent column reads the whole table; otherwise only rows whose column equals
     * getParentCode() are read. Any exception is logged and returned as null, which execute treats
     * as a miss.
     */
    private List<M> queryCache(SuningDBHelper helper) {
        try {
            Dao<M, ?> dao = helper.getDao(getModelClass());
            String column = getParentColumn();
            return column == null ? dao.queryForAll() : dao.queryForEq(column, getParentCode());
        } catch (Exception e) {
            SuningLog.e("RegionTask", e);
            return null;
        }
    }

    private void saveCache(List<M> list) {
        // With no helper or nothing parsed there is nothing to write. An insert that throws is
        // logged and ends the loop, and earlier rows stay in place.
        if (dbHelper == null || list.isEmpty()) {
            return;
        }
        try {
            Dao<M, ?> dao = dbHelper.getDao(getModelClass());
            for (M row : list) {
                dao.create(row);
            }
        } catch (Exception e) {
            SuningLog.e("RegionTask", e);
        }
    }

    protected abstract Class<M> getModelClass();

    /** The column the cache is filtered on (the parent's B2C code), null for the whole table. */
    protected abstract String getParentColumn();

    protected abstract String getParentCode();

    protected abstract String getPath();

    protected abstract String getQuery();

    protected abstract M fromJson(JSONObject json);

    /**
     * Must write the keys that fromJson reads, since cached rows are handed on in the same shape
     * as the server's data.
     */
    protected abstract JSONObject toJson(M row) throws Exception;
}
