/*
 * Shows a robot message's filter options as tappable rows, with an optional image for each option.
 * A tap sends the option's event and text to the presenter. It then clears the filter bean in the
 * message's template, rewrites the message content as JSON of that template, and passes the
 * message to the presenter's updateMessage. The list and the message are held as passed in.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 过滤条件列表适配器
 */
public class SxyFilterListAdapter extends RecyclerView.Adapter<SxyFilterListAdapter.ViewHolder> {

    private Context mContext;
    private List<RobotMsgTemplate.FilterObj> mFilterList;
    private YXChatPresenter mPresenter;
    private MsgEntity msgEntity;

    /**
     * Fixed for the adapter's lifetime: when false, no option shows an image even if it has a URL.
     */
    private boolean mHasImg;

    public SxyFilterListAdapter(Context context,
                                YXChatPresenter presenter,
                                List<RobotMsgTemplate.FilterObj> filterList,
                                boolean hasImg,
                                MsgEntity msgEntity) {
        mFilterList = filterList;
        mContext = context;
        mPresenter = presenter;
        mHasImg = hasImg;
        this.msgEntity = msgEntity;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into it.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_filter_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.filterImgRL = view.findViewById(R.id.image_rl);
        viewHolder.filterIV = view.findViewById(R.id.filter_iv);
        viewHolder.filterTV = view.findViewById(R.id.filter_tv);
        viewHolder.firstLeftBlankV = view.findViewById(R.id.first_left_blank_v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final RobotMsgTemplate.FilterObj obj = mFilterList.get(position);
        if (obj == null) {
            return;
        }
        ViewUtils.setViewText(viewHolder.filterTV, obj.getText());

        // The image area is shown only when images are enabled and this option has a URL;
        // otherwise the whole area is hidden rather than left empty.
        if (mHasImg && !TextUtils.isEmpty(obj.getImage()) && viewHolder.filterIV != null) {
            ViewUtils.setViewVisibility(viewHolder.filterImgRL, View.VISIBLE);
            Meteor.with(mContext).loadImage(obj.getImage(), viewHolder.filterIV, R.drawable.default_background_band_edge_small);
        } else {
            ViewUtils.setViewVisibility(viewHolder.filterImgRL, View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgEntity is read below without a null check, so it must be set whenever a
                // presenter is present.
                if (mPresenter != null && obj != null) {
                    mPresenter.doRobotClickEvent(obj.getEvent(), obj.getText());

                    // 更新选过的选项为空
                    if (msgEntity.getRobotMsgTemplate() != null
                            && msgEntity.getRobotMsgTemplate().getDialog() != null) {
                        // Clearing the bean and then serializing the template keeps the stored
                        // content in step with the in-memory template; if toJson throws, the old
                        // content stays but the message is still passed to updateMessage.
                        msgEntity.getRobotMsgTemplate().getDialog().setFilterBean(null);
                        try {
                            msgEntity.setMsgContent(new Gson().toJson(msgEntity.getRobotMsgTemplate()));
                        } catch (Exception e) {
                            SuningLog.w("SxyFilterListAdapter", "_fun#onBindViewHolder: MalformedJsonException");
                        }
                        mPresenter.updateMessage(msgEntity);
                    }

                }
            }
        });
        // Only the first row shows the leading blank view; visibility is set both ways because
        // rows are recycled.
        if (position == 0) {
            ViewUtils.setViewVisibility(viewHolder.firstLeftBlankV, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(viewHolder.firstLeftBlankV, View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once in onCreateViewHolder; filterImgRL wraps the image and is hidden as
         * a whole when there is no image.
         */
        RelativeLayout filterImgRL;
        ImageView filterIV;
        TextView filterTV;
        View firstLeftBlankV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
