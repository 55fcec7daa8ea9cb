package sun.plugin2.applet;

import java.applet.AudioClip;

/**
 * Wraps an AudioClip; once finalize clears the clip, loop, play and stop do nothing.
 */
class PluginAudioClip implements AudioClip {
    private AudioClip clip;

    public PluginAudioClip(final AudioClip clip) {
        this.clip = clip;
    }

    // This completely disposes the underlying AudioClip. After calling
    // this method, playback can no longer be performed.
    @Override
    public void finalize() {
        stop();
        clip = null;
    }

    @Override
    public void loop() {
        // Copied to a local so a concurrent finalize cannot null the field between the check and
        // the call.
        AudioClip clip = this.clip;
        if (clip != null) clip.loop();
    }

    @Override
    public void play() {
        AudioClip clip = this.clip;
        if (clip != null) clip.play();
    }

    @Override
    public void stop() {
        AudioClip clip = this.clip;
        if (clip != null) clip.stop();
    }
}
