/*
 * Shows the detail of one abnormal record. The id from the launching intent goes to
 * AppealViewModel, and that view model's LiveData drives the screen. initData registers observers
 * on the info, loading and message streams, then issues the request. Each info reply fills the
 * reason and remark texts and turns the comma-separated photo list into up to six square
 * thumbnails, loaded with Glide, that open a full-screen preview when tapped.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.chip.ChipGroup
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.squareup.timessquare.R as TimesSquareR
import com.mivaro.sntransports.R
import com.mivaro.sntransports.acticity.BaseViewModel
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.dialog.DialogConnectionNew
import com.mivaro.sntransports.utils.CollectionUtils
import com.mivaro.sntransports.utils.DensityUtils
import com.mivaro.sntransports.utils.StringUtils
import com.mivaro.sntransports.view.PhotoDisplayActivity
import kotlinx.android.synthetic.main.activity_abnormal_info.*

class AbnormalInfoActivity : AppCompatActivity(), View.OnClickListener {

    // Lazy, so the extra is read when initData first needs it; it is null if the caller did not
    // put it.
    private val tsid by lazy { intent.getStringExtra("TSID") }

    private lateinit var mViewModel: AppealViewModel

    private var loading: DialogConnectionNew? = null

    // Id for each PhotoInfo, incremented per thumbnail and never reset, so ids stay distinct
    // across repeated info emissions.
    private var key = 0

    // Compared with the chip group's whole child count, which includes thumbnails from earlier
    // emissions, so once six exist further URLs are skipped.
    private val MAX_ITEM_COUNT = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abnormal_info)
        initView()
        initData()
    }

    fun initView() {
        mViewModel = ViewModelProviders.of(this).get(AppealViewModel::class.java)
        sub_back_title.setOnClickListener(this)
    }

    fun initData() {
        //1  初始化标题
        sub_title.text = "异常信息"

        //关注异常信息数据变化
        mViewModel.abnormalInfo.observe(this, Observer {
            if (it != null) {
                // 更新照片墙-评定类型文本-评定原因-备注
                tv_type_text.text = "提报"
                tv_reason_text.text = it.errorReason
                tv_remark_text.text = it.remark
                // Empty entries are dropped, so an empty photos string gives no URLs and the
                // no-photos message.
                val result = it.photos.split(",".toRegex()).filter { s -> !StringUtils.isEmpty(s) }
                addImageView(result)
            }
        })
        //关注Loading显示变化
        mViewModel.showLoading.observe(this, Observer {
            if (it != null) {
                showDialog(it)
            }
        })
        //关注message变化
        mViewModel.showMessage.observe(this, Observer {
            if (it != null) {
                showMsg("$it")
            }
        })

        // 2  请求异常信息接口
        mViewModel.getAbnormalInfo(tsid, "4");
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_back_title -> finish()
            else -> {
            }
        }
    }

    private fun addImageView(urls: List<String>) {
        // An empty list only shows a toast, and any thumbnails already in the group stay.
        if (CollectionUtils.isEmpty(urls)) {
            showMsg("未获取到照片")
            return
        }
        urls.forEach { url ->
            // 1  判断已经存在的子view个数是否小于6个
            val group = this.id_chipGroup
            // Checked for each URL against the live count, which grows as each view is added
            // below.
            if (group.childCount < MAX_ITEM_COUNT) {
                if (!StringUtils.isEmpty(url)) {
                    //2 动态创建ImageView
                    val imageView = ImageView(this)
                    //3 给ImageView设置宽高
                    val layoutParams = ChipGroup.LayoutParams(DensityUtils.dp2px(this, 112f), DensityUtils.dp2px(this, 112f))
                    imageView.layoutParams = layoutParams
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    //4 给ImageView加载图片
                    val photoInfo = PhotoInfo(key++, url, false)
                    loadImg(imageView, photoInfo)
                    //5 给ImageView设置点击事件，调用预览
                    imageView.setOnClickListener {
                        val photo = Intent(this, PhotoDisplayActivity::class.java)
                        // The tag is set only by the Glide fail or ready callbacks, so a tap while
                        // loading finds no PhotoInfo and does nothing; after a failed load a tap
                        // still opens the preview with the URL.
                        photo.putExtra("photo_url", ((it.tag as? PhotoInfo) ?: return@setOnClickListener).url)
                        this.startActivity(photo)
                    }

                    //6 将ImageView添加到容器中
                    this.id_chipGroup.addView(imageView, id_chipGroup.childCount)
                }
            }
        }
    }

    private fun loadImg(imageView: ImageView, photoInfo: PhotoInfo) {
        Glide.with(this)
                .load(photoInfo.url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.ic_moren01)
                .error(R.drawable.ic_close)
                .into(object : SimpleTarget<Bitmap>() {
                    // A SimpleTarget does not draw into the ImageView itself, so each callback
                    // sets the view's image by hand.
                    override fun onLoadStarted(placeholder: Drawable) {
                        super.onLoadStarted(placeholder)
                        imageView.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(e: Exception, errorDrawable: Drawable) {
                        super.onLoadFailed(e, errorDrawable)
                        imageView.setImageDrawable(errorDrawable)
                        photoInfo.loadSuccess = false
                        imageView.tag = photoInfo
                    }

                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                        photoInfo.loadSuccess = true
                        imageView.tag = photoInfo
                    }
                })
    }

    private fun showMsg(msg: String) {
        var text = msg
        // An empty message falls back to a generic retry prompt instead of an empty toast.
        if (StringUtils.isEmpty(msg)) {
            text = "请重试"
        }
        CenterToast.showToast(this, Toast.LENGTH_SHORT, text)
    }

    private fun showDialog(loadingMsg: BaseViewModel.LoadingMsg) {
        // The dialog is built once and its message is set only then, so later LoadingMsg values
        // change whether it is shown but not its text.
        if (loading == null) {
            loading = DialogConnectionNew(this)
            loading?.setMessage(loadingMsg.msg)
        }
        if (loadingMsg.isShow) {
            loading?.show()
        } else {
            loading?.dismiss()
        }
    }
}
