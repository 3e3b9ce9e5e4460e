/*
 * Sorts members by numeric role string, highest first, so "2" precedes "1" and "1" precedes "0".
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.Comparator;

/**
 * @describtion 群主，群管理员排序
 */
public class YXNumComparator implements Comparator<GroupMemberEntity>{
	@Override
	public int compare(GroupMemberEntity o1, GroupMemberEntity o2) {
		if ( o1.getGroupMemberRole() == o2.getGroupMemberRole()){
			return 0;
		}
		// For example, compare(role "2", role "0") gives 0 - 2 = -2, so o1 goes first.
		return Integer.parseInt(o2.getGroupMemberRole()) - Integer.parseInt(o1.getGroupMemberRole());
	}




}
