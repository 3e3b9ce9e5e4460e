/*
 * Drives a report form: the user attaches up to five photos, picks a bus line, a plate number and
 * a violation type, then uploads the report. When the view is built, getShippingCodes loads the
 * station's routes from the server and groups them into mRoutes and mRouteCodeMap. Choosing a line
 * in the line picker then fills mCarNumStrings and mLine through initCarNumSpinner. Photos from
 * the camera or the album pass through savePhoto into the shared mPhotoList, and showImage maps
 * its size onto the five image slots. reportAction checks the form and posts it; on an "S" reply,
 * uploadPicByService hands the photo paths to UploadPhotoService and refresh clears the form.
 */
package com.mivaro.sntransports.acticity.dispatchMain.report.sceneOut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Handles clicks on the five photo slots, both add-photo buttons and the upload button; the three
 * picker frames get their own anonymous listeners in initView.
 */
public class SceneOutFragment extends Fragment implements View.OnClickListener {
    /**
     * Reassigned on each accepted photo in savePhoto; the map it points to is the one just added
     * to mPhotoList.
     */
    private Map<String, Object> photoMap;
    /**
     * Slots first through five show mPhotoList entries 0 to 4 in order. The first three sit in the
     * top row and the last two in photo_list_second.
     */
    private ImageView photo_first_ll, photo_second_ll, photo_third_ll, photo_four_ll, photo_five_ll;
    private Button scene_in_upload_btn;
    /**
     * Static and recreated in every initView, so each new view starts with no photos. Every entry
     * is a map with the key "path", plus "src" for the path it was picked from. The checks before
     * savePhoto keep it at 5 entries or
     * fewer.
     */
    public static List<Map<String, Object>> mPhotoList;
    /**
     * take_photo is shown while there are 0 to 2 photos and take_photo_second while there are 3 or
     * 4; with 5 photos both are hidden, so no sixth photo can be requested.
     */
    private ImageView take_photo, take_photo_second;
    private TextView take_describe;
    private LinearLayout photo_list_second;
    FinalHttp mFinalHttp;

    LinearLayout scene_in_cph_frame, scene_in_bx_frame,
            scene_in_wglx_frame;
    TextView scene_in_cph_context, scene_in_bx_context,
            scene_in_wglx_context;

    private ActionSheetDialog actionSheetDialog;

    /**
     * Request codes that onActivityResult uses to tell the camera, album, photo viewer and the
     * three pickers apart; each value differs from the others.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;

    private static final int REQUEST_IMAGE_ALBUM = 12;

    private static final int SCENE_IN_ILLEGAL_TYPE = 1;

    private static final int SCENE_IN_BUS_LINE = 3;

    private static final int SCENE_IN_CAR_NUM = 4;

    private static final int PHOTO_VIEW_CODE = 2;

    /**
     * Set from the line picker's result and set back to "" at the end of that same handling, so
     * the chosen line survives only in scene_in_bx_context and mLine.
     */
    private String selBusLine = "";
    /**
     * Returned by the violation type picker as "type" and "event" and sent as exceptionType and
     * exceptionSubtype; exEvent is also the text shown in scene_in_wglx_context.
     */
    private String exType = "";
    private String exEvent = "";

    /**
     * mRoutes is keyed by regCarSysId and holds each route's plates. mRouteCodeMap maps a route's
     * description to that id. Both are rebuilt by getShippingCodes, and the keys of mRouteCodeMap
     * are what the line picker lists.
     */
    private Map<String, Route> mRoutes = new HashMap<>();
    private Map<String, String> mRouteCodeMap = new HashMap<>();

    /**
     * Plate returned by the plate picker and sent as plateNum; reset to "" whenever a new line is
     * chosen.
     */
    private String selCarNumber = "";



    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;
    /**
     * Message code posted by getShippingCodes once route data is in place.
     */
    public final static int MESSAGE_ACTION_UPDATE = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * frame update is run there no matter which thread delivers the network reply.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_ACTION_UPDATE:
                    // The line frame is made clickable only when at least one route description
                    // was loaded.
                    if (mRouteCodeMap != null && mRouteCodeMap.size() > 0) {
                        scene_in_bx_frame.setClickable(true);
                    }

                    break;
            }
        }
    };

    /**
     * Output file of the most recent camera request. It is set before the camera starts because
     * the capture result carries no path, and savePhoto compares against it to decide whether to
     * overwrite the file in place.
     */
    private String mCurrentPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_scene_in,
                container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        photo_first_ll = (ImageView) view.findViewById(R.id.photo_first_ll);
        photo_second_ll = (ImageView) view.findViewById(R.id.photo_second_ll);
        photo_third_ll = (ImageView) view.findViewById(R.id.photo_third_ll);
        take_photo = (ImageView) view.findViewById(R.id.take_photo);
        take_describe = (TextView) view.findViewById(R.id.take_describe);
        photo_list_second = (LinearLayout) view.findViewById(R.id.photo_list_second);
        photo_four_ll = (ImageView) view.findViewById(R.id.photo_four_ll);
        photo_five_ll = (ImageView) view.findViewById(R.id.photo_five_ll);
        take_photo_second = (ImageView) view.findViewById(R.id.take_photo_second);
        // A fresh list for each new view, so photos from an earlier view are not shown or
        // uploaded.
        mPhotoList = new ArrayList<Map<String, Object>>();
        take_photo.setOnClickListener(this);
        take_photo_second.setOnClickListener(this);
        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);
        scene_in_upload_btn = (Button) view
                .findViewById(R.id.scene_in_upload_btn);
        scene_in_upload_btn.setOnClickListener(this);



        mFinalHttp = new FinalHttp();
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        dialogCommon = new DialogCommon(getActivity());

        scene_in_wglx_frame = (LinearLayout) view
                .findViewById(R.id.scene_in_wglx_frame);
        // Opens the violation type picker; its reply arrives under SCENE_IN_ILLEGAL_TYPE.
        scene_in_wglx_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        SceneInIllegalTypeActivity.class);
                startActivityForResult(intent, SCENE_IN_ILLEGAL_TYPE);
            }
        });

        // 获得车牌号
        getShippingCodes();

        // Frame for choosing the bus line; its picker returns the chosen description as
        // "busLineOut".
        scene_in_bx_frame = (LinearLayout) view
                .findViewById(R.id.scene_in_bx_frame);// busLine

        // Opens the picker only when routes are loaded. Otherwise it shows a toast and asks the
        // server again, which is the retry path the load-failure toast points to.
        scene_in_bx_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mRouteCodeMap != null && mRouteCodeMap.keySet().size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            SceneInBusLineActivity.class);

                    // Keys come from a HashMap, so the order the picker receives them in is not
                    // fixed.
                    intent.putStringArrayListExtra("busLinesIn", new ArrayList<String>(mRouteCodeMap.keySet()));

                    startActivityForResult(intent, SCENE_IN_BUS_LINE);
                } else {
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                            "正在拼命刷新中，请稍等");
                    getShippingCodes();
                }
            }
        });

        scene_in_cph_frame = (LinearLayout) view
                .findViewById(R.id.scene_in_cph_frame);// carNumber
        // Frame for choosing the plate; it needs a line to have been chosen first.
        scene_in_cph_frame
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // mCarNumStrings stays null until initCarNumSpinner runs for a chosen
                        // line, so before that only the toast is shown.
                        if (mCarNumStrings != null) {
                            Intent intent = new Intent(getActivity(),
                                    SceneInBusNumberActivity.class);

                            intent.putStringArrayListExtra("carNumbersIn", new ArrayList<>(mCarNumStrings));

                            startActivityForResult(intent, SCENE_IN_CAR_NUM);
                        } else {
                            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                                    "正在拼命刷新中，请稍等");
                        }
                    }
                });

        scene_in_bx_context = (TextView) view
                .findViewById(R.id.scene_in_bx_context);
        scene_in_cph_context = (TextView) view
                .findViewById(R.id.scene_in_cph_context);
        scene_in_wglx_context = (TextView) view
                .findViewById(R.id.scene_in_wglx_context);
    }

    /**
     * The PhotoActivity intent is built for every click but is used only by the five slot cases.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(),
                PhotoActivity.class);
        intent.putExtra("type","driver");
        switch (v.getId()) {
            // size() minus size() is always 0, so slot one opens entry 0 and each later slot adds
            // one, up to 4 for slot five. A slot is visible only when the list has that many
            // entries, so the index is in range.
            case  R.id.photo_first_ll:
                intent.putExtra("pics", mPhotoList
                        .get(mPhotoList.size() - mPhotoList.size())
                        .get("path").toString());
                // "identification" carries the entry's index as a string; deleteAndRefresh parses
                // the "delPic" value from the viewer's reply back into an index into mPhotoList.
                intent.putExtra("identification", String
                        .valueOf(mPhotoList.size() - mPhotoList.size()));

                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                intent.putExtra("pics", mPhotoList
                        .get(mPhotoList.size() - mPhotoList.size() + 1)
                        .get("path").toString());
                intent.putExtra("identification", String
                        .valueOf(mPhotoList.size() - mPhotoList.size() + 1));

                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                intent.putExtra("pics", mPhotoList
                        .get(mPhotoList.size() - mPhotoList.size() + 2)
                        .get("path").toString());
                intent.putExtra("identification", String
                        .valueOf(mPhotoList.size() - mPhotoList.size() + 2));

                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                intent.putExtra("pics", mPhotoList
                        .get(mPhotoList.size() - mPhotoList.size() + 3)
                        .get("path").toString());
                intent.putExtra("identification", String
                        .valueOf(mPhotoList.size() - mPhotoList.size() + 3));

                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                intent.putExtra("pics", mPhotoList
                        .get(mPhotoList.size() - mPhotoList.size() + 4)
                        .get("path").toString());
                intent.putExtra("identification", String
                        .valueOf(mPhotoList.size() - mPhotoList.size() + 4));

                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.take_photo_second:
            case R.id.take_photo:
                // The action sheet is built once on first use and reused for both add buttons. Its
                // two items start the camera or the album picker.
                if (actionSheetDialog == null) {
                    actionSheetDialog = new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            takePhoto();
                                        }
                                    })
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
            case R.id.scene_in_upload_btn:
                reportAction();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: photos, bus line, plate, violation type. The first empty one
     * shows a toast and stops the report. The line, plate and type checks read the visible labels
     * rather than the fields, so clearing a label is enough to block a report.
     */
    private void reportAction() {
        if (mPhotoList.size() <= 0) {
            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                    "照片不能为空");
            return;
        } else if (TextUtils.isEmpty(scene_in_bx_context.getText().toString())) {
            // The toast is skipped while the activity is finishing, but the method still returns
            // without posting.
            if (!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(),
                               Toast.LENGTH_SHORT, "请选择班线");
            }

            return;
        } else if (TextUtils.isEmpty(scene_in_cph_context.getText().toString())) {
            if (!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(),
                        Toast.LENGTH_SHORT, "请选择车牌号");
            }

            return;
        } else if (TextUtils.isEmpty(scene_in_wglx_context.getText().toString())) {
            if (!getActivity().isFinishing()) {
                CenterToast.showToast(getActivity(),
                        Toast.LENGTH_SHORT, "请选择违规类型");
            }

            return;
        }

        // User id, name and station code come from the application's current user. regCarSysId is
        // mLine, set when the line was chosen.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("exceptionType", exType);
        // inOutType is always the string "2" for reports sent from this form.
        params.put("inOutType", "2");
        params.put("plateNum", selCarNumber);
        params.put("regCarSysId", mLine);
        params.put("exceptionSubtype", exEvent);



        // On success the JSON reply is read by hand. returnCode "S" means the report was stored,
        // and its exceptionId and exceptionType are passed on for the photo upload. Any other code
        // shows the server's returnMessage.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_STATION_UPLOAD_LOADING_EXCETPION), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement rootElement = parser.parse(result);
                JsonObject rootObject = rootElement.getAsJsonObject();

                    if (rootObject.get("returnCode").getAsString().equals("S")) {
                        CenterToast.showToast(getActivity(),
                                Toast.LENGTH_SHORT, "提报成功！");

                        String exceptionId = rootObject.get("exceptionId").getAsString();
                        String exceptionType = rootObject.get("exceptionType").getAsString();

                        // 上传照片
                        uploadPicByService(exceptionId, exceptionType);
                    } else {
                        CenterToast.showToast(getActivity(),
                                Toast.LENGTH_SHORT, rootObject.get("returnMessage").getAsString());
                    }

            }

            @Override
            public void onFailed(String result) {
                // On a failed request the form, photos and selections are left as they are, so the
                // user can press upload again.
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                        "提报失败，请重试");
            }
        });

    }

    /**
     * Asks a content picker for a JPEG image; the result comes back under REQUEST_IMAGE_ALBUM.
     */
    protected void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= 19) {
            startActivityForResult(intent,
                    REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent,
                    REQUEST_IMAGE_ALBUM);
        }

    }

    /**
     * A new photo path is made for each capture and handed to the camera as EXTRA_OUTPUT, so the
     * image is written straight to that file.
     */
    private void takePhoto() {
        Intent intentPhoto = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    /**
     * Each branch handles one request code. The picker branches check only that data is non-null,
     * not resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A null data intent means the picker closed with no choice, and the previous
            // violation type is kept.
            case SCENE_IN_ILLEGAL_TYPE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    exType = bundle.getString("type");
                    exEvent = bundle.getString("event");

                    scene_in_wglx_context.setText(exEvent);
                    scene_in_wglx_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                }
                break;
            case SCENE_IN_BUS_LINE:
                if (data != null) {
                    // The chosen description fills the plate list and mLine. The plate and
                    // violation type labels are then emptied and selCarNumber reset, because a
                    // plate chosen for the old line may not belong to the new one.
                    selBusLine = data.getExtras().getString("busLineOut");

                    if (selBusLine != null && selBusLine.length() > 0){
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
            // The label is rewritten even when data is null, in which case it shows the previously
            // chosen plate again.
            case SCENE_IN_CAR_NUM:
                if (data != null) {
                    selCarNumber = data.getExtras().getString("carNumberOut");
                }

                scene_in_cph_context.setText(selCarNumber);
                scene_in_cph_context.setTextColor(getResources().getColor(R.color.textColorNormal));
                break;
            case REQUEST_IMAGE_ALBUM:
                // Album picks are accepted only while fewer than five photos are held. A
                // content-style path from AlbumUtil.isContent is tried first, and
                // AlbumUtil.getPath is the fallback when that is empty.
                if (resultCode == Activity.RESULT_OK && mPhotoList.size() < 5) {
                    Uri originalUri = data.getData();
                    String photoContentPath = AlbumUtil.isContent(getActivity(),
                            originalUri);
                    String photoPath;
                    if (!TextUtils.isEmpty(photoContentPath)) {
                        photoPath = photoContentPath;
                        savePhoto(photoPath);
                    } else {
                        photoPath = AlbumUtil.getPath(getActivity(),
                                originalUri);
                        savePhoto(photoPath);
                    }

                }
                break;
            // The photo viewer reply names the entry to delete through "delPic"; deleteAndRefresh
            // does the removal.
            case PHOTO_VIEW_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String picDelSign = bundle.getString("delPic");
                    String picFrameSign = bundle.getString("picFrame");

                    deleteAndRefresh(picDelSign);
                }
                break;
            case PHOTO_REQUEST_CODE:
                // The captured file sits at mCurrentPath, which takePhoto set before starting the
                // camera.
                if (resultCode == Activity.RESULT_OK && mPhotoList.size() < 5) {
                    savePhoto(mCurrentPath);
                }
                break;
            default:
                break;
        }

    }

    /**
     * mCarNumStrings is the plate list of the chosen route and mLine its regCarSysId; both are
     * written only by initCarNumSpinner.
     */
    private List<String> mCarNumStrings;
    private String mLine = "";

    /**
     * Looks up the route in two steps: description to id through mRouteCodeMap, then id to Route
     * through mRoutes. For example, if "A" maps to "7" and route "7" holds plates p1 and p2, the
     * plate picker later offers p1 and p2 and mLine becomes "7".
     */
    private void initCarNumSpinner(String line) {
        if (line == null || line.length() <= 0){
            return;
        }

        Route route = mRoutes.get(mRouteCodeMap.get(line));
        mCarNumStrings = route.getCars();
        mLine = route.getRegCarSysId();
    }

    /**
     * One route id with all plates seen for it; the description is the one from the first record
     * with that id.
     */
    private class Route {
        private String regCarSysId;
        private String regCarDesc;
        private List<String> cars;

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
     * Parses the index, deletes the stored file, removes the entry and redraws. Any exception (a
     * null or non-numeric sign, an index out of range) is printed and the list keeps its entries.
     * For album picks the file deleted is the scaled copy; for camera shots it is the captured
     * file itself.
     */
    private void deleteAndRefresh(String picDelSign) {
        try {
            int needDel = Integer.valueOf(picDelSign);
            String filePath = (String) mPhotoList.get(needDel).get("path");
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            mPhotoList.remove(needDel);
            showImage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a photo path at most once: a path already in mPhotoList is ignored. The image is
     * decoded with bounds 1024.0 and 768.0 and written back over the camera's own file, or to a
     * new photo path for an album pick, so the album original is kept. If decoding
     * returns null, nothing is added. If the output stream cannot be opened, the path is still
     * added.
     */
    private void savePhoto(String photoPath) {
        // Both the stored path and the source path are compared. For example, if /a.jpg from the
        // album was stored as copy /b.jpg with src /a.jpg, picking /a.jpg again matches src and is
        // ignored.
        for (Map<String, Object> entity : mPhotoList) {
            if (entity.get("path").equals(photoPath)
                    || (photoPath != null && photoPath.equals(entity.get("src")))) {
                return;
            }
        }

        FileOutputStream fos = null;

        Bitmap bm = FileUtil.getBitmapFromUrl(photoPath,
                1024.0, 768.0);
        if (bm == null)
            return;

        // Only a path equal to mCurrentPath counts as a camera shot and is overwritten; any other
        // path gets a new file.
        String outPath = TextUtils.equals(photoPath, mCurrentPath) ? photoPath : FileUtil.getPhotopath();
        try {
            fos = new FileOutputStream(outPath);
            // JPEG at quality 90, matching the photo file name.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);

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


        // Each entry keeps the written file under "path", which the slots, the viewer and the
        // upload read, and the input path under "src", which the duplicate check reads.
        photoMap = new HashMap<String, Object>();
        photoMap.put("path", outPath);
        photoMap.put("src", photoPath);

        mPhotoList.add(photoMap);

        showImage();
    }

    /**
     * Every visible slot is reloaded on each call because deleting an entry moves the later ones
     * down a slot. For example, deleting entry 1 of 4 leaves 3 entries, and case 3 reloads slots
     * one to three from entries 0 to 2. There is no default branch, so a size above 5 would leave
     * the views unchanged.
     */
    private void showImage() {
        switch (mPhotoList.size()) {
            case 5:
                // 加载图片
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0).get(
                        "path").toString())).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(1).get(
                        "path").toString())).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(2).get(
                        "path").toString())).asBitmap().into(photo_third_ll);
                // From three photos on, the first row is full, so its add button and hint are
                // hidden and the second row's add button takes over.
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(3).get(
                        "path").toString())).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.VISIBLE);

                Glide.with(this).load(new File(mPhotoList.get(4).get(
                        "path").toString())).asBitmap().into(photo_five_ll);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 4:
                // 加载图片
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0).get(
                        "path").toString())).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);

                Glide.with(this).load(new File(mPhotoList.get(1).get(
                        "path").toString())).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);

                Glide.with(this).load(new File(mPhotoList.get(2).get(
                        "path").toString())).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(3).get(
                        "path").toString())).asBitmap().into(photo_four_ll);
                // With four photos the fifth slot stays hidden and take_photo_second remains
                // visible for one more photo.
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0).get(
                        "path").toString())).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);

                Glide.with(this).load(new File(mPhotoList.get(1).get(
                        "path").toString())).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);

                Glide.with(this).load(new File(mPhotoList.get(2).get(
                        "path").toString())).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 2:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0).get(
                        "path").toString())).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(1).get(
                        "path").toString())).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.GONE);
                // With one or two photos the second row stays hidden and take_photo remains the
                // only add button; the hint text is shown only when there are no photos.
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 1:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0).get(
                        "path").toString())).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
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
        }
    }

    /**
     * Asks the server for the station's route records and groups them by regCarSysId. The station
     * code comes from the application's user, while the user id comes from AppConstant's user
     * info.
     */
    private void getShippingCodes() {
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_REG_CAR_DESC), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JsonSystemCarRoute jsonSystemCarRoute = gson.fromJson(result,
                        JsonSystemCarRoute.class);

                List<SystemCarRoute> systemCarRoutes = jsonSystemCarRoute
                        .getRegCarDescList();
                // The maps are cleared and rebuilt only when the reply has records. An empty or
                // missing list leaves the earlier maps untouched and shows a toast.
                if (systemCarRoutes != null && systemCarRoutes.size() > 0) {
                    mRoutes.clear();
                    mRouteCodeMap.clear();
                    for (SystemCarRoute c : systemCarRoutes) {
                        Route httpRoute = new Route();
                        httpRoute.setRegCarSysId(c.getRegCarSysId());
                        httpRoute.setRegCarDesc(c.getRegCarDesc());

                        // The first record for an id creates its Route with one plate and
                        // registers its description. Later records with that id only add their
                        // plate. For example, records (7,"A",p1), (7,"A",p2), (9,"B",p3) give
                        // mRoutes {7:[p1,p2], 9:[p3]} and mRouteCodeMap {A:7, B:9}.
                        if (!mRoutes.containsKey(c.getRegCarSysId())) {
                            ArrayList<String> arrays = new ArrayList<>();
                            arrays.add(c.getPlateNum());

                            httpRoute.setCars(arrays);

                            mRouteCodeMap.put(c.getRegCarDesc(), c.getRegCarSysId());
                            mRoutes.put(c.getRegCarSysId(), httpRoute);
                        } else {
                            mRoutes.get(c.getRegCarSysId()).getCars().add(c.getPlateNum());
                        }
                    }

                    // MESSAGE_ACTION_UPDATE enables the bus line frame.
                    mHandler.sendEmptyMessage(MESSAGE_ACTION_UPDATE);

                } else {
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                            "该站点没有班线车辆！");
                }
            }

            @Override
            public void onFailed(String result) {
                // After a failed load the maps stay empty, so a tap on the line frame requests
                // them again.
                CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT,
                        "班线加载失败，请点击班线重试");
            }
        });
    }

    // 上传违规照片
    private boolean uploadPicByService(String exceptionId, String exceptionType) {
        // The service is started with the application context. The photo paths are put into the
        // intent before refresh clears the list, and the method returns true in every case.
        Intent uploadService = new Intent(SNTransportApplication.getInstance(), UploadPhotoService.class);
        uploadService.putExtra("exceptionId", exceptionId);
        uploadService.putExtra("exceptionType", exceptionType);

        // Extras are numbered from 1 while list indices start at 0; for three photos the keys are
        // pic1, pic2 and pic3, holding entries 0, 1 and 2.
        for (int i = 1; i <= mPhotoList.size(); i++){
            String filePath = (String) mPhotoList.get(i - 1).get("path");

            uploadService.putExtra("pic" + i, filePath);
        }

        SNTransportApplication.getInstance().startService(uploadService);

        refresh();

        return true;
    }

    /**
     * Hides every photo slot and the second row, shows the first add button and hint, and empties
     * the three labels that reportAction checks, so a new report needs fresh choices. The photo
     * files themselves are not deleted here.
     */
    private void refresh() {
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
        mPhotoList.clear();
    }
}
