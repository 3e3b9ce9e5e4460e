/*
 * Holds one training course record and can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the seven fields in the same order, six
 * strings and then the string list, because a Parcel is read back sequentially. A new field has to
 * be added at the same position in both methods, or every later field would be read into the wrong
 * slot.
 */
package com.mivaro.sntransports.acticity.training;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrainingClassInfoBean implements Parcelable {

	private String courseNo;
	private String createDate;
	//课程类型 1视频 2图文
	private String type;
	private String courseName;
	private String url;
	private String roleType;
	/**
	 * Label strings that the adapter shows as chips; may be null.
	 */
	private List<String> courseSort;


	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getCourseNo() {
		return courseNo;
	}

	public void setCourseNo(String courseNo) {
		this.courseNo = courseNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getCourseSort() {
		return courseSort;
	}

	public void setCourseSort(List<String> courseSort) {
		this.courseSort = courseSort;
	}

	/**
	 * Empty constructor so beans can be created blank and filled through the setters.
	 */
	public TrainingClassInfoBean() {
	}

	@Override
	public int describeContents() {
		// 0 declares that the contents hold no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseNo);
		dest.writeString(this.createDate);
		dest.writeString(this.type);
		dest.writeString(this.courseName);
		dest.writeString(this.url);
		dest.writeString(this.roleType);
		// writeStringList writes a marker for a null list, so createStringArrayList restores it as
		// null rather than as an empty list.
		dest.writeStringList(this.courseSort);
	}

	protected TrainingClassInfoBean(Parcel in) {
		this.courseNo = in.readString();
		this.createDate = in.readString();
		this.type = in.readString();
		this.courseName = in.readString();
		this.url = in.readString();
		this.roleType = in.readString();
		this.courseSort = in.createStringArrayList();
	}

	/**
	 * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<TrainingClassInfoBean> CREATOR = new Parcelable.Creator<TrainingClassInfoBean>() {
		@Override
		public TrainingClassInfoBean createFromParcel(Parcel source) {
			return new TrainingClassInfoBean(source);
		}

		@Override
		public TrainingClassInfoBean[] newArray(int size) {
			return new TrainingClassInfoBean[size];
		}
	};
}
