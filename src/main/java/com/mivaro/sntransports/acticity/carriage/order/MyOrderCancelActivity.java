/*
 * Form for cancelling the bidding order named by the "biddingId" extra. The user picks a reason.
 * If the checked button's text is "其他", a CountingEditText is shown and submit stays disabled
 * until text is typed; any other reason hides the box and enables submit. Submit passes the
 * checked label and the typed text to MyOrderCancelViewModel. Its messages appear as toasts, and a
 * true refresh value finishes the activity, which returns control to the caller's
 * onActivityResult.
 */
package com.mivaro.sntransports.acticity.carriage.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.dialog.CenterToast;

public class MyOrderCancelActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mSubBack;
    private TextView mSubTitle;
    private RadioButton mRbtnOrder;
    private RadioButton mRbtnPersonal;
    private RadioButton mRbtnOther;
    private RadioGroup mRgReason;
    private CountingEditText mCetSuggestion;
    private Button mBtnSubmit;
    private View line;

    /**
     * Passed on to the view model exactly as received, including null when the extra is absent.
     */
    private String biddingId;
    private String remark;
    MyOrderCancelViewModel viewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_cancel_activity);

        //标题栏
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mSubTitle.setText("取消订单");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //获取传递的数据
        biddingId = getIntent().getStringExtra("biddingId");

        viewModel = ViewModelProviders.of(this).get(MyOrderCancelViewModel.class);

        //订单原因
        mRbtnOrder = (RadioButton)findViewById(R.id.rbtn_order);
        //个人原因
        mRbtnPersonal = (RadioButton)findViewById(R.id.rbtn_personal);
        //其他
        mRbtnOther = (RadioButton)findViewById(R.id.rbtn_other);
        //原因选择组件
        mRgReason = (RadioGroup)findViewById(R.id.rg_reason);
        //输入内容框
        mCetSuggestion = (CountingEditText)findViewById(R.id.cet_suggestion);
        // The separator line and the text box swap visibility: the line shows only while the box
        // is hidden.
        line = findViewById(R.id.line_other);
        //提交按钮
        mBtnSubmit = (Button)findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        //选择其他原因，直接显示输入文字框
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reason is matched by its visible text, not by its view id, so changing the
                // label in the layout changes this branch.
                RadioButton radioButton = (RadioButton) findViewById(mRgReason.getCheckedRadioButtonId());
                if("其他".equals(radioButton.getText().toString())){
                    line.setVisibility(View.GONE);
                    mCetSuggestion.setVisibility(View.VISIBLE);
                    // Submit is disabled only when the box is empty. Text left over from an
                    // earlier "其他" choice keeps the button's current state.
                    if(TextUtils.isEmpty(mCetSuggestion.getEtInputText().getText().toString())){
                        mBtnSubmit.setEnabled(false);
                    }
                }else{
                    line.setVisibility(View.VISIBLE);
                    mCetSuggestion.setVisibility(View.GONE);
                    mBtnSubmit.setEnabled(true);
                }
            }
        });
        //监听输入
        mCetSuggestion.getEtInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so rbtnChecked > 0
                // requires a chosen reason as well as non-empty text.
                int rbtnChecked = mRgReason.getCheckedRadioButtonId();

                mBtnSubmit.setEnabled(rbtnChecked>0 && !TextUtils.isEmpty(s.toString()));
            }
        });

        //监听返回的信息
        viewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                CenterToast.showToast(MyOrderCancelActivity.this,0,message);
            }
        });

        viewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value closes the screen; false keeps the form open.
                if(aBoolean){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch(v.getId()){
            case R.id.btn_submit:
                // A reason must be checked here, because the checked id is resolved to its button
                // in order to read the label sent as the remark.
                RadioButton rbtn = (RadioButton) findViewById(mRgReason.getCheckedRadioButtonId());
                // The typed text is always passed, but the view model uses it only when the label
                // is "其他".
                viewModel.submitCancelReason(biddingId,rbtn.getText().toString(),mCetSuggestion.getEtInputText().getText().toString());
                break;
        }
    }
}
