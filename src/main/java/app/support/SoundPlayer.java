/*
 * Lazily creates one shared player that loads every sound into a four-stream SoundPool the first
 * time it is asked for. Playing looks up the pool id by type number and plays it once at full
 * volume. Loading is asynchronous, so a sound requested before its load finishes may not play.
 */
package app.support;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.valmevik.module_main.R;

import app.util.AppContextHolder;

/**
 * Short UI sounds: the click, and sounds 2–8 for the other actions.
 */
public class SoundPlayer {

    /**
     * Indexed by type; slots 0 and 1 are placeholders, because type 1 is loaded from the click
     * sound and the loading loop starts at 2.
     */
    private static final int[] SOUNDS = {0, 0, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4,
            R.raw.sound_5, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8};

    private static SoundPlayer instance;

    private final SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();

    private SoundPlayer() {
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        soundIds.put(1, soundPool.load(AppContextHolder.getContext(), R.raw.sound_click, 1));
        for (int type = 2; type < SOUNDS.length; type++) {
            soundIds.put(type, soundPool.load(AppContextHolder.getContext(), SOUNDS[type], 1));
        }
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void playClickSound() {
        playSound(1);
    }

    /**
     * 点击反馈:点击音
     */
    public void perform() {
        playClickSound();
    }

    public void playSound(int type) {
        // SparseIntArray returns 0 for a type it does not hold, so types outside 1 to 8 are
        // ignored.
        int soundId = soundIds.get(type);
        if (soundId != 0) {
            // Loop 0 plays the sound once, and up to four sounds can overlap.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
