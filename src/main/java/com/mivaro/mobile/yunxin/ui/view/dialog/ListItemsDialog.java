/*
 * A Builder stores the item strings and the click listener, and onCreateView shows the strings in
 * a ListView. A tap first forwards the click and then dismisses the dialog.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * A list of choices; a tap hands the position to the listener and closes the dialog.
 */
public class ListItemsDialog extends DialogFragment {

    private static final String TAG = "ListItemsDialog";

    /**
     * Starts as an empty array, and setItems(null) keeps it that way, so the adapter never
     * receives null.
     */
    private String[] mItems = new String[0];
    private AdapterView.OnItemClickListener mListener;

    public static class Builder {
        private final ListItemsDialog mDialog = new ListItemsDialog();

        public Builder setItems(String[] items) {
            // The caller's array is stored as it is, not copied.
            mDialog.mItems = items == null ? new String[0] : items;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public ListItemsDialog show(FragmentManager manager) {
            mDialog.show(manager, TAG);
            return mDialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before DialogFragment sets the dialog's content.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.yx_list_items_dialog, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_items_dialog_list);
        // Each string fills one platform single-line row, and an empty array gives an empty list.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, mItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (mListener != null) {
                    // The adapter's parent, row view, position and id are passed through
                    // unchanged; for an ArrayAdapter, the id equals the position.
                    mListener.onItemClick(parent, itemView, position, id);
                }
                // Closes the dialog after every tap, whether or not a listener is set.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
