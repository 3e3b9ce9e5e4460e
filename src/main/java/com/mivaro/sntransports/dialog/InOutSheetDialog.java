/*
 * Builds a confirmation dialog that sits at the bottom of the screen, with a title, a second title
 * line, a column of tappable text rows and a cancel row. builder() inflates the layout, keeps its
 * views and creates the Dialog, so it must be called before any setter or show(), which all use
 * those fields. addSheetItem only queues rows, and show() turns the queue into views just before
 * displaying. A tapped row closes the dialog, then passes its 1-based position to its own
 * listener; the cancel row only closes it.
 */
package com.mivaro.sntransports.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that asks to confirm entering or leaving a station: a title (the operation), the
 * station, one row per sheet item and a cancel row. A tapped item closes the sheet and gets its
 * 1-based number.
 */
public class InOutSheetDialog {
    private final Context context;
    /**
     * Created in builder(); until then every method that touches it fails with a
     * NullPointerException.
     */
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtTitleInfo;
    private LinearLayout lLayoutContent;
    /**
     * Items are never removed, so rows added before an earlier show() appear again on the next
     * one.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public InOutSheetDialog(Context context) {
        this.context = context;
    }

    public InOutSheetDialog builder() {
        // Inflated without a parent, because the Dialog becomes its container through
        // setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_in_out_sheet_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitleInfo = (TextView) view.findViewById(R.id.txt_title_info);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row calls no listener, so callers learn of a cancel only by the
                // absence of a callback.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView; moving this line
        // below it throws an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width with content height make the window look like a sheet
            // rising from the screen edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public InOutSheetDialog setTxtTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public InOutSheetDialog setTitleInfo(String titleInfo) {
        txtTitleInfo.setText(titleInfo);
        return this;
    }

    public InOutSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public InOutSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public InOutSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first keeps a second show() from stacking a second copy of every row.
        lLayoutContent.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Numbering starts at 1: the first added item reports 1, the third reports 3.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_in_out_sheet, lLayoutContent, false);
            textView.setText(sheetItem.name);
            // The enum holds a hex text that parseColor turns into a color int, e.g. Blue's
            // "#037BFF".
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener runs with the dialog
                    // already closing; a null listener just closes it.
                    dialog.dismiss();
                    if (sheetItem.listener != null) {
                        sheetItem.listener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
