/*
 * Shows a bind-card authorization dialog whose agreement text is set in code. Each button runs the
 * callback the caller passed in and then dismisses the dialog. Touching outside the dialog does
 * not close it, and the back key is consumed, so the two buttons are the only way to close it.
 */
package com.mivaro.sntransports.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.mivaro.sntransports.R

/**
 * 绑卡弹出窗
 */

class DialogBind(val ok: (View) -> Unit, val cancel: (View) -> Unit, context: Context, themeResId: Int = R.style.dialog_common_sn) : AlertDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bind)
        // Together with the back key handling in dispatchKeyEvent, this means the dialog closes
        // only through its buttons.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Views are looked up here rather than in onCreate, after setContentView has run there, and
     * the listeners and text are set again each time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        val mNvBtn = findViewById<Button>(R.id.btn_negative)
        // The callback runs before dismiss, so the caller's code sees the dialog while it is still
        // showing.
        mNvBtn.setOnClickListener {
            cancel.invoke(it)
            dismiss()
        }
        val mPsBtn = findViewById<Button>(R.id.btn_positive)
        mPsBtn.setOnClickListener {
            ok.invoke(it)
            dismiss()
        }
        val mTvContent = findViewById<TextView>(R.id.dialog_bind_tv)
        // The agreement text is a single string built in code rather than taken from the layout,
        // so any edit to the wording has to be made here.
        mTvContent.text = "为使用线上交易结算服务，示例支付用户（以下简称“您”）同意并授权示例支付公司（以下简称“示例支付”）向示例（以下简称“第三方”）提供您的相关信息。为了保障您的权益，请您务必详细审慎阅读、充分理解本授权函的全部内容，特别是加粗显示的部分，以及与您的权益具有或者可能具有重大关系的条款，以及对示例支付具有免责或者限制责任的条款。当您点击同意、确认或者继续使用第三方服务时，则视为您已阅读、了解并同意接受本授权函所有条款。如果您不同意本授权函的任何内容，或者无法准确理解示例支付对条款的解释，请不要进行后续操作。\n" +
                "您理解并同意，您购买第三方提供的产品或服务时，不可撤销地授权示例支付有权将您的以下信息提供给第三方，以便第三方用于账单的交易与结算：\n" +
                "（1）您认可示例物流APP的使用记录数据、交易金额数据等均以示例物流APP系统平台的数据为准\n" +
                "（2）您授权示例物流有权留存您在示例物流APP系统平台填写的相应信息，并授权示例物流查询该银行卡信息，包括但不限于借记卡余额等内容，以便后续向您提供更好的服务（包括但不限于将本信息向您推广、提供其他更加优质的产品或服务）\n" +
                "（3）您同意，本协议适用中华人民共和国大陆地区法律。因示例物流与您就本协议的签订、履行或解释发生争议，双方应努力友好协商解决。如协商不成，示例物流和您同意由南京市雨花区人民法院管辖审理双方的纠纷或争议\n" +
                "（4）您在对使用本服务过程中发出的指令的真实性及有效性承担全部责任；您承诺，示例物流依照您的指令进行操作的一切风险由您承担\n" +
                "您理解并同意，示例支付仅基于您的逐项确认并授权向第三方提供本授权函中所列信息，您所授权接收以上信息的主体为第三方。第三方网站、应用或服务等质量和安全问题由第三方独立承担，若您因使用第三方网站、应用或服务等产生任何纠纷或损失的，由您自行与第三方协商或通过其他合法途径解决，示例支付无需对此向您承担任何责任或赔偿您任何损失。\n" +
                "本授权函构成《示例支付服务协议》的有效组成部分，本授权函与《示例支付服务协议》不一致的，以本授权函为准；本授权函未尽事项，以示例支付不时公布的《示例支付服务协议》及示例支付服务规则为准。"
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true marks the back key event as handled, so it never reaches the default
        // handling that would cancel the dialog.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.dispatchKeyEvent(event)
    }
}
