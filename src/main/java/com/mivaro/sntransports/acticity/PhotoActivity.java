/*
 * Shows one picture full screen and reports back to the caller whether the picture should be kept
 * or deleted. init reads the launching Intent's extras, fills the image list through
 * addImageResource, binds that list to the pager, and picks the bottom bar (confirm or save) from
 * the "PHOTO_OPERATION" extra. Clicks and the back key then set the activity result. Deleting
 * returns the launching Intent with "delPic" set, plus "toCamera" in abnormal-preview mode.
 * Confirm and save return RESULT_OK with no data, and first publish the file to the gallery when
 * "displayInAlbum" was set.
 */
package com.mivaro.sntransports.acticity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.adapter.FilePagerAdapter;
import com.mivaro.sntransports.adapter.GalleryViewPager;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private GalleryViewPager mViewPager;
    private FilePagerAdapter pagerAdapter;


    private ImageView sub_back;
    private ImageView sub_delete;
    private RelativeLayout sub_frame;


    private RelativeLayout clSaveDel;
    private TextView tvDelete;
    private TextView tvSave;
    private TextView tvConfirm;


    /**
     * Paths handed to FilePagerAdapter; addImageResource adds at most one entry, so the list stays
     * empty unless the "type" extra is "driver".
     */
    private List<String> mImageList;
    /**
     * Set from the "displayInAlbum" extra; on confirm or save it makes refreshAlbum run before
     * finishing.
     */
    private boolean dispalyInAlbum = false;
    /**
     * From the "abnormal_preview" extra; when true, leaving by the back arrow or back key also
     * returns "delPic" and "toCamera", the same as a delete.
     */
    private boolean isAbnormalPreview = false;


    private static final int PHOTO_VIEW_CODE = 0x02;
    private String picUrl;
    /**
     * Value of the "identification" extra, sent back to the caller under "delPic".
     */
    String picLoc;
    Map<String, Object> picPhtots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_op);
        init();
    }

    private void init() {
        sub_frame = findViewById(R.id.sub_frame);
        sub_back = findViewById(R.id.sub_back);
        sub_delete = findViewById(R.id.sub_delete);
        sub_delete.setOnClickListener(this);
        sub_frame.setBackgroundColor(getResources().getColor(R.color.textColorNormal));
        sub_delete.setVisibility(View.VISIBLE);

        sub_back = findViewById(R.id.sub_back);
        sub_back.setOnClickListener(this);

        // 获取显示图片地址
        Bundle bundle = getIntent().getExtras();
        dispalyInAlbum = bundle.getBoolean("displayInAlbum", false);
        isAbnormalPreview =  getIntent().getBooleanExtra("abnormal_preview" ,false);
        mImageList = new ArrayList<>();
        // Must run before the adapter is built, because the adapter is given this list.
        addImageResource(bundle);
        pagerAdapter = new FilePagerAdapter(this, mImageList);
        // 加入Image

        mViewPager =  findViewById(R.id.viewer);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        LogUtils.w("SPC", "PhotoActivity :setAdapter");
        if (bundle != null) {/* 判断Intent中是否有传入图片 */
            // A missing "position" reads as 0, so the single image lands on the first page.
            mViewPager.setCurrentItem(bundle.getInt("position"));
        } else {
            mViewPager.setCurrentItem(0);
        }

        clSaveDel = findViewById(R.id.cl_save_del);
        tvDelete = findViewById(R.id.tv_delete);
        tvSave = findViewById(R.id.tv_save);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvDelete.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Putting the constant first means a missing extra matches neither branch and the bar
        // keeps its layout state; in both modes the top delete icon is hidden, so deleting goes
        // through tv_delete only.
        if ("CONFIRM".equals(bundle.get("PHOTO_OPERATION"))) { /*确定*/

            clSaveDel.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.GONE);
            sub_delete.setVisibility(View.INVISIBLE);
        } else if ("SAVE".equals(bundle.get("PHOTO_OPERATION"))) { /*保存*/
            clSaveDel.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);
            tvSave.setVisibility(View.VISIBLE);
            sub_delete.setVisibility(View.INVISIBLE);
        }
    }

    private void addImageResource(Bundle bundle) {
        // Only the "driver" type adds an image; any other type leaves picLoc and picUrl null and
        // the pager empty.
        if (bundle.getString("type").equals("driver")) {
            picLoc=bundle.getString("identification");
            LogUtils.d("SPC","get identification=" + picLoc);
            picUrl = bundle.getString("pics");
            mImageList.add(picUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the pager redraw its pages when the screen comes back to the front.
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_back:
                if (isAbnormalPreview) {
                    Intent reIntent = getIntent();
                    reIntent.putExtra("delPic",picLoc);
                    reIntent.putExtra("toCamera",true);
                    setResult(Activity.RESULT_OK, reIntent);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.sub_delete:
            case R.id.tv_delete:
                // Reuses the launching Intent as the result, so the caller gets its own extras
                // back with "delPic" added.
                Intent reIntent = getIntent();
                reIntent.putExtra("delPic",picLoc);
                if (isAbnormalPreview) {
                    reIntent.putExtra("toCamera",true);
                }
                setResult(Activity.RESULT_OK, reIntent);
                finish();
                break;
            case R.id.tv_confirm:
            case R.id.tv_save:
                // No data means no "delPic", which tells the caller to keep the picture.
                setResult(Activity.RESULT_OK,null);
                if(dispalyInAlbum && picUrl != null){
                    refreshAlbum();
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // 4 is KeyEvent.KEYCODE_BACK; only the result is set here, and the super call then
            // does the normal back handling that closes the screen.
            if (event.getKeyCode() == 4) {
                if (isAbnormalPreview){
                    Intent reIntent = getIntent();
                    reIntent.putExtra("delPic",picLoc);
                    reIntent.putExtra("toCamera",true);
                    setResult(Activity.RESULT_OK, reIntent);
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    private void refreshAlbum() {
        //图库刷新
        try {
            // Copies the file into MediaStore under its file name; a missing file is only logged
            // and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(getContentResolver(), picUrl, new File(picUrl).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //发广播刷新 其他app
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner broadcast asks the media scanner to index the file at this path so other
        // apps see it.
        Uri uri = Uri.fromFile(new File(picUrl));
        intent.setData(uri);
        sendBroadcast(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Uri getFileUri(File imageFile) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(imageFile);
        } else {
            imageUri = FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", imageFile);
        }
        return imageUri;
    }
}
