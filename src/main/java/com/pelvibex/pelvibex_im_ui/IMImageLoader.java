/*
 * Lets callers decide how message images and avatars load into views.
 */
package com.pelvibex.pelvibex_im_ui;

import android.widget.ImageView;

public interface IMImageLoader {
    void loadImageMessage(String url,ImageView imageView);
    void loadAvatorImage(String url,ImageView imageView);
}
