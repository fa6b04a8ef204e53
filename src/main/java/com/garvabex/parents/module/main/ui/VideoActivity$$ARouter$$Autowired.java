/*
 * Copies three extras from the launching Intent into a VideoActivity: the "videoPath" and
 * "videoTitle" strings, and the "videoPosition" int. When the Intent has no "videoPosition", the
 * field keeps its current value as the default.
 */
package com.garvabex.parents.module.main.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Looked up on every inject call. Nothing below reads it.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VideoActivity substitute = (VideoActivity) target;

        substitute.videoPath = substitute.getIntent().getStringExtra("videoPath");
        substitute.videoTitle = substitute.getIntent().getStringExtra("videoTitle");
        substitute.videoPosition = substitute.getIntent().getIntExtra("videoPosition", substitute.videoPosition);
    }
}
