/*
 * Shows a titled, scrolling list of strings with a single OK button, and reports a 0-or-1 status
 * to an optional callback when OK is pressed. Callers set the title, the rows and the status
 * before showing. onCreate applies them once: it inflates the layout, writes the title and hands
 * the owned row list to a DialogListAdapter. Pressing OK calls the callback, if there is one, and
 * then dismisses.
 */
package com.mivaro.sntransports.dialog.listdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

public class DialogList extends AlertDialog implements View.OnClickListener{

    private Context mContext;
    private Button okBtn;
    private okCallBack okBack;
    private Spanned title;

    private TextView dialogListTitleText;

    private ListView dialogListView;
    private DialogListAdapter dialogListAdapter;
    /**
     * Owned list created in each constructor, so it is never null. setDialogListSource replaces
     * its contents, and the adapter reads this same object.
     */
    private List<String> dialogListSource;

    //lv默认的未固定的0，固定后为1
    private int initStatus = 0;

    public DialogList(Context context, okCallBack okBack,  boolean cancel) {
        super(context, R.style.dialog_common_sn);
        this.mContext = context;
        this.okBack = okBack;
        dialogListSource = new ArrayList<>();
        setCancelable(cancel);
    }

    /**
     * okBack stays null with this constructor, so pressing OK only dismisses.
     */
    public DialogList(Context context, boolean cancel) {
        super(context, R.style.dialog_common_sn);
        this.mContext = context;
        dialogListSource = new ArrayList<>();
        setCancelable(cancel);
    }

    public void setInitStatus(int initStatus){
        this.initStatus = initStatus;
    }

    /**
     * Overloads the framework setTitle for Spanned arguments and only stores the value. The title
     * is written to the view in onCreate, so it must be set before the dialog is first shown.
     */
    public void setTitle(Spanned title){
        this.title = title;
    }

    public void setDialogListSource(List<String> dialogListSource){
        // Clearing first means a null or empty argument leaves the dialog with no rows rather than
        // the previous ones.
        this.dialogListSource.clear();
        if(dialogListSource!=null && dialogListSource.size()>0){
            this.dialogListSource.addAll(dialogListSource);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_btn:
                // Only the exact value 0 yields confirm(0); any other value, e.g. after
                // setInitStatus(5), yields confirm(1).
                if(okBack != null && initStatus == 0){
                    okBack.confirm(0);
                }else if(okBack != null){
                    okBack.confirm(1);
                }
                this.dismiss();
                break;
             default:
                 break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        dialogListTitleText = (TextView)findViewById(R.id.dialog_list_title_text);
        if(title != null){
            dialogListTitleText.setText(title);
        }
        initListView();
    }

    private void initListView(){
        dialogListView = (ListView)findViewById(R.id.dialog_list_view);
        dialogListAdapter = new DialogListAdapter(getContext());
        dialogListAdapter.setAdapterSource(dialogListSource);
        dialogListView.setAdapter(dialogListAdapter);
    }

    public interface okCallBack{
        /**
         * initStatus为0时出参数为0，否则为1
         * @param status
         */
        void confirm(int status);
    }

}
