/*
 * Copies the decoder's three license files between app storage and a fixed persist directory, in
 * either direction, and checks each copy by comparing the MD5 digests of source and destination.
 * restoreLicenseFiles and backupLicenseFiles go through the same files in a fixed order. The two
 * .bin files live in the app's internal files directory, and the .asdc file lives in the directory
 * that getLicenseDir returns. Each file gets up to MAX_RETRY copy attempts, and the first file
 * whose digests never match makes the method return false without touching the files after it.
 * computeMd5 and copyFile are the shared helpers, and copyStream writes a caller's stream to a
 * path.
 */
package com.rscja.softdecoder;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class LicenseFileUtils {
    /**
     * Copy attempts per file; with 3, a file whose digests still differ after the third copy fails
     * the whole operation.
     */
    private final static int MAX_RETRY = 3;

    /**
     * On Android 10 (Q) and later this is the app-specific external files directory, and on
     * earlier versions it is the root of shared external storage. Backup and restore both resolve
     * the .asdc path through this method.
     */
    public static final String getLicenseDir(Context context){
        File dir = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? context.getExternalFilesDir("") : Environment.getExternalStorageDirectory();
        return dir.getAbsolutePath();
    }

    /**
     * Copies the persist files into app storage. count is decremented before the check, so each
     * loop runs at most three times, and a mismatch on the last try returns false.
     */
    public static final boolean restoreLicenseFiles(Context context){
        int count = MAX_RETRY;
        String path = "/mnt/vendor/persist/sdc_files/";
        String file = "zebraSwDec_adyffufufufhj-0.bin";
        while(count>0){
            count--;
            String path_s = path + file;
            String path_d = context.getFilesDir() + File.separator + file;
            // The result of copyFile is not checked; only the digest comparison decides whether
            // the attempt succeeded.
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);

            // Matching digests end the retries for this file and move on to the next file.
            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "copy zebraSwDec_adyffufufufhj from persist failed, md5 different");
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }
        count = MAX_RETRY;
        file = "zebraSwDec_gdfh23ehdss-0.bin";
        while(count>0){
            count--;
            String path_s = path + file;
            String path_d = context.getFilesDir() + File.separator + file;
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);

            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "copy zebraSwDec_gdfh23ehdss from persist failed, md5 different");
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }

        count = MAX_RETRY;
        file = "zdfudshcfyf.asdc";
        while(count>0){
            count--;
            String path_s = path + file;
            // Unlike the two .bin files, the .asdc file is restored into getLicenseDir rather than
            // into the internal files directory.
            String path_d = getLicenseDir(context) + File.separator + file;
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);

            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "copy zdfudshcfyf from persist failed, md5 different");
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }

        DecoderLog.debug("FileUtils", "copy licenseFiles from persist success");
        return true;
    }

    /**
     * Reverse of restoreLicenseFiles: it creates the persist directory if needed, then copies the
     * same three files from app storage into it, with the same per-file retries and digest check.
     */
    public static final boolean backupLicenseFiles(Context context){
        File fileDir = new File("/mnt/vendor/persist/sdc_files");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        int count = MAX_RETRY;

        String file = "zebraSwDec_adyffufufufhj-0.bin";
        while(count>0){
            count--;
            String path_d = "/mnt/vendor/persist/sdc_files/" + file;
            String path_s = context.getFilesDir() + File.separator + file;
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);



            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "backup zebraSwDec_adyffufufufhj to persist failed, md5 different retry: "+count);
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }
        count = MAX_RETRY;

        file = "zebraSwDec_gdfh23ehdss-0.bin";
        while(count>0){
            count--;
            String path_d = "/mnt/vendor/persist/sdc_files/" + file;
            String path_s = context.getFilesDir() + File.separator + file;
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);

            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "backup zebraSwDec_gdfh23ehdss to persist failed, md5 different retry: "+count);
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }


        count = MAX_RETRY;
        file = "zdfudshcfyf.asdc";
        while(count>0){
            count--;
            String path_d = "/mnt/vendor/persist/sdc_files/" + file;
            String path_s = getLicenseDir(context) + File.separator + file;
            copyFile(path_s, path_d);

            String md5_s = computeMd5(path_s);
            String md5_d = computeMd5(path_d);


            if(md5_d.equals(md5_s)){
                break;
            }else{
                DecoderLog.debug("FileUtils", "backup zdfudshcfyf to persist failed, md5 " +" retry: "+count);
                DecoderLog.debug("FileUtils", "md5_s: "+ md5_s);
                DecoderLog.debug("FileUtils", "md5_d: "+ md5_d);
            }
            if(count == 0){
                return false;
            }
        }

        DecoderLog.debug("FileUtils", "backup licenseFiles to persist success");

        return true;
    }

    /**
     * Reads the file through MD5 in 4096-byte chunks and returns hex digits. Any exception, such
     * as a missing file, is printed and gives an empty string.
     */
    static public String computeMd5(String path)
    {
        try
        {
            InputStream fis = new BufferedInputStream(new FileInputStream(path));

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int size = 4096;
            byte[] buf = new byte[size];
            int l = -1;
            while ((l = fis.read(buf)) != -1) {
                md5.update(buf, 0, l);
            }
            fis.close();
            //取 md5 结果
            byte[] bytes = md5.digest();

            //运用 BigInteger 转换到字符串
            BigInteger bigInt = new BigInteger(1, bytes);
            String md5Str = bigInt.toString(16);
            // toString(16) drops leading zeros, so an odd number of digits gets one 0 prepended.
            // For example, a digest whose first byte is 0x0A yields 31 digits and is padded to 32.
            if(md5Str!=null && md5Str.length()>0){
                if(md5Str.length() % 2 != 0){
                    md5Str = "0"+md5Str;
                }
            }
            return md5Str;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Copies srcFile over destFile in 1024-byte chunks, replacing any existing content. Returns
     * false on a null path or on any exception, and closes both streams in every case while
     * ignoring close errors.
     */
    public static boolean copyFile(String srcFile, String destFile) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(srcFile));
            fos = new FileOutputStream(new File(destFile));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception ex) {
            Log.e("maingactivy", "copyFile ex="+ex.toString());
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex){

            }
        }
    }

    /**
     * Same chunked copy as copyFile, but from a stream the caller supplies, which this method
     * closes whether or not the write succeeds.
     */
    public static boolean copyStream(InputStream fis, String path){
        if (fis == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception ex) {
            Log.e("maingactivy", "copyFile ex="+ex.toString());
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex){

            }
        }
    }
}
