/*
 * Lets the user see, bind or change the payment account tied to the current user, and returns the
 * new account to the screen that opened it. A caller starts it through launchActivity with the
 * current account. onCreate shows that account masked if there is one, then shows a DialogBind
 * with two actions: one fetches the account list, the other closes the screen. querySNPayList
 * caches the server's list in accountList and can open the bottom-sheet picker from
 * showEppAccounts. Confirming a choice calls bindPayAccount, which on success updates the view and
 * sets the activity result under RETURN_ACCOUNT.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.mivaro.sntransports.R
import com.mivaro.sntransports.SNTransportApplication
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.dialog.DialogBind
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack
import com.mivaro.sntransports.utils.StringUtils
import com.mivaro.sntransports.view.BottomDialog

class SelectAccountActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Cached account list; it stays null until a query returns "S" with non-null data, and once
     * set it is not fetched again.
     */
    private var accountList: List<String>? = null
    /**
     * Starts as the launch extra and is replaced only after a bind call succeeds.
     */
    private var snPayAccount: String? = null

    companion object {
        /**
         * The private key carries the account in; the public RETURN_ACCOUNT is the key the caller
         * reads from the result Intent.
         */
        private const val KEY_ACCOUNT = "key_account"
        const val RETURN_ACCOUNT = "return_account"
        fun launchActivity(reqCode: Int, activity: Activity, snPayAccount: String?) {
            val intent = Intent(activity, SelectAccountActivity::class.java)
            intent.putExtra(KEY_ACCOUNT,snPayAccount)
            activity.startActivityForResult(intent, reqCode)
        }

        // Masks characters 3 to 6 of the account with asterisks
        fun dealAccount(account: String?): String {
            // Null and empty input both give an empty string, so the !! below only ever sees a
            // non-null value.
            if (account.isNullOrEmpty()) {
                return ""
            }
            return StringUtils.substring(account!!, 0, 3) + "****" + StringUtils.substring(account, 7)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        snPayAccount = intent.getStringExtra(KEY_ACCOUNT)

        findViewById<TextView>(R.id.sub_title).text = "苏宁金融账户"
        findViewById<TextView>(R.id.tvAddSuning).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChangeBind).setOnClickListener(this)
        // With no account, the screen keeps its layout default "add" state.
        if(!snPayAccount.isNullOrEmpty()){
            setBinded(snPayAccount)
        }
        // The lambda reads snPayAccount when it runs, not now. For an already-bound account it
        // fetches and caches the list without opening the picker.
        DialogBind({ querySNPayList(snPayAccount.isNullOrEmpty()) }, { finish() }, this).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_back_title -> finish()
            R.id.tvAddSuning, R.id.tvChangeBind -> {
                // With no cache it queries and opens the picker; otherwise the cached list is
                // shown with no network call.
                if (accountList == null) {
                    querySNPayList(true)
                } else {
                    accountList?.let { showEppAccounts(it) }
                }
            }

        }
    }

    /**
     * Switches the view to the bound state. Hiding tvAddSuning leaves tvChangeBind as the only way
     * back to the picker.
     */
    fun setBinded(bindAccount: String?) {
        findViewById<TextView>(R.id.tvTips).text = "您已绑定以下苏宁金融账户"
        findViewById<TextView>(R.id.tvAddSuning).visibility = View.GONE
        findViewById<TextView>(R.id.tvTips2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTips3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_binded).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvChangeBind).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAccountSuning).setText(dealAccount(bindAccount))
    }

    private fun showEppAccounts(accountsList: List<String>) {
        // A new adapter is built on each opening, so an earlier selection is not kept.
        val adapter = WalletAccountsAdapter(this, accountsList)
        val layout = LayoutInflater.from(this).inflate(R.layout.mywallet_choose_account_dialog, null)
        val bottomDialog = BottomDialog(this, layout, false, false)
        val cancel = layout.findViewById<TextView>(R.id.tv_dialog_cancel)
        cancel.setOnClickListener { bottomDialog.dismiss() }
        val confirm = layout.findViewById<TextView>(R.id.tv_dialog_confirm)
        confirm.setOnClickListener {
            // Binds only when an item is checked; the sheet closes either way.
            if(!adapter.getCheckedAccount().isNullOrEmpty())
                bindPayAccount(adapter.getCheckedAccount())
            bottomDialog.dismiss()
        }
        val listView = layout.findViewById<ListView>(R.id.lv_wallet_account_list)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { parent, view, position, id ->
            adapter.refreshCheckList(position)
            adapter.notifyDataSetChanged()
        }
        bottomDialog.show()
    }

    private fun querySNPayList(openDialog: Boolean) {
        val source = DataSource()
        val userInfo = SNTransportApplication.getInstance().getmUser()
        source.querySNPayAccountList(userInfo.userId,
            object : IOKHttpCallBack<ResponseBean<List<String>>> {
                override fun onSuccess(result: ResponseBean<List<String>>) {
                    // Only a returnCode of "S" counts as success; any other code shows the
                    // server's message. The list is stored even when openDialog is false.
                    if ("S" == result.returnCode) {
                        accountList = result.returnData
                        val list = accountList
                        if (openDialog && list != null) {
                            showEppAccounts(list)
                        }
                    } else {
                        CenterToast.showToast(applicationContext, Toast.LENGTH_SHORT, result.returnMessage)
                    }
                }

                override fun onFailed(result: String) {
                    CenterToast.showToast(applicationContext, Toast.LENGTH_SHORT, "当前的网络不给力")
                }
            })
    }
    internal fun bindPayAccount(accountId:String?){
        val source = DataSource()
        val userInfo = SNTransportApplication.getInstance().getmUser()
        // The last argument is "1" for a null or empty id and "2" otherwise. The confirm handler
        // only passes non-empty ids, so it always sends "2".
        source.bindSNPayAccount(userInfo.userId,accountId,if(accountId.isNullOrEmpty()) "1" else "2",object :
            IOKHttpCallBack<ResponseBean<String>> {
            override fun onSuccess(result: ResponseBean<String>) {
                // The server message is shown whether or not the bind succeeded.
                CenterToast.showToast(applicationContext, Toast.LENGTH_SHORT, result.returnMessage)
                if("S"==result.returnCode){
                    snPayAccount = accountId
                    setBinded(snPayAccount)
                    // Each successful bind overwrites the result. If none succeeds, the caller
                    // gets the default cancelled result with no account.
                    setResult(Activity.RESULT_OK, Intent().putExtra(RETURN_ACCOUNT, snPayAccount))
                }
            }

            override fun onFailed(result: String) {
                CenterToast.showToast(applicationContext, Toast.LENGTH_SHORT, "当前的网络不给力")
            }

        })
    }
}
