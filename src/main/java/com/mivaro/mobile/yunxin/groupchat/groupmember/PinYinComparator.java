/*
 * Sorts members by their full pinyin key, ignoring case, and places every member whose first
 * pinyin is '#' after all others.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.Comparator;

/**
 * @describtion 拼音排序
 */
public class PinYinComparator implements Comparator<GroupMemberEntity> {
   @Override
   public int compare(GroupMemberEntity o1, GroupMemberEntity o2) {
        if (o1.getFirstPinYin().equals("#") && !o2.getFirstPinYin().equals("#")) {
            return 1;
        }
       if (!o1.getFirstPinYin().equals("#") && o2.getFirstPinYin().equals("#")) {
               return -1;
           }
       // Pairs where both or neither start with '#' fall through to this case-insensitive compare,
       // so "lisi" precedes "Wangwu".
       return o1.getHumpPinyin().compareToIgnoreCase(o2.getHumpPinyin());

   }

}
