/*
 * Serializable description of a message block: id, name, type, image, read state, category id list
 * and several text attributes. compareTo ranks blocks by the numeric value of the blockSort text,
 * not by string order, so "10" comes after "9".
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class MsgBlockEntity implements Serializable, Comparable<MsgBlockEntity> {
    private static final long serialVersionUID = 1L;
    private java.util.ArrayList<String> categoryIdList;
    private String blockType;
    private String blockName;
    private String blockId;
    private int blockReadState;
    private String blockImage;
    private String blockSort;
    private String isSub;
    private String blockAttr;
    private String blockFlag;
    public java.util.ArrayList<String> getCategoryIdList() { return categoryIdList; }
    public String getBlockType() { return blockType; }
    public String getBlockName() { return blockName; }
    public String getBlockId() { return blockId; }
    public void setCategoryIdList(java.util.ArrayList<String> categoryIdList) { this.categoryIdList = categoryIdList; }
    public void setBlockReadState(int blockReadState) { this.blockReadState = blockReadState; }
    public int getBlockReadState() { return blockReadState; }
    public void setBlockId(String blockId) { this.blockId = blockId; }
    public void setBlockName(String blockName) { this.blockName = blockName; }
    public void setBlockImage(String blockImage) { this.blockImage = blockImage; }
    public void setBlockSort(String blockSort) { this.blockSort = blockSort; }
    public void setIsSub(String isSub) { this.isSub = isSub; }
    public void setBlockAttr(String blockAttr) { this.blockAttr = blockAttr; }
    public void setBlockFlag(String blockFlag) { this.blockFlag = blockFlag; }
    public void setBlockType(String blockType) { this.blockType = blockType; }

    /** Blocks are ordered by their numeric blockSort, lowest first. */
    @Override
    public int compareTo(MsgBlockEntity other) {
        // Integer.compare avoids the overflow a subtraction would hit when one side is
        // Integer.MAX_VALUE. Two blocks with equal sort values compare as 0, so a TreeSet or
        // TreeMap keeps only one of them, while a stable list sort keeps both in their prior
        // order.
        return Integer.compare(sortValue(blockSort), sortValue(other.blockSort));
    }

    /**
     * Parses the trimmed text, so " 3" gives 3 and "-2" sorts before it. Null or non-numeric text
     * such as "a1" gives Integer.MAX_VALUE, which places such blocks last.
     */
    private static int sortValue(String sort) {
        try {
            return sort == null ? Integer.MAX_VALUE : Integer.parseInt(sort.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
