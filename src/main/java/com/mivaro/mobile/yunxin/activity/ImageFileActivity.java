/*
 * Lets the user pick an image folder from a grid filled by FolderAdapter. Picking a folder stores
 * its position and bucket name in AlbumActivity's static setters and returns RESULT_OK with an
 * intent aimed at AlbumActivity, tagged "from" = "imgFile". The cancel button and the back key
 * both reset that state to -1 and "" and clear Bimp.tempSelectBitmap. They then return an intent
 * aimed at ChatActivity. The back key's result code depends on the caller's "from" extra.
 */
package com.mivaro.mobile.yunxin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.FolderAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;

public class ImageFileActivity extends SuningBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file, true);
        GridView gridView = (GridView) findViewById(R.id.fileGridView);
        LinearLayout btnNavi = (LinearLayout) findViewById(R.id.btn_back);
        // The usual back button, the navi_yi icon and the right button are hidden. The cancel text
        // and the back key are the only ways out besides picking a folder.
        btnNavi.setVisibility(View.GONE);
        TextView mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.photo));
        ImageView btnNaviYi = (ImageView) findViewById(R.id.navi_yi);
        btnNaviYi.setVisibility(View.GONE);
        Button mOpinionBtn = (Button) findViewById(R.id.btn_right);
        mOpinionBtn.setVisibility(View.GONE);
        TextView mcalcelBtn = (TextView) findViewById(R.id.tx_title_calcel);
        mcalcelBtn.setVisibility(View.VISIBLE);
        mcalcelBtn.setOnClickListener(new CancelListener());
        FolderAdapter folderAdapter = new FolderAdapter(that);
        gridView.setAdapter(folderAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid position is used as an index into AlbumActivity.getContentList(), so
                // the adapter's folders must be in the same order as that list.
                AlbumActivity.setSelectListPos(position);
                AlbumActivity.setFolderName(AlbumActivity.getContentList().get(position).bucketName);
                DLIntent intent = new DLIntent();
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.putExtra("from", "imgFile");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
                // The result intent names the AlbumActivity plugin class and carries the "imgFile"
                // tag for the receiver.
                setPluginResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AlbumActivity.setSelectListPos(-1);
            AlbumActivity.setFolderName("");
            // Clears the shared list of chosen bitmaps, so no selection made before cancelling
            // remains.
            Bimp.tempSelectBitmap.clear();
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            setPluginResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-选择相册";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlbumActivity.setSelectListPos(-1);
            AlbumActivity.setFolderName("");
            Bimp.tempSelectBitmap.clear();
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            // This is the only difference from the cancel button. A caller tagged "modifyHeader"
            // gets RESULT_CANCELED, and every other caller gets RESULT_OK even though the
            // selection was cleared.
            if ("modifyHeader".equals(getIntent().getStringExtra("from"))) {
                setPluginResult(RESULT_CANCELED, intent);
            } else {
                setPluginResult(RESULT_OK, intent);
            }
            finish();
            // finish() has already been called, so returning true stops the default back handling
            // from also running.
            return true;
        }
        // Only back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
