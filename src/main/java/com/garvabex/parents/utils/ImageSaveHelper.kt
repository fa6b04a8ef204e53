/*
 * Helpers for images: saving a Bitmap to shared storage or MediaStore, creating temp image files,
 * caching a Bitmap, rendering a View to a Bitmap, opening an HTTP image stream, and mapping
 * between file paths and MediaStore content Uris. All methods sit in a stateless companion object
 * and use CustomApplication.context or the passed Context. They build names from the current time
 * in milliseconds, often prefixed by the user id. Failures are mostly caught and reported as null,
 * Uri.EMPTY or an empty string rather than thrown.
 */
package com.garvabex.parents.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.user.UserManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * 保存bitmap到本机
 */
class ImageSaveHelper {
    companion object {
        /**
         * Writes to DCIM/Camera when the brand is xiaomi or huawei (case-insensitive) and to DCIM
         * otherwise, first deleting a file of the same name. Returns the absolute path, or null
         * when compress returns false or any exception is thrown. The bytes are JPEG at quality
         * 100 whatever the extension; the default name is user id plus current millis plus .png.
         */
        fun saveBitmap(bitmap: Bitmap, imageFileName: String = "${UserManager.getInstance().getUserId()}${Date().time}.png"): String? {
            val pathName: String
            if (Build.BRAND.equals("xiaomi", true)) {
                pathName = Environment.getExternalStorageDirectory().path + "/DCIM/Camera" + "/" + imageFileName
            }else if (Build.BRAND.equals("huawei", true)) {
                pathName = Environment.getExternalStorageDirectory().path + "/DCIM/Camera" + "/" + imageFileName
            } else {
                pathName = Environment.getExternalStorageDirectory().path + "/DCIM/" + imageFileName
            }
            var f = File(pathName)
            if (f.exists()) {
                f.delete()
            }

            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(f)
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush()
                    fos.close()
                    // 保存在数据库系统媒体库，图库应用可以查看到图片
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        MediaStore.Images.Media.insertImage(CustomApplication.context.contentResolver, f.absolutePath, imageFileName, null)
                    }
                } else {
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                fos?.close()
            }
            // 通知媒体库更新
            CustomApplication.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$pathName")))
            return pathName
        }

        /**
         * Inserts a MediaStore image row named fileName: from Q on it goes under DCIM via
         * RELATIVE_PATH, before Q DATA is set to the Pictures directory path. It then writes the
         * bitmap to the row as JPEG at quality 90. Exceptions are swallowed; the result is the
         * inserted Uri as text, or the string "null" when no row was inserted.
         */
        private fun saveSignImage(fileName: String, bitmap: Bitmap): String? {
            //设置保存参数到ContentValues中
            var insertUri: Uri? = null
            try {
                var contentValues = ContentValues()
                //设置文件名
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                //兼容Android Q和以下版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
                    //RELATIVE_PATH是相对路径不是绝对路径
                    //DCIM是系统文件夹，关于系统文件夹可以到系统自带的文件管理器中查看，不可以写没存在的名字
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                } else {
                    contentValues.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path)
                }
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");

                insertUri = CustomApplication.context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                insertUri?.let { uri ->
                    val os = CustomApplication.context.contentResolver.openOutputStream(uri)
                    os?.let {
                        //如果是Bitmap，可以用compress方法向对应Uri路径中写入文件
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        os.flush();
                        os.close();
                    }
                }

            } catch (e: java.lang.Exception) {
            }
            return insertUri.toString()
        }

        /**
         * Creates an empty .png file, first in the shared Pictures directory and, if that throws
         * IOException, in the app's own external Pictures directory; returns null when both fail.
         * createTempFile adds random characters between the user-id-plus-millis prefix and the
         * suffix, so repeated calls get distinct names.
         */
        fun createImageFile(context: Context): File? {
            // Create an image file name
            val imageFileName = "${UserManager.getInstance().getUserId()}${Date().time}"
            var image: File? = null
            try {
                image = File.createTempFile(imageFileName, ".png",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                )
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    image = File.createTempFile(imageFileName, ".png",
                            // 应用专属的文件
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    )
                } catch (e1: IOException) {
                    e1.printStackTrace()
                    image = null
                }
            }
            return image
        }

        // 下载网络图片的输入流
        fun getImageStream(path: String): InputStream? {
            var inputStream: InputStream? = null
            try {
                var url = URL(checkScheme(path))
                var httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.apply {
                    readTimeout = 30000
                    connectTimeout = 30000
                    requestMethod = "GET"
                }

                // Timeouts are 30 seconds for connect and read. Only status 200 yields a stream;
                // any other status or exception gives null, and the caller must close the returned
                // stream.
                var code = httpURLConnection.responseCode
                if (code == 200) inputStream = httpURLConnection.inputStream
            } catch (e: Exception) {
                inputStream = null
            }
            return inputStream
        }

        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = Uri.parse("content://media/external/images/media")
                return Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    return context.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                    )
                } else {
                    return Uri.EMPTY
                }
            }
        }

        // 通过Uri获取文件路径
        fun  getRealFilePath(context: Context, uri: Uri) : String {
            val scheme = uri.scheme
            var data = ""

            // A null or file scheme returns the Uri's path directly, and a content Uri is resolved
            // by reading its DATA column. Any other scheme, an empty cursor or a missing column
            // leaves the empty string, so the result is never null.
            if (scheme == null) {
                data = uri.path ?: ""
            } else if (ContentResolver.SCHEME_FILE == scheme) {
                data = uri.path ?: ""
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                val cursor = context.getContentResolver().query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) {
                            data = cursor.getString(index) ?: ""
                        }
                    }
                    cursor.close()
                }
            }
            return data
        }

        // 将view转换成bitmap
        fun createViewToBitmap(view: View) : Bitmap {
            // The cache must be enabled for drawingCache to hold a rendered bitmap. createBitmap
            // copies it before the cache is disabled, because disabling discards the cached
            // bitmap.
            view.isDrawingCacheEnabled = true

            var bitmap = Bitmap.createBitmap(view.drawingCache)

            view.isDrawingCacheEnabled = false
            return bitmap
        }

        /**
         * Writes JPEG at quality 100 into the app cache directory as "_" plus current millis plus
         * ".png", and marks the file for deletion when the process exits. An IOException from
         * opening the file propagates to the caller, while an exception during compress or flush
         * returns null.
         */
        @Throws(IOException::class)
        fun cacheBitmap(context: Context, bitmap: Bitmap): String? {
            var cacheDir = context.getCacheDir()
            var key = "_${Date().time}.png"

            var file = File(cacheDir, key)
            file.deleteOnExit()

            var outputStream = FileOutputStream(file)
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                file.deleteOnExit()
                return null
            } finally {
                outputStream.close()
            }
            // Returns the path whenever the file exists; null if compress or flush threw.
            return if (file.exists()) file.path else null
        }
    }
}
