/*
 * Single-choice list dialog: the user taps a row to move a check mark, and OK passes the chosen
 * string to an optional callback. The selected index is kept both here (selectedPos) and in the
 * adapter (currentPos). Both start at 0, and the item click listener keeps them in step, so the
 * first row is checked and returned if the user never taps. Cancel dismisses without a callback.
 * The title and rows must be set before the first show, since onCreate applies them.
 */
package com.mivaro.sntransports.dialog.radiolistdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

public class RadioListDialog extends AlertDialog implements View.OnClickListener{

    private Context mContext;
    private Button okBtn,cancelBtn;
    private okCallBack okBack;
    private Spanned title;

    private TextView dialogListTitleText;

    private ListView dialogListView;
    private RadioListDialogAdapter dialogListAdapter;
    /**
     * Owned list. setDialogListSource replaces its contents, and the adapter reads this same
     * object.
     */
    private List<String> dialogListSource;

    private int selectedPos=0;//默认为0

    public RadioListDialog(Context context, okCallBack okBack, boolean cancel) {
        super(context, R.style.dialog_common_sn);
        this.mContext = context;
        this.okBack = okBack;
        dialogListSource = new ArrayList<>();
        setCancelable(cancel);
    }

    public RadioListDialog(Context context, boolean cancel) {
        super(context, R.style.dialog_common_sn);
        this.mContext = context;
        dialogListSource = new ArrayList<>();
        setCancelable(cancel);
    }

    public void setTitle(Spanned title){
        this.title = title;
    }

    public void setDialogListSource(List<String> dialogListSource){
        this.dialogListSource.clear();
        // Clearing first means a null or empty argument leaves no rows rather than the previous
        // ones.
        if(dialogListSource!=null && !dialogListSource.isEmpty()){
            this.dialogListSource.addAll(dialogListSource);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.radio_list_btn_positive:
                // The bounds check skips the callback when the list is empty. For example, with
                // rows ["A","B"], a tap on row 1 followed by OK calls confirm("B").
                if(okBack != null && selectedPos < dialogListSource.size()){
                    okBack.confirm(dialogListSource.get(selectedPos));
                }
                this.dismiss();
                break;
            case R.id.radio_list_btn_negative:
                this.dismiss();
                break;
             default:
                 break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_list);
        okBtn = (Button) findViewById(R.id.radio_list_btn_positive);
        cancelBtn = (Button) findViewById(R.id.radio_list_btn_negative);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        dialogListTitleText = (TextView)findViewById(R.id.radio_list_tv_title);
        if(title != null){
            dialogListTitleText.setText(title);
        }
        initListView();
    }

    private void initListView(){
        dialogListView = (ListView)findViewById(R.id.radio_list_lv);
        // Removes the dividers between rows.
        dialogListView.setDivider(null);//去除分割线
        dialogListAdapter = new RadioListDialogAdapter(getContext());
        dialogListAdapter.setAdapterSource(dialogListSource);
        dialogListView.setAdapter(dialogListAdapter);
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPos =position;
                //数据重新刷新
                dialogListAdapter.setCurrentPos(selectedPos);
                dialogListAdapter.notifyDataSetChanged();
            }
        });
    }

    public interface okCallBack{

        /**
         * 确定按钮的出参数为adapter中的数据
         * @param status
         */
        void confirm(String status);
    }

}
