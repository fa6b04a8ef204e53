// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the global player
// settings (logging, player factory, SurfaceView or TextureView rendering) and their builder.
package com.garvabex.videoplayer.player;

import com.garvabex.videoplayer.ijk.IjkPlayerFactory;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final PlayerFactory mPlayerFactory;
    public final boolean mUsingSurfaceView;

    private VideoViewConfig(Builder b) {
        mIsEnableLog = b.logEnabled;
        mPlayerFactory = b.playerFactory != null ? b.playerFactory : IjkPlayerFactory.create();
        mUsingSurfaceView = b.usingSurfaceView;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean logEnabled;
        private PlayerFactory playerFactory;
        private boolean usingSurfaceView;

        public Builder setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory factory) {
            playerFactory = factory;
            return this;
        }

        public Builder setUsingSurfaceView(boolean using) {
            usingSurfaceView = using;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
