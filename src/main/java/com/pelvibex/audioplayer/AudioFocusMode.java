/*
 * Integer values for lostFocusMode: 1 ducks on focus loss, 0 pauses.
 */
package com.pelvibex.audioplayer;

public class AudioFocusMode {
    public static final int DUCK_WHEN_LOST_FOCUS = 1;
    public static final int PAUSE_WHEN_LOST_FOCUS = 0;
}
