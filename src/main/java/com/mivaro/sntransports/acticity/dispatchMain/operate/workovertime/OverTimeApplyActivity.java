/*
 * Drives the overtime-application form: the user picks a line, truck, driver and depart date,
 * attaches up to three photos, and submits everything through the presenter. Taps arrive in
 * onClick, which either opens the search screen, queries the server, or opens the camera, album or
 * photo viewer. Picks come back through onActivityResult and are kept in the bean fields and text
 * boxes. Photos are written to files, recorded in the static mPhotoList, drawn by showImage and
 * counted by checkRequiredFields, which enables the submit button. onDestroy deletes every photo
 * file this screen created.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.IOvertimeBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.OverTimePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description  加班申请页面，继承OverTimeApplyBase页面，主要实现上传图片，提交申请功能<p/>
 *
 */
public class OverTimeApplyActivity extends OverTimeApplyBase {

    /**
     * Request codes that onActivityResult uses to tell album, camera and viewer results apart;
     * search results use the literal 1002.
     */
    private static final int REQUEST_IMAGE_ALBUM = 12;
    private static final int PHOTO_REQUEST_CODE = 2000;
    private static final int PHOTO_VIEW_CODE = 2;

    /**
     * Each entry maps "path" to the photo's file path and "bitmap" to its decoded Bitmap; list
     * positions 0 to 2 match the three thumbnails. Being static, it is shared by every instance
     * and is replaced with a new list in initData.
     */
    public static List<Map<String, Object>> mPhotoList;
    private IOvertimeBridge.IFunctions presenter;
    private ActionSheetDialog actionSheetDialog; //相册拍照选择对话框
    private ActionSheetDialog dateSelectDialog; //拆线日期选择对话框
    /**
     * Also reused as the destination file when an album image is copied into the app's own
     * storage.
     */
    private String mCurrentPath; //拍照图片路径
    /**
     * Holds only the most recently added photo entry; a new map is created for each photo.
     */
    private Map<String, Object> photoMap;
    private boolean doubleAuthority = false; //双权限用户
    /**
     * Selected beans from the search screen; lineNameBean and driverInfoBean supply the line
     * sequence and driver number for submission.
     */
    private LineNameBean lineNameBean;
    private TruckIdBean truckIdBean;
    private DriverInfoBean driverInfoBean;
    /**
     * Stays empty unless the chosen line carries a capability bean, and keeps its old value if a
     * later line has none.
     */
    private String capGroupNo = ""; //干线类型
    /**
     * Filled by getDate and handed to showDateDialog, whose item listeners read it by index when
     * tapped.
     */
    List<String> dates = new ArrayList<>();

    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;


    @Override
    protected void initViews() {
        super.initViews();
        dialogConnectionNew = new DialogConnectionNew(this);
        dialogCommon = new DialogCommon(this);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new OverTimePresenter(this);
        // Users whose type is "X" count as double-authority and must enter a station code before a
        // line search.
        doubleAuthority = "X".equals(AppConstant.getInstance().getUserInfo().getUserType());
        // Replacing the static list here means photos from an earlier screen instance are not
        // carried into this one.
        mPhotoList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Stops the scrolling parent from taking the touch while a finger is on the reason box, so
        // the box can scroll its own text; the parent regains control on ACTION_UP.
        etApplyReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the event normally.
                return false;
            }
        });
        takePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the cases below add this screen's own behaviour.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.photo_first_ll:
                // size minus size is always 0, so the first thumbnail opens entry 0 and passes "0"
                // as its identification; thumbnails are only visible when their entry exists.
                gotoPhotoDisplay(mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path").toString(), String.valueOf(mPhotoList.size() - mPhotoList.size()));
                break;
            case R.id.photo_second_ll:
                // Reduces to index 1 for the second thumbnail.
                gotoPhotoDisplay(mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 1).get("path").toString(), String.valueOf(mPhotoList.size() - mPhotoList.size() + 1));
                break;
            case R.id.photo_third_ll:
                // Reduces to index 2 for the third thumbnail.
                gotoPhotoDisplay(mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 2).get("path").toString(), String.valueOf(mPhotoList.size() - mPhotoList.size() + 2));
                break;

            case R.id.take_photo: //拍照
                // The chooser is built on first use and then reused for later taps.
                if (actionSheetDialog == null) {
                    actionSheetDialog = new ActionSheetDialog(this).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            //拍照
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            takePhoto();
                                        }
                                    })
                            //从相册中选择
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            openPhotoAlbum();
                                        }
                                    });
                }
                actionSheetDialog.show();
                break;
            case R.id.btn_create_overtime_application: //提交申请
                createApplication();
                break;
            case R.id.rl_line_name:
            case R.id.et_newid_line_name: //干线代码,根据地点编号查询干线
                //双权限用户需要判断是否有地点编号
                if (doubleAuthority) {
                    // Backspace characters are stripped before the empty check, so a field holding
                    // only "\b" counts as empty.
                    if (TextUtils.isEmpty(etNewidStationCode.getText().toString().trim().replace("\b", ""))) {
                        CenterToast.showToast(this, 0, getString(R.string.tansport_no_stationcode_notice));
                        return;
                    }
                }
                // Only driver searches pass a truck id; the others pass null.
                gotoSearch("line_name", null);
                break;
            case R.id.rl_truck_id:
            case R.id.et_newid_truck_id: //车牌
                gotoSearch("truck_id", null);
                break;
            case R.id.rl_driver_name:
            case R.id.et_newid_driver_name: //司机姓名，选车牌自动查询
                String truckId = etNewidTruckId.getText().toString();
                // A driver search needs a truck, so it is refused until one is chosen.
                if (TextUtils.isEmpty(truckId)) {
                    CenterToast.showToast(this, 0, getString(R.string.transport_please_select_carNo_first));
                    return;
                }
                // When the driver is already filled, usually by queryDriverName after a truck
                // pick, the tap does nothing.
                if (TextUtils.isEmpty(etNewidDriverName.getText().toString())) {
                    gotoSearch("driver_name", truckId);
                }
                break;
            case R.id.rl_depart_date:
            case R.id.et_newid_planed_depart_date:  //可拆线日期
                getDate();
                break;
            default:
                break;
        }
    }

    /**
     * 调用搜索页面的接口时，需要传入searchOption字段，用于区分不同的搜索请求
     *
     * @param searchFunction
     */
    private void gotoSearch(String searchFunction, String truckId) {
        // Started with request code 1002; onActivityResult switches on the "searchOption" extra in
        // the result to tell which field was searched.
        Intent intent = new Intent();
        intent.setClass(this, TransportSearchActivity.class);
        intent.putExtra("searchOption", searchFunction);
        if ("driver_name".equals(searchFunction)){
            intent.putExtra("truckId",truckId);
        }
        startActivityForResult(intent, 1002);
    }

    // 跳转图片显示
    private void gotoPhotoDisplay(String currentLink, String clickIdentification) {
        // Started with PHOTO_VIEW_CODE so a delete made in the viewer comes back to
        // deleteAndRefresh.
        Intent photo = new Intent(this, PhotoActivity.class);
        photo.putExtra("type", "driver");
        photo.putExtra("pics", currentLink);
        photo.putExtra("identification", clickIdentification);
        startActivityForResult(photo, PHOTO_VIEW_CODE);
    }

    private void createApplication() {

        // A local dialog shadows the field so the callbacks below dismiss the same instance that
        // was shown here.
        final DialogConnectionNew dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage("提交申请中");
        dialogConnectionNew.show();

        // Values are read at call time from the logged-in user's info, the selected beans, the
        // date and reason boxes, and capGroupNo.
        presenter.submitapplication(mPhotoList, AppConstant.getInstance().getUserInfo().getStationCode(),
                AppConstant.getInstance().getUserInfo().getStationName(), lineNameBean.getZdtseq(), driverInfoBean.getZteno(),
                "0", etNewidPlanedDepartDate.getText().toString(), etApplyReason.getText().toString(),
                AppConstant.getInstance().getUserInfo().getUserId(), capGroupNo, new IOvertimeBridge.IViewCallBack<JsonBase>() {
                    @Override
                    public void refreshUI(JsonBase data) {
                        dialogConnectionNew.dismiss();
                        CenterToast.showToast(OverTimeApplyActivity.this, 0, data.getReturnMessage());
                        // On success the screen closes, and onDestroy then removes the photo
                        // files.
                        finish();
                    }

                    @Override
                    public void requestFailed(String msg) {
                        // On failure the form stays filled so the user can retry.
                        dialogConnectionNew.dismiss();
                        CenterToast.showToast(OverTimeApplyActivity.this, 0, msg);
                    }
                });

    }

    /**
     * 调用接口查询可拆线日期
     */
    private void getDate() {
        // Clearing first keeps repeated taps from appending the same dates again.
        dates.clear();
        presenter.queryDate(new IOvertimeBridge.IViewCallBack<DepartDateResponseBean>() {
            @Override
            public void refreshUI(DepartDateResponseBean data) {
                // The server sends one comma-separated string; for example "x,y" gives two sheet
                // items, "x" and "y".
                String[] temp = data.getSystemDate().split(",");
                for (int i = 0; i < temp.length; i++) {
                    dates.add(temp[i]);
                }
                showDateDialog(dates);
            }

            @Override
            public void requestFailed(String msg) {
                CenterToast.showToast(OverTimeApplyActivity.this, 0, msg);
            }
        });
    }

    private void showDateDialog(final List<String> dateList) {
        // The dialog is rebuilt on each call with a non-empty list, so its items match the
        // current dates.
        if (dateSelectDialog == null || dateList.size() > 0) {
            if (dateList.size() > 0) {
                dateSelectDialog = new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                for (int i = 0; i < dateList.size(); i++) {
                    dateSelectDialog.addSheetItem(dateList.get(i), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Items are looked up as which - 1, so the sheet's item
                                    // numbers are taken to start at 1: the first item yields index
                                    // 0.
                                    etNewidPlanedDepartDate.setText(dateList.get(which - 1));
                                }
                            });
                }
            }
        }
        // With an empty list and an existing dialog, the previous dialog is shown again unchanged.
        dateSelectDialog.show();
    }



    private void clearUI(){
        etNewidLineName.setText("");
        etNewidTruckId.setText("");
        etNewidDriverName.setText("");
        etNewidPlanedDepartDate.setText("");
        etNewidDriverPhone.setText("");
        etApplyReason.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so cancelled searches, photos and viewer visits change
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                if (data != null) {
                    switch (data.getStringExtra("searchOption")) {
                        case "line_name": //选择干线类型
                            lineNameBean = data.getParcelableExtra("selectData");
                            if (lineNameBean != null) {
                                TransportCapabilityBean transportCapabilityBean = lineNameBean.getTransportCapabilityBean();
                                // The line's description is shown, while lineNameBean keeps the
                                // sequence used for submission.
                                etNewidLineName.setText(lineNameBean.getZdtdes());
                                if (transportCapabilityBean != null) {
                                    capGroupNo = transportCapabilityBean.getCapGroupNo();
                                }
                            }
                            break;
                        case "truck_id":  //选择车牌
                            truckIdBean = data.getParcelableExtra("selectData");
                            if (truckIdBean != null) {
                                etNewidTruckId.setText(truckIdBean.getZvehtab());
                                // Driver fields are emptied first so a driver belonging to the
                                // previous truck never stays on screen; queryDriverName refills
                                // them if the server finds one.
                                etNewidDriverName.setText("");
                                etNewidDriverPhone.setText("");
                                queryDriverName(truckIdBean.getZvehtab());
                            }
                            break;
                        case "driver_name": //选择司机姓名
                            driverInfoBean = data.getParcelableExtra("selectData");
                            if (driverInfoBean != null) {
                                etNewidDriverName.setText(driverInfoBean.getZtmdnameDr());
                                etNewidDriverPhone.setText(driverInfoBean.getPhoneNo());
                            }
                            break;
                    }
                }
            } else if (requestCode == PHOTO_REQUEST_CODE) { //调用系统相机处理程序
                // The camera has already written to mCurrentPath, set in takePhoto; the count
                // check keeps the list at three photos or fewer.
                if (resultCode == RESULT_OK && mPhotoList.size() < 3) {
                    savePhoto(mCurrentPath);
                }
            } else if (requestCode == REQUEST_IMAGE_ALBUM) { //调用系统相册处理程序
                if (resultCode == RESULT_OK && mPhotoList.size() < 3) {
                    //获取图片路径
                    Uri originalUri = data.getData();
                    // A path from isContent is preferred; when it is null, getPath resolves the
                    // URI instead.
                    String  photoContentPath = AlbumUtil.isContent(this, originalUri);
                    String selectPath = photoContentPath == null ? AlbumUtil.getPath(this, originalUri) : photoContentPath;
                    // The extension is checked before any decoding, and unsupported types stop
                    // here with a notice.
                    if (!isSupportedPicType(selectPath)) {
                        CenterToast.showToast(this, 0, "仅支持JPG/PNG/JPEG/bmp四种类型图片");
                        return;
                    }
                    Bitmap bitmap;
                    if (!TextUtils.isEmpty(photoContentPath)) {
                         bitmap = BitmapFactory.decodeFile(photoContentPath);
                    }else{
                        String photoPath = AlbumUtil.getPath(this, originalUri);
                         bitmap = BitmapFactory.decodeFile(photoPath);
                    }
                    // An image that cannot be decoded is dropped without a notice.
                    if (bitmap == null) {
                        return;
                    }
                    // The image is copied to a new app file so deleting photos later never touches
                    // the user's album original.
                    mCurrentPath = FileUtil.getPhotopath();
                    FileUtil.saveBitmapToPath(bitmap, mCurrentPath);
                    savePhoto(mCurrentPath);
                    // savePhoto reloads its own bitmap from the file, so recycling this one does
                    // not affect the list entry.
                    bitmap.recycle();

                }
            } else if (requestCode == PHOTO_VIEW_CODE) { //查看大图
                if (data != null) {
                    // The viewer returns the index of the photo to delete as the "delPic" string.
                    Bundle delPhoto = data.getExtras();
                    String photoLink = delPhoto.getString("delPic");
                    String imageFrame = delPhoto.getString("picFrame");
                    deleteAndRefresh(photoLink, imageFrame);
                }
            }
        }
    }

    /**
     * 图片格式校验
     * @param imgPath
     * @return
     */
    private boolean isSupportedPicType(String imgPath) {
        // Takes the text after the last dot; for example "/a/b.JPG" gives "JPG", which becomes
        // "jpg" and passes. A path without a dot yields the whole path and is rejected.
        String fileTyle = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length());
        if (fileTyle != null) {
            fileTyle = fileTyle.toLowerCase();
        }
        return "jpg".equals(fileTyle) || "png".equals(fileTyle) || "jpeg".equals(fileTyle) || "bmp".equals(fileTyle);
    }

    /**
     * 根据所选车牌号，查询当前司机信息
     *
     * @param truckId
     */
    private void queryDriverName(String truckId) {
        // A local progress dialog, dismissed by whichever callback runs.
        final DialogConnectionNew dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage(getString(R.string.ot_query_drivername_notice));
        dialogConnectionNew.show();
        presenter.queryDriverName(truckId, new IOvertimeBridge.IViewCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void refreshUI(ResponseBaseListBean<DriverInfoBean> data) {
                dialogConnectionNew.dismiss();
                // Only the first driver returned is used. If none is found or the request fails,
                // the driver fields stay empty, so the user can then pick a driver through the
                // search screen.
                if (data != null && !data.getData().isEmpty()) {
                    driverInfoBean = data.getData().get(0);
                    etNewidDriverName.setText(data.getData().get(0).getZtmdnameDr());
                    etNewidDriverPhone.setText(data.getData().get(0).getPhoneNo());
                }
            }

            @Override
            public void requestFailed(String msg) {
                dialogConnectionNew.dismiss();
            }
        });
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Every text edit re-evaluates all required fields.
        checkRequiredFields();
    }

    /**
     * 输入框为空时，提交按钮不可用
     */
    private void checkRequiredFields() {
        // Every listed field must be non-empty and at least one photo attached; the driver phone
        // is not required. Only the logistics center is trimmed and stripped of "\b".
        if (!TextUtils.isEmpty(etNewidLogisticsCenter.getText().toString().trim().replace("\b", ""))
                && !TextUtils.isEmpty(etNewidLineName.getText().toString())
                && !TextUtils.isEmpty(etNewidTruckId.getText().toString())
                && !TextUtils.isEmpty(etNewidDriverName.getText().toString())
                && !TextUtils.isEmpty(etNewidPlanedDepartDate.getText().toString())
                && !TextUtils.isEmpty(etApplyReason.getText().toString())
                && mPhotoList.size() > 0) {
            btnCreateOverTime.setEnabled(true);
        } else {
            btnCreateOverTime.setEnabled(false);
        }
    }

    /**
     * 打开相册并选择图片
     */
    protected void openPhotoAlbum() {
        // Lets the user pick a JPEG through the system picker; both SDK branches start the same
        // request.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    /**
     * 调用系统相机，拍照
     */
    private void takePhoto() {
        // 用于普通图片拍摄预览
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Each shot gets a fresh path, which the camera fills through EXTRA_OUTPUT and
        // onActivityResult then passes to savePhoto.
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    private void deleteAllPhoto() {
        // Deletes each photo file and recycles its bitmap, so nothing this screen created is left
        // behind.
        for (int i = 0; i < mPhotoList.size(); i++) {
            String filePath = (String) mPhotoList.get(i).get("path");
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);

            Bitmap bitmap = (Bitmap) mPhotoList.get(i).get("bitmap");
            bitmap.recycle();
        }
    }

    /**
     * 从大图查看界面删除照片后，刷新照片列表
     *
     * @param delSign
     */
    private void deleteAndRefresh(String delSign, String imageFrame) {
        try {
            // The index string is unboxed to int, so remove below removes by position rather than
            // by object. A non-numeric or out-of-range value throws before any file is deleted and
            // is caught below.
            int needDel = Integer.valueOf(delSign);
            String filePath = (String) mPhotoList.get(needDel).get("path");
            File deleteFile = new File(filePath);
            // The file is removed from disk before its entry leaves the list.
            FileUtil.recursionDeleteFile(deleteFile);

            mPhotoList.remove(needDel);  // 删除List相应View

            // Later entries shift down by one, so thumbnails are redrawn from the new order and
            // the submit button is rechecked.
            showImage();
            checkRequiredFields();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存照片，并刷新列表
     */
    private void savePhoto(String photoUrl) {

        // Logs the path being saved.
        LogUtils.d("SPC", "BillUploadCaptureActivity:savePhoto->" + photoUrl);
        //如果当前照片已存在，直接返回，不再保存
        for (Map<String, Object> entity : mPhotoList) {
            if (entity.get("path").equals(photoUrl)) {
                return;
            }
        }
        FileOutputStream fos = null;
        // The image is loaded with the bounds 1536.0 and 1152.0 passed to FileUtil; a null result
        // means nothing is added.
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1536.0, 1152.0);
        if (bitmap == null) {
            return;
        }
        try {
            // The loaded bitmap is written back over the same file as JPEG at quality 90, so the
            // stored file matches the bitmap kept in the list. If the file cannot be opened, the
            // entry is still added.
            fos = new FileOutputStream(photoUrl);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each photo gets its own map, so earlier entries are not overwritten.
        photoMap = new HashMap<String, Object>();
        photoMap.put("path", photoUrl);
        photoMap.put("bitmap", bitmap);
        mPhotoList.add(photoMap);

        // Redraws the thumbnails, then re-evaluates the submit button, which depends on the photo
        // count.
        showImage();
        checkRequiredFields();
    }

    /**
     * 刷新图片列表
     */
    private void showImage() {
        // The count selects how many thumbnail views are shown, filled in list order.
        int photoNum = mPhotoList.size();
        switch (photoNum) {
            case 0:
                photoFirstLl.setVisibility(View.GONE);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                // 照片少于3张时，拍照按钮显示，否则隐藏
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 1:
                photoFirstLl.setVisibility(View.VISIBLE);
                // Glide loads each thumbnail from its file path into its view.
                Glide.with(this)
                        .load(new File(mPhotoList.get(0).get("path").toString()))
                        .asBitmap()
                        .into(photoFirstLl);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 2:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File(mPhotoList.get(0).get("path").toString()))
                        .asBitmap()
                        .into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File(mPhotoList.get(1).get("path").toString()))
                        .asBitmap()
                        .into(photoSecondLl);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 3:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File(mPhotoList.get(0).get("path").toString()))
                        .asBitmap()
                        .into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File(mPhotoList.get(1).get("path").toString()))
                        .asBitmap()
                        .into(photoSecondLl);
                photoThirdLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File(mPhotoList.get(2).get("path").toString()))
                        .asBitmap()
                        .into(photoThirdLl);
                // With three photos the add button is hidden, so no further photo can be
                // requested.
                takePhoto.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Every photo file this screen created is removed when it is destroyed, whether or not the
        // application was submitted.
        super.onDestroy();
        deleteAllPhoto();
    }
}
