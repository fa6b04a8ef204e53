/*
 * An instantiable MediaPlayListener that keeps every no-op default method.
 */
package com.pelvibex.audioplayer;

public class MediaPlayListenerWrapper implements MediaPlayListener {
}
