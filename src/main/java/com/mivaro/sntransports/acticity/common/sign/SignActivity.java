/*
 * Collects a handwritten signature, uploads it and returns the uploaded image's URL to the caller.
 * Callers start it with startForResult, which packs button text, tip, site and box numbers into a
 * SignData. Tapping the signature image opens SignPaintActivity with a fixed file path. When that
 * returns RESULT_OK, the picture is reloaded past Glide's caches and submit is enabled. Submit
 * uploads the file through IDataSource; on return code "S" it finishes with RESULT_OK and the URL
 * under SIGN_PIC_URL. Every finish deletes the temporary file.
 */
package com.mivaro.sntransports.acticity.common.sign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;

import java.io.File;

/**
 * 电子签名
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class SignActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView mSubBack;
    private TextView mSubTitle;

    private ImageView mIvSign;
    private Button mBtnSubmit;

    private TextView mTvSign;
    private TextView mTvTip;
    private TextView mTvSiteNum;
    private TextView mTvBoxNum;

    public static final String KEY_DATA = "DATA";
    /**
     * Request code for SignPaintActivity; results arriving under any other code fall to the
     * default branch.
     */
    private static final int SIGN_PAINT = 3001;
    private SignData mSignData;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mContext = this;
        // onCreate reads the SignData's fields directly, so the activity expects to be started
        // with a SignData under KEY_DATA, as startForResult does.
        mSignData = getIntent().getParcelableExtra(KEY_DATA);
        dataSource = new DataSource();
        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mTvTip = findViewById(R.id.tv_tip);
        mSubTitle.setText("电子签名");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIvSign = findViewById(R.id.iv_sign);
        mIvSign.setOnClickListener(this);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mTvSign = findViewById(R.id.tv_sign);
        mTvSiteNum = findViewById(R.id.tv_site_num);
        mTvBoxNum = findViewById(R.id.tv_box_num);
        mBtnSubmit.setText(mSignData.getBtnText());
        mTvTip.setText(mSignData.getTipText());
        mTvSiteNum.setText(mSignData.getSiteNum());
        mTvBoxNum.setText(mSignData.getBoxNum());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sign:
                Intent intent = new Intent(mContext, SignPaintActivity.class);
                // Both activities use this one path: the paint screen writes the JPEG there, and
                // this activity loads and uploads it.
                intent.putExtra(SIGN_PIC_PATH, getCurrentSignPicPath());
                intent.putExtra(KEY_DATA, mSignData);
                startActivityForResult(intent, SIGN_PAINT);
                break;
            case R.id.btn_submit:
                submitSign();
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate, before any click can reach submitSign.
     */
    private IDataSource dataSource;

    private void submitSign() {
        dataSource.transportUploadPic(getCurrentSignPicPath(), new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (result != null) {
                    // Only return code "S" counts as success. Any other code, a null result or a
                    // failed request all show the same retry toast and keep the activity open for
                    // another submit.
                    if ("S".equals(result.getReturnCode())) {
                        clearAllImages();
                        successToFinish(result.getReturnData());
                    } else {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "未获取到签名信息，请重新提交");
                    }
                } else {
                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "未获取到签名信息，请重新提交");
                }
            }

            @Override
            public void onFailed(String result) {
                CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "未获取到签名信息，请重新提交");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled paint screen leaves the current image and the submit button unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SIGN_PAINT:
                // The file name never changes, so a cached copy would show the previous signature;
                // disk and memory caches are both skipped to display the new drawing.
                Glide.with(this)
                        .load(getCurrentSignPicPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .into(mIvSign);
                enableSubmit();
                break;
            default:
                break;
        }
    }

    private void enableSubmit() {
        mBtnSubmit.setEnabled(true);
        mTvSign.setVisibility(View.GONE);
    }


    public static final String SIGN_PIC_URL = "SIGN_PIC_URL";
    public static final String SIGN_PIC_PATH = "SIGN_PIC_PATH";

    private void successToFinish(String signUrl) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(SIGN_PIC_URL, signUrl));
        finish();
    }

    @Override
    public void finish() {
        // Deleting here covers the back arrow as well as a successful submit, so no signature file
        // is left behind by leaving through finish.
        clearAllImages();
        super.finish();
    }

    private String getCurrentSignPicPath() {
        // Always the same name, temp_signer.jpg, in the save directory, so each new signature
        // overwrites the last.
        return new File(getSaveDir(), "temp_signer.jpg").getAbsoluteFile().getAbsolutePath();
    }

    /**
     * Creates the directory when it is missing and returns null if creation fails; new File(null,
     * name) then yields just the bare file name, which the caller makes absolute.
     */
    private File getSaveDir() {
        File dir = new File(getPhotoParentDir());
        if (!dir.exists()) {
            if (!dir.mkdirs()) return null;
            else return dir;
        }
        return dir;
    }

    private String getPhotoParentDir() {
        // Gives the external storage root followed by transportImage/.sign/ with a trailing
        // separator.
        return StringUtils.join(Environment.getExternalStorageDirectory(), File.separator, "transportImage", File.separator, ".sign", File.separator);
    }

    private void clearAllImages() {
        // Deletes only the single signature file, not the directory.
        FileUtil.recursionDeleteFile(new File(getCurrentSignPicPath()));
    }

    /**
     * reqCode comes back to the caller's onActivityResult, with the uploaded URL under
     * SIGN_PIC_URL on success.
     */
    public static void startForResult(Activity activity, int reqCode, String btn, String tip, String siteNums, String boxNums) {

        activity.startActivityForResult(
                new Intent(activity, SignActivity.class)
                        .putExtra(KEY_DATA, new SignData(btn, tip, siteNums, boxNums)), reqCode);
    }
}
