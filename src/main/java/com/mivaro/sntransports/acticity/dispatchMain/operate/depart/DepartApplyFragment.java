/*
 * Shows the details of one transport order for an overtime departure request, and lets the user
 * attach up to three photos and a reason before submitting. An activity-scoped
 * DepartApplyViewModel supplies the order details, a loading flag and the submit response through
 * LiveData observed in initData, and it also receives the commit call. Photos come from the camera
 * or the album through onActivityResult; savePhoto resizes and rewrites each one and adds its path
 * to mPhotoList, and showImage redraws the thumbnails. A viewer activity can send back a deletion,
 * and checkRequiredInfo enables the submit button only while at least one photo and a non-empty
 * reason exist.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 加班发车申请
 */
public class DepartApplyFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the camera intent; onActivityResult then reads the image from mCurrentPath,
     * because the camera writes it to the file given as EXTRA_OUTPUT.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * Request code for the photo viewer; its result may carry an index of a photo to delete.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Request code for the album picker; its result carries a content Uri in the Intent data, not
     * a file path.
     */
    private static final int REQUEST_IMAGE_ALBUM = 12;

    protected ImageView takePhoto, photoFirstLl, photoSecondLl, photoThirdLl;
    private DialogConnectionNew loading;

    /**
     * Holds the file paths of the attached photos in display order, at most three, because both
     * result branches check for fewer than three before adding. Being static, it is shared by
     * every instance of this fragment, and initData replaces it with an empty list each time a
     * view is created.
     */
    public static List<String> mPhotoList;
    /**
     * Path of the file that the next photo is written to, set by takePhoto before the camera
     * starts or by the album branch before copying the picked image.
     */
    private String mCurrentPath;
    private ActionSheetDialog actionSheetDialog;
    private Button btnCreateTransportId;
    private DepartApplyViewModel mViewModel;

    private DepartInfoBean departInfoBean;
    private TextView tvTransportOrderId;
    private TextView tvStandardWeight;
    private TextView tvLoadWeight;
    private TextView tvLineName;
    private TextView tvPlanDepartTime;
    private TextView tvPlanArriveTime;
    private TextView tvTruckId;
    private TextView tvCarType;
    private TextView tvCarrier;
    private TextView tvDriverName;
    private TextView tvDriverPhone;
    private CountingEditText cetApplyReason;
    private TextView tvActualTicket;
    private TextView tvTruckTrailId;
    private LinearLayout llTrailId;
    private RecyclerView rclTicket;
    private Group groupTicket;
    private LinearLayout llTicketDetails;
    private TicketsAdapter mTicketsAdapter;
    private LinearLayout llDownCar;
    private TextView tvDownCarType;

    /**
     * The bean is stored under "param1" so that initData can read it back from the arguments,
     * including after the framework recreates the fragment.
     */
    public static DepartApplyFragment newInstance(DepartInfoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param1", bean);
        DepartApplyFragment departApplyFragment = new DepartApplyFragment();
        departApplyFragment.setArguments(bundle);
        return departApplyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_depart_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * The ViewModel is taken from the activity, not the fragment, so it outlives this view and is
     * shared with anything else in the same activity. If the activity is gone or finishing,
     * mViewModel stays null.
     */
    private void initView(View layoutView) {
        if (checkActivity()) {
            mViewModel = ViewModelProviders.of(getActivity()).get(DepartApplyViewModel.class);
        }
        // A software layer makes these divider views draw without hardware acceleration.
        layoutView.findViewById(R.id.view_dash_line1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line3).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        layoutView.findViewById(R.id.view_dash_line4).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The back arrow uses the activity's normal back handling, so it behaves the same as the
        // system back key.
        layoutView.findViewById(com.squareup.timessquare.R.id.sub_back_title).setOnClickListener(view -> getActivity().onBackPressed());
        TextView titleTV = layoutView.findViewById(R.id.title);
        titleTV.setText("加班发车申请");
        tvTransportOrderId = layoutView.findViewById(R.id.tv_transport_order_id);
        tvStandardWeight = layoutView.findViewById(R.id.tv_standard_weight);
        tvLoadWeight = layoutView.findViewById(R.id.tv_load_weight);
        tvLineName = layoutView.findViewById(R.id.tv_line_name);
        tvPlanDepartTime = layoutView.findViewById(R.id.tv_plan_depart_time);
        tvPlanArriveTime = layoutView.findViewById(R.id.tv_plan_arrive_time);
        tvTruckId = layoutView.findViewById(R.id.tv_truck_id);
        tvTruckTrailId = layoutView.findViewById(R.id.tv_truck_trail_id);
        llTrailId = layoutView.findViewById(R.id.ll_trail_id);
        tvCarType = layoutView.findViewById(R.id.tv_car_type);
        tvCarrier = layoutView.findViewById(R.id.tv_carrier);
        tvDriverName = layoutView.findViewById(R.id.tv_driver_name);
        tvDriverPhone = layoutView.findViewById(R.id.tv_driver_phone);
        takePhoto = layoutView.findViewById(R.id.take_photo);
        photoFirstLl = layoutView.findViewById(R.id.photo_first_ll);
        photoSecondLl = layoutView.findViewById(R.id.photo_second_ll);
        photoThirdLl = layoutView.findViewById(R.id.photo_third_ll);
        cetApplyReason = layoutView.findViewById(R.id.cet_apply_reason);
        tvActualTicket = layoutView.findViewById(R.id.tv_actual_ticket);
        groupTicket = layoutView.findViewById(R.id.group_ticket);
        llDownCar = layoutView.findViewById(R.id.ll_down_car);
        tvDownCarType = layoutView.findViewById(R.id.tv_down_car_type);
        llTicketDetails = layoutView.findViewById(R.id.ll_ticket_details);
        rclTicket = layoutView.findViewById(R.id.rcl_ticket);
        // Ticket entries scroll sideways in one row; the adapter starts empty and setData fills it
        // later.
        rclTicket.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTicketsAdapter = new TicketsAdapter(new ArrayList<>());
        rclTicket.setAdapter(mTicketsAdapter);
        takePhoto.setOnClickListener(this);
        photoFirstLl.setOnClickListener(this);
        photoSecondLl.setOnClickListener(this);
        photoThirdLl.setOnClickListener(this);
        // Only afterTextChanged matters: each edit of the reason re-checks whether the submit
        // button may be enabled.
        cetApplyReason.getEtInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRequiredInfo();
            }
        });
        btnCreateTransportId = layoutView.findViewById(R.id.btn_cmt_application);
        btnCreateTransportId.setOnClickListener(this);
    }

    /**
     * The two LiveData values are cleared before observing, because the activity-scoped ViewModel
     * may still hold a result from an earlier visit, and a new observer would receive it at once,
     * for example an old success that would immediately close this screen. Observers are bound to
     * this fragment's lifecycle, and the details are requested only after every observer is in
     * place, so the response cannot be missed.
     */
    private void initData() {
        mPhotoList = new ArrayList<>();
        mViewModel.getCommitResult().setValue(null);
        mViewModel.getDepartDetails().setValue(null);
        departInfoBean = getArguments().getParcelable("param1");
        // A null message is skipped, so the reset values and any other null leave the dialog as it
        // is.
        mViewModel.getShowLoading().observe(this, loadingMsg -> {
            if (loadingMsg != null) {
                showDialog(loadingMsg.isShow());
            }
        });
        mViewModel.getDepartDetails().observe(this, departInfoDetailsBean -> {
            if (departInfoDetailsBean != null) {
                setData(departInfoDetailsBean);
            }
        });
        mViewModel.getCommitResult().observe(this, response -> {
            if (response != null) {
                // A return code of "S" means success: a message is shown, falling back to the
                // fixed success text when the server sends none, and the screen closes. Any other
                // code only shows the server's message and keeps the form, so the user can submit
                // again.
                if (StringUtils.equals("S", response.getReturnCode())) {
                    showMsg(StringUtils.isEmpty(response.getReturnMessage()) ? "提交成功" : response.getReturnMessage());
                    if (checkActivity()) {
                        getActivity().onBackPressed();
                    }
                } else {
                    showMsg(response.getReturnMessage());
                }
            }
        });
        // With no argument bean, empty strings are sent for both keys rather than null.
        mViewModel.getDetails(departInfoBean == null ? "" : departInfoBean.getUniqueId(), departInfoBean == null ? "" : departInfoBean.getTransportNo());
    }

    /**
     * Each optional row is shown or hidden from its own field. For example, an empty real order
     * number hides the ticket group, and an empty nation number list hides the ticket details. The
     * trailer row is only ever made visible here, so when the trailer number is empty it keeps
     * whatever visibility the layout gives it.
     */
    private void setData(DepartInfoDetailsBean details) {
        tvTransportOrderId.setText(details.getTransportNo());
        // Weights get a " kg" suffix only when present, so a missing weight shows as blank text
        // rather than a bare unit.
        tvStandardWeight.setText(StringUtils.isEmpty(details.getWeight()) ? "" : StringUtils.join(new String[]{details.getWeight(), " kg"}));
        tvLoadWeight.setText(StringUtils.isEmpty(details.getActualWeight()) ? "" : StringUtils.join(new String[]{details.getActualWeight() + " kg"}));
        tvLineName.setText(details.getRouteName());
        tvPlanDepartTime.setText(details.getPlanOutTime());
        tvPlanArriveTime.setText(details.getPlanInTime());
        tvTruckId.setText(details.getCarNo());
        String trailId = details.getTrailerNo();
        if(!StringUtils.isEmpty(trailId)) {
            llTrailId.setVisibility(View.VISIBLE);
            tvTruckTrailId.setText(trailId);
        }
        tvCarType.setText(details.getZvedis());
        tvCarrier.setText(details.getLifnrName());
        tvDriverName.setText(details.getDriverName());
        tvDriverPhone.setText(details.getPhoneNo());
        if (StringUtils.isEmpty(details.getRealOrderNum())) {
            groupTicket.setVisibility(View.GONE);
        } else {
            groupTicket.setVisibility(View.VISIBLE);
            tvActualTicket.setText(details.getRealOrderNum());
        }
        if (StringUtils.isEmpty(details.getDownCarType())) {
            llDownCar.setVisibility(View.GONE);
        } else {
            llDownCar.setVisibility(View.VISIBLE);
            tvDownCarType.setText(details.getDownCarType());
        }
        if (CollectionUtils.isEmpty(details.getNationNumList())) {
            llTicketDetails.setVisibility(View.GONE);
        } else {
            llTicketDetails.setVisibility(View.VISIBLE);
            mTicketsAdapter.setNewData(details.getNationNumList());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, msg);
    }

    /**
     * The dialog is created on first use and then reused, which needs a live activity. It is
     * dismissed only while the activity is not finishing, and if no dialog could be created the
     * call does nothing.
     */
    private void showDialog(boolean show) {
        if (loading == null) {
            if (!checkActivity()) {
                return;
            }
            loading = new DialogConnectionNew(getActivity());
            loading.setMessage("提交中...");
        }
        if (show) {
            loading.show();
        } else {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    loading.dismiss();
                }
            }
        }
    }

    /**
     * 检查发车申请必填信息
     */
    private void checkRequiredInfo() {
        // The button is enabled only with at least one photo and a reason that is not empty. A
        // reason made only of spaces counts as filled, since the text is not trimmed.
        if (mPhotoList.size() > 0 && !StringUtils.isEmpty(cetApplyReason.getEtInputText().getText().toString())) {
            btnCreateTransportId.setEnabled(true);
        } else {
            btnCreateTransportId.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cmt_application:
                // Submits the current reason text and the live photo path list together with the
                // order's unique id and transport number, using empty strings when no bean was
                // passed. The outcome arrives later through the commit-result observer.
                mViewModel.commit(departInfoBean == null ? "" : departInfoBean.getUniqueId(), cetApplyReason.getEtInputText().getText().toString(), mPhotoList, departInfoBean == null ? "" : departInfoBean.getTransportNo());
                break;
            case R.id.photo_first_ll:
            case R.id.photo_second_ll:
            case R.id.photo_third_ll:
                // Maps the tapped thumbnail to its list index, first to 0, second to 1, third to
                // 2. A thumbnail is visible only when showImage found that many paths, so the
                // index exists in mPhotoList.
                int photoPosition = 0;
                switch (v.getId()) {
                    case R.id.photo_second_ll:
                        photoPosition = 1;
                        break;
                    case R.id.photo_third_ll:
                        photoPosition = 2;
                        break;
                    default:
                        break;
                }
                gotoPhotoDisplay(mPhotoList.get(photoPosition), String.valueOf(photoPosition));
                break;
            case R.id.take_photo:
                // The action sheet is built once, on the first tap, and reused. Its two entries
                // start either the camera or the album picker.
                if (actionSheetDialog == null) {
                    if (!checkActivity()) {
                        return;
                    }
                    actionSheetDialog = new ActionSheetDialog(getActivity()).builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            takePhoto();
                                        }
                                    }
                            )
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            openPhotoAlbum();
                                        }
                                    }
                            );
                }
                actionSheetDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_CODE) {
                // The size check stops a fourth photo from being added if a result arrives after
                // three are already attached.
                if (mPhotoList.size() < 3) {
                    savePhoto(mCurrentPath);
                }
            } else if (requestCode == REQUEST_IMAGE_ALBUM) {
                if (mPhotoList.size() < 3) {
                    Uri originalUri = data.getData();// 获得图片的uri
                    // Reads the picked image through the path AlbumUtil.isContent returns, or
                    // through AlbumUtil.getPath when that is null. The extension of that path
                    // decides whether the type is accepted.
                    String photoContentPath = AlbumUtil.isContent(getActivity(), originalUri);
                    if (!isSupportedPicType(photoContentPath == null ? AlbumUtil.getPath(getActivity(), originalUri) : photoContentPath)) {
                        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "仅支持JPG/PNG/JPEG/bmp四种类型图片");
                        return;
                    }
                    Bitmap bitmap;
                    if (!TextUtils.isEmpty(photoContentPath)) {
                        bitmap = BitmapFactory.decodeFile(photoContentPath);
                    } else {
                        String photoPath = AlbumUtil.getPath(getActivity(), originalUri);
                        bitmap = BitmapFactory.decodeFile(photoPath);  //显得到bitmap图片
                    }
                    // An image that cannot be decoded is dropped without any message.
                    if (bitmap == null) {
                        return;
                    }
                    // The picked image is copied to a fresh photo path, so savePhoto's resize and
                    // rewrite act on a copy and not on the album's own file. The bitmap is
                    // recycled only after the copy has been written.
                    mCurrentPath = FileUtil.getPhotopath();
                    FileUtil.saveBitmapToPath(bitmap, mCurrentPath);
                    savePhoto(mCurrentPath);
                    bitmap.recycle();
                }

            } else if (requestCode == PHOTO_VIEW_CODE) {
                // 查看照片页删除照片后返回，刷新展示
                if (data != null) {
                    Bundle delPhoto = data.getExtras();
                    if (delPhoto != null) {
                        String photoLink = delPhoto.getString("delPic");
                        String imageFrame = delPhoto.getString("picFrame");
                        // The viewer returns the photo to delete under "delPic", and
                        // deleteAndRefresh parses it as an index into mPhotoList.
                        deleteAndRefresh(photoLink, imageFrame);
                    }
                }
            }
        }
    }

    /**
     * 处理拍照/相册上传图片回调 更新照片界面展示
     */
    private void showImage() {
        // Fills the thumbnails in list order and hides the add button once three photos exist. For
        // example, two paths show the first and second images, hide the third view and keep the
        // add button. Any other size matches no case and changes nothing. The check at the end
        // keeps the submit button in step after every add or delete.
        switch (mPhotoList.size()) {
            case 3:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(1))).asBitmap().into(photoSecondLl);
                photoThirdLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(2))).asBitmap().into(photoThirdLl);
                takePhoto.setVisibility(View.GONE);
                break;
            case 2:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(1))).asBitmap().into(photoSecondLl);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 1:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File(mPhotoList.get(0))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 0:
                photoFirstLl.setVisibility(View.GONE);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        checkRequiredInfo();
    }

    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        // The camera is asked to write its full image straight to a new file at mCurrentPath, and
        // the PHOTO_REQUEST_CODE result then treats that file as the photo.
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    /**
     * 调用系统相册选取图片
     */
    protected void openPhotoAlbum() {
        // Opens a picker for any image type. The chosen item comes back as a Uri under
        // REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    /**
     * The viewer is sent the file path and the thumbnail's index as text, and is started for a
     * result, so a deletion made there can be applied here.
     */
    private void gotoPhotoDisplay(String path, String id) {
        Intent photo = new Intent(getActivity(), PhotoActivity.class);
        photo.putExtra("type", "driver");
        photo.putExtra("pics", path);
        photo.putExtra("identification", id);
        startActivityForResult(photo, PHOTO_VIEW_CODE);
    }


    /**
     * The loop stops the same path from being added twice when the same result is handled more
     * than once. The image is then loaded at a bounded size of 1536 by 1152, written back as a
     * JPEG at quality 90 to the same file, and only then added to the list and displayed.
     */
    private void savePhoto(String photoUrl) {
        // 防止拍照多次提交照片
        for (String entity : mPhotoList) {
            if (StringUtils.equals(entity, photoUrl)) {
                return;
            }
        }
        // 处理照片--完成压缩比例
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1536, 1152);
        // 防崩处理
        if (bitmap == null) {
            // If the image cannot be loaded, nothing is added and the thumbnails stay as they are.
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoUrl);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the file could not be opened for rewriting, the path is still added with its original
        // contents.
        mPhotoList.add(photoUrl);
        showImage();
    }

    /**
     * Checks only the text after the last dot, ignoring case. For example, "/x/IMG_1.JPG" gives
     * "jpg" and passes. A path with no dot gives lastIndexOf -1, so the whole string is compared,
     * and "/x/photo" fails.
     */
    private boolean isSupportedPicType(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String fileTyle = url.substring(url.lastIndexOf(".") + 1, url.length());
        fileTyle = fileTyle.toLowerCase();
        if ("jpg".equals(fileTyle) || "png".equals(fileTyle) || "jpeg".equals(fileTyle) || "bmp".equals(fileTyle)) {
            return true;
        }
        return false;
    }

    /**
     * 删除照片并刷新页面
     *
     * @param delSign
     * @param imageFrame
     */
    private void deleteAndRefresh(String delSign, String imageFrame) {
        try {
            int needDel = Integer.parseInt(delSign);
            String filePath = mPhotoList.get(needDel);
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            mPhotoList.remove(needDel);
            showImage();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    /**
     * Returns true only for an attached activity that is not finishing. Otherwise it shows a toast
     * asking the user to leave and retry, so callers just stop without saying anything more.
     */
    private boolean checkActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            return true;
        }
        showMsg("请退出重试");
        return false;
    }
}
