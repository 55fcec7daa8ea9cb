/*
 * Plays a looping dialing tone from the app's bundled raw resource on the ring audio stream
 * through one shared static player. It also records in the shared session controller whether the
 * ring is playing, so the flag and the sound are switched together.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;

public final class RingtoneUtils {

    public static final int DIALING_DEFAULT = R.raw.dialing;

    public static AsyncPlayer mPlayer =new AsyncPlayer(null);

    /**
     * Marks the ring as playing before playback starts. Passing true for looping makes the tone
     * repeat until stopDialing stops the same shared player.
     */
    public static void startDialing(Context context) {
        SessionController.getSharedInstance().setRingPlaying(true);
        // The android.resource URI is built from the package name and the raw resource id, so the
        // tone always comes from this app's own resources.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + DIALING_DEFAULT);
        mPlayer.play(context,uri,true, AudioManager.STREAM_RING);
    }

    public static void stopDialing() {
        SessionController.getSharedInstance().setRingPlaying(false);
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

}
