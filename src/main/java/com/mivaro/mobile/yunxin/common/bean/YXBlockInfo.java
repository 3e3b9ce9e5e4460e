/*
 * Keeps a process-wide, lazily loaded cache of message blocks (groups) and a map from conversation
 * category id to block id, both read from DataBaseManager. On first access the block list is
 * loaded, and each block's category id list is filled in from the map. Each block then gets its
 * stored read state, and the list is sorted by MsgBlockEntity's natural order. Lookups by block id
 * or by channel id search this cached list. Read-state changes update the cached entity and write
 * to the database only when the value really changes. getConversationBlockMap and the two update
 * methods are not synchronized, and the other public methods lock on the instance.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YXBlockInfo {

    private static final String TAG = "YXBlockInfo";
    private static YXBlockInfo instance = null;
    /**
     * Null means the list has not been loaded yet. After the first load it stays non-null even if
     * the database returned nothing, so later calls do not query again.
     */
    private ArrayList<MsgBlockEntity> mBlockEntityList;
    /**
     * Maps a category (conversation) id to the id of the block it belongs to.
     */
    private HashMap<String, String> mConversationBlockMap;

    private YXBlockInfo() {
    }

    /**
     * Creates the single instance on first use, checking null again inside the class lock so that
     * two threads starting together do not each make one.
     */
    public static YXBlockInfo getInstance() {
        if (instance == null) {
            synchronized (YXBlockInfo.class) {
                if (instance == null) {
                    instance = new YXBlockInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The channel id is used as a key in the category-to-block map. The block id found there is
     * then matched against the cached list. It returns null for a blank id, for a channel with no
     * mapping, and for a block id that is missing from the list.
     */
    public synchronized MsgBlockEntity getBlockByChannelId(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        // Calling getConversationBlockMap first can load the map by itself. getBlockEntityList may
        // then reload and replace it if the list was never loaded, though the blockId already read
        // is kept.
        String blockId = getConversationBlockMap(context).get(channelId);
        if (null != blockId) {
            ArrayList<MsgBlockEntity> blockList = getBlockEntityList(context);
            if (blockList != null && !blockList.isEmpty() && null != blockId) {
                for (MsgBlockEntity blockEntity : blockList) {
                    if (blockId.equals(blockEntity.getBlockId())) {
                        return blockEntity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the cached list in order, loading it first if needed, and returns the first entity
     * whose id matches, or null.
     */
    public synchronized MsgBlockEntity getBlockByBlockId(Context context, String blockId) {
        if (TextUtils.isEmpty(blockId)) {
            return null;
        }
        List<MsgBlockEntity> blockList = getBlockEntityList(context);
        if (blockList != null && !blockList.isEmpty()) {
            for (MsgBlockEntity blockEntity : blockList) {
                if (blockId.equals(blockEntity.getBlockId())) {
                    return blockEntity;
                }
            }
        }
        return null;
    }

    public synchronized ArrayList<MsgBlockEntity> getBlockEntityList(Context context) {
        // The load happens only once. Later calls return the cached list even if other code has
        // changed the database.
        if (null == mBlockEntityList) {
            mBlockEntityList = new ArrayList<>();
            ArrayList<MsgBlockEntity> blockInfoList = DataBaseManager.queryBlocksInfo(context);
            SuningLog.d(TAG, "_fun#getBlockEntityList blockInfoList = " + blockInfoList);
            mConversationBlockMap = DataBaseManager.queryCategoryWithBlock(context);
            SuningLog.d(TAG, "_fun#getBlockEntityList categoryWithBlockMap = " + mConversationBlockMap);
            // A null query result becomes an empty map, so getConversationBlockMap and the lookups
            // never see null.
            if (null == mConversationBlockMap) {
                mConversationBlockMap = new HashMap<>();
            }
            // Both values are non-null here only when the blocks query returned a list, because
            // the map was just made non-null. If blockInfoList is null, mBlockEntityList stays
            // empty.
            if (mConversationBlockMap != null && blockInfoList != null) {
                // 将会话分类关联到所属分组
                Set<Map.Entry<String, String>> entrySet = mConversationBlockMap.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String categoryId = entry.getKey();
                    String blockId = entry.getValue();
                    // Categories mapped to a blank block id are not attached to any block.
                    if (TextUtils.isEmpty(blockId)) {
                        continue;
                    }
                    Iterator<MsgBlockEntity> blockIterator = blockInfoList.iterator();
                    while (blockIterator.hasNext()) {
                        MsgBlockEntity blockEntity = blockIterator.next();
                        // Adds the category to every block with a matching id, creating the list
                        // if it is missing and skipping ids already in it. For example, {c1→b1,
                        // c2→b1} gives block b1 the categories c1 and c2, in the map's iteration
                        // order.
                        if (blockEntity != null && null != blockId && blockId.equals(blockEntity.getBlockId())) {
                            if (blockEntity.getCategoryIdList() != null) {
                                if (!blockEntity.getCategoryIdList().contains(categoryId)) {
                                    blockEntity.getCategoryIdList().add(categoryId);
                                }
                            } else {
                                blockEntity.setCategoryIdList(new ArrayList<String>());
                                blockEntity.getCategoryIdList().add(categoryId);
                            }
                        }
                    }
                }
                // The cached list is filled in place, so a reference to it taken earlier sees the
                // loaded blocks.
                mBlockEntityList.clear();
                mBlockEntityList.addAll(blockInfoList);
            }
            // mBlockEntityList is always non-null by this point, so read states are applied and
            // the list is sorted on every first load, even when it is empty.
            if (null != mBlockEntityList) {
                updateUnreadState(context, mBlockEntityList);
            }
        }
        SuningLog.i(TAG, "_fun#getBlockEntityList mBlockEntityList = " + mBlockEntityList);
        return mBlockEntityList;
    }

    /**
     * Replaces the cache with the caller's list after applying stored read states and sorting that
     * list in place. Unlike the lazy load, it does not attach category ids to the blocks. A null
     * argument leaves that part of the cache as it was.
     */
    public synchronized void setBlockInfo(Context context, ArrayList<MsgBlockEntity> list, HashMap<String, String> categoryWithBlocks) {
        if (list != null) {
            updateUnreadState(context, list);
            mBlockEntityList = list;
        }
        if (null != categoryWithBlocks) {
            mConversationBlockMap = categoryWithBlocks;
        }
    }

    /**
     * Only blocks that have an entry in the read-state table are changed, and a stored null
     * becomes 0. Blocks without an entry keep their current state.
     */
    private void updateUnreadState(Context context, ArrayList<MsgBlockEntity> list) {
        Map<String, Integer> readStateMaps = DataBaseManager.queryBlockReadState(context);
        if (null != readStateMaps) {
            for (MsgBlockEntity blockEntity : list) {
                if (readStateMaps.containsKey(blockEntity.getBlockId())) {
                    Integer readState = readStateMaps.get(blockEntity.getBlockId());
                    blockEntity.setBlockReadState(readState == null ? 0 : readState);
                }
            }
        }
        // Sorts the caller's list in place, whether or not the read-state query returned anything.
        Collections.sort(list);
    }

    /**
     * Loads the map lazily without loading the block list, and falls back to an empty map, so it
     * never returns null.
     */
    public HashMap<String, String> getConversationBlockMap(Context context) {
        if (null == mConversationBlockMap) {
            mConversationBlockMap = DataBaseManager.queryCategoryWithBlock(context);
        }
        if (null == mConversationBlockMap) {
            mConversationBlockMap = new HashMap<>();
        }
        return mConversationBlockMap;
    }

    /**
     * Works only on the cached list. If the list has not been loaded yet, nothing changes in
     * memory and nothing is written to the database.
     */
    public void updateUnReadStateByBlockId(Context context, String blockId, int readState) {
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        if (null != mBlockEntityList) {
            for (MsgBlockEntity blockEntity : mBlockEntityList) {
                if (null != blockEntity && null != blockId && blockId.equals(blockEntity.getBlockId())) {
                    // The value is stored only when it differs, which avoids writing the same
                    // state again.
                    if (blockEntity.getBlockReadState() != readState) {
                        blockEntity.setBlockReadState(readState);
                        DataBaseManager.insertBlockReadState(context, blockId, readState);
                    }
                }
            }
        }
    }

    /**
     * Finds the block through the channel mapping, which also loads the cache if needed. It then
     * writes the new state once, and only if it differs from the block's current state.
     */
    public void updateBlockUnReadStateByChannelId(Context context, String channelId, int readState) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        MsgBlockEntity blockEntity = getBlockByChannelId(context, channelId);
        // A channel with no block, or whose block already has this state, is skipped, and nothing
        // is written.
        if (null != blockEntity && readState != blockEntity.getBlockReadState()) {
            if (null != mBlockEntityList) {
                for (MsgBlockEntity item : mBlockEntityList) {
                    if (null != item) {
                        if (null != blockEntity.getBlockId() && blockEntity.getBlockId().equals(item.getBlockId())) {
                            blockEntity.setBlockReadState(readState);
                        }
                    }
                }
            }
            DataBaseManager.insertBlockReadState(context, blockEntity.getBlockId(), readState);
        }
    }
}
