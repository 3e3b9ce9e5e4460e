/*
 * Captures a handwritten signature for a goods handover, stores it as a JPEG in the app's external
 * cache, uploads it, and then submits the handover record with the returned file path and the
 * values passed in through the intent. Control runs in a fixed chain: submitSign, then the draw
 * screenshot, saveSignPic, uploadFile and finally doCommit. Any failure along the way ends in
 * signFail. signFail deletes the temp file, dismisses the progress dialog, shows a toast and
 * clears the pad. Every step shares one fixed temp file path and one lazily created progress
 * dialog.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.rm.freedrawview.FreeDrawView
import com.rm.freedrawview.PathDrawnListener
import com.mivaro.sntransports.R
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.dialog.DialogConnectionNew
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack
import com.mivaro.sntransports.utils.FileUtil

import java.io.File
import java.io.FileOutputStream

class TakeGoodsSignActivity : AppCompatActivity() {
    /**
     * Each extra is read once on first access and is null if the caller did not supply it.
     */
    private val transNo by lazy { intent.getStringExtra("transportNo") }//任务号
    private val siteName by lazy { intent.getStringExtra("siteName") }//供应商
    private val siteCode by lazy { intent.getStringExtra("siteCode") }//供应商code(挂牌编码）
    private val switchCount by lazy { intent.getStringExtra("switchCount") }//转运草框数量
    private val product by lazy { intent.getStringExtra("product") }//品名
    private val switchNum by lazy { intent.getStringExtra("switchNum") }//提货单号
    private val sendCount by lazy { intent.getStringExtra("sendCount") }//送货数量
    private val noSendCount by lazy { intent.getStringExtra("noSendCount") }//未送货数量
    private val shouldSendAmount by lazy { intent.getStringExtra("shouldSendAmount") }//应送货数量
    private val dataSource by lazy { DataSource() }
    private val dialogConnectionNew by lazy { DialogConnectionNew(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_goods_sign)

        // A missing code or name appears as the text "null", because the string template does not
        // skip nulls.
        findViewById<TextView>(R.id.tv_site_num).text = "$siteCode $siteName"

        // Shows "0" when no count was passed.
        findViewById<TextView>(R.id.tv_box_num).text = switchCount ?: "0"

        // Submit stays hidden until the user starts a stroke, so it cannot be tapped on an empty
        // pad.
        findViewById<TextView>(R.id.tv_title_right)?.visibility = View.GONE

        findViewById<TextView>(R.id.tv_clear).setOnClickListener { clearSign() }

        findViewById<TextView>(R.id.tv_title_right).setOnClickListener { submitSign() }
        // onBack deletes the temp image and resets orientation before the screen closes.
        findViewById<ImageView>(R.id.sub_back).setOnClickListener {
            onBack()
            finish()
        }

        findViewById<FreeDrawView>(R.id.fd_sign).setOnPathDrawnListener(object : PathDrawnListener {
            // Starting any stroke reveals both the submit and clear actions.
            override fun onPathStart() {
                findViewById<TextView>(R.id.tv_title_right)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_clear)?.visibility = View.VISIBLE
            }

            override fun onNewPathDrawn() {

            }

        })
    }

    /**
     * //提交签名
     */
    private fun submitSign() {
        // The dialog is shown before the stroke check, so the empty-pad branch depends on signFail
        // to dismiss it.
        dialogConnectionNew.setMessage("正在提交中...")
        dialogConnectionNew.show()
        if (findViewById<FreeDrawView>(R.id.fd_sign).getPathCount(true) > 0) {
            findViewById<FreeDrawView>(R.id.fd_sign).getDrawScreenshot(object : FreeDrawView.DrawCreatorListener {
                override fun onDrawCreated(draw: Bitmap) {
                    saveSignPic(draw)
                }

                override fun onDrawCreationError() {
                    signFail()
                }
            })
        } else {
            signFail()
        }

    }

    /**
     * 清空签名控件
     */
    private fun clearSign() {
        findViewById<FreeDrawView>(R.id.fd_sign).clearDrawAndHistory()
        findViewById<TextView>(R.id.tv_title_right)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_clear)?.visibility = View.GONE


    }

    /**
     * 将签名保存为图片文件凭证地址路径
     */
    private fun saveSignPic(bitmap: Bitmap) {
        try {
            // The fixed path is reused, so an older file is deleted first and only this signature
            // gets uploaded.
            val file = File(getCurrentSignPicPath())
            if (file.exists()) {
                file.delete()
            }
            val fos = FileOutputStream(file)
            // Quality 100 keeps the JPEG at the highest quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)

            fos.flush()
            fos.close()
            // The bitmap is recycled once it is written and must not be used afterwards.
            bitmap.recycle()
            uploadFile(file)
        } catch (e: Exception) {
            // Any I/O error ends in signFail with the default message.
            e.printStackTrace()
            signFail()
        }
    }

    /**
     * 上传签名图片
     * @file: 图片文件
     */
    private fun uploadFile(file: File) {
        dataSource.uploadPicPermanent(file.absolutePath, object : IOKHttpCallBack<ResponseBean<String>> {
            override fun onSuccess(result: ResponseBean<String>?) {
                if (result != null) {
                    // "S" marks success, and returnData must hold the uploaded file path; an empty
                    // path counts as an upload failure.
                    if ("S" == result.returnCode) {
                        if (!TextUtils.isEmpty(result.returnData)) {
                            doCommit(result.returnData)
                        } else {
                            signFail("图片上传失败")
                        }
                    } else {
                        // The server's own message is shown to the user.
                        signFail(result.returnMessage)
                    }
                } else {
                    signFail("图片上传失败")
                }
            }

            override fun onFailed(result: String?) {
                signFail("图片上传失败")
            }

        })
    }

    /**
     * 执行签名交接
     */
    private fun doCommit(path: String) {
        // The uploaded path is passed together with every intent extra, in the order the data
        // source expects; null extras are passed through as null.
        dataSource.updateSendGoodsHandover(transNo, siteCode, product, switchNum, sendCount, switchCount, noSendCount,
                path, shouldSendAmount, object : IOKHttpCallBack<ResponseBean<String>> {
            override fun onSuccess(result: ResponseBean<String>?) {

                // The dialog is dismissed first so that it closes on both success and error.
                dialogConnectionNew.dismiss()
                if (result != null) {
                    if (result.returnCode == "S") {
                        CenterToast.toast("交接成功")
                        onBack()
                        // RESULT_OK tells the calling screen that the handover was recorded.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        signFail(result.returnMessage)
                    }
                } else {
                    signFail("交接失败")
                }
            }

            override fun onFailed(result: String?) {
                signFail("交接失败")
            }

        })
    }

    /**
     * Every failure path ends here, so the user is always returned to an empty pad with the submit
     * action hidden.
     */
    private fun signFail(msg: String = "签名失败，请重试！") {
        clearAllImages()
        dialogConnectionNew.dismiss()
        CenterToast.toast(msg)
        clearSign()

    }

    private fun getCurrentSignPicPath(): String {
        // /storage/emulated/0/Android/data/应用包名/cache/目录
        val file = File(getSaveDir(), "temp_goods_signer.jpg").absoluteFile
        return file.absolutePath
    }

    private fun getSaveDir(): File? {
        // mkdirs creates the cache directory when it is missing; the directory is returned only if
        // it exists or could be created.
        if (externalCacheDir != null && (externalCacheDir!!.exists() || externalCacheDir!!.mkdirs())) {
            return externalCacheDir
        }
        return null
    }

    /**
     * 清空图片
     */
    private fun clearAllImages() {
        FileUtil.recursionDeleteFile(File(getCurrentSignPicPath()))
    }

    override fun onBackPressed() {
        // super finishes the activity first; onBack then does the cleanup.
        super.onBackPressed()
        onBack()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the dialog from staying attached after the activity leaves the
        // screen.
        dialogConnectionNew.dismiss()
    }

    private fun onBack() {
        // The portrait sensor orientation is requested only on API 27 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        clearAllImages()
    }
}
