/*
 * Builds a bottom sheet entirely in code. builder() creates the dialog, a hidden title row, an
 * empty item container and a cancel row, and it must run before setTitle, setCancelable,
 * setCanceledOnTouchOutside, show or dismiss, because each of these uses a view or the dialog it
 * creates. addSheetItem only records an item in a list; show() turns that list into rows, so items
 * added after a show appear on the next show. Each row click dismisses the sheet and then reports
 * the item's 1-based position.
 */
package com.mivaro.sntransports.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with an optional title, one row per sheet item and a cancel row. A tapped item closes
 * the sheet and gets its 1-based number.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels by the screen density and truncates the result: 50 at density 2.75
     * gives 137.5, stored as 137.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shared factory for every row: 18sp centred text on white, full width and 50dp tall.
     */
    private TextView row(CharSequence text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return row;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root shows through the 1px gaps between item rows and the 8dp gap above cancel,
        // so those gaps read as separators.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        txtTitle = row("", Color.GRAY);
        txtTitle.setTextSize(14);
        // Stays hidden until setTitle, so a sheet without a title shows no empty row.
        txtTitle.setVisibility(View.GONE);
        root.addView(txtTitle);
        lLayoutContent = new LinearLayout(context);
        lLayoutContent.setOrientation(LinearLayout.VERTICAL);
        root.addView(lLayoutContent);
        TextView cancel = row("取消", Color.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in builder, before the sheet can be shown or
                // this row clicked.
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge at full width, with its height wrapping the rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first lets show run again without duplicating rows.
        lLayoutContent.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Items are numbered from 1, so the first item added reports 1 and the third reports
            // 3.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A null color falls back to Blue.
            TextView textView = row(sheetItem.name, Color.parseColor((sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color).getName()));
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = i == 0 ? 0 : 1;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; a null listener only closes it.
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

    public void dismiss() {
        dialog.dismiss();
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
        /**
         * Each constant carries the hex string that show passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
