/*
 * Backs the group member ListView and its letter index. The list is expected to be ordered with
 * the owner and managers first, then plain members (role "0") grouped by the first pinyin letter.
 * getSectionForPosition maps a row to an index in SECTIONS, and a letter heading shows on the
 * first plain row whose section differs from the row above. getPositionForSection lets the index
 * bar jump to a letter. The mute mark depends on the whole-group flag, the member's own flag and
 * whether the list serves as an @ picker.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

/**
 * The member list: the owner and managers first with their role, then the members by pinyin
 * under a letter heading. A muted member (or every plain member while the whole group is muted)
 * shows the mute mark.
 */
public class GroupMemberAdapter extends BaseAdapter {

    /** The sections of the letter index: 0 is the head rows, 1..26 A..Z, 27 '#'. */
    static final String SECTIONS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Context mContext;
    private List<GroupMemberEntity> mData;
    /**
     * "1" means the whole group is muted, which marks every plain member.
     */
    private String mIsGroupForbidden;
    /**
     * True when the list is used to pick a member to @; no mute marks are shown then.
     */
    private final boolean mIsAt;
    private final String mMemberRole;

    public GroupMemberAdapter(Context context, List<GroupMemberEntity> data, String isGroupForbidden, boolean isAt, String memberRole) {
        this.mContext = context;
        this.mData = data;
        this.mIsGroupForbidden = isGroupForbidden;
        this.mIsAt = isAt;
        this.mMemberRole = memberRole;
    }

    /**
     * Data and group mute flag change together; nothing is notified here, so the caller must
     * refresh the list.
     */
    public void setData(List<GroupMemberEntity> data, String isGroupForbidden) {
        this.mData = data;
        this.mIsGroupForbidden = isGroupForbidden;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GroupMemberEntity getItem(int position) {
        // Out-of-range positions give null instead of throwing, which getView and the section
        // lookups rely on.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only role "0" counts as plain; the owner ("2"), managers ("1") and null entries all fall
     * under the head section.
     */
    private static boolean isPlainMember(GroupMemberEntity entity) {
        return entity != null && "0".equals(entity.getGroupMemberRole());
    }

    /**
     * The index in SECTIONS of the row: 0 for the owner and managers.
     */
    public int getSectionForPosition(int position) {
        GroupMemberEntity entity = getItem(position);
        if (!isPlainMember(entity)) {
            return 0;
        }
        // For example "A" gives 1 and "Z" gives 26; a value outside SECTIONS such as "1" gives -1
        // and is mapped to 27, the '#' section.
        int index = SECTIONS.indexOf(entity.getFirstPinYin());
        return index < 0 ? SECTIONS.length() - 1 : index;
    }

    /**
     * The first plain member under the letter, or -1 when there is none.
     */
    public int getPositionForSection(String letter) {
        // A linear scan is enough here because the list is grouped by letter, so the first match
        // is where that section begins.
        for (int i = 0; i < getCount(); i++) {
            GroupMemberEntity entity = getItem(i);
            // Compares the stored letter exactly, so "#" finds only members whose letter is
            // literally "#", not those placed in section 27 by the fallback.
            if (isPlainMember(entity) && entity.getFirstPinYin().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every field below is set on each call, including the visibility of
        // every optional view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberEntity entity = getItem(position);
        // A null entry returns the row unchanged.
        if (entity == null) {
            return convertView;
        }
        boolean plain = isPlainMember(entity);
        // For example, owner at 0 (section 0) and first plain member "A" at 1 (section 1): the
        // sections differ, so row 1 shows "A"; a second "A" at 2 matches row 1 and shows none.
        boolean firstOfSection = plain && (position == 0 || getSectionForPosition(position - 1) != getSectionForPosition(position));
        holder.letter.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        // The text is always set; only the visibility above decides whether it appears.
        holder.letter.setText(entity.getFirstPinYin());
        holder.name.setText(TextUtils.isEmpty(entity.getName()) ? "" : entity.getName());
        // Role "2" and role "1" each get their own label; every other role hides it.
        if ("2".equals(entity.getGroupMemberRole())) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setText("群主");
        } else if ("1".equals(entity.getGroupMemberRole())) {
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setText("团长");
        } else {
            holder.role.setVisibility(View.GONE);
        }
        // The owner and managers never show the mark, even while the whole group is muted.
        boolean muted = !mIsAt && plain && ("1".equals(mIsGroupForbidden) || "1".equals(entity.getIsMemberForbidden()));
        holder.forbidden.setVisibility(muted ? View.VISIBLE : View.GONE);
        int defaultHead = com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
        // With no URL the default is set directly so a recycled row drops the last member's
        // picture.
        if (TextUtils.isEmpty(entity.getGroupMemberPortraitUrl())) {
            holder.head.setImageResource(defaultHead);
        } else {
            Meteor.with(mContext).loadImage(entity.getGroupMemberPortraitUrl(), holder.head, defaultHead);
        }
        return convertView;
    }

    static class ViewHolder {
        final TextView letter;
        final ImageView head;
        final TextView name;
        final TextView role;
        final ImageView forbidden;

        ViewHolder(View view) {
            letter = (TextView) view.findViewById(R.id.group_member_letter);
            head = (ImageView) view.findViewById(R.id.group_member_head);
            name = (TextView) view.findViewById(R.id.group_member_name);
            role = (TextView) view.findViewById(R.id.group_member_role);
            forbidden = (ImageView) view.findViewById(R.id.group_member_forbidden);
        }
    }
}
