/*
 * Shows the balance withdrawal screen with its title set and a back button that closes it; no
 * other view is given a listener here.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.mivaro.sntransports.R
import kotlinx.android.synthetic.main.activity_get_cash.*

class GetCashActivity : AppCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_back_title -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_cash)

        sub_title.text = "余额提现"
        sub_back_title.setOnClickListener(this)


    }
}
