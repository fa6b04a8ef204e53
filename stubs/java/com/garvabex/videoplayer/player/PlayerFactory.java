// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the player factory type
// that VideoViewConfig takes; it hands VideoView the media player it drives.
package com.garvabex.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public abstract class PlayerFactory {
    public abstract MediaPlayer createPlayer(Context context);
}
