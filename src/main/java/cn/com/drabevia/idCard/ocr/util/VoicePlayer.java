package cn.com.drabevia.idCard.ocr.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short prompt sound played when a scan step succeeds.
 */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private ToneGenerator toneGenerator;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /** Prepares the player; a prepared one is kept. */
    public void initSoundPool(Context context) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
    }

    /** Plays the step prompt once, then loop more times. */
    public void playSound(Context context, int sound, int loop) {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150 * (loop + 1));
        }
    }

    public void stopSound() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
