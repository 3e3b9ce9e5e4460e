/*
 * Holds one chat message (ids, sender and receiver, type, time, status and content) and lets it be
 * passed between Android components as a Parcelable. Data goes out through writeToParcel and comes
 * back through the Parcel constructor, which CREATOR calls. Both must handle the same fields in
 * the same order, because Parcel reads are positional. The no-argument constructor gives each new
 * message a random UUID as msgId, and plain getters and setters expose the fields to the rest of
 * the chat code.
 */
package com.mivaro.mobile.yunxin.depend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 消息实体类
 *
 */
public class YunXinMsgEntity implements Parcelable {

    /**
     * Required by the Parcelable contract: the platform looks up this static CREATOR field to
     * rebuild entities, and newArray lets typed arrays be unparceled.
     */
    public static final Parcelable.Creator<YunXinMsgEntity> CREATOR = new Parcelable.Creator<YunXinMsgEntity>() {

        public YunXinMsgEntity[] newArray(int size) {
            return new YunXinMsgEntity[size];
        }

        public YunXinMsgEntity createFromParcel(Parcel source) {
            return new YunXinMsgEntity(source);
        }
    };
    /**
     * 本数据库的 id
     */
    private int id;
    /**
     * 消息ID，每条消息唯一标示
     */
    private String msgId;
    /**
     * 消息发送者
     */
    private String from;
    /**
     * 消息接收者
     */
    private String to;
    /**
     * 会话窗口id
     */
    private String chatId;
    /**
     * 消息类型
     */
    private String msgType;
    /**
     * 消息发送时间
     */
    private long msgTime;
    /**
     * 消息发送状态
     */
    private int msgStatus = -1;
    /**
     * 阅读状态
     */
    private int readState;
    /**
     * 供应商id
     */
    private String companyId = "-1";
    /**
     * 消息的方向
     */
    private int msgDirect;
    /**
     * 最后时间
     */
    private long lastTime = 0;
    /**
     * 联系人编号
     */
    private String contactNo;
    /**
     * 消息发送的校验码
     */
    private String channelId;

    /**
     * Paired with channelId in both parcel methods and in toString. It is set only through its
     * setter or when read back from a Parcel.
     */
    private String oldChannelId;
    /**
     * 设备类型
     */
    private String deviceType = "3";

    /**
     * 聊天类型
     */
    private String chatType = "1";

    /**
     * 解析后的消息内容
     */
    private String msgContent;

    /**
     * 解析后的消息内容
     */
    private String msgContent1;

    /**
     * 文件进度
     */
    private int progress;

    /**
     * 用户头像url
     */
    private String msgHeaderUrl;

    /**
     * Each call draws a new random UUID, so two freshly built entities get different msgIds unless
     * setMsgId overwrites one. lastTime is already 0 from its initializer.
     */
    public YunXinMsgEntity() {
        this.msgId = UUID.randomUUID().toString();
        lastTime = 0;
    }

    /**
     * Reads mirror writeToParcel one for one. Inserting, removing or reordering a field in only
     * one of the two shifts every later value, for example reading a string where an int was
     * written. Initial values such as msgStatus -1 and companyId "-1" are overwritten here by
     * whatever was parceled. progress is not read, so it stays 0 in the rebuilt entity.
     */
    public YunXinMsgEntity(Parcel source) {
        id = source.readInt();
        msgId = source.readString();
        from = source.readString();
        to = source.readString();
        chatId = source.readString();
        msgType = source.readString();
        msgTime = source.readLong();
        msgStatus = source.readInt();
        readState = source.readInt();
        companyId = source.readString();
        msgDirect = source.readInt();
        lastTime = source.readLong();
        contactNo = source.readString();
        channelId = source.readString();
        oldChannelId=source.readString();
        deviceType = source.readString();
        chatType = source.readString();
        msgContent = source.readString();
        msgContent1 = source.readString();
        msgHeaderUrl = source.readString();
    }

    /**
     * Zero means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. The write order here defines the order the Parcel
     * constructor must follow, and progress is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(msgId);
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(chatId);
        parcel.writeString(msgType);
        parcel.writeLong(msgTime);
        parcel.writeInt(msgStatus);
        parcel.writeInt(readState);
        parcel.writeString(companyId);
        parcel.writeInt(msgDirect);
        parcel.writeLong(lastTime);
        parcel.writeString(contactNo);
        parcel.writeString(channelId);
        parcel.writeString(oldChannelId);
        parcel.writeString(deviceType);
        parcel.writeString(chatType);
        parcel.writeString(msgContent);
        parcel.writeString(msgContent1);
        parcel.writeString(msgHeaderUrl);
    }

    /**
     * Returns the same lastTime value as getLastTime.
     */
    public long lastMsgEntity() {
        return lastTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Replaces the UUID generated by the no-argument constructor.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgHeaderUrl() {
        return msgHeaderUrl;
    }

    public void setMsgHeaderUrl(String msgHeaderUrl) {
        this.msgHeaderUrl = msgHeaderUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    /**
     * Stays -1 for entities built with the no-argument constructor until it is set here.
     */
    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Entities built with the no-argument constructor hold the string "-1" here, not null.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getMsgDirect() {
        return msgDirect;
    }

    public void setMsgDirect(int msgDirect) {
        this.msgDirect = msgDirect;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent1() {
        return msgContent1;
    }

    public void setMsgContent1(String msgContent1) {
        this.msgContent1 = msgContent1;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getOldChannelId() {
        return oldChannelId;
    }

    public void setOldChannelId(String oldChannelId) {
        this.oldChannelId = oldChannelId;
    }

    @Override
    public String toString() {
        // Includes progress, which does not survive parceling, so a rebuilt copy always logs
        // progress=0.
        return "MsgEntity [id=" + id + ", msgId=" + msgId + ", from=" + from
                + ", to=" + to + ", chatId=" + chatId + ", msgType=" + msgType
                + ", msgTime=" + msgTime + ", msgStatus=" + msgStatus
                + ", readState=" + readState + ", companyId=" + companyId
                + ", msgDirect=" + msgDirect + ", lastTime=" + lastTime
                + ", contactNo=" + contactNo + ", channelId=" + channelId
                + ", oldChannelId=" + oldChannelId
                + ", deviceType=" + deviceType + ", chatType=" + chatType
                + ", msgContent=" + msgContent + ", msgContent1="
                + msgContent1 + ", progress=" + progress +  ", msgHeaderUrl="
                + msgHeaderUrl + "]";
    }

}
