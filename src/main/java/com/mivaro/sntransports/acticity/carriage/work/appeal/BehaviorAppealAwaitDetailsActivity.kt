/*
 * Shows the details of one behavior fine awaiting appeal, read from the "DATA" parcelable extra,
 * and lets the user start an appeal. onCreate must run initView before initData, because the photo
 * tiles built in initData use the size that initView computes. initData fills the text views, adds
 * one numbered row per fine detail and adds one thumbnail per photo URL, and it keeps fineId for
 * the appeal button. Tapping a thumbnail opens it full size. Tapping appeal opens
 * AppealSubmitActivity for a result, and a RESULT_OK from it is passed back before this screen
 * closes.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.chip.ChipGroup
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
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

class BehaviorAppealAwaitDetailsActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var layoutParams: ChipGroup.LayoutParams
    /**
     * Side length in pixels of each square photo tile, set in initView.
     */
    private var wh = 0
    /**
     * Stays empty when the intent carries no "DATA" extra, and is then sent as-is with the appeal.
     */
    private var fineId = ""

    companion object {
        /**
         * Request code that onActivityResult checks to recognise the result from the appeal
         * screen.
         */
        private const val REQUEST_APPEAL = 1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_behavior_appeal_undo_detail)
        initView()
        initData()
    }

    fun initView() {
        // Tile side is 31% of screen width, truncated; e.g. 1080 px gives 334.8, so 334.
        wh = (ScreenUtils.getScreenWidth(this).toDouble() * 0.31).toInt()
        layoutParams = ChipGroup.LayoutParams(wh, wh)
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<Button>(R.id.btn_appeal).setOnClickListener(this)
    }

    fun initData() {
        findViewById<TextView>(R.id.sub_title).text = "待申诉详情"
        // Intent取数据
        val appealData = intent.getParcelableExtra<AppealData>("DATA")
        // With no parcelable extra, every view keeps its layout default and no detail rows or
        // photos are added.
        appealData?.let {
            fineId = appealData.fineId
            findViewById<TextView>(R.id.tv_lineName).text = appealData.routeName
            // The route line is hidden when the name is empty, so no blank row is left.
            findViewById<TextView>(R.id.tv_lineName).visibility = if (StringUtils.isEmpty(appealData.routeName)) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_tsid).text = appealData.transportNo
            findViewById<TextView>(R.id.tv_deadline).text = appealData.abortTime
            // Prefixes the total with a yuan sign, e.g. "200" becomes "¥200"; an empty total shows
            // nothing.
            findViewById<TextView>(R.id.tv_complain_fine_content).text = if (StringUtils.isEmpty(appealData.summaryFine)) "" else String.format("¥%1\$s", appealData.summaryFine)
            findViewById<TextView>(R.id.tv_appeal_truck_id).text = appealData.carNo
            findViewById<TextView>(R.id.tv_appeal_truck_id).visibility = if (StringUtils.isEmpty(appealData.carNo)) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_appeal_truck_company).text = appealData.linfnrName
            findViewById<TextView>(R.id.tv_appeal_truck_company).visibility = if (!StringUtils.isEmpty(appealData.linfnrName)) View.VISIBLE else View.GONE

            var fineCnt = appealData.behaviorSummaryFine
            findViewById<TextView>(R.id.tv_behavior_fine).text = if (StringUtils.isEmpty(fineCnt)) "" else String.format(getString(R.string.appeal_yuan_mould), fineCnt)
            var finePoint = appealData.behaviorPoints
            findViewById<TextView>(R.id.tv_behavior_point).text = if (StringUtils.isEmpty(finePoint)) "" else String.format(getString(R.string.appeal_point_mould), finePoint)

            // A null detail list adds no rows.
            appealData.behaviorFineDetail?.forEachIndexed { index, s ->
                addFineDetail(index, s)
            }

            var fineExplain = appealData.description
            findViewById<TextView>(R.id.tv_fine_explain).text = if (StringUtils.isEmpty(fineExplain)) "" else fineExplain

            // 添加图片
            addImageView(appealData.pictureAddr)
        }

    }

    // 罚款明细
    private fun addFineDetail(index: Int, text: String) {
        // Rows are built in code and appended in list order, so their numbering follows the list
        // index.
        var textView = TextView(this)
        textView.textSize = 14f
        textView.setTextColor(resources.getColor(R.color.textColorNormal))
        // Passes the 1-based position, the 、 separator and the text to StringUtils.join, so index
        // 0 is numbered 1.
        textView.text = StringUtils.join(index + 1, "、", text)
        findViewById<LinearLayout>(R.id.ll_fine_details).addView(textView)

    }

    // 添加图片
    private fun addImageView(ulrs: String?) {
        // Null or empty input adds no thumbnails.
        if (StringUtils.isEmpty(ulrs)) {
            return
        }
        // The string is a comma-separated list of URLs, and each piece becomes one tile.
        ulrs?.split(",")?.forEachIndexed { index, s ->
            // 设置图标
            var viewImageHolder = LayoutInflater.from(this@BehaviorAppealAwaitDetailsActivity).inflate(R.layout.item_photo_delete, null, false)
            var icon = viewImageHolder.findViewById<ImageView>(R.id.iv_photo)
            var ivDelete = viewImageHolder.findViewById<ImageView>(R.id.iv_delete)
            // The shared item layout has a delete button; it is hidden because this screen is
            // read-only.
            ivDelete.visibility = View.GONE
            // Each tile gets its own LayoutParams instance of wh by wh.
            layoutParams = ChipGroup.LayoutParams(wh, wh)
            var itemPhoto = viewImageHolder.findViewById<ConstraintLayout>(R.id.item_photo)
            itemPhoto.layoutParams = layoutParams
            // The URL is kept on the view so the click handler can read it back.
            icon.tag = s
            // Caching is turned off in memory and on disk, so each URL is fetched again whenever
            // this screen is built.
            Glide.with(this)
                    .load(s)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_moren01)
                    .error(R.drawable.ic_close)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadStarted(placeholder: Drawable) {
                            super.onLoadStarted(placeholder)
                            icon.setImageDrawable(placeholder)
                        }

                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            icon.setImageBitmap(resource)
                        }

                        override fun onLoadFailed(e: Exception, errorDrawable: Drawable) {
                            super.onLoadFailed(e, errorDrawable)
                            icon.setImageDrawable(errorDrawable)
                        }
                    })
            icon.setOnClickListener {
                gotoPhotoDisplay(icon.tag as String)
            }

            // Inserts before the group's last existing child, which stays at the end; with no
            // children the index is -1, and the view is appended.
            findViewById<ChipGroup>(R.id.cg_photo).addView(viewImageHolder, findViewById<ChipGroup>(R.id.cg_photo).childCount - 1)

        }
    }

    private fun gotoPhotoDisplay(url: String) {
        var intent = Intent()
        intent.setClass(this, PhotoDisplayActivity::class.java)
        intent.putExtra("photo_url", url)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.squareup.timessquare.R.id.sub_back_title -> finish()
            R.id.btn_appeal -> {

                // TSID is read back from the text view that initData filled from transportNo.
                var intent = Intent(this, AppealSubmitActivity::class.java)
                        .putExtra("FINE_ID", fineId)
                        .putExtra("TSID", findViewById<TextView>(R.id.tv_tsid).text.toString())
                startActivityForResult(intent, REQUEST_APPEAL)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful appeal closes this screen and reports RESULT_OK to its caller; a
        // cancel leaves it open.
        if (requestCode == REQUEST_APPEAL && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
