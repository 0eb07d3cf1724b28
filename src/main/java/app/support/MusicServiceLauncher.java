/*
 * Plays one looping track through a single-stream SoundPool that is built lazily and held in
 * static state, with every entry point synchronized on the class. Starting before the sound has
 * loaded only records the wish to play, and the load-complete callback then starts it; pausing
 * before that clears the wish, so nothing plays.
 */
package app.support;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.valmevik.module_main.R;

/**
 * Background music of the app: type 1 starts or resumes it, type 3 pauses it.
 */
public class MusicServiceLauncher {

    private static SoundPool soundPool;
    private static int soundId;
    private static int streamId;
    private static boolean playing;
    private static boolean loaded;

    public static synchronized void startMusicType1(Context context) {
        playing = true;
        // Order matters: a live stream is resumed, an already loaded sound is played anew, and
        // only the first call creates the pool and starts the load.
        if (streamId != 0) {
            soundPool.resume(streamId);
        } else if (loaded) {
            onLoaded(0);
        } else if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            soundPool.setOnLoadCompleteListener((pool, id, status) -> onLoaded(status));
            soundId = soundPool.load(context.getApplicationContext(), R.raw.music_bg, 1);
        }
    }

    public static synchronized void startMusicType3(Context context) {
        playing = false;
        if (streamId != 0) {
            soundPool.pause(streamId);
        }
    }

    private static synchronized void onLoaded(int status) {
        // Status 0 means the load succeeded; startMusicType1 calls onLoaded(0) to reuse this path
        // for a sound that is already loaded.
        loaded = status == 0;
        if (loaded && playing) {
            // Loop -1 repeats the track until paused; a non-zero stream id marks it as started, so
            // later starts resume it instead of playing a second copy.
            streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, -1, 1f);
        }
    }
}
