/*
 * Static helpers for a download module, built around one path rule: use app-specific external
 * storage when it is mounted, and otherwise use the internal cache, creating each directory when
 * it is first asked for. A category is encoded into a file id by prepending the category's digits,
 * and those digits can be stripped off again. Finished downloads are found through DownloadSql.
 * The class also creates, deletes and appends to files, formats byte counts, hashes URLs into file
 * names and percent-encodes characters above 255. The recursive suffix search collects its results
 * in a shared static list.
 */
package com.mivaro.mobile.download.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.DownloadSql;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    /**
     * Each prefix is both a switch key in computePrivateFileId and the decimal digits placed in
     * front of a raw id, so that records from different categories get distinct database ids.
     */
    public final static int FILE_ID_PREFIX_TYPE_APK = 1000;
    public final static int FILE_ID_PREFIX_TYPE_WEBRES = 2000;
    public final static int FILE_ID_PREFIX_TYPE_APP_PLUGIN = 3000;
    public final static int FILE_ID_PREFIX_HOT_PATCH = 4000;
    public static final int FILE_ID_PREFIX_DM_WAP_ZIP = 8000;
    public final static int FILE_ID_PREFIX_TYPE_OTHERS = 9000;
	
	/**
	 * Category codes for getStoragePathByType, which maps each code to one of the storage
	 * directories below.
	 */
	public static final int ICON_FILE = 1;
	public static final int SCREENSHOT_FILE = 2;
	public static final int APK_FILE = 3;
	public static final int Top_Gallery_Pic = 4;

	/**
	 * Accumulator shared by the recursive suffix search. The list handed back to callers is this
	 * field itself, so a later top-level search replaces it with a new list.
	 */
	public static List listFile = new ArrayList();


	/**检查文件是否存在
	 * @param file 待检查的文件
	 */
	public static boolean checkFileExist(File file){
		if(file == null) return false;
		else if (!file.exists()) return false;
		else return true;
	}

	/**
	 * 通过保存记录的 fileId 和文件类别， 计算存放到数据库里的 fileId
	 * @param fileId
	 * @param type 下载文件的类别，如 FILE_ID_PREFIX_TYPE_APK，FILE_ID_PREFIX_TYPE_WEBRES
	 * @return 存放到数据库里的 fileId
	 */
	public static int computePrivateFileId(int fileId, int type) {
		
		String fileIdStr = null;
		switch (type) {
    		case FILE_ID_PREFIX_TYPE_APK:
    			// Concatenates digits rather than adding numbers, for example type 1000 and fileId
    			// 25 give "100025", which parses to 100025.
    			fileIdStr = FILE_ID_PREFIX_TYPE_APK + "" + fileId;
    			break;
    		case FILE_ID_PREFIX_TYPE_WEBRES:

    			fileIdStr = FILE_ID_PREFIX_TYPE_WEBRES + "" + fileId;
    			break;
    		case FILE_ID_PREFIX_TYPE_APP_PLUGIN:

    			fileIdStr = FILE_ID_PREFIX_TYPE_APP_PLUGIN + "" + fileId;
    			break;
    		case FILE_ID_PREFIX_HOT_PATCH:

    			fileIdStr =FILE_ID_PREFIX_HOT_PATCH+""+fileId;
    			break;
    		case FILE_ID_PREFIX_DM_WAP_ZIP:

    			fileIdStr =FILE_ID_PREFIX_DM_WAP_ZIP+""+fileId;
    			break;
    		case FILE_ID_PREFIX_TYPE_OTHERS:

    			fileIdStr = FILE_ID_PREFIX_TYPE_OTHERS + "" + fileId;
    			break;
		
		}
		// An unknown type leaves fileIdStr null, so the raw id is returned unchanged.
		if (null == fileIdStr) {
			return fileId;
		} else {

			try {
				// Fails when the joined digits exceed int range, for example 1000 with 123456789
				// gives "1000123456789". It also fails for a negative id, which gives "1000-5". In
				// both cases the error is logged and the raw id is returned.
				return Integer.valueOf(fileIdStr);
			} catch (NumberFormatException e) {
				SuningLog.e(TAG, e);
				return fileId;
			}
		}
	}

	public static void createExDir(Context context) {
		if (isExistSDcard()){
			// Only runs when external storage is mounted. It builds a fixed "exception" folder
			// under the app's external documents directory, which the two write methods set up
			// before appending.
			File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/exception");
			if (!file.exists()){
				file.mkdirs();
			}
		}
	}
	
	/** 在指定的路径创建文件，如果存在，就先删除再创建
	 * @throws IOException 
	 * @param FilePath
	 */
	public static File createFile(String FilePath) throws IOException{
		File file = new File(FilePath);
		if (!checkFileExist(file)) {
				// createNewFile does not create missing parent directories, so a path with an
				// absent parent ends in an IOException.
				if(file.createNewFile()){
					return file;
				}else{
					throw new IOException("create file fail.");
				}
		} else {
			// A directory at the path is not deleted. createNewFile then returns false for it, so
			// this branch throws "create file fail."
			if (file.isDirectory() || file.delete()) {
				if (file.createNewFile()) {
					return file;
				} else {
					throw new IOException("create file fail.");
				}
			} else {
				throw new IOException("delete file fail.");
			}
		}
	}
	
	/**
	 * 清空sdcard里的下载文件和升级相应的文件
	 */
	public static void deleteApk(Context context)
	{
		File dir = new File(getSoftwareFilePath(context));
		if (dir.isDirectory())
		{
			File files[] = dir.listFiles();
			if (files != null)
			{
				// Only plain files directly inside the APK directory are removed, and
				// subdirectories are left alone. Each file goes through the rename-then-delete
				// path so that a new download can reuse the same name straight away.
				for (File f : files)
				{
					if (f.isFile())
					{
						deleteFileSafely(f);
					}
				}
			}
		}
	}
	
	/**
	 * 递归删除文件夹里多有文件
	 * 
	 * @param file 
	 */
	public static void deleteDirOrFile(File file) {
		// Children are deleted first, depth-first, because File.delete fails on a directory that
		// is not empty. Any failures are ignored.
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteDirOrFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除指定文件
	 * 
	 * @param f
	 * @return 删除成功返回true, 否则返回false
	 */
	public static boolean deleteFile(File f) {
		if (f == null) {
			return false;
		}
		if (f.exists()) {
			return f.delete();
		}
		return false;
	}
	
	/**
	 * 安全的删除文件, 当立即向原位置新建一个文件时
	 * 不会存在原File的删除在新建之后完成而造成新建的文件被删除
	 * @param f
	 * @return 删除成功返回true, 否则返回false
	 */
	public static boolean deleteFileSafely(File f) {
		boolean result = false;
		if (f != null && f.exists()) {
			// Renames to the original path with the current milliseconds appended, then deletes
			// the renamed file, so a file created right away at the original path is never hit by
			// this delete. If the rename fails, the renamed file does not exist, the method
			// returns false, and the original stays where it was.
			File to = new File(f.getAbsolutePath() + System.currentTimeMillis());
			f.renameTo(to);
			result = to.delete();
		} 
		return result;
	}
	
	/** 查找已经下载完成的文件
	 * @param id
	 * @return
	 */
	public static File findDownloadFile(Context context, int id) {
		
		File downLoadFile = null;
		DownloadSql downloadSql = new DownloadSql(context);
		// A zero id has no record, so null is returned.
		if(id == 0){return null;}
		String fn = downloadSql.getFileName(id);
		if(TextUtils.isEmpty(fn))
			return null;
		
		int statu =downloadSql.getStatus(id);
		// 5: download finished
		if(statu == 5){
			File file = new File(getSoftwareFilePath(context));
			downLoadFile = new File(file, fn);
			downloadSql.getFileSize(id);
            if (downLoadFile.exists()) {
                return downLoadFile;
            }
		}
		return null;
	}
	
	/**
	 * 格式化文件大小非精简
	 * 
	 * @param fileS
	 * @return
	 */
	public static String formatFileSize(int fileS) {
		String fileSizeString = "";
		// Values below 1024, negatives included, are shown as whole bytes, for example 500 gives
		// "500B".
		if (fileS < 1024) {
			if (fileS < 1024) {
				fileSizeString = Integer.toString(fileS) + "B";
			}
		} else if (fileS < 1048576) {
			float f = fileS / (float) 1024;
			int ss=String.valueOf(f).indexOf(".");
			// Keeps two decimals by truncating rather than rounding. For 1536: 1536/1024 = 1.5,
			// the '.' is at index 1, "1.5000".substring(0, 4) = "1.50", giving "1.50KB". The
			// appended "000" makes sure there are at least two digits after the point.
			fileSizeString = (f + "000").substring(0, ss+3) + "KB";
		} else if (fileS < 1073741824) {
			float f2 = fileS / (float) 1048576;
			int ss=String.valueOf(f2).indexOf(".");
			fileSizeString = (f2 + "000").substring(0, ss+3) + "MB";
		} else {
			// An int tops out just under 2 GiB, so this branch yields values from "1.00GB" up to
			// about "2.00GB".
			float f3 = fileS / (float) 1073741824;
			int ss=String.valueOf(f3).indexOf(".");
			fileSizeString = (f3 + "000").substring(0, ss+3) + "GB";
			
		}
		return fileSizeString;
	}
	
	/**
	 * 获取apk文件的名字
	 * 
	 * @param url
	 * @return
	 */
	private static String getApkFileName(String url) {
		// With no '/', lastIndexOf returns -1 and the whole string is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 获取缓存目录
	 * @param context
	 * @return cache目录
	 */
	public static String getCacheDir(Context context) {
		String path = null;
		// Returns null when external storage is not mounted. Callers such as getLocalFileCachePath
		// must handle that case.
		if(isExistSDcard()){
			path = getSDcardCacheDir(context);
			
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
		}
		return path;
	}

	public static String getCommonFilePath(Context context) {
		String path = null;
		// Same pattern as the other path getters. It picks the external or the internal location,
		// then creates the directory if it is absent, ignoring whether mkdirs succeeds. Each
		// returned path ends with "/".
		if (isExistSDcard()) {
			path = getSDcardCommonFilePath(context);
		} else {
			path = getDataCommonFilePath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getDataCommonFilePath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "comFile/").toString();
	}

	private static String getDataGuaranteePicPath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "pic/").toString();
	}

	private static String getDataScreenShotPath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "screenshot/").toString();
	}

	private static String getDataSoftWareIconPath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "icon/").toString();
	}

	public static String getDataSoftWarePath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "apk/").toString();
	}

	private static String getDataTop_Gallery_PicPath(Context context) {
		return new StringBuilder(context.getCacheDir() + "/" + "topGalleryPic/").toString();
	}

	/**
	 * 去掉类别前缀，还原 fileId
	 * @param fileId
	 * @param type
	 * @return 原 fileId，无法还原时返回 -1
	 */
	public static int getFileId(int fileId, int type) {
		String fileIdStr = null;
		// Removes as many leading digits as the type has, without checking that they match the
		// type. For example 100025 with type 1000 drops four digits and leaves 25. Ids of zero or
		// below, and ids no longer than the type, give -1.
		if (fileId > 0) {

			fileIdStr = String.valueOf(fileId);
			if (!TextUtils.isEmpty(fileIdStr)) {
				String typeValue = String.valueOf(type);
				int typeLength = typeValue.length();
				int length = fileIdStr.length();
				if (length > typeLength) {
					String substring = fileIdStr.substring(typeLength, length);
					return Integer.parseInt(substring);
				}
			}
		}
		return -1;
	}

	public static String getGuaranteePicFilePath(Context context) {
		String path = null;
		if (isExistSDcard()) {
			path = getSDcardGuaranteePicPath();
		} else {
			path = getDataGuaranteePicPath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getLocalDataPath(Context context) {
		// Builds the legacy internal data path from the package name alone, not from the Context's
		// reported directories.
		return "/data/data/"+ context.getPackageName();
	}

	public static String getLocalFileCachePath(Context context) {
		String localPath = getCacheDir(context);
		if (localPath != null) {
			// The cache path already ends with "/", so this gives ".../.cache/localFileCache". If
			// getCacheDir returned null, the null is passed through.
			localPath= localPath + "localFileCache";
		}
		return localPath;
	}

	public static String getPicName(String url) {
		
		String picName = "";
		if (url == null) {
			picName = "";
		} else {
			// Hashes the URL so that the same URL always maps to the same 32-character hex name. A
			// null URL gives an empty name.
			picName = toMD5(url);
		}
		
		return picName;
	}

	/**获取sdcard上的保存缓存目录
	 * @param context
	 * @return
	 */
	private static String getSDcardCacheDir(Context context) {
		return context.getExternalCacheDir() + "/suning.ebuy/.cache/";
	}

	private static String getSDcardCommonFilePath(Context context) {
		String commonFilePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/comFile/";
		return commonFilePath;
	}

	private static String getSDcardGuaranteePicPath() {
		// Unlike the other external paths, this one is built from the shared external storage
		// root, not an app-specific directory, so it takes no Context.
		String guaranteePicPath = Environment.getExternalStorageDirectory() + "/suning.ebuy/guaranteePic/";
		return guaranteePicPath;
	}

	private static String getSDcardScreenShotPath(Context context) {
		String screenShotPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/screenshot/";
		return screenShotPath;
	}

	private static String getSDcardSoftWarIconPath(Context context) {
		String softWareIconPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/icon/";

		return softWareIconPath;
	}

	private static String getSDcardSoftWarePath(Context context) {
		String softWarePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/apk/";

		return softWarePath;
	}

	private static String getSDcardTop_Gallery_PicPath(Context context) {
		String top_Gallery_PicPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/suning.ebuy/topGalleryPic/";
		return top_Gallery_PicPath;
	}

	public static String getScreenShotPath(Context context) {
		
		String path = null;
		if (isExistSDcard()) {
			path = getSDcardScreenShotPath(context);
		} else {
			path = getDataScreenShotPath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	
	}

	public static String getSoftwareFilePath(Context context) {
		String path = null;
		if(isExistSDcard()){
			path = getSDcardSoftWarePath(context);
		}else{
			path = getDataSoftWarePath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getSoftwareLOGOPath(Context context) {
		
		String path = null;
		if (isExistSDcard()) {
			path = getSDcardSoftWarIconPath(context);
		} else {
			path = getDataSoftWareIconPath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * @param type 文件类别，如 ICON_FILE，SCREENSHOT_FILE
	 * @return 对应的存储目录
	 */
	public static String getStoragePathByType(Context context, int type) {
		switch (type) {
		case ICON_FILE:
			return getSoftwareLOGOPath(context);
		case SCREENSHOT_FILE:
			return getScreenShotPath(context);
		case APK_FILE:
			return getSoftwareFilePath(context);
		case Top_Gallery_Pic:
			return getTop_Gallery_PicPath(context);
		// Any unknown category falls back to the icon directory.
		default:
			return getSoftwareLOGOPath(context);
		}
	}

	public static String getTop_Gallery_PicPath(Context context) {
		
		String path = null;
		if (isExistSDcard()) {
			path = getSDcardTop_Gallery_PicPath(context);
		} else {
			path = getDataTop_Gallery_PicPath(context);
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	
	}

	/**检查SD卡是否存在
	 * @return true：sd卡存在 false：sd卡不存在
	 */
	public static boolean isExistSDcard(){
		// Only a read-write MEDIA_MOUNTED state counts as present, so read-only or missing media
		// choose the internal-cache paths.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

	public static boolean mkSpecifiedDirs(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// Returns true when something already exists at the path, even a plain file. Otherwise
			// it returns the result of mkdirs.
			return f.mkdirs();
		}
		return true;
	}

	public static String networkCacheDirectory(Context context) {
	    // This directory is not created here, unlike the getters above.
	    return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+ "/cache/";
	}

	public static List searchFilesBySuffix(String dirPath, String filter) {
		return searchFilesBySuffix(dirPath, filter, true);
	}

	/**
	 * 根据文件后缀名类搜索文件
	 * 
	 * @param dirPath
	 * @param filter
	 * @return
	 */
	private static List searchFilesBySuffix(String dirPath, String filter, boolean reset) {

		try {
			// Only the public top-level call resets the list. Recursive calls pass false so that
			// files from subdirectories are added to the same list.
			if (reset) {
				listFile = new ArrayList();
			}
			File f = new File(dirPath);
			File[] s = f.listFiles();
			if (s != null) {
				for (File file : s) {
					if (file.isDirectory()) {
						searchFilesBySuffix(file.getAbsolutePath(), filter, false);
					} else if (file.isFile() && file.canRead()) {
						if (filter == null || filter.equals("")) {
							listFile.add(file);
						} else {
							String mark = file.getName().toLowerCase();
							// The file name is lowercased but the filter is not, so the filter
							// must be given in lower case, such as ".apk". A null or empty filter
							// accepts every readable file.
							if (mark.endsWith(filter)) {
								listFile.add(file);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			SuningLog.e(TAG, e);
			// Any exception during the walk discards the partial results and returns null.
			return null;
		}
		return listFile;
	}

	private static String toHex(byte[] buffer){
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			// Writes the high nibble and then the low nibble in lowercase, for example byte 0xAB
			// becomes "ab". Each byte gives exactly two characters.
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
			sb.append(Character.forDigit(buffer[i] & 15, 16));
		}
		return sb.toString();
	}
	
	private static String toMD5(String md5){
		String rslt = "";
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
			// getBytes() with no argument uses the platform default charset, so non-ASCII URLs
			// hash according to that charset.
			digester.update(md5.getBytes());
			rslt = toHex(digester.digest());
		} catch (NoSuchAlgorithmException e) {
			SuningLog.e(TAG, e);
			return "";
		}
		return rslt;
	}
	
	/** 将字符串以utf-8编码处理
	 * @param source
	 * @return
	 */
	public static String toUtf8String(String source){
		 StringBuffer sb = new StringBuffer();
		  for (int i=0;i<source.length();i++){
		   char c = source.charAt(i);
		   // Characters 0 to 255 are copied as they are, even characters that would need escaping.
		   if (c >= 0 && c <= 255){sb.append(c); } 
		   else {
		    byte[] b;
		    try {b = Character.toString(c).getBytes("utf-8");} 
		    catch (Exception ex) {b = new byte[0];}
		    for (int j = 0; j < b.length; j++) {
		     int k = b[j];
		     if (k < 0) k += 256;
		     // Higher characters become percent-encoded UTF-8 bytes in upper case, for example '€'
		     // (U+20AC) gives "%E2%82%AC". Adding 256 turns the signed byte into the range 0 to
		     // 255 before it is written as hex.
		     sb.append("%" + Integer.toHexString(k).toUpperCase());
		    }
		   } 
		  }
		  return sb.toString(); 
	 }

    public static void writeStringToFile(Context context, final String string, final String filePath) {
        // Sets up the fixed exception folder before writing, but the target can be any path. A
        // missing parent directory shows up as a logged IOException.
        createExDir(context);
        File file = new File(filePath);
        BufferedWriter bufferedWriter = null;

        try {
            // Opens in append mode and ends each string with a line separator, so repeated calls
            // build a log one line at a time. Write errors are logged and not thrown, and close
            // runs in finally.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.write(string);
            bufferedWriter.newLine();
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
        }

    }

    /**
     * @param context
     * @param string
     * @param filePath
     */
    public static void writeStringToOneFile(Context context, final String string, final String filePath) {
        createExDir(context);
        File file = new File(filePath);
        BufferedWriter bufferedWriter = null;

        try {
            // Appends exactly as writeStringToFile does, adding one line per call to the same
            // file, with errors logged and not thrown.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.write(string);
            bufferedWriter.newLine();
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
        }
    }
}
