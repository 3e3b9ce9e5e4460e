package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;

import java.util.List;

/**
 * Adapter for the top-floor session blocks. Taps reach OnItemClickListener with the adapter
 * position, which is read back from the item view's tag.
 */
public class YXSessionRecyclerAdapter extends RecyclerView.Adapter<YXSessionRecyclerAdapter.BlockViewHolder> implements View.OnClickListener, View.OnTouchListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<ConversationEntity> mConversationBlockList;
    private Context mContext;
    private long mTime;

    public YXSessionRecyclerAdapter(List<ConversationEntity> conversationEntityList) {
        mConversationBlockList = conversationEntityList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and redraws every row.
     */
    public void notifyData(List<ConversationEntity> conversationEntityList) {
        mConversationBlockList = conversationEntityList;
        notifyDataSetChanged();
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused for inflating views and loading
        // images.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_session_top_floor, parent, false);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, int position) {
        ConversationEntity conversationEntity = mConversationBlockList.get(position);
        holder.blockText.setText(conversationEntity.getContactName());
        Meteor.with(mContext).loadImage(conversationEntity.getContactUrl(), holder.blockImage, R.drawable.ic_msg_center_default);
        // A showNum of 0 selects the numeric badge. Any other value allows only the red dot, and
        // only when showUnread is 1 and there are unread messages.
        if (conversationEntity.getShowNum() == 0) { // 显示未读数
            holder.blockRedPoint.setVisibility(View.INVISIBLE);
            holder.blockRedText.setVisibility(View.VISIBLE);
            int unReadNum = conversationEntity.getUnreadMsgCount();
            // Counts above 9 collapse to "9+", so 12 shows "9+". A count of 0 or less hides the
            // badge.
            if (unReadNum > 9) {
                holder.blockRedText.setText("9+");
            } else if (unReadNum > 0) {
                holder.blockRedText.setText(String.valueOf(unReadNum));
            } else {
                holder.blockRedText.setVisibility(View.INVISIBLE);
            }
        } else { // 显示未读(红点)
            if (conversationEntity.getShowUnread() == 1 && conversationEntity.getUnreadMsgCount() > 0) {
                holder.blockRedPoint.setVisibility(View.VISIBLE);
                holder.blockRedText.setVisibility(View.INVISIBLE);
            } else {
                holder.blockRedPoint.setVisibility(View.INVISIBLE);
                holder.blockRedText.setVisibility(View.INVISIBLE);
            }
        }
        // Set on every bind because views are recycled. onClick and onTouch cast this tag back to
        // the position.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, whether it came from the constructor or from notifyData.
        return mConversationBlockList.size();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTime = System.currentTimeMillis();
                // 返回false继续交给子控件处理事件
                break;
            case MotionEvent.ACTION_UP:
                // An up event within 500 ms of the down counts as a tap. Returning true consumes
                // it. Longer presses return false and fall through to the view's own touch
                // handling, which can still deliver onClick.
                if ((System.currentTimeMillis() - mTime) < 500) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());// 独立处理单击事件
                    }
                    return true;// 自己处理click事件后就需要将return值设为true
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        View blockView;
        ImageView blockImage;
        TextView blockText;
        TextView blockRedText;
        ImageView blockRedPoint;

        public BlockViewHolder(View itemView) {
            super(itemView);
            blockView = itemView;
            blockImage = (ImageView) itemView.findViewById(R.id.item_session_top_floor_image);
            blockRedText = (TextView) itemView.findViewById(R.id.item_session_top_floor_red_text);
            blockRedPoint = (ImageView) itemView.findViewById(R.id.item_session_top_floor_red_point);
            blockText = (TextView) itemView.findViewById(R.id.item_session_top_floor_text);
        }
    }
}
