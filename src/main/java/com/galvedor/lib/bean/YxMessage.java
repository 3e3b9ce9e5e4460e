/*
 * Models a received push message as fourteen string fields, such as title, alert text, action data
 * and ids, that can travel between Android components as a Parcelable. Values come in through the
 * Builder, through the setters, or through CREATOR when a Parcel is read back. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order, and that order is the only
 * thing that ties written values to fields. mapExt has a getter but no setter, so apart from a
 * Parcel only the Builder can give it a value.
 */
package com.galvedor.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YxMessage implements Parcelable {

    /**
     * Builder-made messages start every field at "", but a Parcel that carried a null string gives
     * back null, so any getter here can return null.
     */
    private String title = "";
    private String alert = "";
    private String ticker = "";
    private String sound = "";
    private String badge = "";
    private String image = "";
    private String actionType = "";
    private String action = "";
    private String actionParam = "";
    private String upnsId = "";
    private String msgId = "";
    private String sysFrom = "";
    private String error = "";
    private String mapExt = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getUpnsId() {
        return upnsId;
    }

    public void setUpnsId(String upnsId) {
        this.upnsId = upnsId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSysFrom() {
        return sysFrom;
    }

    public void setSysFrom(String sysFrom) {
        this.sysFrom = sysFrom;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMapExt() {
        return mapExt;
    }

    /**
     * Parcelable needs this static field: Android uses it to rebuild YxMessage objects from a
     * Parcel, one at a time through createFromParcel or as typed arrays through newArray.
     */
    public static final Creator<YxMessage> CREATOR = new Creator<YxMessage>() {

        @Override
        public YxMessage createFromParcel(Parcel source) {
            return new YxMessage(source);
        }

        @Override
        public YxMessage[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the caller fills it.
            return new YxMessage[size];
        }

    };

    /**
     * Reads the fourteen strings in exactly the order writeToParcel writes them. A change on one
     * side alone shifts every later value: if writeToParcel gained a field between title and
     * alert, this constructor would put that field's value into alert and the alert text into
     * ticker.
     */
    protected YxMessage(Parcel in) {
        this.title = in.readString();
        this.alert = in.readString();
        this.ticker = in.readString();
        this.sound = in.readString();
        this.badge = in.readString();
        this.image = in.readString();
        this.actionType = in.readString();
        this.action = in.readString();
        this.actionParam = in.readString();
        this.upnsId = in.readString();
        this.msgId = in.readString();
        this.sysFrom = in.readString();
        this.error = in.readString();
        this.mapExt = in.readString();
    }

    /**
     * Every Builder field starts as "", so unset fields build to "" rather than null, while
     * passing null to a setter stores null.
     */
    public static class Builder {

        String title = "";
        String alert = "";
        String ticker = "";
        String sound = "";
        String badge = "";
        String image = "";
        String actionType = "";
        String action = "";
        String actionParam = "";
        String upnsId = "";
        String msgId = "";
        String sysFrom = "";
        public String error = "";
        String mapExt = "";

        public Builder() {

        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder alert(String alert) {
            this.alert = alert;
            return this;
        }

        public Builder ticker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public Builder sound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder badge(String badge) {
            this.badge = badge;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder actionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder actionParam(String actionParam) {
            this.actionParam = actionParam;
            return this;
        }

        public Builder upnsId(String upnsId) {
            this.upnsId = upnsId;
            return this;
        }

        public Builder msgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder sysFrom(String sysFrom) {
            this.sysFrom = sysFrom;
            return this;
        }

        public Builder error(String error) {
            this.error = error;
            return this;
        }

        public Builder mapExt(String mapExt) {
            this.mapExt = mapExt;
            return this;
        }

        /**
         * Each call creates a new message from the Builder's current values, so one Builder can
         * produce several messages.
         */
        public YxMessage build() {
            return new YxMessage(this);
        }

    }

    /**
     * Copies all fourteen Builder fields one to one with no validation, so empty or null values
     * pass through unchanged.
     */
    private YxMessage(Builder builder) {
        this.title = builder.title;
        this.alert = builder.alert;
        this.ticker = builder.ticker;
        this.sound = builder.sound;
        this.badge = builder.badge;
        this.image = builder.image;
        this.actionType = builder.actionType;
        this.action = builder.action;
        this.actionParam = builder.actionParam;
        this.upnsId = builder.upnsId;
        this.msgId = builder.msgId;
        this.sysFrom = builder.sysFrom;
        this.error = builder.error;
        this.mapExt = builder.mapExt;
    }

    @Override
    public String toString() {
        // Prints each field on its own line without quotes, so an empty field shows as "title = "
        // and a null one as "title = null".
        return "YxMessage{" +
                "\ntitle = " + title +
                "\nalert = " + alert +
                "\nticker = " + ticker +
                "\nsound = " + sound +
                "\nbadge = " + badge +
                "\nimage = " + image +
                "\nactionType = " + actionType +
                "\naction = " + action +
                "\nactionParam = " + actionParam +
                "\nupnsId = " + upnsId +
                "\nmsgId = " + msgId +
                "\nsysFrom = " + sysFrom +
                "\nerror = " + error +
                "\nmapExt = " + mapExt +
                "\n}";
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors, which matches the fact
        // that only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must equal the read order in the Parcel constructor; flags is not
        // used because only strings are written.
        dest.writeString(this.title);
        dest.writeString(this.alert);
        dest.writeString(this.ticker);
        dest.writeString(this.sound);
        dest.writeString(this.badge);
        dest.writeString(this.image);
        dest.writeString(this.actionType);
        dest.writeString(this.action);
        dest.writeString(this.actionParam);
        dest.writeString(this.upnsId);
        dest.writeString(this.msgId);
        dest.writeString(this.sysFrom);
        dest.writeString(this.error);
        dest.writeString(this.mapExt);
    }

}
