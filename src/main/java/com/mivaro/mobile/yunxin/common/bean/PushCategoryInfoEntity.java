/*
 * Describes one node of a push-category tree: code, name, image, description, a numeric level and
 * switches, a block entity and a link to the parent node. Each node points upward through parent,
 * so calling getParent() until it returns null reaches the root. Nothing here links a node to its
 * children.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class PushCategoryInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryCode;
    private String headImage;
    private String name;
    private String description;
    private int level;
    private int silentStatus;
    private int showNum;
    private int showUp;
    /**
     * isLeaf, silentStatus, showNum and showUp are ints rather than booleans, so their meaning
     * rests on the values the code that sets them uses. A new instance holds 0 in each.
     */
    private int isLeaf;
    private com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity blockEntity;
    /**
     * Java serialization of a node also serializes its whole parent chain, because parent is an
     * ordinary field of this Serializable type.
     */
    private com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity parent;
    public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
    public void setHeadImage(String headImage) { this.headImage = headImage; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setLevel(int level) { this.level = level; }
    public void setSilentStatus(int silentStatus) { this.silentStatus = silentStatus; }
    public void setShowNum(int showNum) { this.showNum = showNum; }
    public void setShowUp(int showUp) { this.showUp = showUp; }
    public void setIsLeaf(int isLeaf) { this.isLeaf = isLeaf; }
    public void setBlockEntity(com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity blockEntity) { this.blockEntity = blockEntity; }
    public void setParent(com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity parent) { this.parent = parent; }
    public String getCategoryCode() { return categoryCode; }
    public String getName() { return name; }
    public String getHeadImage() { return headImage; }
    public String getDescription() { return description; }
    public int getShowNum() { return showNum; }
    public int getShowUp() { return showUp; }
    public int getIsLeaf() { return isLeaf; }
    public int getSilentStatus() { return silentStatus; }
    public com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity getParent() { return parent; }
}
