package com.mivaro.sntransports.acticity.information.exception;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ExceptionMessage;
import com.mivaro.sntransports.config.DBConfig;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/** 异常消息列表适配器 */
public class ExceptionMessageAdapter extends BaseExpandableListAdapter {
    private List<ExceptionMessage> messageList;
    private Context mContext;
    private ViewHolder holder;
    private ExceptionMessage message;
    private boolean showDelete = false;

    private List<Boolean> selection; // 选择状态


    public ExceptionMessageAdapter(Context context) {
        mContext = context;
    }

    public List<ExceptionMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ExceptionMessage> messageList) {
        this.messageList = messageList;
    }


    // 删除选定消息
    public void deleteMessages() {
        int i = 0;
        while (i < selection.size()) {
            if (selection.get(i)) {// 是否选中
                selection.remove(i);
                ExceptionMessage msg = messageList.remove(i);
                deleteFromDB(msg);
                continue;
            }
            i++;
        }
        notifyDataSetChanged();
    }

    private boolean deleteFromDB(ExceptionMessage msg) {
        FinalDb finalDb = DBConfig.create(mContext);
        finalDb.delete(msg);
        return true;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void initSelection() {
        selection = new ArrayList<Boolean>();// 初始化选定状态
        selection.clear();
        for (int i = 0; i < this.getGroupCount(); i++) {
            selection.add(false);
        }
    }

    public void selectAll() {
        selection = new ArrayList<Boolean>();// 初始化选定状态
        selection.clear();
        for (int i = 0; i < this.getGroupCount(); i++) {
            selection.add(true);
        }
    }

    public void setSelection(int position) {
        for (int i = 0; i < selection.size(); i++) {
            if (position == i) {// 是否选中
                selection.set(i, !selection.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 是否有选定对象
     */
    public boolean itHasSelection() {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return messageList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_child_list, null);
            holder = new ViewHolder();
            holder.mDetailTv = (TextView) convertView.findViewById(R.id.message_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        message = (ExceptionMessage) getGroup(groupPosition);
        holder.mDetailTv.setText(message.getMessage());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return messageList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return messageList.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return messageList.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
            holder = new ViewHolder();
            holder.mTipIv = (ImageView) convertView.findViewById(R.id.message_tip);
            holder.mDelete = (CheckBox) convertView.findViewById(R.id.message_cb);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.message_time_tv);
            holder.mDetailTv = (TextView) convertView.findViewById(R.id.message_details);
            holder.context_title = (TextView) convertView.findViewById(R.id.context_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        message = (ExceptionMessage) getGroup(groupPosition);

        if (showDelete) {// 显示删除模式
            holder.mTipIv.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(groupPosition);
                }
            });
        } else {
            holder.mDelete.setVisibility(View.GONE);
            holder.mTipIv.setVisibility(View.VISIBLE);
        }

        if (selection.get(groupPosition)) {
            holder.mDelete.setChecked(true);
        } else {
            holder.mDelete.setChecked(false);
        }
        if (message.isRead()) {
            holder.mTipIv.setVisibility(View.INVISIBLE);
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray3));
        } else {
            holder.mTipIv.setImageResource(R.drawable.ic_dot1);
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }
        holder.mTitleTv.setText(message.getMessageTitle());
        holder.mTimeTv.setText(message.getInsertTime());
        holder.context_title.setText(message.getMessage());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        ImageView mTipIv;
        CheckBox mDelete;
        TextView mTitleTv;
        TextView mTimeTv;
        TextView mDetailTv;
        TextView context_title;
    }
}
