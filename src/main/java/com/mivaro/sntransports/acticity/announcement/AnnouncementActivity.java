/*
 * Lists announcements from the local FinalDb table, where the presenter stores what it pulls. Rows
 * match the user id or the station code from AppConstant's user info. The list is rebuilt on every
 * onResume, so rows saved while the screen was hidden appear when it returns. Tapping a row
 * expands its text and, if it was unread, marks it read locally and sends updateMessageFlag with
 * its msgId. The server's answer to that call is not used.
 */
package com.mivaro.sntransports.acticity.announcement;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.announcement.bean.Announcement;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements stored for the logged-in user (sent to the user or to the user's station), newest
 * first; opening one shows its text and marks it read here and on the server.
 */
public class AnnouncementActivity extends FragmentActivity {
    /**
     * Backing list shared by the adapter and the click listener. It is cleared and refilled in
     * place, so the adapter keeps the same reference.
     */
    private final List<Announcement> announcements = new ArrayList<Announcement>();
    private FinalDb finalDb;
    private AnnouncementAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        ((TextView) findViewById(R.id.announcement_title)).setText(R.string.announcement_title);
        findViewById(R.id.announcement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.announcement_empty);
        ListView listView = (ListView) findViewById(R.id.announcement_list);
        adapter = new AnnouncementAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(announcements.get(position));
            }
        });
        // The database handle is created once here and used by load() and open().
        finalDb = DBConfig.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    /**
     * Rebuilds the list from the database. The WHERE clause is built as a string, so single quotes
     * in the ids are doubled to keep the SQL literal intact: an id o'k is written as 'o''k'.
     * String.valueOf turns a null id into the text "null" instead of throwing. Rows come back
     * ordered by local id, highest first.
     */
    private void load() {
        String userId = AppConstant.getInstance().getUserInfo().getUserId();
        String stationCode = AppConstant.getInstance().getUserInfo().getStationCode();
        announcements.clear();
        announcements.addAll(finalDb.findAllByWhere(Announcement.class, " (userId='"
                + String.valueOf(userId).replace("'", "''")
                + "' OR receivePerson='" + String.valueOf(stationCode).replace("'", "''") + "')", "id DESC"));
        adapter.notifyDataSetChanged();
        // Shows the empty text only when the query found no rows.
        emptyView.setVisibility(announcements.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only one row is expanded at a time, because expanded holds a single id. Opening another row
     * moves the expansion to it.
     */
    private void open(Announcement announcement) {
        adapter.expanded = announcement.getId();
        // The read check keeps a reopened announcement from sending the server call again. The
        // local flag is saved before the request and stays set whatever the server answers.
        if (announcement.getIsRead() == 0) {
            announcement.setIsRead(1);
            finalDb.update(announcement);
            new DataSource().updateMessageFlag(announcement.getMsgId(), new IOKHttpCallBack<JsonBase>() {
                @Override
                public void onSuccess(JsonBase result) {
                }

                @Override
                public void onFailed(String result) {
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    private class AnnouncementAdapter extends BaseAdapter {
        /**
         * Local id of the row shown in full; -1 until a row is opened.
         */
        int expanded = -1;

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Announcement getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the local database ids, not list positions.
            return announcements.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views keep the previous row's state, so every field below is set on
            // each call, including typeface and line count.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false);
            Announcement announcement = getItem(position);
            TextView title = (TextView) view.findViewById(R.id.announcement_item_title);
            TextView time = (TextView) view.findViewById(R.id.announcement_item_time);
            TextView content = (TextView) view.findViewById(R.id.announcement_item_content);
            title.setText(announcement.getTitle());
            // Unread titles are bold. After open() sets isRead to 1 and notifies the adapter, the
            // same title is redrawn in normal weight.
            title.setTypeface(null, announcement.getIsRead() == 0 ? Typeface.BOLD : Typeface.NORMAL);
            time.setText(announcement.getCreateTime());
            content.setText(announcement.getContent());
            // Integer.MAX_VALUE shows the whole text of the expanded row. Every other row is cut
            // to one line.
            content.setMaxLines(announcement.getId() == expanded ? Integer.MAX_VALUE : 1);
            return view;
        }
    }
}
