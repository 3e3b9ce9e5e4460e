/*
 * Describes one download and carries it in two forms: as an ORMLite row of table download_info
 * keyed by privateFileId in column apkId, and as a Parcelable sent in intent extras. The Parcel
 * constructor reads the eighteen fields in exactly the order writeToParcel writes them, so adding
 * or moving a field means changing both together. The STATUS_ constants run from 0 to 11 for the
 * status field. DownloadManager sets STATUS_WARM_UP, and DownloadSql reports STATUS_DEFAULT when
 * no row is found.
 */
package com.mivaro.mobile.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载信息
 *
 */
@DatabaseTable(tableName = "download_info")
public class DownloadInfo implements Parcelable {

	/**
	 * Column names for lookups. APK_ID matches the id column declared on privateFileId, and
	 * PACKAGENAME matches the column ORMLite derives from the packageName field name, which
	 * DownloadSql queries by.
	 */
	public static String APK_ID = "apkId";
	public static String PACKAGENAME = "packageName";
	/**
	 * 预热
	 */
	public static final int STATUS_WARM_UP = 0;
	/**
	 * 在等待队列中
	 */
	public static final int STATUS_WAIT = 1;
	/**
	 * 连接资源中
	 */
	public static final int STATUS_CONNECTING = 2;
	/**
	 * 下载中
	 */
	public static final int STATUS_DOWNLOADING = 3;
	/**
	 * 暂停
	 */
	public static final int STATUS_PAUSE = 4;
	/**
	 * 下载完毕
	 */
	public static final int STATUS_FINISH = 5;
	/**
	 * 无网络连接
	 */
	public static final int STATUS_NO_NETWORK = 6;
	/**
	 * 连接超时
	 */
	public static final int STATUS_CONNECT_TIMEOUT = 7;
	/**
	 * 连接重试
	 */
	public static final int STATUS_CONNECT_RETRY = 8;
	/**
	 * 下载失败
	 */
	public static final int STATUS_FAIL = 9;
	/**
	 * 取消下载
	 */
	public static final int STATUS_CANCEL = 10;
	/**
	 * Not a download state of its own: DownloadSql.getStatus returns it when no row exists for the
	 * id or the lookup fails.
	 */
	public static final int STATUS_DEFAULT = 11;

	/**
	 * 私有ID
	 */
	@DatabaseField(id = true, columnName = "apkId")
	private int privateFileId;
	/**
	 * 应用程序名称
	 */
	@DatabaseField
	private String appname;
	/**
	 * 下载地址
	 */
	@DatabaseField
	private String downloadpath;
	/**
	 * 版本号
	 */
	@DatabaseField
	private String verison;
	/**
	 * 版本号
	 */
	@DatabaseField
	private int vcode;
	/**
	 * 应用程序包名
	 */
	@DatabaseField
	private String packageName;

	/**
	 * 是否通知下载
	 */
	@DatabaseField
	private boolean isNoticeDownloading;
	/**
	 * 下载状态
	 */
	@DatabaseField
	private int status;
	/**
	 * 已下载长度
	 */
	@DatabaseField
	private int downlength;
	/**
	 * 下载文件大小
	 */
	@DatabaseField
	private long filesize;
	/**
	 * 下载文件所在的文件夹
	 */
	@DatabaseField
	private String filedir;
	/**
	 * 需要保存的文件名
	 */
	@DatabaseField
	private String fileName;
	/**
	 * 创建时间
	 */
	@DatabaseField
	private long createtime;
	/**
	 * DownloadManager only starts a download when this notice action is non-empty.
	 */
	@DatabaseField
	private String noticeAction;
	/**
	 * 是否是APK文件
	 */
	@DatabaseField
	private boolean isAPKFile;

	/**
	 * 是否允许非wifi网络下载
	 */
	@DatabaseField
	private boolean isNonWifiDownload;

	/**
	 * 下载文件类型
	 */
	@DatabaseField
	private String mobileDownloadType;

	/**
	 * md5
	 */
	@DatabaseField
	private String md5;


	/**
	 * 是否是APK文件
	 */
	public boolean isAPKFile() {
		return isAPKFile;
	}

	public boolean isNonWifiDownload() {
		return isNonWifiDownload;
	}

	public String getMobileDownloadType() {
		return mobileDownloadType;
	}

	public void setMobileDownloadType(String mobileDownloadType) {
		this.mobileDownloadType = mobileDownloadType;
	}

	public void setNonWifiDownload(boolean isNonWifiDownload) {
		this.isNonWifiDownload = isNonWifiDownload;
	}

	public void setAPKFile(boolean isAPKFile) {
		this.isAPKFile = isAPKFile;
	}

	/**
	 * 是否显示为下载中
	 */

	public boolean isNoticeDownloading() {
		return isNoticeDownloading;
	}

	/**
	 * DownloadManager reads this flag at start to decide whether a download notice is shown.
	 */
	public void setNoticeDownloading(boolean isNoticeDownloading) {
		this.isNoticeDownloading = isNoticeDownloading;
	}

	public int getPrivateFileId() {
		return privateFileId;
	}

	/**
	 * The id doubles as the table's primary key, so two downloads given the same value share one
	 * row.
	 */
	public void setPrivateFileId(int privateFileId) {
		this.privateFileId = privateFileId;
	}

	/**
	 * ORMLite needs a no-argument constructor to build objects from query results.
	 */
	public DownloadInfo() {

	}


	public String getNoticeAction() {
		return noticeAction;
	}

	public void setNoticeAction(String noticeAction) {
		this.noticeAction = noticeAction;
	}

	public String getAppname() {
		return appname;
	}

	public String getDownloadpath() {
		return downloadpath;
	}

	public String getVerison() {
		return verison;
	}

	public int getVcode() {
		return vcode;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getStatus() {
		return status;
	}

	public int getDownlength() {
		return downlength;
	}

	public long getFilesize() {
		return filesize;
	}

	public String getFiledir() {
		return filedir;
	}

	public String getFileName() {
		return fileName;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public void setVerison(String verison) {
		this.verison = verison;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Accepts any int, and nothing here checks it against the STATUS_ range.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public void setFiledir(String filedir) {
		this.filedir = filedir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Nothing in this class fills createtime on creation; it is set only through this setter, the
	 * copy constructor or the parcel.
	 */
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	/**
	 * Copies twelve of the eighteen fields. The notice flag, notice action, APK and non-Wi-Fi
	 * flags, download type and md5 stay false or null. A null argument yields an object with all
	 * defaults.
	 */
	public DownloadInfo(DownloadInfo info) {
		if (info == null) {
			return;
		}
		this.privateFileId = info.privateFileId;
		this.appname = info.appname;
		this.downloadpath = info.downloadpath;
		this.verison = info.verison;
		this.vcode = info.vcode;
		this.packageName = info.packageName;
		this.status = info.status;
		this.downlength = info.downlength;
		this.filesize = info.filesize;
		this.filedir = info.filedir;
		this.fileName = info.fileName;
		this.createtime = info.createtime;
	}

	/**
	 * Each boolean arrives as one byte, with any nonzero value read as true, matching the 1 or 0
	 * that writeToParcel writes.
	 */
	protected DownloadInfo(Parcel in) {
		privateFileId = in.readInt();
		appname = in.readString();
		downloadpath = in.readString();
		verison = in.readString();
		vcode = in.readInt();
		packageName = in.readString();
		isNoticeDownloading = in.readByte() != 0;
		status = in.readInt();
		downlength = in.readInt();
		filesize = in.readLong();
		filedir = in.readString();
		fileName = in.readString();
		createtime = in.readLong();
		noticeAction = in.readString();
		isAPKFile = in.readByte() != 0;
		isNonWifiDownload = in.readByte() != 0;
		mobileDownloadType = in.readString();
		md5 = in.readString();
	}

	/**
	 * Android's Parcelable contract looks up this public static CREATOR to rebuild instances; here
	 * it is a DownloadInfoCreator.
	 */
	public static final Creator CREATOR = new DownloadInfoCreator();

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field for field, because a mismatch shifts
		// every later read.
		dest.writeInt(privateFileId);
		dest.writeString(appname);
		dest.writeString(downloadpath);
		dest.writeString(verison);
		dest.writeInt(vcode);
		dest.writeString(packageName);
		dest.writeByte((byte) (isNoticeDownloading ? 1 : 0));
		dest.writeInt(status);
		dest.writeInt(downlength);
		dest.writeLong(filesize);
		dest.writeString(filedir);
		dest.writeString(fileName);
		dest.writeLong(createtime);
		dest.writeString(noticeAction);
		dest.writeByte((byte) (isAPKFile ? 1 : 0));
		dest.writeByte((byte) (isNonWifiDownload ? 1 : 0));
		dest.writeString(mobileDownloadType);
		dest.writeString(md5);
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
