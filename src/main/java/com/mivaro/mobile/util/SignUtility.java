/*
 * Extracts the signing files from an APK's META-INF folder into one shared directory, then returns
 * the SHA1-Digest-Manifest value from the signature (.SF) file. getSHA1Fingerprint sets the static
 * mUnZipDir on first use and asks PackageManager to parse the archive. Only if that parse succeeds
 * does it unzip: first CERT.RSA, CERT.SF and MANIFEST.MF by name, and if that fails, a streaming
 * pass over META-INF entries. It then scans the extracted .SF file line by line. Every helper
 * builds its paths on mUnZipDir, so the public path and unzip methods depend on getSHA1Fingerprint
 * having set it first.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.utils.DownloadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 安装包签名工具
 */
public class SignUtility {

    private static final String TAG = "SignUtility";
    /**
     * Shared extraction root, made from DownloadUtil.getSoftwareFilePath plus UNZIP_META_INF_FILE
     * and a trailing slash; other paths are appended to it directly, so it must end with "/".
     */
    private static String mUnZipDir;
    private static final String UNZIP_META_INF_FILE = "UNZIP_META_INF";
    /**
     * Selector codes for getSpecSuffixFilePath: 1000 picks ".SF", 1001 picks ".MF", 1002 picks
     * ".RSA"; any other value leaves no suffix and yields null.
     */
    public static final int META_INF_SUFFIX_SF_SIGN = 1000;
    public static final int META_INF_SUFFIX_MF_SIGN = 1001;
    public static final int META_INF_SUFFIX_RSA_SIGN = 1002;

    /**
     * 反解读取指定的安装包APK签名的SHA1Fingerprint
     *
     * @param context
     * @param filePath 安装包所在路径
     * @return
     */
    public static String getSHA1Fingerprint(Context context, String filePath) {
        // A null or empty path returns null without setting or touching the unzip directory.
        if (!TextUtils.isEmpty(filePath)) {
            // Set only on the first call that has a path; later calls reuse the same directory
            // even if given another context.
            if (TextUtils.isEmpty(mUnZipDir)) {
                mUnZipDir = DownloadUtil.getSoftwareFilePath(context) + UNZIP_META_INF_FILE + "/";
            }
            // getPackageArchiveInfo returns null for an archive it cannot parse, so a damaged
            // download stops here and the result is null.
            boolean isAPKLegal = checkApkLegal(context, filePath);
            SuningLog.d("Danny", "-- getSHA1Fingerprint ---isAPKLegal-:" + isAPKLegal);
            String sha1Fingerprints = null;
            if (isAPKLegal) {
                // Can be null (unzip failed or no .SF file found) or an empty string (the .SF file
                // exists but has no matching line).
                sha1Fingerprints = readSha1DigestManifest(filePath);
            }
            return sha1Fingerprints;
        }
        return null;
    }

    /**
     * 检测当前本地缓存安包是否合法 是否是被破环的安装包
     *
     * @param context
     * @param path    安装包所在路径
     * @return
     */
    private static boolean checkApkLegal(Context context, String path) {
        // Any exception from the package parser is treated the same as an unparseable archive.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // The flag only widens what is parsed; the code checks nothing but whether the result
            // is non-null.
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 读取当前安装包（APK文件）签名
     *
     * @param archiveFilePath 安装包所在路径
     * @return
     */
    private static String readSha1DigestManifest(String archiveFilePath) {
        String content = null;
        // Extraction must come first; the .SF lookup reads from mUnZipDir, not from the APK.
        boolean succ = unZipMetaFile(archiveFilePath);
        if (succ) {
            content = readSha1DigestManifestBySF(archiveFilePath);
        }
        return content;
    }

    /**
     * 读取当前安装包文件的签名
     *
     * @param apkPath 安装包所在路径
     * @return
     */
    private static String readSha1DigestManifestBySF(String apkPath) {
        // Null when no .SF file was extracted; parseSpecValue then returns null too.
        String metaInfSFPath = getMetaInfSFPath(apkPath);
        String content = parseSpecValue(metaInfSFPath, "SHA1-Digest-Manifest");
        if (content != null) {
            SuningLog.d("Danny-- content.replace-before-:" + content);
            // Removes only the key and colon, so the space after the colon stays:
            // "SHA1-Digest-Manifest: abc=" becomes " abc=".
            content = content.replace("SHA1-Digest-Manifest:", "");
            SuningLog.d("Danny-- content.replace--after-:" + content);
        }
        return content;
    }

    /**
     * 获取安装包文件的签名（META-INF里面的CERT.SF签名文件）
     *
     * @param filePath 签名文件所在路径
     * @param key      content前缀标志字段
     * @return
     */
    private static String parseSpecValue(String filePath, String key) {
        // Null path gives null, which differs from the empty string returned when the key is
        // simply not found.
        if (TextUtils.isEmpty(filePath))
            return null;
        File fileSF = new File(filePath);
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        // Starts empty, so a missing key or a read error returns "" rather than null.
        String resultStr = "";
        String line;
        try {
            fis = new FileInputStream(fileSF);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Prefix match: any line whose name begins with the key counts, and the first such
                // line in file order is returned whole.
                if (line.startsWith(key)) {
                    resultStr = line;
                    break;
                }
            }
            SuningLog.d(resultStr);
        } catch (FileNotFoundException e) {
            SuningLog.d("找不到指定文件");
        } catch (IOException e) {
            SuningLog.d("读取文件失败");
        } finally {
            // Closing the BufferedReader already closes the reader and file stream beneath it; the
            // later closes repeat that on the same chain.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            }
        }
        return resultStr;
    }

    /**
     * 取解析到的匹配SF文件所在路径 META-INF/CERT.SF
     */
    public static String getMetaInfSFPath(String apkPath) {
        // Tries the usual CERT.SF name first, then falls back to scanning the extracted META-INF
        // for any file ending in ".SF".
        String MetaInfSFPath = mUnZipDir + "META-INF/CERT.SF";
        File sign = new File(MetaInfSFPath);
        if (sign.exists()) {
            return MetaInfSFPath;
        }
        MetaInfSFPath = getSpecSuffixFilePath(apkPath, META_INF_SUFFIX_SF_SIGN);
        return MetaInfSFPath;
    }

    /**
     * 获取META-INF中特定后缀文件所在路径
     *
     * @param apkPath    安装包所在路径
     * @param suffixType 指定后缀类型<br>1000 ，SF文件<br>1001 ，MF文件<br>1002 ，RSA文件
     * @return 文件所在路径
     */
    public static String getSpecSuffixFilePath(String apkPath, int suffixType) {
        // The APK must exist, but the search below looks only in the extracted directory, never
        // inside the APK itself.
        File source = new File(apkPath);
        if (!source.exists()) {
            return null;
        }
        String suffixName = null;
        // An unrecognised suffixType leaves suffixName null, so the loop below matches nothing and
        // null is returned.
        switch (suffixType) {
            case META_INF_SUFFIX_SF_SIGN:
                suffixName = ".SF";
                break;
            case META_INF_SUFFIX_MF_SIGN:
                suffixName = ".MF";
                break;
            case META_INF_SUFFIX_RSA_SIGN:
                suffixName = ".RSA";
                break;
        }
        String dirMf = mUnZipDir + "META-INF";
        File fileMf = new File(dirMf);
        if (fileMf.isDirectory()) {
            // File.listFiles gives no fixed order, so if several files share the suffix, which one
            // is returned is not defined.
            File[] listFiles = fileMf.listFiles();
            for (File file : listFiles) {
                if (file != null && suffixName != null && file.getAbsolutePath().endsWith(suffixName)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }


    /**
     * 解压安装包META-INF文件
     */
    private static boolean unZipMetaFile(String fileName) {
        // A missing APK fails before the extraction directory is touched.
        File srcfile = new File(fileName);
        if (!srcfile.exists()) {
            return false;
        }
        // Extraction by fixed names is tried first; if any of the three CERT/MANIFEST entries is
        // missing, the streaming pass below takes every META-INF file instead.
        boolean succ = unZipMetaSpecFile(fileName, mUnZipDir);
        SuningLog.d("---readSha1Fingerprints--" + succ);
        if (!succ) {
            SuningLog.d("---readSha1Fingerprints-unzipMetaInf-");
            succ = unzipMetaInfAllFile(fileName, mUnZipDir);
        }
        return succ;
    }

    /**
     * 解压安装包文件META-INF目录下所有文件
     *
     * @param apkPath  安装包所在路径
     * @param unZipDir 解压文件所在目录
     */
    public static boolean unzipMetaInfAllFile(String apkPath, String unZipDir) {
        // Holds distinct extracted entry names, used to stop after three files.
        HashSet<String> metaInfMap = new HashSet<String>();
        File source = new File(apkPath);
        if (source.exists()) {
            SuningLog.d("--unZipDir--:" + unZipDir);
            File unZipFile = new File(unZipDir);
            // Wipes earlier output so files from a previous APK cannot be found by the suffix
            // search; mkdirs then recreates the empty root.
            if (unZipFile.exists()) {
                FileUtil.delFolder(unZipDir);
            }
            unZipFile.mkdirs();
            ZipInputStream zis = null;
            BufferedOutputStream bos = null;
            try {
                zis = new ZipInputStream(new FileInputStream(source));
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // The prefix has no slash, so any entry name starting with "META-INF"
                    // qualifies; directory entries are skipped because parents are created per
                    // file.
                    if (entry.isDirectory() || !entry.getName().startsWith("META-INF")) {
                        continue;
                    }
                    File target = new File(unZipDir, entry.getName());
                    // Compares canonical paths, so an entry name containing ".." that resolves
                    // outside the unzip root is skipped and never written.
                    if (!isInsideDir(unZipFile, target)) {
                        continue;
                    }
                    SuningLog.d("--target.getParentFile--:" + target.getParentFile().getAbsolutePath());
                    if (!target.getParentFile().exists()) {
                        target.getParentFile().mkdirs();
                    }
                    // A fresh stream per entry; setting it to null after closing leaves the
                    // finally block to close only a stream left open by an exception.
                    bos = new BufferedOutputStream(new FileOutputStream(target));
                    byte[] buffer = new byte[10 * 1024];
                    int read;
                    while ((read = zis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, read);
                    }
                    bos.flush();
                    bos.close();
                    bos = null;
                    metaInfMap.add(entry.getName());
                    // Stops after three files, for example MANIFEST.MF, CERT.SF and CERT.RSA; if
                    // META-INF holds more entries, the order in the archive decides which three
                    // are kept.
                    if (metaInfMap.size() == 3) {
                        break;
                    }
                    zis.closeEntry();
                }
                zis.close();
            } catch (IOException e) {
                SuningLog.e(TAG, e);
                return false;
            } finally {
                closeQuietly(bos);
                closeQuietly(zis);
            }
            // True even if no META-INF entries were found; the caller then finds no .SF file and
            // returns null.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解压安装包文件特定文件
     *
     * @param apkPath  安装包所在路径
     * @param unZipDir 解压文件所在目录
     */
    private static boolean unZipMetaSpecFile(String apkPath, String unZipDir) {
        File source = new File(apkPath);
        if (source.exists()) {
            File unZipFile = new File(unZipDir);
            // An existing root is deleted here but not recreated; the per-file parent mkdirs below
            // rebuilds it.
            if (unZipFile.exists()) {
                FileUtil.delFolder(unZipDir);
            } else {
                unZipFile.mkdirs();
            }
            ArrayList<String> metaInfFileList = new ArrayList<String>();
            // Fixed names, so this path succeeds only for APKs whose signer files are named CERT.
            metaInfFileList.add("CERT.RSA");
            metaInfFileList.add("CERT.SF");
            metaInfFileList.add("MANIFEST.MF");
            InputStream is = null;
            FileOutputStream fos = null;
            for (String currentFileName : metaInfFileList) {
                try {
                    is = upZip(apkPath, "META-INF/" + currentFileName);
                    // The first missing entry aborts with false, leaving any files already
                    // written; the fallback pass then clears the directory before extracting.
                    if (is == null) {
                        return false;
                    }
                    String unZipCurrentFilePath = unZipDir + "META-INF/" + currentFileName;
                    File unZipCurrentFile = new File(unZipCurrentFilePath);
                    if (unZipCurrentFile.exists()) {
                        unZipCurrentFile.delete();
                    }
                    if (!unZipCurrentFile.getParentFile().exists()) {
                        unZipCurrentFile.getParentFile().mkdirs();
                    }
                    fos = new FileOutputStream(unZipCurrentFilePath);
                    int byteread = 0;
                    int bytesum = 0;
                    byte[] buffer = new byte[1024];
                    while ((byteread = is.read(buffer)) != -1) {
                        bytesum += byteread;
                        fos.write(buffer, 0, byteread);
                    }
                    fos.flush();
                    // Closing this stream also closes the ZipFile opened in upZip; the finally
                    // block covers the exception path.
                    is.close();
                    fos.close();
                } catch (Exception e) {
                    SuningLog.e(TAG, e);
                    return false;
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Accepts null and logs close failures instead of throwing, so a failed close in a finally
     * block does not replace the method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * Adds a trailing separator before the prefix test, so a sibling such as
     * "/x/UNZIP_META_INF2/a" is not treated as inside "/x/UNZIP_META_INF"; the directory itself
     * also counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Returns a stream for one entry whose close also closes the ZipFile, so the caller owns the
     * archive handle and must close the stream; a missing entry closes the ZipFile at once and
     * returns null.
     */
    private static InputStream upZip(String zipFileString, String fileString) throws Exception {
        InputStream is = null;
        final ZipFile zipFile = new ZipFile(zipFileString);
        ZipEntry zipEntry = zipFile.getEntry(fileString);
        if (zipEntry != null) {
            is = new FilterInputStream(zipFile.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
        } else {
            zipFile.close();
        }
        return is;
    }
}
