/*
 * Drives a scene-labelling report screen where the user attaches up to five photos, fills in a box
 * code and picks a violation type, then submits. Photos come from the camera or the gallery and
 * are re-encoded as JPEG by savePhoto. Each photo is kept in the shared mPhotoList as a map whose
 * "path" is the saved file and whose "src" is the source path. showImage turns the list size into
 * which thumbnail slots and add buttons are visible. reportAction posts the box code, user fields
 * and violation type, and only on a server returnCode of "S" does uploadPicByService hand the
 * photo paths to UploadPhotoService and refresh reset the form. initView must run before any click
 * or result callback, because it creates mPhotoList and binds every view the other methods touch.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.labelType.SceneLabelTypeActivity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.service.UploadPhotoService;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * Each result callback is routed by its request code, so PHOTO_REQUEST_CODE, REQUEST_IMAGE_ALBUM,
 * SCENE_IN_ILLEGAL_TYPE and PHOTO_VIEW_CODE must stay distinct.
 */
public class SceneLabelFragment extends Fragment implements View.OnClickListener {

    /**
     * 拍照
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * 从相册选择照片
     */
    private static final int REQUEST_IMAGE_ALBUM = 12;
    /**
     * 选择违规类型
     */
    private static final int SCENE_IN_ILLEGAL_TYPE = 1;
    /**
     * Scan button; a successful scan writes the decoded text into the box code field
     * scene_label_context.
     */
    ImageView scene_label_sm;

    /**
     * Five thumbnail slots. Slot k shows mPhotoList entry k, and clicking it opens that entry in
     * PhotoActivity.
     */
    private ImageView photo_first_ll;
    private ImageView photo_second_ll;
    private ImageView photo_third_ll;
    private ImageView photo_four_ll;
    private ImageView photo_five_ll;
    /**
     * Both add buttons open the same action sheet. showImage shows take_photo while fewer than
     * three photos exist and take_photo_second at three or four photos.
     */
    private ImageView take_photo;
    private ImageView take_photo_second;
    private TextView take_describe;
    private LinearLayout photo_list_second;
    private Button scene_label_upload_btn;
    /**
     * 照片路径
     */
    private String mCurrentPath;
    /**
     * Shared by every instance and replaced with a new list in initView. Entries are maps with
     * "path" (the saved JPEG) and "src" (the path it came from, used for duplicate checks). The
     * size checks in onActivityResult keep it at five entries or fewer.
     */
    public static List<Map<String, Object>> mPhotoList;
    /**
     * 查看照片
     */
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * A fresh map is created for every added photo, so reusing this field never overwrites entries
     * already in the list.
     */
    private Map<String, Object> photoMap;
    /**
     * Built lazily on the first add-button click and reused after that, so its two items are added
     * only once.
     */
    private ActionSheetDialog actionSheetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scene_label,container,false);
        initView(view);
        return view;
    }

    FinalHttp mFinalHttp;

    /**
     * 警示框控件
     */
    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;

    private void initView(View view) {
        //照片
        photo_first_ll = view.findViewById(R.id.photo_first_ll);
        photo_second_ll = view.findViewById(R.id.photo_second_ll);
        photo_third_ll = view.findViewById(R.id.photo_third_ll);
        take_photo = view.findViewById(R.id.take_photo);
        take_describe = view.findViewById(R.id.take_describe);
        photo_list_second = view.findViewById(R.id.photo_list_second);
        photo_four_ll = view.findViewById(R.id.photo_four_ll);
        photo_five_ll = view.findViewById(R.id.photo_five_ll);
        take_photo_second = view.findViewById(R.id.take_photo_second);
        // A new list is created every time the view is built, so photos from an earlier view are
        // not carried over to the new thumbnails.
        mPhotoList = new ArrayList<>();

        take_photo.setOnClickListener(this);
        take_photo_second.setOnClickListener(this);
        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);
        scene_label_upload_btn = view.findViewById(R.id.scene_label_upload_btn);
        scene_label_upload_btn.setOnClickListener(this);

        //实例化网络请求对象
        mFinalHttp = new FinalHttp();
        //连接失败的控件
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        dialogCommon = new DialogCommon(getActivity());

        //选择违规类型输入框
        scene_label_wglx_frame = view.findViewById(R.id.scene_label_wglx_frame);
        scene_label_wglx_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SceneLabelTypeActivity.class);
                // The chosen type comes back in onActivityResult under SCENE_IN_ILLEGAL_TYPE as
                // the "event" extra.
                startActivityForResult(intent,SCENE_IN_ILLEGAL_TYPE);
            }
        });
        //违规类型文本框
        scene_label_wglx_context = view.findViewById(R.id.scene_label_wglx_context);
        //扫码
        scene_label_sm = view.findViewById(R.id.scene_label_sm);
        scene_label_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan callback writes straight into scene_label_context. That field is
                // assigned a few lines below, which is still before any click can fire.
                QrManager.getInstance().init().
                        startScan(getActivity(), new QrManager.OnScanResultCallback() {
                            @Override
                            public void onScanSuccess(String result) {
                                scene_label_context.setText(result);
                            }
                        });
            }
        });
        scene_label_context = view.findViewById(R.id.scene_label_context);
    }

    @Override
    public void onClick(View v) {
        // Built on every click even when unused. "pics" carries the file path and "identification"
        // the list index as a string. PhotoActivity returns that index as "delPic" for
        // deleteAndRefresh.
        Intent intentPhotoView = new Intent(getActivity(), PhotoActivity.class);// 查看放大图片
        intentPhotoView.putExtra("type", "driver");
        switch (v.getId()) {
            //添加照片
            case R.id.take_photo:
            case R.id.take_photo_second:
                // Only the first click builds the sheet. Later clicks just show it again.
                if (actionSheetDialog == null) {
                    actionSheetDialog = new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true);
                    actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    takePhoto();
                                }
                            });
                    actionSheetDialog.addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    openPhotoAlbum();
                                }
                            });
                }
                actionSheetDialog.show();
                break;
            // 提交图片
            case R.id.scene_label_upload_btn:
                reportAction();
                break;
            case R.id.photo_first_ll:
                //查看单张照片 mPhotoList中取出图片位置展示
                intentPhotoView.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path").toString());
                intentPhotoView.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()));
                startActivityForResult(intentPhotoView, PHOTO_VIEW_CODE);
                break;

            case R.id.photo_second_ll:
                //查看单张照片 mPhotoList中取出图片位置展示
                intentPhotoView.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 1).get("path").toString());
                intentPhotoView.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 1));
                startActivityForResult(intentPhotoView, PHOTO_VIEW_CODE);
                break;

            case R.id.photo_third_ll:
                //查看单张照片 mPhotoList中取出图片位置展示
                intentPhotoView.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 2).get("path").toString());
                intentPhotoView.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 2));
                startActivityForResult(intentPhotoView, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                //查看单张照片 mPhotoList中取出图片位置展示
                intentPhotoView.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 3).get("path").toString());
                intentPhotoView.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 3));
                startActivityForResult(intentPhotoView, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                //查看单张照片 mPhotoList中取出图片位置展示
                intentPhotoView.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 4).get("path").toString());
                intentPhotoView.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 4));
                startActivityForResult(intentPhotoView, PHOTO_VIEW_CODE);

                break;
            default:
                break;
        }
    }

    /**
     * 打开手机相册
     */
    protected void openPhotoAlbum() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a picker that returns openable JPEG
        // content. The chosen item's Uri comes back in data.getData() under REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android 4.4后采用该方法
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //使用隐式意图跳到拍照页面
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //获取系统路径
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        //图片旋转之后变回原来状态
        intentPhoto.putExtra("orientation", 180);
        // The camera writes to the EXTRA_OUTPUT file, so the result handler reads mCurrentPath
        // rather than the returned intent.
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //违规类型
            case SCENE_IN_ILLEGAL_TYPE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The violation type is kept in exEvent and later sent as exceptionType. The
                    // text view is what reportAction checks for emptiness.
                    exEvent = extras.getString("event");
                    scene_label_wglx_context.setText(exEvent);
                    // Switches the label from its placeholder styling to normal text once a type
                    // is chosen.
                    scene_label_wglx_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                    Log.d("SceneLabel", exEvent);
                }
                break;
            case PHOTO_REQUEST_CODE:
                // 获取系统返回的照片，如果用户没有选择图片，返回为空
                if (resultCode == Activity.RESULT_OK) {
                    // Once five photos exist, a further camera result is dropped without any
                    // message.
                    if (mPhotoList.size() < 5) {
                        savePhoto(mCurrentPath);
                    }
                }
                break;
            //从相册中选取图片
            case REQUEST_IMAGE_ALBUM:
                // 获取系统返回的照片，如果用户没有选择图片，返回为空
                if (resultCode == Activity.RESULT_OK) {
                    if (mPhotoList.size() < 5) {
                        Uri originalUri = data.getData();
                        // AlbumUtil.isContent is tried first. When it yields an empty string,
                        // AlbumUtil.getPath resolves the Uri instead.
                        String photoContentPath = AlbumUtil.isContent(getActivity(), originalUri);
                        if (!TextUtils.isEmpty(photoContentPath)) {
                            savePhoto(photoContentPath);
                        } else {
                            String photoPath = AlbumUtil.getPath(getActivity(), originalUri);
                            savePhoto(photoPath);
                        }
                    }
                }
                break;
            case PHOTO_VIEW_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // delPic is expected to be the numeric index string that was sent as
                    // "identification".
                    String delPhoto = extras.getString("delPic");
                    //5中照片的位置
                    String picInt = extras.getString("picFrame");
                    // 删除照片，刷新列表
                    deleteAndRefresh(delPhoto);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 照片压缩保存
     *
     * @param photoUrl
     */
    private void savePhoto(String photoUrl) {
        //判断照片是否已保存，如果是，直接跳转，不保存
        for (Map<String, Object> entity : mPhotoList) {
            // Duplicates are matched on "src". Picking the same gallery file twice adds it once,
            // while each camera shot gets a new mCurrentPath and is always added.
            if (photoUrl != null && photoUrl.equals(entity.get("src"))) {
                return;
            }
        }
        //保存压缩修改照片
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1024.0, 768.0);
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        // A camera shot is rewritten in place. Any other pick is written to a new file, so the
        // original stays untouched and the list keeps the new path.
        String savePath = TextUtils.equals(photoUrl, mCurrentPath) ? photoUrl : FileUtil.getPhotopath();
        try {
            fos = new FileOutputStream(savePath);
            // Re-encodes as JPEG at quality 90 into savePath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Flushes before closing so the buffered JPEG bytes reach the file that Glide
                    // and the upload service read later.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "path" is what gets displayed, viewed and uploaded. "src" is only used for the duplicate
        // check above.
        photoMap = new HashMap<String, Object>();
        //保存照片路径，提报成功后再上传
        photoMap.put("path", savePath);
        photoMap.put("src", photoUrl);
        mPhotoList.add(photoMap);
        //刷新列表
        showImage();
    }

    /**
     * 显示照片
     */
    private void showImage() {
        // The size never exceeds five because savePhoto is only reached below five. At 0, only the
        // first add button and its description show. At 1 or 2, thumbnails sit beside take_photo.
        // At 3 or 4, the second row and take_photo_second appear. At 5, no add button remains.
        switch (mPhotoList.size()) {
            case 0:
                photo_first_ll.setVisibility(View.GONE);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.VISIBLE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 1:
                photo_first_ll.setVisibility(View.VISIBLE);
                // Glide loads the saved file from "path" as a bitmap into the slot. Every visible
                // slot is reloaded on each call, so a deletion shifts later photos forward.
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;

            case 2:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);

                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);

                // From three photos on, the first add button hides and the second row with its own
                // add button takes over.
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 4:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);

                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);

                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);

                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);

                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 5:

                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);

                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);

                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(4).get("path"))).asBitmap().into(photo_five_ll);
                photo_list_second.setVisibility(View.VISIBLE);
                // With five photos, the second add button also hides, so no sixth photo can be
                // requested.
                take_photo_second.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 删除照片，并且刷新列表
     *
     * @param delSign 删除的照片位置
     */
    private void deleteAndRefresh(String delSign) {
        try {
            // Unboxing into a primitive int makes the remove below use the index overload,
            // List.remove(int). Holding an Integer instead would call remove(Object) and remove
            // nothing.
            int needDel = Integer.valueOf(delSign);
            String filePath = (String) mPhotoList.get(needDel).get("path");
            // 删除照片
            File deleteFile = new File(filePath);
            // Deletes the file at "path". For camera shots this is the captured file itself; for
            // gallery picks it is the re-encoded copy, not the source.
            FileUtil.recursionDeleteFile(deleteFile);
            mPhotoList.remove(needDel);
            // 刷新界面
            showImage();
        } catch (Exception e) {
            // A null or non-numeric delPic, or an index out of range, lands here and leaves the
            // list and screen unchanged.
            e.printStackTrace();
        }
    }

    EditText scene_label_context;
    private String exEvent = "";//违规类型
    TextView scene_label_wglx_context;
    LinearLayout scene_label_wglx_frame;

    /**
     * 提交图片信息
     */
    private void reportAction() {
        final Map<String, Object> params = new HashMap<>();
        // Checks run in order (photos, box code, violation type), and the first failing check
        // shows a toast and stops before any request.
        if (mPhotoList.size() <= 0) {
            CenterToast.showToast(getActivity(), 0, "照片不能为空");
            return;
        }
        String mBoxNumString = scene_label_context.getText().toString();
        // getText().toString() yields a non-null string, so in practice the empty check is the one
        // that rejects input.
        if (mBoxNumString == null || mBoxNumString.isEmpty()) {
            CenterToast.showToast(getActivity(), 0, "箱码不能为空！");
            return;
        }
        params.put("boxCode", mBoxNumString);
        // Validity is judged from the label text, which only becomes non-empty after a type is
        // chosen and is cleared again by refresh.
        if (TextUtils.isEmpty(scene_label_wglx_context.getText().toString())) {
            CenterToast.showToast(getActivity(), 0, "请选择违规类型");
            return;
        }
        // The user id, name and station code come from the user held by the application singleton.
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());//用户编号
        params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());//用户名称
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());//站点编码
        params.put("exceptionType", exEvent);
        OKHttpUtils.getInstance().normalPost(ServerConfig
                        .getLTMSUrl(ServerConfig.URL_STATION_UPLOAD_BOX_EXCETPION)
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // The response body is parsed as a JSON object. A returnCode of "S" counts as
                // success, and exceptionId and exceptionType are read from the reply.
                JsonParser parser = new JsonParser();
                JsonElement data = parser.parse(result);
                JsonObject jobj = data.getAsJsonObject();
                if (jobj.get("returnCode").getAsString().equals("S")) {
                    CenterToast.showToast(getActivity(), 0, "提报成功！");
                    String exceptionId = jobj.get("exceptionId").getAsString();
                    String exceptionType = jobj.get("exceptionType").getAsString();
                    // Photos are uploaded only after the server has accepted the report and issued
                    // an exceptionId for them.
                    uploadPicByService(exceptionId, exceptionType);
                } else {
                    // On rejection, the server's returnMessage is shown and the form is kept so
                    // the user can retry.
                    CenterToast.showToast(getActivity(), 0, jobj.get("returnMessage").getAsString());
                }
            }

            @Override
            public void onFailed(String result) {
                // A failed request leaves the photos and fields in place for another attempt.
                CenterToast.showToast(getActivity(), 0, "提报失败，请重试");
            }
        });
    }

    /**
     * 后台上传图片
     * @param exceptionId
     * @param exceptionType
     */
    private boolean uploadPicByService(String exceptionId, String exceptionType) {
        // The application context is used, so starting the service does not depend on this
        // fragment's activity.
        Intent intent_upload = new Intent(SNTransportApplication.getInstance(), UploadPhotoService.class);
        intent_upload.putExtra("exceptionId", exceptionId);
        intent_upload.putExtra("exceptionType", exceptionType);
        // Extras are numbered from 1. With three photos, list indices 0 to 2 become "pic1", "pic2"
        // and "pic3".
        for (int i = 1; i <= mPhotoList.size(); i++) {
            String filePath = (String) mPhotoList.get(i - 1).get("path");
            intent_upload.putExtra("pic"+i, filePath);
        }
        // The intent already holds the path strings, so refresh clearing mPhotoList afterwards
        // does not change what the service receives.
        SNTransportApplication.getInstance().startService(intent_upload);
        refresh();
        // Always returns true.
        return true;
    }

    /**
     * 重置数据
     */
    private void refresh() {
        // Restores the same layout as showImage's zero-photo case and also clears the box code and
        // type text.
        photo_first_ll.setVisibility(View.GONE);
        photo_second_ll.setVisibility(View.GONE);
        photo_third_ll.setVisibility(View.GONE);
        photo_four_ll.setVisibility(View.GONE);
        photo_five_ll.setVisibility(View.GONE);
        photo_list_second.setVisibility(View.GONE);
        take_photo_second.setVisibility(View.GONE);
        scene_label_context.setText("");
        scene_label_wglx_context.setText("");
        take_photo.setVisibility(View.VISIBLE);
        take_describe.setVisibility(View.VISIBLE);
        // Only the list entries are dropped. The photo files stay on disk at the paths handed to
        // the upload service.
        mPhotoList.clear();
    }

}
