/*
 * Drawing screen that turns a finger-drawn FreeDrawView signature into a JPEG at the path
 * SignActivity passes under SIGN_PIC_PATH. The title bar's right text confirms, and a clear button
 * wipes the canvas and hides both controls until the next stroke begins. Confirming requires at
 * least one drawn path, takes a bitmap through a callback and writes it over any existing file,
 * then finishes with RESULT_OK. A failure shows a toast and clears the canvas. The back arrow
 * finishes without a result, so SignActivity keeps its previous image.
 */
package com.mivaro.sntransports.acticity.common.sign;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.PathDrawnListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.dialog.CenterToast;

import java.io.File;
import java.io.FileOutputStream;

public class SignPaintActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView mSubBack;
    private TextView mSubTitle;
    private TextView tvRight;
    private Button mBtnClear;// 签名重置按钮
    private FreeDrawView mFreeDrawView;
    private String mPicPath;
    private TextView mTvTip;

    private SignData mSignData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_paint);
        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        tvRight = (TextView) findViewById(R.id.sub_title_manual);
        mTvTip = findViewById(R.id.tv_tip);
        tvRight.setText("确定");
        // Visible from the start, so confirm can be tapped before drawing; confirmSign then shows
        // the "sign first" toast.
        tvRight.setVisibility(View.VISIBLE);
        mSubTitle.setText("电子签名");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mContext = this;
        mSignData = getIntent().getParcelableExtra(SignActivity.KEY_DATA);
        mPicPath = getIntent().getStringExtra(SignActivity.SIGN_PIC_PATH);
        mTvTip.setText(mSignData.getTipText());
        mFreeDrawView = (FreeDrawView) findViewById(R.id.paint);
        mBtnClear = (Button) findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mFreeDrawView.setOnPathDrawnListener(new PathDrawnListener() {
            @Override
            public void onNewPathDrawn() {

            }

            @Override
            public void onPathStart() {
                // Brings back the confirm and clear controls that clearSign hid.
                tvRight.setVisibility(View.VISIBLE);
                mBtnClear.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                clearSign();
                break;
            case R.id.sub_title_manual:
                confirmSign();
                break;
            default:
                break;
        }
    }

    private void clearSign() {
        mFreeDrawView.clearDrawAndHistory();
        // Both controls stay hidden until onPathStart fires for a new stroke.
        tvRight.setVisibility(View.GONE);
        mBtnClear.setVisibility(View.GONE);
    }

    private void confirmSign() {
        // A screenshot is taken only when at least one path has been drawn; an empty canvas gets a
        // toast instead.
        if (mFreeDrawView.getPathCount(true) > 0) {
            mFreeDrawView.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {
                @Override
                public void onDrawCreated(Bitmap draw) {
                    saveSignPic(draw);
                }

                @Override
                public void onDrawCreationError() {
                    signFail();
                }
            });
        } else {
            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "请先签名，再确定！");
        }
    }

    /**
     * Also reached from the screenshot error callback, so a failed capture leaves the user with an
     * empty canvas to sign again.
     */
    public void signFail() {
        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "签名失败，请重试！");
        clearSign();
    }

    private void saveSignPic(Bitmap bmp) {
        try {
            File f = new File(mPicPath);

            if (f.exists()) {
                f.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(f);
            // Written as JPEG at the highest quality setting; this file is what SignActivity shows
            // and uploads.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            outputStream.flush();
            outputStream.close();
            // The bitmap isn't used after it has been written, so its memory is released here.
            bmp.recycle();
            // RESULT_OK tells SignActivity to reload the file and enable submit.
            setResult(RESULT_OK);
            finish();
            if (Build.VERSION.SDK_INT >= 27) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            signFail();
        }
    }
}
