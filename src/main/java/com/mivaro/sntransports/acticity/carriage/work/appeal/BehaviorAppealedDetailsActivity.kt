/*
 * Shows one appealed behaviour record taken from the launching intent: text fields, a numbered
 * list of fine details, a grid of photos and a coloured status badge. onCreate inflates the layout
 * and then runs initView before initData. initView must come first because it sets the tile size
 * wh, which addImageView uses. Each photo URL becomes an inflated tile that Glide loads and that
 * opens a full-screen viewer when tapped. The back title closes the screen, and the abnormal-info
 * link opens another screen with the transport number shown.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.chip.ChipGroup
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.mivaro.sntransports.R
import com.mivaro.sntransports.utils.ScreenUtils
import com.mivaro.sntransports.utils.StringUtils
import com.mivaro.sntransports.view.PhotoDisplayActivity

/**
 * 被申诉行为详情（包含已经申诉成功 申诉失败 过期未申诉）
 */
class BehaviorAppealedDetailsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Replaced with a new instance for every photo in addImageView, so no two tiles share one
     * params object.
     */
    private var layoutParams: ChipGroup.LayoutParams? = null
    /**
     * Width and height in pixels of each square photo tile, set in initView.
     */
    private var wh: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_behavior_appeal_detail)
        initView()
        initData()
    }

    fun initView() {
        val screenWidth = ScreenUtils.getScreenWidth(this)
        // Each tile is 31% of the screen width, truncated by toInt. For example, 1080 px gives
        // 334.8, so each tile is 334 px. Three tiles take 93% of the width.
        wh = (screenWidth * 0.31).toInt()
        layoutParams = ChipGroup.LayoutParams(wh, wh)
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<View>(R.id.tv_appeal_abnormal).setOnClickListener(this)
        findViewById<View>(R.id.dashLine).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun initData() {
        val title = findViewById<TextView>(R.id.sub_title)
        title.text = "申诉详情"
        // If the "DATA" extra is missing, data is null and the whole let block is skipped. The
        // views then keep their layout defaults and only the title is set.
        val data = intent.getParcelableExtra<AppealData>("DATA")
        data?.let {
            // 行为基本信息
            findViewById<TextView>(R.id.tv_lineName).text = it.routeName                // 线路
            // The route row is hidden when routeName is empty, so no blank line is left.
            findViewById<TextView>(R.id.tv_lineName).visibility = if (StringUtils.isEmpty(it.routeName)) View.GONE else  View.VISIBLE
            findViewById<TextView>(R.id.tv_tsid).text = it.transportNo
            // Prefixes the amount with a yen sign. For example, "200" becomes "¥200", and an empty
            // value shows nothing.
            findViewById<TextView>(R.id.tv_complain_fine_content).text = if (StringUtils.isEmpty(it.summaryFine)) "" else String.format("¥%1\$s", it.summaryFine)
            findViewById<TextView>(R.id.tv_appeal_time).text = it.appealDate            // 申诉时间
            findViewById<TextView>(R.id.tv_appeal_reason).text = it.appealReason        // 申诉理由
            findViewById<TextView>(R.id.tv_ev_text).text = it.auditDescription          // 申诉情况
            val fineCnt = it.behaviorSummaryFine                                        // 行为罚款
            // Amount and points are put into string-resource templates, and an empty value leaves
            // the field blank.
            findViewById<TextView>(R.id.tv_behavior_fine).text =
                    if (StringUtils.isEmpty(fineCnt)) "" else String.format(getString(R.string.appeal_yuan_mould), fineCnt)
            val finePoint = it.behaviorPoints                                           // 扣分
            findViewById<TextView>(R.id.tv_behavior_point).text =
                    if (StringUtils.isEmpty(finePoint)) "" else String.format(getString(R.string.appeal_point_mould), finePoint)
            val fineDetails = it.behaviorFineDetail
            fineDetails?.let {
                // Adds one TextView per entry, in list order. A null list adds none.
                for (idx in fineDetails.indices) {
                    addFineDetail(idx, fineDetails[idx])
                }
            }
            val fineExplain = it.description
            findViewById<TextView>(R.id.tv_fine_explain).text = if (StringUtils.isEmpty(fineExplain)) "" else fineExplain // 罚款说明

            // 添加图片
            addImageView(it.pictureAddr)

            // 状态
            when (it.compStatus) {
                "2" -> {
                    // compStatus is matched as a string. "2" to "5" each set the same label on
                    // both status views, plus a badge colour and background.
                    findViewById<TextView>(R.id.tv_ev_status).text = "已申诉"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "已申诉"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#007AFF"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_submited_bg)
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "申诉成功"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "申诉成功"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#376600"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_succeed_bg)
                }
                "4" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "申诉失败"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "申诉失败"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#D0021B"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_rejected_bg)
                }
                "5" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "超时未申诉"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "超时未申诉"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#F57C23"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_observe_bg)
                }
                else -> {
                    // Any other value, including null, hides the badge and blanks the second
                    // status view.
                    findViewById<TextView>(R.id.tv_ev_status).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_appeal_status).text  = ""
                }
            }
        }
    }

    private fun addFineDetail(index: Int, text: String) {
        val view = TextView(this)
        view.textSize = 14.0f
        view.setTextColor(resources.getColor(R.color.textColorNormal))
        // The index is zero-based, so it is shifted by one. The first entry is numbered 1.
        view.text = StringUtils.join(index + 1, "、", text)
        val layout = findViewById<LinearLayout>(R.id.ll_fine_details)
        layout.addView(view)
    }

    private fun addImageView(urls: String?) {
        // Nothing is added to the photo group when there are no URLs.
        if (StringUtils.isEmpty(urls)) {
            return
        }

        urls?.let {
            // Each comma-separated piece gets its own tile. For example, "a.jpg,b.jpg" gives two
            // tiles.
            val pics = it.split(",")
            for (idx in pics.indices) {
                val convertView = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false)
                val picView = convertView.findViewById<ImageView>(R.id.iv_photo)
                // The shared item layout has a delete icon, which is hidden here because tiles
                // only open the viewer.
                convertView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                layoutParams = ChipGroup.LayoutParams(wh, wh)
                val photoView = convertView.findViewById<ConstraintLayout>(R.id.item_photo)
                photoView.layoutParams = layoutParams
                // The URL is stored in the view's tag, and the click listener below reads it back
                // from there.
                picView.tag = pics[idx]
                // Disk and memory caching are both off, so every visit loads the image again. The
                // custom target shows the placeholder at start, the bitmap on success and the
                // error drawable on failure.
                Glide.with(this as FragmentActivity)
                        .load(pics[idx])
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_moren01)
                        .error(R.drawable.ic_close)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onLoadStarted(placeholder: Drawable) {
                                super.onLoadStarted(placeholder)
                                picView.setImageDrawable(placeholder)
                            }

                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                picView.setImageBitmap(resource)
                            }

                            override fun onLoadFailed(e: java.lang.Exception, errorDrawable: Drawable) {
                                super.onLoadFailed(e, errorDrawable)
                                picView.setImageDrawable(errorDrawable)
                            }
                        })

                // Tapping a tile opens the viewer with the URL taken from the tag.
                picView.setOnClickListener(View.OnClickListener {
                    gotoPhotoDisplay(picView.tag as String)
                })
                val chipGroupPhoto = findViewById<ChipGroup>(R.id.cg_photo)
                // Each new tile goes just before the group's current last child, so the photos
                // keep their order ahead of it. For example, with one existing child the first
                // photo goes in at index 0.
                chipGroupPhoto.addView(convertView, chipGroupPhoto.childCount - 1)
            }
        }
    }

    // 放大图片
    private fun gotoPhotoDisplay(url: String) {
        val intent = Intent()
        intent.setClass(this, PhotoDisplayActivity::class.java)
        // The viewer reads the image address from the "photo_url" extra.
        intent.putExtra("photo_url", url)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_back_title -> finish()
            // Sends the transport number currently shown in tv_tsid as "TSID". If data was null,
            // that is whatever text the layout holds.
            R.id.tv_appeal_abnormal -> startActivity(Intent(this, AbnormalInfoActivity::class.java).putExtra("TSID", findViewById<TextView>(R.id.tv_tsid).text.toString()))
        }
    }
}
