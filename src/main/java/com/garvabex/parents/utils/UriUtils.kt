/*
 * Resolves a Uri to a file-system path string: document URIs through the external images table,
 * other content URIs by querying their own DATA column, and file URIs by their path; any other or
 * missing scheme gives null.
 */
package com.garvabex.parents.utils

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

class UriUtils {

    companion object {
        /**
         * 根据不同类型URI获取路径
         * @param context
         * @param contentURI
         */
        fun getRealPathFromUriByTypes(context: Context, contentURI: Uri): String? {
            var result: String? = null
            // A numeric part of the document id after ":" is looked up as an _id in the external
            // images table. Other document ids give null.
            if (DocumentsContract.isDocumentUri(context, contentURI)) {
                val docId = DocumentsContract.getDocumentId(contentURI)
                val split = docId.split(":")
                val id = split.getOrNull(1)?.toLongOrNull()
                if (id != null) {
                    // Example: document id "image:42" gives the selection _id=42.
                    val selection = "_id=" + id
                    result = getRealPathFromURI(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                }
            } else if ("content" == contentURI.scheme?.toLowerCase()) {
                result = getRealPathFromURI(context, contentURI, null)
            } else if ("file" == contentURI.scheme?.toLowerCase()) {
                result = contentURI.path
            }
            return result
        }

        /**
         * 根据uri获取路径
         * @param context
         * @param contentURI
         * @param selection
         */
        fun getRealPathFromURI(context: Context, contentURI: Uri, selection: String?): String? {
            var result: String? = null
            val cursor = context.contentResolver.query(contentURI, arrayOf(MediaStore.Images.Media.DATA), selection, null, null)
            // When the resolver returns no cursor, the Uri's own path is used instead; an empty
            // cursor leaves the result null. Only the first row is read, and the cursor is closed
            // before returning.
            if (cursor == null) {
                result = contentURI.path
            } else {
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    result = cursor.getString(idx)
                }
                cursor.close()
            }
            return result
        }
    }

}
