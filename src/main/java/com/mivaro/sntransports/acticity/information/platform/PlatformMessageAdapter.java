/*
 * Feeds an expandable list in which each message is a group row and its full text is the single
 * child row. A boolean selection list runs parallel to the message list, index for index, and
 * drives the row checkboxes, so the activity rebuilds it with initSelection or selectAll whenever
 * the message list changes size. The delete-mode flag decides whether a row shows a checkbox or
 * the tip icon, and deleteMessages removes checked rows from the list, the flags and the database
 * together.
 */
package com.mivaro.sntransports.acticity.information.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.PlatformMessage;
import com.mivaro.sntransports.config.DBConfig;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class PlatformMessageAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<PlatformMessage> noticeList;
	private PlatformMessage notice;
	private boolean showDelete = false;
	/**
	 * Reassigned on every bind to the holder of the row being drawn; notice works the same way.
	 */
	private ViewHolder holder;
	/**
	 * One flag per message at the same index in noticeList; true marks it for deletion.
	 */
	private List<Boolean> selection;

	public PlatformMessageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public List<PlatformMessage> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<PlatformMessage> noticeList) {
		this.noticeList = noticeList;
	}

	public void deleteMessages(){
		// The index only advances when nothing was removed, because a removal shifts the next
		// entry into i: for flags true,false,true over A,B,C, A goes at 0, B is kept and i moves
		// to 1, then C goes, leaving B with one false flag.
		for (int i=0;i<selection.size();){
			if (selection.get(i)){
				selection.remove(i);
				PlatformMessage msg = noticeList.remove(i);
				deleteFromDB(msg);
			}else {
				i++;
			}
		}
		notifyDataSetChanged();
	}
	private boolean deleteFromDB(PlatformMessage msg){
		// Each deleted message gets its own database handle from DBConfig; the result is always
		// true.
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

	//初始化状态全部为false
	public void initSelection() {
		// A fresh list is built, sized by getGroupCount, so noticeList must already be set.
		selection = new ArrayList<Boolean>();
		selection.clear();
		for (int i = 0; i < getGroupCount(); i++) {
			selection.add(false);
		}
	}
	public void selectAll(){
		selection = new ArrayList<Boolean>();
		selection.clear();
		for (int i = 0; i < getGroupCount(); i++) {
			selection.add(true);
		}
	}

	// 切换指定位置的选中状态
	public void setSelection(int position) {
		for (int i = 0; i < selection.size(); i++) {
			if (position == i) {
				selection.set(i, !selection.get(i));
			}
		}
		notifyDataSetChanged();
	}


	public boolean itHasSelection(){
		for (int i = 0; i < selection.size(); i++) {
			if (selection.get(i) == true) {
				return true;
			}
		}
		return false;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return noticeList.get(groupPosition).getMessage();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		 
		if(convertView ==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_message_child_list,null);
			holder = new ViewHolder();
			holder.mDetailTv = (TextView) convertView.findViewById(R.id.message_details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		notice = (PlatformMessage) getGroup(groupPosition);
		holder.mDetailTv.setText((notice.getMessage()));
		
		return convertView;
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
		// Group ids come from the stored message id, which hasStableIds declares stable.
		return noticeList.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		 
		if(convertView ==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_message_list,null);
			holder = new ViewHolder();
			holder.mTipIv = (ImageView) convertView.findViewById(R.id.message_tip);
			holder.mDelete = (CheckBox) convertView.findViewById(R.id.message_cb);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.message_title_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.message_time_tv);
			holder.context_title=(TextView)convertView.findViewById(R.id.context_title);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		notice = (PlatformMessage) getGroup(groupPosition);
		// In delete mode the checkbox replaces the tip icon and toggles this row's flag; the
		// listener is set on each bind because a recycled view may have served another position.
		if (showDelete){
			holder.mTipIv.setVisibility(View.GONE);
			holder.mDelete.setVisibility(View.VISIBLE);
			holder.mDelete.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelection(groupPosition);
						}
					}
			);
		}else{
			holder.mDelete.setVisibility(View.GONE);
			holder.mTipIv.setVisibility(View.VISIBLE);
		}
		// Checked state is always reset from selection since a recycled checkbox may still show
		// another row's state.
		if(selection.get(groupPosition)){
			holder.mDelete.setChecked(true);
		}else {
			holder.mDelete.setChecked(false);
		}
			// This runs after the mode block, so a read message's tip becomes INVISIBLE in either
			// mode, while an unread one gets the dot image and keeps the visibility set above.
			if (notice.isRead()){
				holder.mTipIv.setVisibility(View.INVISIBLE);
				holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray3));
			}else {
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
