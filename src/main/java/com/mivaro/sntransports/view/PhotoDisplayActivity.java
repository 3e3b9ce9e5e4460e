/*
 * Shows one photo full screen from intent extras, preferring photo_url over the local photo_path,
 * and lets the user zoom it. Tapping the delete icon only closes the screen.
 */
package com.mivaro.sntransports.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.mivaro.sntransports.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看界面
 */

public class PhotoDisplayActivity extends Activity {
    PhotoViewAttacher mAttacher;

    ImageView mImageView;

    ImageView ivDelete;

    String mPhotoPath;
    String mPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_display);
        // Either extra may be missing, in which case getStringExtra returns null, which
        // TextUtils.isEmpty treats as empty.
        mPhotoPath = getIntent().getStringExtra("photo_path");
        mPhotoUrl = getIntent().getStringExtra("photo_url");
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        ivDelete = (ImageView) findViewById(R.id.ib_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // NO_CACHE and NO_STORE make Picasso neither read from nor write to its memory cache, so
        // each opening reloads the image; with both extras empty nothing is loaded.
        if (!TextUtils.isEmpty(mPhotoUrl)) {
            Picasso.with(this).load(mPhotoUrl).placeholder(R.drawable.ic_moren02).error(R.drawable.ic_close).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImageView);
        } else if (!TextUtils.isEmpty(mPhotoPath)) {
            Picasso.with(this).load(new File(mPhotoPath)).placeholder(R.drawable.ic_moren02).error(R.drawable.ic_close).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImageView);
        }
        // The attacher adds pinch-zoom and pan to the plain ImageView.
        mAttacher = new PhotoViewAttacher(mImageView);

    }
}
