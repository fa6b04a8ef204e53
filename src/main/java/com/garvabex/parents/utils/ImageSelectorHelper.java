/*
 * One helper serves either an activity or a fragment, and only one of them is set. start() routes
 * the request through the fragment when there is one, so the result returns to that fragment. The
 * camera path writes to a cache file shared through FileProvider and keeps it in cameraFile. This
 * means onActivityResult must reach the same instance that started the request. Results are
 * matched by request code and turned into a uri and an optional bitmap before the callback.
 */
package com.garvabex.parents.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the album for an activity or a fragment; the
 * host forwards onActivityResult here and gets the image in ImageSelectorCallBack.onSelected.
 * With decodeBitmap the picked image is also decoded into a Bitmap, else the bitmap is null.
 */
public class ImageSelectorHelper {
    /**
     * Results with any other request code find no match, leave uri null, and are ignored.
     */
    private static final int REQUEST_CAMERA = 0x301;
    private static final int REQUEST_ALBUM = 0x302;

    public interface ImageSelectorCallBack {
        /**
         * imgFile is set only for camera photos; imgBitmap is null unless decodeBitmap is on and
         * decoding succeeds.
         */
        void onSelected(Bitmap imgBitmap, File imgFile, Uri uri);
    }

    private final Activity activity;
    private final Fragment fragment;
    private final ImageSelectorCallBack callBack;
    private final boolean decodeBitmap;
    private File cameraFile;

    public ImageSelectorHelper(Activity activity, ImageSelectorCallBack callBack, boolean decodeBitmap) {
        this(activity, null, callBack, decodeBitmap);
    }

    public ImageSelectorHelper(Fragment fragment, ImageSelectorCallBack callBack, boolean decodeBitmap) {
        this(null, fragment, callBack, decodeBitmap);
    }

    private ImageSelectorHelper(Activity activity, Fragment fragment, ImageSelectorCallBack callBack, boolean decodeBitmap) {
        this.activity = activity;
        this.fragment = fragment;
        this.callBack = callBack;
        this.decodeBitmap = decodeBitmap;
    }

    private Activity host() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return activity != null ? activity : fragment.requireActivity();
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    public void getPicFromCamera() {
        Activity act = host();
        // A new name on each call keeps an earlier photo from being overwritten.
        cameraFile = new File(act.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest whose paths cover the cache dir; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri out = FileProvider.getUriForFile(act, act.getPackageName() + ".provider", cameraFile);
        // The grant flags let the camera app write the photo through the content URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void getPicFromAlbm() {
        // The picked image comes back as data.getData(); no File is produced for it.
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*"), REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick gives no callback at all.
        if (resultCode != Activity.RESULT_OK) return;
        File file = null;
        Uri uri = null;
        // With EXTRA_OUTPUT set, the photo is in cameraFile, so its existence is checked instead
        // of reading data.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            file = cameraFile;
            // This is a file-scheme Uri; the content resolver opens it like a content Uri.
            uri = Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            uri = data.getData();
        }
        if (uri == null) return;
        Bitmap bitmap = null;
        if (decodeBitmap) {
            // The image is decoded at full size; any failure is swallowed and the bitmap stays
            // null.
            try (InputStream in = host().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
        }
        // The callback runs on the thread that forwarded onActivityResult.
        callBack.onSelected(bitmap, file, uri);
    }
}
