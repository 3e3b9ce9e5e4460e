package com.mivaro.sntransports.acticity.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo of an ID card (type 101 the portrait side, 102 the emblem side) with the camera
 * and crops it to the card's shape (85.6 x 54 mm), written as a JPEG to the path the caller gives.
 * The caller gets RESULT_OK for its request code once the file is written.
 */
public class CameraCropActivity extends Activity implements View.OnClickListener {
    public static final int TYPE_ID_FRONT = 101;
    public static final int TYPE_ID_BACK = 102;
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PATH = "path";
    private static final int REQUEST_CAMERA = 1;
    /** Width to height of an ID card. */
    static final float CARD_RATIO = 85.6f / 54f;

    private String path;

    public static void launcherActivity(Activity activity, int requestCode, int type, String path) {
        Intent intent = new Intent(activity, CameraCropActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_crop);
        path = getIntent().getStringExtra(EXTRA_PATH);
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ID_FRONT);
        ((TextView) findViewById(R.id.tv_crop_tips)).setText(type == TYPE_ID_BACK ? R.string.camera_crop_id_back : R.string.camera_crop_id_front);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.sub_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(path);
            // From N on a file:// URI may not leave the app; the camera gets one from the FileProvider.
            Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(out)
                    : FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", out);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        Bitmap photo;
        try (FileInputStream in = new FileInputStream(path)) {
            photo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            photo = null;
        }
        if (photo != null && cropToFile(photo, new File(path))) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Cuts the largest centred card-shaped piece out of the photo and writes it over the file.
     */
    static boolean cropToFile(Bitmap photo, File file) {
        int width = photo.getWidth();
        int height = Math.round(width / CARD_RATIO);
        if (height > photo.getHeight()) {
            height = photo.getHeight();
            width = Math.round(height * CARD_RATIO);
        }
        Bitmap card = Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
