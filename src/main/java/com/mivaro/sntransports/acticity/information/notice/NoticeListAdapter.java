/*
 * Shows a list of Notice records in an expandable list: each notice is one group row (title, time,
 * message preview, and either an unread dot or a checkbox) with exactly one child row holding the
 * full message. A parallel list of Booleans, indexed like the notice list, holds checkbox state.
 * Because getGroupView reads that list by group position, initSelection or selectAll must run
 * after setNoticeList and again whenever the notice count changes. deleteMessages removes checked
 * entries from both lists at once and deletes each one from the database through DBConfig. The
 * showDelete flag switches group rows between the dot and the checkbox.
 */
package com.mivaro.sntransports.acticity.information.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.Notice;
import com.mivaro.sntransports.config.DBConfig;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class NoticeListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Notice> noticeList;
    /**
     * Scratch fields that the view methods overwrite on every call; they are only meaningful
     * inside the call that set them.
     */
    private Notice notice;
    private ViewHolder holder;
    private boolean showDelete = false;
    /**
     * Has the same indexes as noticeList (true means checked). It is null until initSelection or
     * selectAll runs.
     */
    private List<Boolean> selection;

    public NoticeListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * 删除选中的消息(同时从内存和数据库中删除)
     */
    public void deleteMessages() {
        // i only advances when an entry is kept, because a removal shifts the next entry into slot
        // i. For example, [true,false,true] removes index 0, giving [false,true]; then i=0 is
        // kept, i=1 is removed, and one entry is left. Removing at the same index in both lists
        // keeps them aligned.
        for (int i = 0; i < selection.size(); ) {
            if (selection.get(i)) {
                selection.remove(i);
                Notice msg = noticeList.remove(i);
                deleteFromDB(msg);
            } else {
                i++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 删除数据库消息
     */
    private boolean deleteFromDB(Notice msg) {
        // Opens a FinalDb handle for each deleted notice. The result is always true, and
        // deleteMessages does not read it.
        FinalDb finalDb = DBConfig.create(mContext);
        finalDb.delete(msg);
        return true;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    /**
     * 设置复选框是否可显示
     */
    public void setShowDelete(boolean showDelete) {
        // Only stores the flag; the caller has to call notifyDataSetChanged to redraw the rows.
        this.showDelete = showDelete;
    }

    /**
     * 初始化复选框，默认不选
     */
    public void initSelection() {
        // Builds one false entry per notice, so noticeList must already be set because
        // getGroupCount reads its size. The clear acts on a list that was just created.
        selection = new ArrayList<Boolean>();
        selection.clear();
        for (int i = 0; i < getGroupCount(); i++) {
            selection.add(false);
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Same sizing as initSelection but every entry is true. It does not redraw; the activity
        // calls notifyDataSetChanged afterwards.
        selection = new ArrayList<Boolean>();
        selection.clear();
        for (int i = 0; i < getGroupCount(); i++) {
            selection.add(true);
        }
    }

    // 改变选择集合（根据用户是否点击复选框，设定其checked属性），在getGroupView中有调用
    public void setSelection(int position) {
        // Flips only the entry at position. A position outside the list changes nothing, but the
        // list is still redrawn.
        for (int i = 0; i < selection.size(); i++) {
            if (position == i) {
                selection.set(i, !selection.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 判断当前选择列表是否被选中
     */
    public boolean itHasSelection() {
        // Returns true at the first checked entry; an empty selection returns false.
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every group has one child (see getChildrenCount), so childPosition is ignored and the
        // child is that notice's message.
        return noticeList.get(groupPosition).getMessage();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position, which is always 0 here.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_child_list, null);
            holder = new ViewHolder();
            holder.mDetailTv = (TextView) convertView.findViewById(R.id.message_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The detail text is taken from the group's notice, not from getChild.
        notice = (Notice) getGroup(groupPosition);
        holder.mDetailTv.setText(notice.getMessage());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return noticeList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return noticeList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the notice ids, which is what lets hasStableIds return true.
        return noticeList.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
            holder = new ViewHolder();
            holder.mTipIv = (ImageView) convertView.findViewById(R.id.message_tip);
            holder.mDelete = (CheckBox) convertView.findViewById(R.id.message_cb);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.message_time_tv);
            holder.context_title = (TextView) convertView.findViewById(R.id.context_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        notice = (Notice) getGroup(groupPosition);
        // The click listener is rebound on every bind so that a recycled row toggles the position
        // it now shows.
        if (showDelete) {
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
        // Checked state is restored from selection in both modes, so selection must hold at least
        // getGroupCount entries.
        if (selection.get(groupPosition)) {
            holder.mDelete.setChecked(true);
        } else
            holder.mDelete.setChecked(false);

        // A read notice hides the dot but keeps its space (INVISIBLE); an unread one shows the dot
        // image and the normal title color. The time is gray in both cases.
        if (notice.isRead()) {
            holder.mTipIv.setVisibility(View.INVISIBLE);
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray3));
        } else {
            holder.mTipIv.setImageResource(R.drawable.ic_dot1);
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }
        holder.mTitleTv.setText(notice.getMessageTitle());
        holder.mTimeTv.setText(notice.getInsertTime());
        holder.context_title.setText(notice.getMessage());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Group rows fill the tip, checkbox, title, time and context_title views; child rows fill only
     * mDetailTv.
     */
    class ViewHolder {
        ImageView mTipIv;
        TextView mTitleTv, mTimeTv, mDetailTv, context_title;
        CheckBox mDelete;
    }
}
