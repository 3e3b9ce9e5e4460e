/*
 * Holds a video's path, title, playback position and its playing, mute and completed flags as a
 * Parcelable, so the state can travel in a Bundle or Intent and be rebuilt later.
 */
package com.mivaro.mobile.components.media.view;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private String videoPath;
    private String videoTitle;
    private int playProgress;
    /**
     * The three flags are stored as bytes, 1 for true and 0 for false, to match Parcel's
     * writeByte; the getters treat any byte other than 1 as false.
     */
    private byte playState;
    private byte isMute;
    private byte isCompleted;


    public VideoInfo(String videoPath) {
        // Defaults are an empty title, position 0 and all three flags false.
        this(videoPath, "", 0, false, false, false);
    }

    public VideoInfo(String videoPath, String videoTitle, int playProgress, boolean isPlaying, boolean isMute, boolean isCompleted) {
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.playProgress = playProgress;
        this.playState = (byte) (isPlaying ? 1 : 0);
        this.isMute = (byte) (isMute ? 1 : 0);
        this.isCompleted = (byte) (isCompleted ? 1 : 0);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other would misalign every later field.
     */
    protected VideoInfo(Parcel in) {
        videoPath = in.readString();
        videoTitle = in.readString();
        playProgress = in.readInt();
        playState = in.readByte();
        isMute = in.readByte();
        isCompleted = in.readByte();
    }


    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    public boolean isMute() {
        return isMute == 1;
    }

    public boolean isCompleted() {
        return isCompleted == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoTitle);
        dest.writeInt(playProgress);
        dest.writeByte(playState);
        dest.writeByte(isMute);
        dest.writeByte(isCompleted);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
