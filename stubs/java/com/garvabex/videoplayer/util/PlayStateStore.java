// Stand-in for the maker's absent video library (com.garvabex.videoplayer): play settings shared
// across player screens.
package com.garvabex.videoplayer.util;

public class PlayStateStore {
    /** Chosen clarity: 0 original, 1 SD, 2 LD. */
    public static int playClarityPos = 0;
}
