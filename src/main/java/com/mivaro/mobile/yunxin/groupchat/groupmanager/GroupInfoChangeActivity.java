/*
 * Screen for editing a group's name and icon, opened with the group id, name and icon URL as
 * extras. Tapping the name opens GroupNameChangeActivity for a result. Tapping the icon shows a
 * full-screen popup offering the camera (after a permission check), the album, or cancel. Picture
 * results come back through OpenCameraUtils into showPiture, which starts uploadGroupImage, and
 * the server's answer arrives in resultListener. Back returns the new name and icon URL to the
 * caller; each stays null if it was not changed here.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupImageChangeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.OpenCameraUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.PermissionUtils;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;
import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.List;

/**
 * 类描述：群信息修改界面
 */
public class GroupInfoChangeActivity extends SuningBaseActivity implements View.OnClickListener, IPitureResultContract.PitureResultListener {

    /**
     * The same extra keys are used for the incoming intent, for the request to the name screen and
     * for the result handed back.
     */
    private static final String GROUP_ID_KEY = "group_id";
    private static final String GROUP_NAME_KEY = "group_name";
    private static final String GROUP_IMAGE_RUL_KEY = "group_image_url";
    private static final String TAG = "GroupInfoChangeActivity: ";
    /**
     * REQUEST_PERMISSION tags the camera permission request and ACTIVITY_REQUEST_ID the name
     * screen result; onActivityResult tells them apart by these values.
     */
    private static final int REQUEST_PERMISSION = 0x2719;
    private static final int ACTIVITY_REQUEST_ID = 0x2719 + 2;
    private static final int OPEN_CAMERA = 0x2719 + 3;

    private RoundImageView groupIconImage;
    private TextView groupNameView;
    private RelativeLayout groupIconLayoutm;
    /**
     * The empty defaults apply only when the intent is null; otherwise each field takes the extra
     * as it is.
     */
    private String groupId = "";
    private String oldGroupNameStr = "";
    private String oldGroupImageUrl = "";
    private View popWindowLayout = null;
    private PopupWindow popupWindowm;
    private OpenCameraUtils mOpenCameraUtils;
    /**
     * Both stay null until a change is made. newGroupIconUrl is set on upload and reset to "" when
     * the server rejects the change.
     */
    private String newGroupNmae;
    private String newGroupIconUrl;

    /**
     * Passed to AESOperator.Encrypt as key and IV when the uploaded icon URL is encrypted before
     * posting.
     */
    public static final String KEY_CHANGE_GROUP_ICON = "REPLACE_WITH_KEY";
    public static final String IVP_CHANGE_GROUP_ICON = "REPLACE_WITH_IV_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData because initData writes the name and icon into the views
        // found there.
        setContentView(R.layout.activity_group_info_change, true);
        setPageTitle(getString(R.string.group_info_change_group_title));
        setBackBtnOnClickListener(this);
        initView();
        initData();
        //隐藏统计点
        sendHidePoint();
    }

    private void sendHidePoint() {
        // Records a "comclick" statistics event; the second argument names the fields, joined by
        // "$@$", whose values the third argument supplies in the same order.
        StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120101");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(GROUP_ID_KEY);
            oldGroupNameStr = intent.getStringExtra(GROUP_NAME_KEY);
            oldGroupImageUrl = intent.getStringExtra(GROUP_IMAGE_RUL_KEY);
        }
        if (!TextUtils.isEmpty(oldGroupNameStr)) {
            setGroupNameView(oldGroupNameStr);
        }
        if (!TextUtils.isEmpty(oldGroupImageUrl) && groupIconImage != null) {
            Meteor.with(that).loadImage(oldGroupImageUrl, groupIconImage, R.drawable.icon_default_contact_head);
        }
        // This activity is registered as the listener, so camera and album results arrive at
        // showPiture or onPitureFail.
        mOpenCameraUtils = new OpenCameraUtils(that);
        mOpenCameraUtils.setPitureResultListener(this);
    }

    private void initView() {
        groupIconLayoutm = (RelativeLayout) findViewById(R.id.rl_group_info_change_groupicon_layout);
        groupIconLayoutm.setOnClickListener(this);
        LinearLayout rlGroupInfoChangeGroupNameLayout = (LinearLayout) findViewById(R.id.rl_group_info_change_group_name_layout);
        rlGroupInfoChangeGroupNameLayout.setOnClickListener(this);
        groupIconImage = (RoundImageView) findViewById(R.id.iv_group_info_change_group_icon_image);
        groupNameView = (TextView) findViewById(R.id.tv_group_info_change_group_name);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the page and from the popup, since showPopWindow gives the popup's
        // views this same listener.
        int id = view.getId();
        if (id == R.id.rl_group_info_change_groupicon_layout) {// 点击头像修改
            showPopWindow();
        } else if (id == R.id.rl_group_info_change_group_name_layout) {// 点击修改
            jumpToGroupNameActivity();
        } else if (id == R.id.pop_group_info_change_open_camera) {// 弹框里拍照
            checkCameraPermission();
            // The popup closes at once. If permissions still have to be requested, the camera
            // opens later from onRequestPermissionsResult.
            closePopWindow();
        } else if (id == R.id.pop_group_info_change_open_album) {// 弹框里选择图片
            mOpenCameraUtils.openSystemPhotoAlbum();
            closePopWindow();
        } else if (id == R.id.pop_group_info_change_cancel) {//弹框 取消
            closePopWindow();
        } else if (id == R.id.btn_back) {// 点击返回
            backToUpPage();
        } else if (id == R.id.ll_popwindow_group_info_change_layout) {// 点击popwindow 的空白处消失
            closePopWindow();
        }
    }

    /**
     * 返回上一页
     */
    private void backToUpPage() {
        // The new name and icon URL may be null or "", and the caller receives them as they are.
        DLIntent intent = new DLIntent();
        intent.putExtra(GROUP_NAME_KEY, newGroupNmae);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(GROUP_IMAGE_RUL_KEY, newGroupIconUrl);
        setPluginResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示popWidow
     */
    private void showPopWindow() {
        // The popup layout is inflated once and reused, but a new PopupWindow is built on each
        // call; closePopWindow acts on the most recent one.
        if (popWindowLayout == null) {
            popWindowLayout = LayoutInflater.from(this).inflate(R.layout.popwindow_group_info_change, null, false);
            TextView tvCamera = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_camera);
            tvCamera.setOnClickListener(this);
            TextView tvPhoto = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_album);
            tvPhoto.setOnClickListener(this);
            TextView tvCancel = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_cancel);
            tvCancel.setOnClickListener(this);
            // A click on the popup root, outside its buttons, closes it.
            popWindowLayout.setOnClickListener(this);
        }
        // Full screen and focusable; disabling clipping lets the window extend past the screen
        // bounds.
        popupWindowm = new PopupWindow(popWindowLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowm.setOutsideTouchable(false);
        popupWindowm.setBackgroundDrawable(null);
        popupWindowm.setFocusable(true);
        popupWindowm.setClippingEnabled(false);
        popupWindowm.showAtLocation(groupIconLayoutm, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 跳转到 更改群名称页面
     */
    private void jumpToGroupNameActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNameChangeActivity");
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(GROUP_NAME_KEY, oldGroupNameStr);
        // The result comes back in onActivityResult under ACTIVITY_REQUEST_ID.
        startPluginActivityForResult(intent, ACTIVITY_REQUEST_ID);
    }

    private void checkCameraPermission() {
        // PermissionUtils returns the permissions still missing; with none missing, the camera
        // opens directly.
        List<String> neededPermissionList = PermissionUtils.checkPermission(that);
        if (neededPermissionList != null && neededPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(that, neededPermissionList.toArray(new String[neededPermissionList.size()]), REQUEST_PERMISSION);
        } else {
            mOpenCameraUtils.doCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // A pass needs a non-empty result and every entry granted, so an empty result counts
            // as failure. For example, [GRANTED, DENIED] gives false.
            boolean isPass = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPass = false;
                }
            }
            if (isPass) {
                displayToast("相机授权成功！");
                mOpenCameraUtils.doCamera();
            } else {
                displayToast("打开相机或者读写内存卡授权失败！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the name screen is handled here. Every other result, including a
        // cancelled name screen, goes to OpenCameraUtils, which picks out the camera and album
        // results. oldGroupNameStr takes the returned value even when it is empty, and the shown
        // name changes only when it is not.
        if (requestCode == ACTIVITY_REQUEST_ID && resultCode == RESULT_OK) {
            oldGroupNameStr = data.getStringExtra(GROUP_NAME_KEY);
            if (!TextUtils.isEmpty(oldGroupNameStr)) {
                newGroupNmae = oldGroupNameStr;
                setGroupNameView(newGroupNmae);
            }
        } else {
            mOpenCameraUtils.onPitureResultForActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty name leaves the current text in place.
     */
    private void setGroupNameView(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            groupNameView.setText(groupName);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 关闭popWindow
     */
    private void closePopWindow() {
        // Reached only from popup clicks, whose views exist only after showPopWindow has created
        // popupWindowm.
        if (popupWindowm.isShowing()) {
            popupWindowm.dismiss();
        }
    }

    /**
     * This runs in two steps: the file is uploaded to get an online URL, then that URL is
     * encrypted and posted with the group id. resultListener, or a failed upload, hides the loading
     * view shown here.
     */
    private void uploadGroupImage(String imagesPath) {
        if (TextUtils.isEmpty(imagesPath)) {
            SuningLog.d(TAG, "群图标图片地址为 空 ");
            displayToast("修改群头像失败！");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(that)) {
            displayToast("网络链接失败！");
            return;
        }
        // The loading view is shown only after both checks pass. From here, resultListener or
        // onFailed hides it.
        displayInnerLoadView();
        NewUploadFileProcessor newUploadFileProcessor = new NewUploadFileProcessor(that, new UploadFileProcessor.UploadFileListener() {
            @Override
            public void onSuccess(String onlineUrl) {
                // The URL is kept before the server confirms it; resultListener clears it again if
                // the change is rejected.
                if (!TextUtils.isEmpty(onlineUrl)) {
                    newGroupIconUrl = onlineUrl;
                    String result = "";
                    try {
                        // If encryption throws, result stays "" and is still posted with the group
                        // id.
                        result = AESOperator.Encrypt(onlineUrl, KEY_CHANGE_GROUP_ICON, IVP_CHANGE_GROUP_ICON);
                        SuningLog.d("encryptUrl:" + result);
                    } catch (Exception ex) {
                        SuningLog.d("encryptUrl:" + ex.getMessage());
                    }
                    YXGroupImageChangeProcessor imageChangeProcessor = new YXGroupImageChangeProcessor(that, resultListener);
                    imageChangeProcessor.post(groupId, result);
                } else {
                    SuningLog.d(TAG, "uploadGroupImage  onlineUrl is null");
                    // An empty URL takes the failure path, so the loading view is hidden and a
                    // toast is shown.
                    onFailed();
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailed() {
                SuningLog.w("uploadGroupImage  is Failed");
                // The upload reports on its worker thread; the view and the toast need the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInnerLoadView();
                        displayToast("修改群头像失败！");
                    }
                });
            }
        }, YunxinChatConfig.getInstance(that.getApplicationContext()).getChatTimelyOnLineUploadImgUrl());
        newUploadFileProcessor.upload(imagesPath);
    }

    /**
     * Hides the loading view first. A change counts as successful only if the result is non-null
     * and successful, its data is a BaseGroupEntity, and that entity reports success; any other
     * outcome clears newGroupIconUrl, so backToUpPage does not return an unconfirmed URL.
     */
    private final SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            hideInnerLoadView();
            if (result == null || !result.isSuccess()) {
                newGroupIconUrl = "";
                displayToast("修改图片失败！");
                return;
            }

            Object object = result.getData();
            if (object == null || !(object instanceof BaseGroupEntity)) {
                newGroupIconUrl = "";
                displayToast("修改图片失败！");
                return;
            }
            BaseGroupEntity entity = (BaseGroupEntity) object;
            if (entity.isSuccess()) {
                displayToast("修改图片成功！");
            } else {
                newGroupIconUrl = "";
                displayToast("修改图片失败！");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The system back key returns the same result as the page's back button.
        backToUpPage();
    }

    @Override
    public void onPitureFail() {
        displayToast("图片操作异常");
    }

    @Override
    public void showPiture(Bitmap bitmap, String imagesPath) {
        // The statistics event is recorded for every picture result, before the bitmap is checked.
        StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14317$@$1431701$@$143170101");
        if (bitmap != null) {
            // The preview is shown before the upload starts, and it stays in place even if the
            // upload or the server change later fails.
            groupIconImage.setImageBitmap(bitmap);
            SuningLog.d(TAG, "imagePaht:" + imagesPath);
            uploadGroupImage(imagesPath);
        } else {
            displayToast("图片操作异常");
        }
    }
}
