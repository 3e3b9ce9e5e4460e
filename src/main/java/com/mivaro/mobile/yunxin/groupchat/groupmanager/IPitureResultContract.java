package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Picking a group picture: the host forwards activity results, the listener gets the cropped
 * picture or the failure.
 */
public interface IPitureResultContract {

    interface OpenCameraOrAlbumResultListener {
        void onPitureResultForActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface PitureResultListener {
        void onPitureFail();

        void showPiture(Bitmap bitmap, String imagePath);
    }
}
