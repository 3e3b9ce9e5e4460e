/*
 * Runs the deposit payment screen by switching four panels, llNoPay, llPayBack, llPaySuccess and
 * llPayFail, through their visibility. The first panel depends on the application's isPay flag.
 * The pay button is enabled only while the agreement checkbox is checked. Tapping pay shows a
 * non-cancelable progress dialog, then after 4000 ms the success panel appears. Confirm moves to
 * the pay-back panel, and the pay-back button only shows a toast.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.mivaro.sntransports.R
import com.mivaro.sntransports.SNTransportApplication
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.dialog.radiolistdialog.CommonProgressDialog
import kotlinx.android.synthetic.main.activity_pay_margin.*

/**
 * 支付保证金
 */
class PayMarginActivity  : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_margin)

        btnPay.setOnClickListener(this)
        //设置标题
        var subTitle:TextView  = findViewById(R.id.sub_title)
        subTitle.text = "保证金缴纳"
        sub_back_title.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        btnPayBack.setOnClickListener(this)
        // After the first toggle the pay button follows the checkbox. Until then its enabled state
        // comes from the layout.
        cb_wallet_earnest_check_yfb.setOnCheckedChangeListener {
            compoundButton, isCheck ->
            btnPay.isEnabled = isCheck
        }

        val application = SNTransportApplication.getInstance()
        // When paid, llNoPay is hidden and llPayBack shown. When not paid, only llNoPay is set,
        // and the other panels keep their layout visibility.
        if(application.isPay){
            llNoPay.visibility = View.GONE
            llPayBack.visibility = View.VISIBLE
        }else{
            llNoPay.visibility = View.VISIBLE
        }
    }


    // Builds a dialog with setCancel(false) but does not show it. The caller must call show and
    // later dismiss.
    private fun newProgressDialog(activity: Activity,msg: String): CommonProgressDialog {
        val commonProgressDialog = CommonProgressDialog(activity);
        commonProgressDialog.setMessage(msg)
        commonProgressDialog.setLogo(R.drawable.ic_loading1)
        commonProgressDialog.setCancel(false)
        return commonProgressDialog
    }


    override fun onClick(v: View?) {
        when (v?.id){
            R.id.btnPay -> {
                val pd = newProgressDialog(this, "支付中...")
                pd.show()
                // The Runnable goes through btnPay's message queue 4000 ms later, then closes the
                // dialog and leaves only the success panel of the three visible.
                btnPay.postDelayed(Runnable {
                    pd.dismiss()
                    llNoPay.visibility = View.GONE
                    llPayFail.visibility = View.GONE
                    llPaySuccess.visibility = View.VISIBLE
                },4000)
            }
            R.id.sub_back_title -> finish()
            // Shows llPayBack and hides the other three panels.
            R.id.btnConfirm -> {
                llNoPay.visibility = View.GONE
                llPayFail.visibility = View.GONE
                llPayBack.visibility = View.VISIBLE
                llPaySuccess.visibility = View.GONE

            }
            R.id.btnPayBack -> {
                // Shows this fixed message in every state, and no other action follows.
                CenterToast.showToast(this,Toast.LENGTH_SHORT,"苏宁金融账号异常，请与苏宁金融客服联系。")
            }
        }
    }
}
