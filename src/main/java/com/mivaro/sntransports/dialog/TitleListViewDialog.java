/*
 * A dialog that shows strings from an array resource and reports taps by position through a
 * DialogInterface.OnClickListener. setItems inflates the layout, fills the list and sets it as the
 * content. onCreate sets the bare layout only when setItems has not run first. Tapping an item
 * does not dismiss the dialog, so that is left to the listener.
 */
package com.mivaro.sntransports.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivaro.sntransports.R;

/**
 * class: 标题和ListView的dialog
 */
public class TitleListViewDialog extends Dialog {

    private Context mContext;

    private ListView mListView;

    private BaseAdapter mAdapter;

    private DialogInterface.OnClickListener mClickListener;

    public TitleListViewDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setItems has already run, its filled layout is the content; inflating again here
        // would replace it with an empty list.
        if (mListView == null) {
            setContentView(R.layout.dialog_title_listview);
        }
    }

    public Dialog setItems(int itemsId, DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_title_listview, null);
        mListView = (ListView) layout.findViewById(R.id.lv_dialog_title_listview);

        // The id must name an array resource; getTextArray throws if no such array exists.
        CharSequence[] items = mContext.getResources().getTextArray(itemsId);
        mAdapter = new ArrayAdapter<>(mContext, R.layout.item_dialog_title_listview, items);
        mListView.setAdapter(mAdapter);

        mClickListener = listener;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // position indexes the resource array; the listener is called without a null
                // check, so it must not be null.
                mClickListener.onClick(TitleListViewDialog.this, position);
            }
        });

        setContentView(layout);
        // Returns this so the call can be chained straight into show().
        return this;
    }
}
