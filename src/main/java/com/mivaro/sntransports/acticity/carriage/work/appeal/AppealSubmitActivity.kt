/*
 * Runs the appeal screen for a fine. On start it asks the server for abnormal info about the tsid.
 * A real error reason shows the tips text and enables submit without photos. Photos from the
 * camera or album are saved as local JPEG files and registered in photoList under an increasing
 * key. Each one is shown as an ImageView ahead of the take-photo button in the ChipGroup. On
 * submit, every photo is uploaded separately, and the callbacks collect one result code each. Only
 * when all report "S" does handleAudit send the ";"-joined server paths with the appeal text.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.chip.ChipGroup
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.mivaro.sntransports.R
import com.mivaro.sntransports.SNTransportApplication
import com.mivaro.sntransports.acticity.PhotoActivity
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.dialog.ActionSheetDialog
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.IDataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack
import com.mivaro.sntransports.utils.FileUtil
import com.mivaro.sntransports.utils.StringUtils
import com.mivaro.sntransports.utils.photo.AlbumUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 申诉提交页面
 */
class AppealSubmitActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Created in initView, which onCreate runs before initData, the first method to call it.
     */
    private lateinit var dataSource: IDataSource
    /**
     * Read from the "FINE_ID" extra; uploadPics refuses to do anything while it is empty.
     */
    private var fineId: String? = null
    private var tsid: String? = null
    private var actionSheetDialog: ActionSheetDialog? = null
    /**
     * Next photoList key. It only ever increases, so after deletions the keys are not contiguous:
     * keys 0,1,2 with 1 deleted leaves 0,2.
     */
    private var key: Int = 0
    /**
     * Key to local file path. SparseArray keeps keys sorted and keys grow in insertion order, so
     * indexOfKey(key) matches the child index of that photo's view while the photo views fill the
     * leading positions of the ChipGroup.
     */
    private val photoList = SparseArray<String>()
    private val PHOTO_REQUEST_CODE = 2000 //拍照请求
    private val REQUEST_IMAGE_ALBUM = 12 //选择相册
    private val PHOTO_VIEW_CODE = 2  //查看照片
    private val MAX_ITEM_COUNT = 4  //图片区最多子视图数（含拍照按钮）
    /**
     * Set before the camera starts so onActivityResult knows where the camera wrote the image.
     * reSaveLocalPic also overwrites it with the path of each album copy.
     */
    private var mCurrentPath: String? = null  //当前照片的路径
    /**
     * Assigned in initView; showProcess, dissmissProcess and onDestroy all assume it exists.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appeal_submit)
        initView()
        initData()
    }

    fun initView() {
        dataSource = DataSource()
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.take_photo).setOnClickListener(this)
        findViewById<Button>(R.id.btn_complain_submit_btn).setOnClickListener(this)
        findViewById<EditText>(R.id.et_complain_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Each keystroke re-checks whether submit may be enabled.
                updateSubmitBtnStatus()
            }

            override fun afterTextChanged(editable: Editable) {
                val tv = findViewById<TextView>(R.id.tv_complain_text_count)
                // The counter shows the current length through the format resource, so typing
                // "abc" passes "3".
                val text: String = java.lang.String.format(getString(R.string.complain_reason_text_count), "" + editable.toString().length)
                tv.text = text
            }
        })
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("请稍后...")
        // Not cancelable, so the user cannot dismiss it while uploads or the audit request are
        // running.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
    }

    private fun showProcess() {
        // The guard matters because uploadPics shows the dialog and submit then shows it again.
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    private fun dissmissProcess() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    fun initData() {
        fineId = intent.getStringExtra("FINE_ID")
        tsid = intent.getStringExtra("TSID")
        val tvTitle = findViewById<TextView>(R.id.sub_title)
        tvTitle.text = "申诉"
        val tvTextCount = findViewById<TextView>(R.id.tv_complain_text_count)
        val textCount: String = java.lang.String.format(getString(R.string.complain_reason_text_count), "0")
        tvTextCount.text = textCount

        // Only a response with code "S", non-null data and an errorReason other than "无数据" shows
        // the tips and enables the button. Every other outcome, including "无数据", falls through to
        // hide the tips.
        dataSource.queryGpsErrorInfo(tsid, "4", object : IOKHttpCallBack<ResponseBean<AbnormalInfo>> {
            override fun onSuccess(result: ResponseBean<AbnormalInfo>?) {
                result?.let {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        val abnormalInfo = it.getReturnData()
                        abnormalInfo?.let {
                            if ("无数据" != abnormalInfo.errorReason) {
                                findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                                findViewById<Button>(R.id.btn_complain_submit_btn).setEnabled(true)
                                // Non-local return from the inline let blocks; it ends onSuccess
                                // and skips the line that hides the tips.
                                return
                            }
                        } ?: showMsg("数据异常，请重试")
                    } else {
                        showMsg(result.getReturnMessage())
                    }
                } ?: showMsg("数据异常，请重试")
                // With the tips hidden, updateSubmitBtnStatus alone decides whether the button is
                // enabled.
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            }

            override fun onFailed(result: String?) {
                showMsg("数据异常，请重试")
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.sub_back_title -> finish()
            R.id.take_photo -> showDialog()
            R.id.btn_complain_submit_btn -> uploadPics()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera writes to mCurrentPath itself, so only the path is needed here, not the data
        // intent.
        if (requestCode == PHOTO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                savePhoto(mCurrentPath)
            }
        } else if (requestCode == PHOTO_VIEW_CODE) {
            // resultCode is not checked for the viewer; any returned "delPic" extra deletes that
            // photo.
            if (data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    val delSign = bundle.getString("delPic")
                    this.deleteAndRefresh(delSign)
                }
            }
        } else if (requestCode == REQUEST_IMAGE_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                reSaveLocalPic(data)
            }
        }
        // Runs after every request code, so adding or removing a photo re-evaluates the button.
        updateSubmitBtnStatus()
    }

    private fun addImageView(url: String?) {
        if (StringUtils.isEmpty(url)) {
            showMsg("请重新选择照片")
            return
        }
        val vgImgs = ImageView(this)
        // Sized like the take-photo button so the thumbnails line up with it.
        val params = ChipGroup.LayoutParams(findViewById<ImageView>(R.id.take_photo).width, findViewById<ImageView>(R.id.take_photo).height)
        vgImgs.layoutParams = params
        vgImgs.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(this).load(Uri.fromFile(File(url))).into(vgImgs)
        // The tag is the key before the increment: with key 0 the tag is 0, photoList[0] becomes
        // url, and key becomes 1.
        vgImgs.tag = key
        photoList.put(key++, url)
        vgImgs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AppealSubmitActivity, PhotoActivity::class.java)
                intent.putExtra("type", "driver")
                intent.putExtra("pics", photoList[v.tag as Int])
                // The key is sent as a string; deleteAndRefresh parses the returned "delPic" value
                // back into this key.
                intent.putExtra("identification", (v.tag as Int).toString())
                startActivityForResult(intent, PHOTO_VIEW_CODE)
            }
        })
        // Inserted at childCount - 1, so the take-photo button always stays the last child.
        findViewById<ChipGroup>(R.id.id_chipGroup).addView(vgImgs, findViewById<ChipGroup>(R.id.id_chipGroup).childCount - 1)
        // Once the group holds MAX_ITEM_COUNT children the button is hidden, which caps how many
        // photos can be added.
        if (findViewById<ChipGroup>(R.id.id_chipGroup).childCount == MAX_ITEM_COUNT) {
            findViewById<ImageView>(R.id.take_photo).visibility = View.GONE
        }
    }

    private fun showDialog() {
        // Built once and reused on later taps.
        if (actionSheetDialog == null) {
            actionSheetDialog = ActionSheetDialog(this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(which: Int) {takePhoto()}
                            }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(which: Int) {openPhotoAlbum()}
                            })
        }
        actionSheetDialog?.show()
    }

    fun openPhotoAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // Both branches launch the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM) //显示相册
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM)
        }
    }

    private fun takePhoto() {
        val intentPhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        mCurrentPath = FileUtil.getPhotopath()
        val out = File(mCurrentPath)
        val uri: Uri
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(out)
        } else {
            uri = FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", out)
        }
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intentPhoto.putExtra("orientation", 180)
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE)
    }

    private fun savePhoto(photoUrl: String?) {
        if (StringUtils.isEmpty(photoUrl)) {
            showMsg("请重新选择照片")
            return
        }
        var fos: FileOutputStream? = null
        // Reads the camera file back through FileUtil with the 1536.0 and 1152.0 limits. A null
        // bitmap means no view is added and no message is shown.
        val bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1536.0, 1152.0)
        if (bitmap != null) {
            try {
                // Overwrites the camera's file in place with a JPEG at quality 90; the same path
                // is then registered by addImageView.
                fos = FileOutputStream(photoUrl)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                if (fos != null) {
                    try {
                        fos.flush()
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            addImageView(photoUrl)
        }
    }

    private fun deleteAndRefresh(delSign: String?) {
        if (delSign == null) return
        try {
            // A non-numeric sign or a missing file makes this throw; the catch logs it and leaves
            // everything unchanged.
            val key = Integer.parseInt(delSign)
            val photoPath = photoList.get(key)
            val file = File(photoPath)
            FileUtil.recursionDeleteFile(file)
            // indexOfKey must be read before photoList.remove. With keys 0,2 and key 2 deleted,
            // index 1 is the view removed.
            findViewById<ChipGroup>(R.id.id_chipGroup).removeViewAt(photoList.indexOfKey(key)) //获取元素存放的位置，然后删除相应的viewid
            photoList.remove(key)
            // Removing a photo drops below the limit again, so the take-photo button reappears.
            if (findViewById<ChipGroup>(R.id.id_chipGroup).childCount < MAX_ITEM_COUNT) {
                findViewById<ImageView>(R.id.take_photo).visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun reSaveLocalPic(data: Intent?) {
        val originalUri = data?.data  //获取图片的原路径的Uri
        // A null Uri shows the message, and the return inside run leaves reSaveLocalPic.
        originalUri ?: showMsg("请重新选择").run { return }
        var photoContentPath = AlbumUtil.isContent(this, originalUri)  //处理content类型的Uri
        if (TextUtils.isEmpty(photoContentPath)) {
            // Falls back to AlbumUtil.getPath when the content lookup gives no path.
            photoContentPath = AlbumUtil.getPath(this, originalUri) //不存在content原路径
        }
        val bitmap = FileUtil.getBitmapFromUrl(photoContentPath, 1536.0, 1152.0)
        if (bitmap == null) {
            showMsg("请重新选择照片")
            return
        }
        mCurrentPath = FileUtil.getPhotopath()
        // The album image is copied to a fresh FileUtil path. photoList holds only that copy, so
        // deleteAllPhoto and deleteAndRefresh never delete the album original.
        FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90)
        addImageView(mCurrentPath)
        if (bitmap != null) {
            // Recycling is possible here because Glide loads the saved file by path, not this
            // bitmap.
            bitmap.recycle()
        }
    }

    //删除本地所有的照片
    private fun deleteAllPhoto() {
        val size = photoList.size()
        for (i in 0 until size) {
            // Deletes every file still registered, whether it came from the camera or was copied
            // from the album.
            val photoPath = photoList.valueAt(i)
            val file = File(photoPath)  //删除选择相机或相册后的照片
            FileUtil.recursionDeleteFile(file)
        }
    }

    //控制提交按钮的状态，并非简单的灰色与可点击，需要判断各种情况
    private fun updateSubmitBtnStatus() {
        val tvTips = findViewById<TextView>(R.id.tv_tips)
        // While the tips are visible the button keeps the enabled state set in initData and is not
        // touched here.
        if (tvTips.visibility != View.VISIBLE) {
            val btn = findViewById<Button>(R.id.btn_complain_submit_btn)
            var isEnable = false
            // Needs at least one photo and non-empty text: one photo with an empty text box stays
            // disabled.
            if (photoList.size() > 0) {
                isEnable = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_complain_content).text)
            }
            btn.isEnabled = isEnable
        }
    }

    //上传照片
    private fun uploadPics() {
        if (StringUtils.isEmpty(fineId)) {
            showMsg("数据异常，请退出重试")
            return
        }
        var picResult = ""
        var filePath = ""
        val tvTips = findViewById<TextView>(R.id.tv_tips) //如果tips处显示、图片个数为0，直接进行申诉提交
        // The tips case with no photos submits at once with an empty path string.
        if (tvTips.visibility == View.VISIBLE && photoList.size() <= 0) {
            uploadAction(picResult, filePath)
            return
        }
        val size = photoList.size()
        if (size > 0) {
            showProcess()
        }
        // Uploads run in parallel. Each callback appends to picResult and calls uploadAction,
        // which acts only once every photo has answered.
        for (i in 0 until size) {
            dataSource.transportUploadPic(photoList[photoList.keyAt(i)], object : IOKHttpCallBack<ResponseBean<String>> {
                override fun onSuccess(result: ResponseBean<String>?) {
                    result?.let {
                        // Appends this response's code, so three replies of S, S and E build
                        // "SSE".
                        picResult = StringUtils.join(picResult, result.getReturnCode())
                        // The separator is added only after the first path, giving "a;b" and not
                        // ";a;b".
                        filePath = StringUtils.join(filePath, if (StringUtils.isEmpty(filePath)) "" else ";", result.getReturnData())
                        uploadAction(picResult, filePath)
                    } ?: onFailed(null)
                }

                override fun onFailed(result: String?) {
                    // A failure still appends one character, so the length of picResult keeps
                    // counting responses.
                    picResult = StringUtils.join(picResult, "E")
                    uploadAction(picResult, filePath)
                }
            })
        }
    }

    private fun uploadAction(result: String, filePath: String) {
        val tvTips = findViewById<TextView>(R.id.tv_tips)
        if (tvTips.visibility == View.VISIBLE && photoList.size() <= 0) {
            submit(filePath)
            return
        }
        // Waits until the number of characters equals the number of photos. With three photos,
        // "SS" does nothing yet.
        if (result.length == photoList.size()) {
            val countIv = result.count { it == 'S' }
            // "SSE" counts 2 of 3, so the dialog closes and the user is asked to retry instead of
            // submitting.
            if (countIv == photoList.size()) {
                submit(filePath)
            } else {
                dissmissProcess()
                showMsg("图片上传失败，请重试")
            }
        }
    }

    private fun submit(filePath: String) {
        // The dialog may already be showing from uploadPics; showProcess ignores the second call.
        showProcess()
        val userInfo = SNTransportApplication.getInstance().getmUser()
        dataSource.handleAudit(fineId, userInfo.getUserId(), userInfo.getUserName(), filePath,
                findViewById<EditText>(R.id.et_complain_content).text.toString(), object : IOKHttpCallBack<ResponseBean<List<String>>> {
            override fun onSuccess(result: ResponseBean<List<String>>?) {
                dissmissProcess()
                result?.let {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        showMsg("申诉提交成功")
                        // RESULT_OK tells the calling activity that the appeal went through before
                        // this screen closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showMsg(result.getReturnMessage())
                    }
                } ?: showMsg("上传失败，请重试")
            }

            override fun onFailed(result: String?) {
                dissmissProcess()
                // Passes the failure text as-is; showMsg replaces a null or empty value with
                // "请重试".
                showMsg(result)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Local photo files only last as long as this activity; they are removed even after a
        // successful submit.
        deleteAllPhoto()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun showMsg(msg: String?) {
        // A null or empty message falls back to "请重试", so a toast is always shown.
        val prompt: String = if (StringUtils.isEmpty(msg)) "请重试" else msg as String
        CenterToast.showToast(this, Toast.LENGTH_SHORT, prompt)
    }
}
