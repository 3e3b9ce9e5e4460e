/*
 * Keeps its own copy of the suggestion strings plus the current key, and draws each row by turning
 * the suggestion's HTML into plain text and coloring the first match of the key. replaceAll
 * refreshes the list; changeKey only stores the key, so it shows on the next redraw, such as the
 * one replaceAll triggers.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The question suggestions for what the user is typing; each row shows a suggestion with the
 * typed key highlighted.
 */
public class SmartAssociationAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mItems = new ArrayList<String>();
    private String mKey;

    public SmartAssociationAdapter(Context context) {
        this.mContext = context;
    }

    /** Replaces the suggestions; null empties the list. */
    public void replaceAll(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void changeKey(String key) {
        mKey = key;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smart_association, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.smart_association_text);
        // Markup is stripped before searching, so the span offsets refer to the visible text: "how
        // to <b>return</b> it" with key "return" becomes "how to return it", and the span covers 7
        // to 13.
        String item = android.text.Html.fromHtml(mItems.get(position)).toString();
        SpannableString span = new SpannableString(item);
        if (!TextUtils.isEmpty(mKey)) {
            // indexOf is case-sensitive and finds only the first match; with no match the row
            // shows plain uncolored text.
            int start = item.indexOf(mKey);
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5500")), start, start + mKey.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.setText(span);
        return convertView;
    }
}
