/*
 * Collects an on-scene vehicle-entry report: up to five photos from the camera or the album, a
 * route, a plate number on that route and a violation type. It then posts the report with
 * inOutType "1". When the server answers "S", it hands the saved photo paths to UploadPhotoService
 * and clears the form. Route and plate choices come from a server request started while the view
 * is built. Picking a route is what fills the plate list, so the plate picker only has data after
 * a route has been chosen. Every picker and the photo viewer report back through onActivityResult,
 * keyed by the request codes declared below.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.bean.SystemCarRoute;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.line.SceneInBusLineActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.number.SceneInBusNumberActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneIn.type.SceneInIllegalTypeActivity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.json.JsonSystemCarRoute;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.service.UploadPhotoService;
import com.mivaro.sntransports.utils.AppConstant;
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

public class SceneInFragment extends Fragment implements View.OnClickListener {
    private static final int REQUEST_IMAGE_ALBUM = 12; //相册选择照片请求码
    static private final int PHOTO_REQUEST_CODE = 2000; //拍照请求码
    /**
     * Request code for opening PhotoActivity on an existing photo; its result may carry "delPic",
     * the index of the photo to remove.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    private ImageView take_photo; //拍照按钮
    private ImageView photo_first_ll;
    private ImageView  photo_second_ll; //照片2
    private ImageView photo_third_ll; //照片3
    private TextView take_describe; //拍照描述
    private LinearLayout photo_list_second;
    private ImageView  photo_four_ll; //照片4
    private ImageView  photo_five_ll; //照片5
    private ImageView take_photo_second;// 第二行拍照按钮
    /**
     * Reassigned in savePhoto for each new photo. Each map holds "path", the scaled JPEG that is
     * shown and uploaded, and "source", the path it came from, which is used to skip duplicates.
     */
    private Map<String, Object> photoMap;
    /**
     * Set by takePhoto before the camera starts. savePhoto compares against it to tell a camera
     * shot from an album pick.
     */
    private String mCurrentPath; //图片地址
    /**
     * Ordered list of attached photos, at most five, because onActivityResult only saves while the
     * size is below 5. List order decides the thumbnail slot and the pic1..picN upload keys. It is
     * replaced with a new empty list each time the view is created.
     */
    public static List<Map<String, Object>> mPhotoList;
    private Button scene_in_upload_btn;
    private static final int SCENE_IN_ILLEGAL_TYPE = 1; // 点击进违规类型界面
    private static final int SCENE_IN_BUS_LINE = 3; // 点击进班线界面
    private static final int SCENE_IN_CAR_NUM = 4; // 点击进车牌号界面
    /**
     * Stays null until a route is chosen, so the plate picker shows a wait toast until then.
     */
    private List<String> mCarNumStrings; //进场车车牌
    private String selBusLine = ""; // 选择班线
    private String exType = ""; // 异常类型
    private String exEvent = ""; // 异常事件
    /**
     * Route objects keyed by regCarSysId, rebuilt from each non-empty server response.
     */
    private Map<String, Route> mRoutes = new HashMap<>();
    /**
     * Maps the route description shown in the picker to its regCarSysId, the key into mRoutes.
     */
    private Map<String, String> mRouteCodeMap = new HashMap<>(); //班线描述和班线编码
    /**
     * Receives MESSAGE_ACTION_UPDATE from the route-loading callback and makes the route frame
     * clickable once at least one route is known.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_ACTION_UPDATE:
                    if (mRouteCodeMap != null && mRouteCodeMap.size()>0) {
                        scene_in_bx_frame.setClickable(true);
                    }
                    break;
            }
        }
    };

    public static final int MESSAGE_ACTION_UPDATE = 1;
    private String selCarNumber = "";
    /**
     * regCarSysId of the chosen route, sent as "regCarSysId" in the report.
     */
    private String mLine = "";
    LinearLayout scene_in_wglx_frame;
    LinearLayout scene_in_bx_frame, scene_in_cph_frame;
    TextView scene_in_wglx_context, scene_in_bx_context, scene_in_cph_context;
    FinalHttp mFinalHttp;
    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;
    private ActionSheetDialog actionSheetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_scene_in, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * 找到控件
     *
     * @param contentView
     */
    private void initView(View contentView) {
        photo_first_ll = (ImageView) contentView.findViewById(R.id.photo_first_ll);
        photo_second_ll = (ImageView) contentView.findViewById(R.id.photo_second_ll);
        photo_third_ll = (ImageView) contentView.findViewById(R.id.photo_third_ll);
        take_photo = (ImageView) contentView.findViewById(R.id.take_photo);
        take_describe = (TextView)contentView.findViewById(R.id.take_describe);
        photo_list_second = (LinearLayout)contentView.findViewById(R.id.photo_list_second);
        photo_four_ll = (ImageView) contentView.findViewById(R.id.photo_four_ll);
        photo_five_ll = (ImageView) contentView.findViewById(R.id.photo_five_ll);
        take_photo_second = (ImageView) contentView.findViewById(R.id.take_photo_second);

        // A new list each time the view is built, so photos attached to an earlier view are not
        // carried over.
        mPhotoList = new ArrayList<>();


        take_photo.setOnClickListener(this);
        take_photo_second.setOnClickListener(this);
        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);

        scene_in_upload_btn = (Button) contentView.findViewById(R.id.scene_in_upload_btn);
        scene_in_upload_btn.setOnClickListener(this);

        mFinalHttp = new FinalHttp();
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        dialogCommon = new DialogCommon(getActivity());

        scene_in_wglx_frame = (LinearLayout) contentView.findViewById(R.id.scene_in_wglx_frame);
        scene_in_wglx_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SceneInIllegalTypeActivity.class);
                startActivityForResult(intent, SCENE_IN_ILLEGAL_TYPE);
            }
        });
        // Starts the route and plate request. Its results only arrive through the asynchronous
        // callback in getShippingCodes.
        getShippingCodes(); //填充班线信息和车牌号信息
        scene_in_bx_frame = (LinearLayout) contentView.findViewById(R.id.scene_in_bx_frame);
        scene_in_bx_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only opens with known route descriptions. Otherwise the user sees a
                // wait toast and the route request is sent again, which makes a tap on this frame
                // the retry path after a failed load.
                if(mRouteCodeMap != null && mRouteCodeMap.keySet().size() > 0) {
                    Intent intent = new Intent(getActivity(), SceneInBusLineActivity.class);
                    intent.putStringArrayListExtra("busLinesIn", new ArrayList<>(mRouteCodeMap.keySet()));
                    startActivityForResult(intent, SCENE_IN_BUS_LINE);
                } else {
                    if(getActivity()!=null) {
                        CenterToast.showToast(getActivity(), 0, "正在拼命刷新中，请稍等");
                    }
                    getShippingCodes();
                }
            }
        });
        scene_in_cph_frame = (LinearLayout) contentView.findViewById(R.id.scene_in_cph_frame);
        scene_in_cph_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plates are passed as a copy of the chosen route's list, so the picker cannot
                // change the Route's own list.
                if (mCarNumStrings != null){
                    Intent intent1 = new Intent(getActivity(), SceneInBusNumberActivity.class);
                    intent1.putStringArrayListExtra("carNumbersIn", new ArrayList<>(mCarNumStrings));
                    startActivityForResult(intent1, SCENE_IN_CAR_NUM);
                }else{
                    if(getActivity()!=null) {
                        CenterToast.showToast(getActivity(), 0, "正在拼命刷新中，请稍等");
                    }
                }
            }
        });
        scene_in_bx_context = (TextView) contentView.findViewById(R.id.scene_in_bx_context);
        scene_in_cph_context = (TextView) contentView.findViewById(R.id.scene_in_cph_context);
        scene_in_wglx_context = (TextView) contentView.findViewById(R.id.scene_in_wglx_context);
    }



    @Override
    public void onClick(View v) {
        // Built for every click but only started by the five thumbnail cases, which open the
        // viewer on one stored photo.
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        intent.putExtra("type", "driver");
        switch (v.getId()){
            case R.id.take_photo:
            case R.id.take_photo_second:
                // The action sheet is built on first use and reused. Both camera buttons open the
                // same sheet offering the camera or the album.
                if (actionSheetDialog == null){
                    actionSheetDialog = new ActionSheetDialog(getActivity()).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true).addSheetItem("拍照",
                                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){
                                        @Override
                                        public void onClick(int which) {
                                            takePhoto();
                                        }
                                    }).addSheetItem("从手机相册选择",
                                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){
                                        @Override
                                        public void onClick(int which) {
                                            openPhotoAlbum();
                                        }
                                    });
                }
                actionSheetDialog.show();
                break;
            case R.id.photo_first_ll:
                // The index works out to 0, so the first slot opens the first photo.
                // "identification" is the index the viewer returns as "delPic" when the photo is
                // deleted.
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()));
                startActivityForResult(intent,PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                // The index works out to 1; each later slot adds one, up to index 4 for the fifth
                // slot.
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+1).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+1));
                startActivityForResult(intent,PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+2).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+2));
                startActivityForResult(intent,PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+3).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+3));
                startActivityForResult(intent,PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+4).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+4));
                startActivityForResult(intent,PHOTO_VIEW_CODE);
                break;
            case R.id.scene_in_upload_btn:
                reportAction();
                break;
        }
    }

    /**
     * 上报
     */
    private void reportAction() {
        // Checks run in order: photos, route, plate, then violation type. The first missing item
        // shows its toast and stops the report. The last three are judged by the label text, so
        // clearing a label forces the user to choose again.
        if (mPhotoList.size() <= 0) {
            if(!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), 0, "照片不能为空");
            }
            return;
        }
        if (TextUtils.isEmpty(scene_in_bx_context.getText().toString())) {
            if(!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), 0, "请选择班线");
            }
            return;
        }
        if (TextUtils.isEmpty(scene_in_cph_context.getText().toString())) {
            if(!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), 0, "请选择车牌号");
            }
            return;
        }
        if (TextUtils.isEmpty(scene_in_wglx_context.getText().toString())) {
            if(!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(), 0, "请选择违规类型");
            }
            return;
        }


        // The report body combines the logged-in user's id, name and station with the values kept
        // from the pickers.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
        params.put("stationCode",SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionType",exType);
        params.put("inOutType", "1");
        params.put("plateNum", selCarNumber);
        // mLine was set by initCarNumSpinner when the route was chosen.
        params.put("regCarSysId", mLine);
        params.put("exceptionSubtype", exEvent);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_STATION_UPLOAD_LOADING_EXCETPION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement rootEl = parser.parse(result);
                JsonObject obj = rootEl.getAsJsonObject();
                JsonElement jsonElement = obj.get("returnCode");
                String returnCode = jsonElement.getAsString();
                // A returnCode of "S" means the report was accepted. The response's exceptionId
                // and exceptionType then tie the photos to the new report.
                if (returnCode.equals("S")) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        CenterToast.showToast(getActivity(), 0, "提报成功！");
                    }
                    String exceptionId = obj.get("exceptionId").getAsString();
                    String exceptionType = obj.get("exceptionType").getAsString();
                    uploadPicByService(exceptionId, exceptionType);
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        CenterToast.showToast(getActivity(), 0, obj.get("returnMessage").getAsString());
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                CenterToast.showToast(getActivity(), 0, "提报失败，请重试");
            }
        });
    }

    /**
     * 打开手机相册
     */
    protected void openPhotoAlbum() {
        // Asks any app that can open content for a JPEG image. The result comes back as
        // REQUEST_IMAGE_ALBUM with the picked Uri.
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
     * 拍照
     */
    private void takePhoto() {
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to the file at mCurrentPath. The path
        // is kept in a field because the result is read later from that file, not from the
        // returned data.
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 传递路径
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        // 调用系统拍照
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The violation picker returns a "type" code, which is sent as exceptionType, and an
            // "event", which is both shown and sent as exceptionSubtype.
            case SCENE_IN_ILLEGAL_TYPE:
                if (data != null){
                    Bundle bundle = data.getExtras();
                    exType = bundle.getString("type");
                    exEvent = bundle.getString("event");
                    scene_in_wglx_context.setText(exEvent);
                    scene_in_wglx_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                }
                break;
            // A new route loads that route's plates and sets mLine. It also blanks the plate
            // label, selCarNumber and the violation label, so a plate from the old route cannot be
            // reported. selBusLine is only a holder here; the route lives on in the label text and
            // mLine.
            case SCENE_IN_BUS_LINE: // 选择班线
                if (data != null){
                    selBusLine = data.getExtras().getString("busLineOut");
                    if (selBusLine != null && selBusLine.length() > 0){
                        //填充车牌号
                        initCarNumSpinner(selBusLine);
                    }
                    scene_in_bx_context.setText(selBusLine);
                    scene_in_bx_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                    scene_in_cph_context.setText("");
                    selCarNumber = "";
                    scene_in_wglx_context.setText("");
                    selBusLine = "";
                }
                break;
            // If the picker returns no data, selCarNumber keeps its previous value and the label
            // is rewritten with it.
            case SCENE_IN_CAR_NUM: // 选择进场车辆车牌号
                if (data != null){
                    selCarNumber = data.getExtras().getString("carNumberOut");
                }
                scene_in_cph_context.setText(selCarNumber);
                scene_in_cph_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                break;
            // The viewer returns the index it was given. deleteAndRefresh removes that photo and
            // redraws the slots.
            case PHOTO_VIEW_CODE: // 删除照片的请求
                if (data != null){
                    String delSign = data.getExtras().getString("delPic");
                    deleteAndRefresh(delSign);
                }
                break;
            case REQUEST_IMAGE_ALBUM: // 相册的请求
                // Photos are only added while fewer than five are attached. The path from
                // AlbumUtil.isContent is tried first; if it is empty, AlbumUtil.getPath is used
                // instead.
                if(resultCode == Activity.RESULT_OK && mPhotoList.size() < 5) {
                    Uri originalUri = data.getData();
                    String relPath = AlbumUtil.isContent(getActivity(), originalUri);
                    if(!TextUtils.isEmpty(relPath)){
                        savePhoto(relPath);
                    }else {
                        String path = AlbumUtil.getPath(getActivity(), originalUri);
                        savePhoto(path);
                    }
                }
                break;
            case PHOTO_REQUEST_CODE: //拍照的请求
                // mCurrentPath points at the file the camera was told to write. It is only saved
                // on RESULT_OK and while there is room.
                if (resultCode == getActivity().RESULT_OK && mPhotoList.size() < 5) {
                    savePhoto(mCurrentPath);
                }
                break;
        }
    }


    /**
     * 填充车牌号信息
     * @param busLine
     */
    private void initCarNumSpinner(String busLine) {
        // Looks up the description, then the regCarSysId, then the Route. mCarNumStrings receives
        // the Route's own plate list.
        if(busLine != null && busLine.length() >0){
            Route route = mRoutes.get(mRouteCodeMap.get(busLine));
            mCarNumStrings = route.getCars();
            mLine = route.getRegCarSysId();
        }
    }

    /**
     * 删除并刷新照片列表
     *
     * @param delSign
     */
    private void deleteAndRefresh(String delSign) {
        // A delSign that is not a number or is out of range throws. The exception is caught and
        // printed, and both the list and the file stay as they were. On success the scaled file at
        // "path" is deleted before the entry is removed, then the slots are redrawn.
        try {
            int delId = Integer.valueOf(delSign);
            Map<String, Object> map = mPhotoList.get(delId);
            String path = (String) map.get("path");
            File filePath = new File(path);
            FileUtil.recursionDeleteFile(filePath);
            mPhotoList.remove(delId);
            showImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存照片并显示图片
     *
     * @param path
     */
    private void savePhoto(String path) {
        // A photo whose source path is already in the list is ignored. Picking the same album
        // image twice therefore adds it only once.
        for (Map<String, Object> photoMap : mPhotoList) {
            if (photoMap.get("source").equals(path)) {
                return;
            }
        }
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        // If no bitmap can be read from the path, nothing is saved or added.
        bitmap = FileUtil.getBitmapFromUrl(path, 1024, 768);
        if (bitmap == null) {
            return;
        }
        // A camera shot is scaled back into its own file; an album pick is scaled into a new file
        // and its original is left as it was.
        String savePath = path.equals(mCurrentPath) ? path : FileUtil.getPhotopath();
        try {
            fos = new FileOutputStream(savePath);
            // The scaled bitmap is written as JPEG at quality 90. The stream is flushed and closed
            // in finally whether or not the write succeeded.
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
        photoMap = new HashMap<String, Object>();
        photoMap.put("path", savePath);
        photoMap.put("source", path);
        mPhotoList.add(photoMap);
        showImage();
    }

    private void showImage() {
        // The layout has five thumbnail slots, three in the first row and two in the second. Each
        // row has its own camera button. With 0 to 2 photos the first-row button stays visible. At
        // 3 it hides and the second row appears with its button. At 5 that button hides too, so
        // the count cannot go past five. For example, with 4 photos, slots 1 to 4 show, slot 5 is
        // hidden and the second-row camera button stays visible.
        switch (mPhotoList.size()){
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
                take_photo_second.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * One route: its id, its display description, and the plates collected for it from the server
     * rows.
     */
    private class Route {
        private String regCarSysId;
        private String regCarDesc;
        private List<String> cars; //车队名下车牌号

        public String getRegCarSysId() {
            return regCarSysId;
        }

        public void setRegCarSysId(String regCarSysId) {
            this.regCarSysId = regCarSysId;
        }

        public String getRegCarDesc() {
            return regCarDesc;
        }

        public void setRegCarDesc(String regCarDesc) {
            this.regCarDesc = regCarDesc;
        }

        public List<String> getCars() {
            return cars;
        }

        public void setCars(List<String> cars) {
            this.cars = cars;
        }
    }
    /**
     * 获取班线信息
     */
    private void getShippingCodes() {
        // The server returns one row per plate. Rows are grouped by regCarSysId, and the first row
        // for an id creates its Route and the description mapping. For example, the rows (A, d1,
        // P1), (A, d1, P2), (B, d2, P3) give mRoutes A:[P1, P2], B:[P3] and mRouteCodeMap d1→A,
        // d2→B.
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_REG_CAR_DESC), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JsonSystemCarRoute jsonSystemCarRoute = gson.fromJson(result, JsonSystemCarRoute.class);
                List<SystemCarRoute> systemCarRoutes = jsonSystemCarRoute.getRegCarDescList();
                // An empty or missing list leaves the maps loaded earlier as they were and only
                // shows a toast.
                if (systemCarRoutes!=null && systemCarRoutes.size()>0) {
                    mRoutes.clear();
                    mRouteCodeMap.clear();
                    for (SystemCarRoute systemCarRoute : systemCarRoutes) {
                        Route route = new Route();
                        route.setRegCarSysId(systemCarRoute.getRegCarSysId());
                        route.setRegCarDesc(systemCarRoute.getRegCarDesc());
                        if (!mRoutes.containsKey(systemCarRoute.getRegCarSysId())) {
                            ArrayList<String> arrays = new ArrayList<>();
                            arrays.add(systemCarRoute.getPlateNum());
                            route.setCars(arrays);
                            mRouteCodeMap.put(systemCarRoute.getRegCarDesc(), systemCarRoute.getRegCarSysId());
                            mRoutes.put(systemCarRoute.getRegCarSysId(), route);
                        } else {
                            mRoutes.get(systemCarRoute.getRegCarSysId()).getCars().add(systemCarRoute.getPlateNum());
                        }
                    }
                    // Sent after both maps are filled, so the route frame becomes clickable with a
                    // complete list.
                    mHandler.sendEmptyMessage(MESSAGE_ACTION_UPDATE);
                } else {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        CenterToast.showToast(getActivity(), 0, "该站点没有班线车辆！");
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                CenterToast.showToast(getActivity(), 0, "班线加载失败，请点击班线重试");
            }
        });
    }

    /**
     * 交给上传服务上传照片
     *
     * exceptionId      异常信息编号
     * exceptionType    异常类型
     * pic1             照片1
     * pic2             照片2，然后按照顺序命名
     */
    private boolean uploadPicByService(String exceptionId,String exceptionType){

        // The service receives the report ids and each photo path as pic1, pic2 and so on, in list
        // order. For example, three photos become pic1, pic2 and pic3 from indexes 0, 1 and 2. It
        // always returns true.
        Intent intent = new Intent(SNTransportApplication.getInstance(), UploadPhotoService.class);
        intent.putExtra("exceptionId", exceptionId);
        intent.putExtra("exceptionType", exceptionType);


        for (int i=1; i<=mPhotoList.size(); i++){
            Map<String, Object> map = mPhotoList.get(i - 1);
            String path = (String) map.get("path");
            intent.putExtra("pic"+i,path);
        }
        SNTransportApplication.getInstance().startService(intent);
        refresh();
        return true;
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        // Resets the photo slots and the three labels. Blank labels make reportAction refuse a
        // second report until everything is chosen again, even though exType, exEvent,
        // selCarNumber and mLine still hold the old values.
        photo_first_ll.setVisibility(View.GONE);
        photo_second_ll.setVisibility(View.GONE);
        photo_third_ll.setVisibility(View.GONE);
        photo_four_ll.setVisibility(View.GONE);
        photo_five_ll.setVisibility(View.GONE);
        photo_list_second.setVisibility(View.GONE);
        take_photo_second.setVisibility(View.GONE);
        scene_in_bx_context.setText("");
        scene_in_cph_context.setText("");
        scene_in_wglx_context.setText("");
        take_photo.setVisibility(View.VISIBLE);
        take_describe.setVisibility(View.VISIBLE);

        // Cleared only after uploadPicByService has copied the paths into the service intent, so
        // the service still gets every photo.
        mPhotoList.clear();
    }
}
