/*
 * Copies files out of the APK assets onto the file system. copyFilesFromAssets walks an asset
 * folder recursively and writes each file through readInputStream, which skips files that already
 * exist. UnZipAssetsFolder extracts a zip asset and overwrites existing files. Copy errors are
 * printed and swallowed; extraction errors outside the per-file write propagate to the caller.
 */
package com.garvabex.parents.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvabex.logan.HtLogan;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetIOUtil {
    private static final String TAG = "AssetIOUtil";
    private static final String SEPARATOR = File.separator;

    /**
     * 拷贝整个assets目录文件到指定目录
     *
     * @param assetPathString asset目录文件路径
     * @param toPathString    指定目录
     */
    public static void copyFilesFromAssets(Context mContext, String assetPathString, String toPathString) {
        long start = System.currentTimeMillis();
        // An empty target path ends the call without copying anything.
        if (TextUtils.isEmpty(toPathString)) return;
        // A trailing separator is removed so later joins do not double it; for example, "/data/x/"
        // becomes "/data/x".
        if (toPathString.endsWith(SEPARATOR)) {
            toPathString = toPathString.substring(0, toPathString.length() - 1);
        }
        // An empty path or a lone separator means the asset root, which AssetManager lists as "".
        if (TextUtils.isEmpty(assetPathString) || assetPathString.equals(SEPARATOR)) {
            assetPathString = "";
        } else if (assetPathString.endsWith(SEPARATOR)) {
            assetPathString = assetPathString.substring(0, assetPathString.length() - 1);
        }
        AssetManager assetManager = mContext.getAssets();
        try {
            File dir = new File(toPathString);
            if (!dir.exists())
                dir.mkdirs();
            // AssetManager lists a file as zero names, so this branch handles directories. An
            // empty asset directory also lists as zero, falls to the file branch, and its open
            // failure is caught below.
            String[] fileNames = assetManager.list(assetPathString);
            if (fileNames.length > 0) {
                for (String fileName : fileNames) {
                    String assetFilePath;
                    if (!TextUtils.isEmpty(assetPathString)) {
                        assetFilePath = assetPathString + SEPARATOR + fileName;
                    } else {
                        assetFilePath = fileName;
                    }
                    String[] itemFileName = assetManager.list(assetFilePath);
                    // A path with children is treated as a folder and copied recursively into a
                    // matching subfolder of the target.
                    if (!TextUtils.isEmpty(assetFilePath) && itemFileName.length > 0) {//如果是目录
                        copyFilesFromAssets(mContext, assetFilePath, toPathString + SEPARATOR + fileName);
                    } else {//如果是文件
                        InputStream is = assetManager.open(assetFilePath);
                        readInputStream(toPathString + SEPARATOR + fileName, is);
                    }
                }
            } else {//如果是文件
                InputStream is = assetManager.open(assetPathString);
                // lastIndexOf keeps the separator, so "web/index.html" yields "/index.html" as the
                // name.
                String fileName = assetPathString.contains(SEPARATOR) ? assetPathString.substring(assetPathString.lastIndexOf(SEPARATOR), assetPathString.length()) : assetPathString;
                readInputStream(toPathString + SEPARATOR + fileName, is);
            }
        } catch (IOException e) {
            // An exception here also skips the remaining entries at this level.
            e.printStackTrace();
        }
        // The time taken is logged even when copying failed.
        Log.d(TAG, "cost (ms)" + (System.currentTimeMillis() - start));
    }


    /**
     * 读取输入流中的数据写入输出流
     *
     * @param storagePath 目标文件路径
     * @param inputStream 输入流
     */
    public static void readInputStream(String storagePath, InputStream inputStream) {
        File file = new File(storagePath);
        FileOutputStream fos = null;
        try {
            // An existing target file is left untouched, and the stream is still closed in
            // finally.
            if (!file.exists()) {
                // 1.建立通道对象
                fos = new FileOutputStream(file);
                // 2.定义存储空间
                byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
                // 3.开始读文件
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {// 循环从输入流读取
                    // buffer字节
                    // 将Buffer中的数据写到outputStream对象中
                    fos.write(buffer, 0, length);
                }
                fos.flush();// 刷新缓冲区
                // 4.关闭流
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This method owns the passed stream and closes it on every path, including when the
            // file already exists.
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }

    /**
     * Null is ignored and close failures are swallowed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 将assets目录中的zip包解压到指定目录
     *
     * @param mContext      Context
     * @param zipFileString ide包资源名称
     * @param outPathString 输出文件目录
     */
    public static void UnZipAssetsFolder(Context mContext, String zipFileString, String outPathString) throws Exception {
        long start = System.currentTimeMillis();
        // A missing zip asset throws straight to the caller.
        ZipInputStream inZip = new ZipInputStream(mContext.getAssets().open(zipFileString));
        try {
        ZipEntry zipEntry;
        String szName;

        // The 1024-byte buffer is reused for every entry.
        byte[] buffer = new byte[1024];

        // getNextEntry positions the stream at the entry's data, so inZip.read returns -1 at the
        // end of the current entry.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                //get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                // delete() succeeds only for an empty folder; mkdirs then recreates it or leaves
                // the existing one in place.
                if (folder.exists()) {
                    folder.delete();
                }
                folder.mkdirs();

                HtLogan.INSTANCE.w("解压缩ide包创建文件夹---" + outPathString + File.separator + szName, 3);
            } else {

                HtLogan.INSTANCE.w("解压缩ide包文件---" + outPathString + File.separator + szName, 3);

                File file = new File(outPathString + File.separator + szName);
                if (!file.exists()) {
                    HtLogan.INSTANCE.w("创建解压缩ide包文件---" + outPathString + File.separator + szName, 3);
                    // Parents are created here because a file entry may come before its folder's
                    // entry, or the zip may have no folder entry at all.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // 写出文件
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                // A write failure is logged and not rethrown, so the file may be left partial and
                // extraction moves on to the next entry.
                try {
                    while ((len = inZip.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                } catch (Exception e) {
                    HtLogan.INSTANCE.w("写文件异常---" + e.getMessage() + "---" + e.toString(), 3);
                } finally {
                    fos.close();
                }
            }
        }

        } finally {
            // The zip stream is closed even when an exception propagates.
            inZip.close();
        }

        // This line runs only on success, since any exception skips it.
        Log.d(TAG, "copy webide cost (ms)" + (System.currentTimeMillis() - start));
    }

}
