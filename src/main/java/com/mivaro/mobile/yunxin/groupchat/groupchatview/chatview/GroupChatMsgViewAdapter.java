/*
 * Maps each message in a group chat list to an item view. getItemViewType turns the message's type
 * code string, and for unmatched codes its show-tip flag, into one of ten view-type ids, and
 * getView dispatches on that id to a create method. Most create methods reuse the recycled
 * convertView only when it is exactly the left (received) or right (sent) class the message needs,
 * and otherwise build a new one. They then push the presenter, member data and conversation into
 * the view and call showMessage with the whole list and the position. The list, member map,
 * current member, GIF map and conversation are held by reference and can be swapped through
 * setters and putExtraInfo; because the create methods pass them again on every bind, a view picks
 * up the latest values the next time it is bound.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.BaseCommodityCardMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.LeftCommodityCardMessage;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.RightCommodityCardMessage;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.BaseGroupCouponMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.GroupCouponLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.GroupCouponRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.BaseExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.LeftExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage.RightExpandRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.BaseGroupImageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.GroupImageLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.GroupImageRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.BaseGroupTextMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupUnrecognizedMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.BaseRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.LeftRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage.rightRedPackageMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip.GroupChatNoticeMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip.GroupHideMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.BaseGroupVideoMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.GroupVideoLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video.GroupVideoRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.BaseGroupVoiceMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.GroupVoiceLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice.GroupVoiceRightMessageView;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊消息列表的适配器，为消息列表中消息的显示提供适配条目视图
 * 
 */
public class GroupChatMsgViewAdapter extends BaseChatMsgAdapter {
	/**
	 * The list every method reads by position. It is the caller's list reference and is handed
	 * whole to each message view together with the index. A null list makes getCount report 0.
	 */
	private List<MsgEntity> coll;

	/**
	 * View-type ids returned by getItemViewType. They must stay contiguous from 0 so that every id
	 * is below getViewTypeCount, which returns 10 for ids 0 to 9.
	 */
	public interface IMsgViewType {
		// 以下是不同消息显示的类型
		int IMVT_TEXT = 0;
		int IMVT_IMAGE = 1;
		int IMVT_GROUP_NOTICE_MSG = 2;
		int IMVT_GROUP_COUPON = 3;
        int IMVT_GROUP_VIDEO = 4;
		int IMVT_GROUP_VOICE = 5;
		int IMVT_COMMODITY_CARD = 6; // 商品卡片,
		int IMVT_NOT_RECOGNIZE = 7;// 无法识别的消息
		int IMVT_RED_PACKAGE = 8; //红包消息
		int IMVT_EXPEND_RED_PACKAGE = 9; //扩展红包消息
	}

	private SuningBaseActivity mActivity;
	/**
	 * Context taken from the activity in the constructor; every new message view is constructed
	 * with it.
	 */
	private Context ctx;

	/**
	 * Member map keyed by string, filled only by putExtraInfo. Until that call it is null, and
	 * null is what the views receive.
	 */
	private Map<String, GroupMemberEntity> gruopMembers;
    /**
     * The current member record, also set only through putExtraInfo.
     */
    private GroupMemberEntity currentMember;

	private ConversationEntity mCurConversation;

	/**
	 * GIF resources. The map starts empty and can be replaced via setGifresMap; only text and
	 * unrecognized views receive it.
	 */
	private HashMap<String, GifResourseEntity> gifresMap = new HashMap<>();

	/**
	 * Presenter handed to every view except the notice and hide views.
	 */
	private YXChatPresenter mPresenter;

	public GroupChatMsgViewAdapter(SuningBaseActivity aActivity,
                                   List<MsgEntity> aColl, ConversationEntity aConversation, YXChatPresenter presenter) {
		// Only references are stored here; member data and the GIF map are not passed in and
		// arrive later through putExtraInfo and setGifresMap.
		mActivity = aActivity;
		ctx = aActivity.that;
		coll = aColl;
		mCurConversation = aConversation;
		mPresenter = presenter;
	}

	public int getCount() {
		return coll == null ? 0 : coll.size();
	}

	/**
	 * No null or range check here, so the caller must pass a position below getCount.
	 */
	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * Ids are just positions, so an item's id changes when messages are inserted above it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Compares the type code string in a fixed order and returns the first match. The show-tip
	 * flag is checked only when no code matches. Example: code 405 gives IMVT_COMMODITY_CARD (6)
	 * whatever the flag; an unlisted code with flag 1 gives IMVT_NOT_RECOGNIZE (7), and with any
	 * other flag it falls through to IMVT_TEXT (0).
	 */
	public int getItemViewType(int position) {
		MsgEntity cEntity = coll.get(position);
		// Null entries are typed as text, and createTextMessageView answers them with an empty
		// plain View.
		if (cEntity == null) {
			return IMsgViewType.IMVT_TEXT;
		}
		// The constant comes first in each comparison, so a null type code matches nothing instead
		// of throwing.
		if ("100".equals(cEntity.getMsgType())
				|| "123".equals(cEntity.getMsgType())) {
			return IMsgViewType.IMVT_TEXT;
		} else if ("101".equals(cEntity.getMsgType())) {
			return IMsgViewType.IMVT_IMAGE;
		} else if ("400".equals(cEntity.getMsgType())
				|| "10008".equals(cEntity.getMsgType())
				|| "10009".equals(cEntity.getMsgType())) {
			return IMsgViewType.IMVT_GROUP_NOTICE_MSG;
		} else if("401".equals(cEntity.getMsgType())){
			return IMsgViewType.IMVT_GROUP_COUPON;
		} else if ("122".equals(cEntity.getMsgType())) {
		    return IMsgViewType.IMVT_GROUP_VIDEO;
		} else if("121".equals(cEntity.getMsgType())) {
		    return IMsgViewType.IMVT_GROUP_VOICE;
		} else if("405".equals(cEntity.getMsgType())) {
		    return IMsgViewType.IMVT_COMMODITY_CARD;
		} else if("407".equals(cEntity.getMsgType())){
			return IMsgViewType.IMVT_RED_PACKAGE;
		} else if("408".equals(cEntity.getMsgType())){
			return IMsgViewType.IMVT_EXPEND_RED_PACKAGE;
		} else if(cEntity.getIsShowTip() == 1) {
		    return IMsgViewType.IMVT_NOT_RECOGNIZE;
		}

		return IMsgViewType.IMVT_TEXT;
	}

	/**
	 * True for a message whose sub-business or type code is 10008 and which the local user sent.
	 * isDeleteHideMsg is the same test for a received message, so at most one of the two holds for
	 * any message.
	 */
	private boolean isDeleteDisplayMsg(MsgEntity cEntity) {
		return (("10008".equals(cEntity.getSubBiz()) || "10008"
						.equals(cEntity.getMsgType())) && !cEntity
						.isReceiveMsg());
	}

	private boolean isDeleteHideMsg(MsgEntity cEntity) {
		return (("10008".equals(cEntity.getSubBiz()) || "10008"
				.equals(cEntity.getMsgType())) && cEntity.isReceiveMsg());
	}

	/**
	 * Must stay above the largest IMsgViewType id; adding a new id means raising this count too.
	 */
	public int getViewTypeCount() {
		return 10; // 0-9类型
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Both this lookup and getItemViewType index coll directly, so the position must be within
		// getCount.
		MsgEntity entity = coll.get(position);
        int itemViewType = getItemViewType(position);

        // Each view type has its own create method. Left and right variants share one type, so
        // each create method picks the side from isReceiveMsg.
        switch (itemViewType) {
        case IMsgViewType.IMVT_TEXT:
            convertView = createTextMessageView(convertView, entity, position);
            break;

        case IMsgViewType.IMVT_IMAGE:
            convertView = createImageMessageView(convertView, entity, position);
            break;

        case IMsgViewType.IMVT_GROUP_COUPON:
            convertView = createCouponView(convertView, entity, position);
            break;

        case IMsgViewType.IMVT_COMMODITY_CARD:
            convertView = createCommodityCardMessageView(convertView,
                    entity, position);
            break;

        case IMsgViewType.IMVT_GROUP_NOTICE_MSG:
            convertView = createGroupNoticeMessageView(convertView, entity, position);
            break;

        case IMsgViewType.IMVT_GROUP_VIDEO:
            convertView = createVideoMessageView(convertView, entity, position);
            break;

        case IMsgViewType.IMVT_GROUP_VOICE:
            convertView = createVoiceMessageView(convertView, entity, position);
            break;
        case IMsgViewType.IMVT_NOT_RECOGNIZE:
            convertView = createNotRecognizeMessageView(convertView, entity, position);
            break;
        //红包
        case IMsgViewType.IMVT_RED_PACKAGE:
            convertView = createRedPackageMessageView(convertView, entity, position);
            break;
        //扩展红包
        case IMsgViewType.IMVT_EXPEND_RED_PACKAGE:
            convertView = createExpandRedPackageMessageView(convertView, entity, position);
            break;

        // Any id without its own case is shown as text.
        default:
            convertView = createTextMessageView(convertView, entity, position);
            break;
        }

        return convertView;
	}



	/**
	 * 创建优惠券类型消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createCouponView(View convertView, MsgEntity entity, int position) {
        // Received coupons get the left view and sent ones the right; a recycled view of the other
        // side is discarded and rebuilt. Example: a sent coupon arriving with a recycled
        // GroupCouponLeftMessageView builds a new GroupCouponRightMessageView. Unlike the other
        // views, the member map goes straight into showMessage rather than through
        // setGroupMembers, and no current member is set.
        BaseGroupCouponMessageView couponMessage = null;
        if (entity.isReceiveMsg()) {
            if (convertView instanceof GroupCouponLeftMessageView) {
                couponMessage = (GroupCouponLeftMessageView) convertView;
            } else {
                couponMessage = new GroupCouponLeftMessageView(ctx);
            }
        } else {
            if (convertView instanceof GroupCouponRightMessageView) {
                couponMessage = (GroupCouponRightMessageView) convertView;
            } else {
                couponMessage = new GroupCouponRightMessageView(ctx);
            }
        }
        couponMessage.setPresenter(mPresenter);
        couponMessage.showMessage(mActivity, gruopMembers, entity, mCurConversation, coll, position);
        return couponMessage;
    }

	/**
	 * 隐藏消息
	 * 当前好像并未真正使用
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createHideMessageView(View convertView, MsgEntity entity, int position) {
		// One class serves both sides: any recycled GroupHideMessageView is reused, and no
		// presenter or member data is set before showMessage.
		GroupHideMessageView hiddeMessage = null;
			if (convertView != null
					&& convertView instanceof GroupHideMessageView) {
				hiddeMessage = (GroupHideMessageView) convertView;
			} else {
				hiddeMessage = new GroupHideMessageView(ctx);
			}
		hiddeMessage.showMessage(mActivity, entity, mCurConversation,
				coll, position);
		return hiddeMessage;
	}

	/**
	 * 创建文本消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createTextMessageView(View convertView, MsgEntity entity, int position) {
		// A null entity has nothing to bind, so a bare View is returned and convertView is not
		// reused.
		if (entity == null) {
			return new View(ctx);
		}
		
		BaseGroupTextMessageView cBaseTextMessageView = null;
		// Same side rule as the coupon view: a recycled text view is reused only if it matches the
		// message's direction.
		if (entity.isReceiveMsg()) {
			if (convertView != null
					&& convertView instanceof GroupTextLeftMessageView) {
				cBaseTextMessageView = (GroupTextLeftMessageView) convertView;
			} else {
				cBaseTextMessageView = new GroupTextLeftMessageView(ctx);
			}
		} else {
			if (convertView != null
					&& convertView instanceof GroupTextRightMessageView) {
				cBaseTextMessageView = (GroupTextRightMessageView) convertView;
			} else {
				cBaseTextMessageView = new GroupTextRightMessageView(ctx);
			}
		}
		// These setters run on every bind, so a reused view gets the adapter's current presenter
		// and member data rather than those left from its previous message.
		cBaseTextMessageView.setPresenter(mPresenter);
		cBaseTextMessageView.setGroupMembers(gruopMembers);
        cBaseTextMessageView.setCurrentMember(currentMember);
		// Text views also take the GIF map. Note the argument order, with the entity before the
		// activity, which differs from the other views' showMessage.
		cBaseTextMessageView.showMessage(entity, mActivity, gifresMap,
				mCurConversation, coll, position);
		return cBaseTextMessageView;
	}

	/**
	 * 创建图片消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createImageMessageView(View convertView, MsgEntity entity, int position) {
        BaseGroupImageMessageView mBaseImageMessageView = null;
        // Left for received, right for sent, reusing convertView only when its class matches that
        // side exactly.
        if (entity.isReceiveMsg()) {
            if (convertView != null
                    && convertView instanceof GroupImageLeftMessageView) {
                mBaseImageMessageView = (GroupImageLeftMessageView) convertView;
            } else {
                mBaseImageMessageView = new GroupImageLeftMessageView(ctx);
            }
        } else {
            if (convertView != null
                    && convertView instanceof GroupImageRightMessageView) {
                mBaseImageMessageView = (GroupImageRightMessageView) convertView;
            } else {
                mBaseImageMessageView = new GroupImageRightMessageView(ctx);
            }
        }
        mBaseImageMessageView.setPresenter(mPresenter);
        mBaseImageMessageView.setGroupMembers(gruopMembers);
        mBaseImageMessageView.setCurrentMember(currentMember);//成员列表和个人成员描述信息都统一放到上面
        mBaseImageMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return mBaseImageMessageView;
    }

	/**
	 * 创建群提示类型消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createGroupNoticeMessageView(View convertView, MsgEntity entity,
			int position) {
		// Notice views have no side: any recycled GroupChatNoticeMessageView is reused for sent
		// and received messages alike. Only the member map is set, with no presenter or current
		// member.
		GroupChatNoticeMessageView cNoticeMessageView = null;
		if (convertView != null
				&& convertView instanceof GroupChatNoticeMessageView) {
			cNoticeMessageView = (GroupChatNoticeMessageView) convertView;
		} else {
			cNoticeMessageView = new GroupChatNoticeMessageView(ctx);
		}
		cNoticeMessageView.setGroupMembers(gruopMembers);
		cNoticeMessageView.showMessage(mActivity, entity, mCurConversation, coll,
				position);
		return cNoticeMessageView;
	}

	/**
	 * 创建视频消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createVideoMessageView(View convertView, MsgEntity entity, int position) {
        BaseGroupVideoMessageView baseVideoMessageView = null;
        // Same left/right reuse rule as the text view; the presenter, current member and member
        // map are all pushed before showMessage.
        if (entity.isReceiveMsg()) {
            if (convertView != null
                    && convertView instanceof GroupVideoLeftMessageView) {
                baseVideoMessageView = (GroupVideoLeftMessageView) convertView;
            } else {
                baseVideoMessageView = new GroupVideoLeftMessageView(ctx);
            }
        } else {
            if (convertView != null
                    && convertView instanceof GroupVideoRightMessageView) {
                baseVideoMessageView = (GroupVideoRightMessageView) convertView;
            } else {
                baseVideoMessageView = new GroupVideoRightMessageView(ctx);
            }
        }
        baseVideoMessageView.setPresenter(mPresenter);
        baseVideoMessageView.setCurrentMember(currentMember);
        baseVideoMessageView.setGroupMembers(gruopMembers);
        baseVideoMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return baseVideoMessageView;
    }

	/**
	 * 创建音频消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createVoiceMessageView(View convertView, MsgEntity entity, int position) {
        BaseGroupVoiceMessageView voiceMessageView = null;
        // Voice views follow the same pattern: the class is chosen by direction, convertView is
        // reused only on an exact class match, and all three setters run before showMessage.
        if (entity.isReceiveMsg()) {
            if (convertView != null
                    && convertView instanceof GroupVoiceLeftMessageView) {
                voiceMessageView = (GroupVoiceLeftMessageView) convertView;
            } else {
                voiceMessageView = new GroupVoiceLeftMessageView(ctx);
            }
        } else {
            if (convertView != null
                    && convertView instanceof GroupVoiceRightMessageView) {
                voiceMessageView = (GroupVoiceRightMessageView) convertView;
            } else {
                voiceMessageView = new GroupVoiceRightMessageView(ctx);
            }
        }
        voiceMessageView.setPresenter(mPresenter);
        voiceMessageView.setCurrentMember(currentMember);
        voiceMessageView.setGroupMembers(gruopMembers);
        voiceMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return voiceMessageView;
    }

	/**
	 * 创建商品卡片消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createCommodityCardMessageView(View convertView, MsgEntity entity, int position) {
        BaseCommodityCardMessageView commodityCardView = null;
        // Commodity cards use the same per-side reuse. A received card recycled into a sent
        // position is replaced, not rebound.
        if (entity.isReceiveMsg()) {
            if (convertView instanceof LeftCommodityCardMessage) {
                commodityCardView = (LeftCommodityCardMessage) convertView;
            } else {
                commodityCardView = new LeftCommodityCardMessage(ctx);
            }
        } else {
            if (convertView instanceof RightCommodityCardMessage) {
                commodityCardView = (RightCommodityCardMessage) convertView;
            } else {
                commodityCardView = new RightCommodityCardMessage(ctx);
            }
        }
        commodityCardView.setPresenter(mPresenter);
        commodityCardView.setCurrentMember(currentMember);
        commodityCardView.setGroupMembers(gruopMembers);
        commodityCardView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return commodityCardView;
    }

	/**
	 * 创建生成红包消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createRedPackageMessageView(View convertView, MsgEntity entity, int position) {
        BaseRedPackageMessageView redPackageView = null;
        // Red package messages use the same per-side reuse and the same setters as the voice and
        // video views.
        if (entity.isReceiveMsg()) {
            if (convertView instanceof LeftRedPackageMessageView) {
                redPackageView = (LeftRedPackageMessageView) convertView;
            } else {
                redPackageView = new LeftRedPackageMessageView(ctx);
            }
        } else {
            if (convertView instanceof rightRedPackageMessageView) {
                redPackageView = (rightRedPackageMessageView) convertView;
            } else {
                redPackageView = new rightRedPackageMessageView(ctx);
            }
        }
        redPackageView.setPresenter(mPresenter);
        redPackageView.setCurrentMember(currentMember);
        redPackageView.setGroupMembers(gruopMembers);
        redPackageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return redPackageView;
    }

	/**
	 * 创建扩展红包消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createExpandRedPackageMessageView(View convertView, MsgEntity entity, int position) {
        BaseExpandRedPackageMessageView expandRedPackageMessageView = null;
        // Expanded red package messages follow the same per-side reuse and setter order as the
        // plain red package view.
        if (entity.isReceiveMsg()) {
            if (convertView instanceof LeftExpandRedPackageMessageView) {
                expandRedPackageMessageView = (LeftExpandRedPackageMessageView) convertView;
            } else {
                expandRedPackageMessageView = new LeftExpandRedPackageMessageView(ctx);
            }
        } else {
            if (convertView instanceof RightExpandRedPackageMessageView) {
                expandRedPackageMessageView = (RightExpandRedPackageMessageView) convertView;
            } else {
                expandRedPackageMessageView = new RightExpandRedPackageMessageView(ctx);
            }
        }
        expandRedPackageMessageView.setPresenter(mPresenter);
        expandRedPackageMessageView.setCurrentMember(currentMember);
        expandRedPackageMessageView.setGroupMembers(gruopMembers);
        expandRedPackageMessageView.showMessage(mActivity, entity, mCurConversation, coll, position);
        return expandRedPackageMessageView;
    }

	/**
	 * 创建无法识别的消息
	 * @param convertView
	 * @param entity
	 * @param position
	 * @return
	 */
	private View createNotRecognizeMessageView(View convertView, MsgEntity entity, int position) {
	    // One view class serves both sides, unlike text messages. It is bound through the
	    // text-view base class, so it gets the same presenter, member data and GIF map as a text
	    // message.
	    if (entity == null) {
	        return new View(ctx);
	    }
	    
	    BaseGroupTextMessageView cBaseTextMessageView = null;
	    if (convertView != null && convertView instanceof GroupUnrecognizedMessageView) {
	        cBaseTextMessageView = (GroupUnrecognizedMessageView) convertView;
	    } else {
	        cBaseTextMessageView = new GroupUnrecognizedMessageView(ctx);
	    }
	    cBaseTextMessageView.setPresenter(mPresenter);
	    cBaseTextMessageView.setGroupMembers(gruopMembers);
	    cBaseTextMessageView.setCurrentMember(currentMember);
	    cBaseTextMessageView.showMessage(entity, mActivity, gifresMap,
	            mCurConversation, coll, position);
	    return cBaseTextMessageView;
	}

	public void setCurConversation(ConversationEntity aConversation) {
		// Only the reference is swapped; views see the new conversation from their next bind.
		mCurConversation = aConversation;
	}

	public void setGifresMap(HashMap<String, GifResourseEntity> gifresMap) {
		// Replaces the map object entirely; text and unrecognized views bound after this receive
		// the new one.
		this.gifresMap = gifresMap;
	}

	@Override
	public void setMsgList(List<MsgEntity> mMsgList) {
		// Only the list reference is swapped; getCount, getItemViewType and getView read the new
		// list from their next call.
		coll = mMsgList;
	}

	@Override
	public void putExtraInfo(Object info) {
		// A Map is taken as the member map without checking its key or value types, and a
		// GroupMemberEntity becomes the current member. Anything else, including null, is ignored
		// and leaves both fields unchanged.
		if(info instanceof Map){
			gruopMembers = (Map<String, GroupMemberEntity>) info;
		} else if (info instanceof GroupMemberEntity) {
		    currentMember = (GroupMemberEntity) info;
        }
	}

}
