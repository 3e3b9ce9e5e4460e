/*
 * Shows release notes and a version label fixed at construction, with a confirm button that only
 * dismisses.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;

public class  DialogVersionUpdate extends AlertDialog {
    private TextView tvContent;
    private String content;
    private String title;
    private TextView tvVersion;
    private TextView btConfirm;

    /**
     * cersion becomes the version label text; both strings go into their views once in onCreate,
     * and with no setter a new dialog is needed for other text.
     */
    public DialogVersionUpdate(Context context, String content,String cersion) {
        super(context, R.style.dialog_common_sn);
        this.content = content;
        this.title = cersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_version_update);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        // ScrollingMovementMethod lets long content scroll inside its text view when the layout
        // limits its height.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvContent.setText(content);
        tvVersion.setText(title);
        // Outside touches are ignored, but the back key is not intercepted, so back still cancels
        // it as an AlertDialog does by default.
        this.setCanceledOnTouchOutside(false);
    }
}
