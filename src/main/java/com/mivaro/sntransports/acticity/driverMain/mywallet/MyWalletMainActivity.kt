/*
 * Shows the driver's wallet screen and keeps its bound pay account label in step with the server.
 * onCreate wires each row and button to its own screen, sets the deposit status from the
 * application-wide isPay flag, masks the amounts and calls loadBindAccount. loadBindAccount asks
 * DataSource.queryUserInfo for the current user and stores payAccountId in snPayAccount. The
 * account row starts SelectAccountActivity for a result. An OK result there stores the returned
 * account and reloads from the server.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.mivaro.sntransports.R
import com.mivaro.sntransports.SNTransportApplication
import com.mivaro.sntransports.acticity.driverMain.mywallet.bean.UserInfoBean
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack
import kotlinx.android.synthetic.main.activity_mywallet.*

/**
 * 我的钱包主页面
 */
class MyWalletMainActivity : AppCompatActivity(), View.OnClickListener {

    // Request code passed to SelectAccountActivity.launchActivity and matched again in
    // onActivityResult.
    private val REQ_SNPAYACCOUNT = 0x65
    // Last known pay account id. It is null until a load succeeds and is passed to the account
    // selection screen.
    var snPayAccount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mywallet)

        sub_back.setOnClickListener(this)
        rl_wallet_ensurance_cash.setOnClickListener(this)
        rl_wallet_bill_list.setOnClickListener(this)
        rl_wallet_bill_search.setOnClickListener(this)

        btn_wallet_withdraw.setOnClickListener(this)
        rl_wallet_snpay_account.setOnClickListener(this)

        // Checked means masked, so both amount fields show asterisks. Unchecked shows the fixed
        // text "0.00" in both.
        iv_wallet_eye_icon.setOnCheckedChangeListener {
            compoundButton, checked ->
            if (checked) {
                tv_wallet_cash_count_number.setText("****")
                tv_wallet_can_withdraw.setText("****")
            } else {
                tv_wallet_cash_count_number.setText("0.00")
                tv_wallet_can_withdraw.setText("0.00")
            }
        }

        // isPay is read only here in onCreate, so the status label is not updated while this
        // activity stays alive.
        val application = SNTransportApplication.getInstance()
        if (application.isPay) {
            tv_wallet_earnest_status.setText("已缴纳")
        } else {
            tv_wallet_earnest_status.setText("未缴纳")
        }

        // Setting isChecked fires the listener above, so the screen opens with both amounts
        // masked. Posting defers this until after onCreate returns.
        iv_wallet_eye_icon.post {
            iv_wallet_eye_icon.isChecked = true;
        }

        loadBindAccount()

    }

    // A null view has no id, matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_back -> finish()
            R.id.rl_wallet_ensurance_cash -> startActivity(Intent(this, PayMarginActivity::class.java))
            R.id.rl_wallet_bill_list -> startActivity(Intent(this, BillListActivity::class.java))
            R.id.rl_wallet_bill_search -> startActivity(Intent(this, TarnsBillListActivity::class.java))
            R.id.btn_wallet_withdraw -> startActivity(Intent(this, GetCashActivity::class.java))
            // The result of this launch comes back through onActivityResult with REQ_SNPAYACCOUNT.
            R.id.rl_wallet_snpay_account -> SelectAccountActivity.launchActivity(
                    REQ_SNPAYACCOUNT, this, snPayAccount)
        }
    }

    // Only returnCode "S" counts as success and updates snPayAccount and the label. Any other code
    // shows the server's returnMessage, and onFailed shows a network toast.
    private fun loadBindAccount() {
        val dataSource  = DataSource()
        val user = SNTransportApplication.getInstance().getmUser()
        dataSource.queryUserInfo(user.userId,object : IOKHttpCallBack<ResponseBean<UserInfoBean>> {
            override fun onSuccess(result: ResponseBean<UserInfoBean>) {
                val res = "S" == result.returnCode
                if(res){
                    val returnData = result.returnData
                    // A null returnData makes this null, so the label shows "未绑定". Otherwise the
                    // label uses the text from SelectAccountActivity.dealAccount.
                    snPayAccount = returnData?.payAccountId
                    tv_wallet_snpay_account.text = if(snPayAccount.isNullOrEmpty()) "未绑定"
                            else SelectAccountActivity.dealAccount(snPayAccount)
                }else{
                    CenterToast.showToast(applicationContext,Toast.LENGTH_SHORT,result.returnMessage)
                }
            }

            override fun onFailed(result: String) {
                CenterToast.showToast(applicationContext,Toast.LENGTH_SHORT,"当前的网络不给力")
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other non-OK results are ignored, and snPayAccount keeps its value.
        if(resultCode != Activity.RESULT_OK)
            return
        if(requestCode == REQ_SNPAYACCOUNT){
            //回调绑定账号
            snPayAccount = data?.getStringExtra("return_account")
            // When this reload succeeds, the server's payAccountId overwrites the account just
            // read from the intent.
            loadBindAccount()
        }
    }
}
