/*
 * Fetches the message-center floor layout for the app and rebuilds the stored blocks and the
 * category-to-block mapping from it. onNetResponse hands all parsing and storage to a Runnable
 * passed to TaskManager.execute and returns null, so callers get no parsed result. The effect
 * shows only in DataBaseManager, YXBlockInfo and the saved fetch time. A missing reply or a code
 * other than "100" is reported through LogStatisticsUtils and leaves storage untouched.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:获取块信息
 */
public class GetFloorInfoTask extends FormJsonBaseTask {

    /**
     * The context is reused inside the Runnable for the config, database, preference and
     * statistics calls.
     */
    private Context mContext;
    private String mAppCode;
    private static final String TAG = "GetFloorInfoTask";

    public GetFloorInfoTask(Context context) {
        mContext = context;
        mAppCode = YunXinConfig.getInstance().getAppCode();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String url = YunxinChatConfig.getInstance(mContext).getChatTimelyYunXinFloorInfoUrl();
        SuningLog.w(TAG, "_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        // Only appCode goes into the body; no session or customer fields are sent.
        JSONObject data = new JSONObject();
        try {
            data.put("appCode", mAppCode);
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(final JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // The reply is captured by the Runnable, so all checks below run whenever TaskManager runs
        // it, independent of the null returned here.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jsonObject == null) {
                        LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信消息中心"
                                , getUrl(), LogStatisticsUtils.getLogCode("appmcclass", "2102")
                                , "接口成功数据为空", getClass());
                        SuningLog.w(TAG, "_fun#onNetResponse:response jsonObject is null");
                        return;
                    }
                    String code = jsonObject.optString("code");
                    // Success here is code "100", unlike the "0" expected by GetCategoryDirTask.
                    // Other codes are reported with 2101, while an empty reply and thrown
                    // exceptions use 2102.
                    if (!"100".equals(code)) {
                        LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信消息中心"
                                , getUrl(), LogStatisticsUtils.getLogCode("appmcclass", "2101")
                                , "接口成功返回异常，code =" + code, getClass());
                        return;
                    }
                    JSONObject jsonFloorObject = jsonObject.optJSONObject("data");
                    JSONArray floorArray = jsonFloorObject.optJSONArray("floorList");
                    // A missing floorList keeps the stored blocks, while an empty one clears them.
                    // Neither case saves the fetch time.
                    if (floorArray == null) {
                        SuningLog.e(TAG, "_fun#onNetResponse:floorArray is null");
                        return;
                    } else if (floorArray.length() <= 0) {
                        DataBaseManager.deleteBlocksInfo(mContext);
                        return;
                    } else {
                        SuningLog.w(TAG, "_fun#onNetResponse:floorArray = " + floorArray);
                    }
                    ArrayList<MsgBlockEntity> blockList = new ArrayList<>();
                    HashMap<String, String> categoryWithBlockMap = new HashMap<>();
                    for (int i = 0; i < floorArray.length(); i++) {
                        JSONObject object = (JSONObject) floorArray.opt(i);
                        if (object == null)
                            continue;
                        String floorType = object.optString("floorType");
                        JSONArray floorObject = object.optJSONArray("floor");
                        if (floorObject == null)
                            continue;
                        // A floor of type "0" holding exactly one block has that block stored with
                        // type "2". For example, floorType "0" with one floor entry gives
                        // blockType "2", while two entries both keep "0".
                        boolean isOneTopBlock = false;
                        // true 表示只有一个置顶块，这时应该将type置为2
                        if ("0".equals(floorType) && floorObject.length() == 1) {
                            isOneTopBlock = true;
                        }
                        for (int j = 0; j < floorObject.length(); j++) {
                            MsgBlockEntity blockEntity = new MsgBlockEntity();
                            JSONObject blockObject = floorObject.optJSONObject(j);
                            if (blockObject == null)
                                continue;
                            // A missing floorId reads as 0, so the block id becomes "0".
                            int blockId = blockObject.optInt("floorId");
                            blockEntity.setBlockId(String.valueOf(blockId));
                            blockEntity.setBlockName(blockObject.optString("floorName"));
                            blockEntity.setBlockImage(blockObject.optString("floorImage"));
                            blockEntity.setBlockSort(blockObject.optString("floorSort"));
                            String isSub = blockObject.optString("isTopDir", "0");
                            if (isSub == null) {
                                isSub = "0";
                            }
                            blockEntity.setIsSub(isSub);
                            // 订阅类块的Flag和Attr都为1
                            if ("1".equals(isSub)) {
                                blockEntity.setBlockAttr("1");
                            } else {
                                blockEntity.setBlockAttr(blockObject.optString("floorAttr"));
                            }
                            if ("1".equals(isSub)) {
                                blockEntity.setBlockFlag("1");
                            } else {
                                blockEntity.setBlockFlag(blockObject.optString("floorFlag"));
                            }
                            if (isOneTopBlock) {
                                blockEntity.setBlockType("2");
                            } else {
                                blockEntity.setBlockType(floorType);
                            }
                            // A block without a categoryCode array is skipped. Blocks are added to
                            // blockList only inside the category loop, so a block with an empty
                            // array is dropped too.
                            JSONArray categoryArray = blockObject.optJSONArray("categoryCode");
                            if (categoryArray == null) {
                                continue;
                            }
                            for (int x = 0; x < categoryArray.length(); x++) {
                                String categoryId = (String) categoryArray.opt(x);
                                if ("1".equals(isSub)) {
                                    categoryId = PushUtils.prefixSubscriptionChannelId(categoryId);
                                } else {
                                    categoryId = PushUtils.prefixPushChannelId(categoryId);
                                }
                                // Each prefixed id is listed once per block. The map points an id
                                // to the block processed last, so a code shared by two blocks ends
                                // up mapped to the later one.
                                if (blockEntity.getCategoryIdList() == null) {
                                    blockEntity.setCategoryIdList(new ArrayList<>());
                                }
                                if (!blockEntity.getCategoryIdList().contains(categoryId)) {
                                    blockEntity.getCategoryIdList().add(categoryId);
                                }
                                categoryWithBlockMap.put(categoryId, blockEntity.getBlockId());
                                // The block joins the list on its first category code, unless an
                                // equal entry is already there, and is not added again for its
                                // other codes.
                                if (!blockList.contains(blockEntity)) {
                                    blockList.add(blockEntity);
                                }
                            }

                        }
                    }
                    SuningLog.i(TAG, "_fun#GetFloorInfoTask onNetResponse blockList = " + blockList);
                    // Storage is replaced, not merged. Old blocks are deleted, the in-memory
                    // YXBlockInfo is updated, then the blocks and the category mapping are
                    // inserted. The fetch time is saved last, so it is written only after all
                    // these steps finish without throwing.
                    DataBaseManager.deleteBlocksInfo(mContext);
                    YXBlockInfo.getInstance().setBlockInfo(mContext, blockList, categoryWithBlockMap);
                    DataBaseManager.insertBlocks(mContext, blockList);
                    DataBaseManager.insertCategoryWithBlocks(mContext, categoryWithBlockMap);

                    YunxinPreferenceUtil.saveLastFloorInfoTime(mContext);
                } catch (Exception e) {
                    // Any exception during parsing or storage is reported with the same code and
                    // text as an empty reply, and the fetch time is not saved.
                    LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信消息中心"
                            , getUrl(), LogStatisticsUtils.getLogCode("appmcclass", "2102")
                            , "接口成功数据为空", getClass());
                    SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
                }
            }
        });
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return null;
    }

}
