/*
 * Binds one TextView button per ChatLabelEntity in a RecyclerView, showing the label text and
 * reporting taps to the OnItemClickListener with the label's action code. A null label list yields
 * no items; the listener is optional and is read only when a button is tapped.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * The row of shortcut buttons above the chat input: one button per chat label; a tap reports the
 * label's action code and position.
 */
public class ShortcutButtonListAdapter extends RecyclerView.Adapter<ShortcutButtonListAdapter.ButtonHolder> {
    private final Context mContext;
    private final List<ChatLabelEntity> mLabels;
    private final YXChatPresenter mPresenter;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String funcCode, int position);
    }

    public ShortcutButtonListAdapter(Context context, List<ChatLabelEntity> labels, YXChatPresenter presenter) {
        this.mContext = context;
        this.mLabels = labels;
        this.mPresenter = presenter;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every label uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shortcut_button, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(final ButtonHolder holder, int position) {
        final ChatLabelEntity label = mLabels.get(position);
        holder.text.setText(label.getLabels());
        // The label is captured at bind time, but the position is asked of the holder at tap time,
        // so it matches the current layout after inserts or removals; for a holder no longer in
        // the adapter RecyclerView returns NO_POSITION (-1).
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(label.getActionCode(), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLabels == null ? 0 : mLabels.size();
    }

    /**
     * Finds the text view once so each bind only sets the text and the listener.
     */
    static class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ButtonHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.shortcut_button_text);
        }
    }
}
