package com.pelvibex.audioplayer;

/**
 * Instantiable SoundListener with no-op callbacks; subclasses override the ones they need.
 */
public class SoundListenerWrapper implements SoundListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete() {
    }
}
