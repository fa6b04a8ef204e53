/*
 * Keeps an unpacked copy of the bundled webide.zip asset in the folder UpdateManager reports, and
 * stores the bundled version "1.2.9" as the IDE version. copyAssetToSdcard handles the case where
 * no folder exists yet. updateIdeVersion compares the stored version with the bundled one and,
 * when the bundled one is newer, deletes and re-extracts the folder through changeIDEPackage.
 * Extraction runs on the ThreadPoolManager executor, while the version is written on the calling
 * thread right after the job is queued.
 */
package com.garvabex.parents.utils

import android.util.Log
import com.garvabex.android.ideupdate.UpdateManager
import com.garvabex.logan.HtLogan
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.executor.ThreadPoolManager
import java.io.File

class HotUpdateUtils {
    companion object {
        // IDE目录不存在时解压内置的IDE包并记录其版本号
        fun copyAssetToSdcard() {
            if (File(UpdateManager.getIdeFolder(CustomApplication.context)).exists()) return
            ThreadPoolManager.getExecutor().execute {
                AssetIOUtil.UnZipAssetsFolder(
                    CustomApplication.context,
                    "webide.zip",
                    UpdateManager.getIdeFolder(CustomApplication.context)
                )
            }
            Log.d("copyAsset===", "copyAsset")
            UpdateManager.getInstance()
                .setIdeVersion(CustomApplication.context, "1.2.9")
            HtLogan.w(
                "加压缩IDE包后ide版本号" + "1.2.9", 3
            )
        }

        /**
         * Compares major, then minor, then patch, each only when the higher parts are equal. E.g.
         * stored "1.1.5" re-extracts because 2 > 1 with equal majors, while stored "1.3.0" does
         * nothing since the minors differ and 2 < 3. Each part is parsed with toInt, so the stored
         * version is expected to have three numeric parts.
         */
        fun updateIdeVersion() {
            var htIdeVersion =
                UpdateManager.getInstance().getIdeVersion(CustomApplication.context)
            var buildIdeVersion = "1.2.9".split(".")
            var localIdeVersion = htIdeVersion.split(".")
            if (buildIdeVersion.get(0).toInt() > localIdeVersion.get(0).toInt()) {
                changeIDEPackage()
                UpdateManager.getInstance()
                    .setIdeVersion(CustomApplication.context, "1.2.9")
            } else if (buildIdeVersion.get(1).toInt() > localIdeVersion.get(1)
                    .toInt() && (buildIdeVersion.get(0).toInt() == localIdeVersion.get(0).toInt())
            ) {
                changeIDEPackage()
                UpdateManager.getInstance()
                    .setIdeVersion(CustomApplication.context, "1.2.9")
            } else if (buildIdeVersion.get(2).toInt() > localIdeVersion.get(2)
                    .toInt() && buildIdeVersion.get(1)
                    .toInt() == localIdeVersion.get(1)
                    .toInt() && (buildIdeVersion.get(0).toInt() == localIdeVersion.get(0).toInt())
            ) {
                changeIDEPackage()
                UpdateManager.getInstance()
                    .setIdeVersion(CustomApplication.context, "1.2.9")
            }
        }

        /**
         * Does nothing when the folder is absent. Otherwise it deletes the folder synchronously
         * and queues the unzip, so the folder is missing or partly filled until that job finishes.
         */
        private fun changeIDEPackage() {
            if (File(UpdateManager.getIdeFolder(CustomApplication.context)).exists()) {
                FileUtil.deleteFile(UpdateManager.getIdeFolder(CustomApplication.context))
                ThreadPoolManager.getExecutor().execute {
                    AssetIOUtil.UnZipAssetsFolder(
                        CustomApplication.context,
                        "webide.zip",
                        UpdateManager.getIdeFolder(CustomApplication.context)
                    )
                }
            }
        }
    }
}
