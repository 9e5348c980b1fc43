// Stands in for the cocos2d-android engine's sound engine, as the game uses it: music from raw
// resources through MediaPlayer, one player per resource, and effects through a SoundPool.
// Music plays only while music is on, effects only while sound is on. A resource that is
// missing or does not play is skipped.
package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEngine {
    private static SoundEngine instance;

    private final HashMap<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
    private final HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>();
    private SoundPool soundPool;
    private Integer lastSound;
    private boolean musicOn = true, soundOn = true;

    public static synchronized SoundEngine sharedEngine() {
        if (instance == null) {
            instance = new SoundEngine();
        }
        return instance;
    }

    public static synchronized void purgeSharedEngine() {
        if (instance != null) {
            instance.releaseAllSounds();
            instance.releaseAllEffects();
            instance = null;
        }
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean on) {
        musicOn = on;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }

    /** Brings what plays in line with the switches: music that is off stops. */
    public void updateSoundSetting() {
        if (!musicOn) {
            pauseSound();
        }
        if (!soundOn && soundPool != null) {
            soundPool.autoPause();
        }
    }

    // ---- music

    public void preloadSound(Context context, int resId) {
        player(context, resId);
    }

    /** Starts the track, pausing the one that played before. */
    public void playSound(Context context, int resId, boolean loop) {
        if (!musicOn) {
            return;
        }
        if (lastSound != null && lastSound != resId) {
            pauseSound();
        }
        MediaPlayer player = player(context, resId);
        if (player != null) {
            player.setLooping(loop);
            player.start();
            lastSound = resId;
        }
    }

    public void pauseSound() {
        MediaPlayer player = lastSound == null ? null : sounds.get(lastSound);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumeSound() {
        MediaPlayer player = lastSound == null ? null : sounds.get(lastSound);
        if (musicOn && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void realesSound(int resId) {
        MediaPlayer player = sounds.remove(resId);
        if (player != null) {
            player.release();
        }
        if (lastSound != null && lastSound == resId) {
            lastSound = null;
        }
    }

    public void releaseAllSounds() {
        for (MediaPlayer player : sounds.values()) {
            player.release();
        }
        sounds.clear();
        lastSound = null;
    }

    private MediaPlayer player(Context context, int resId) {
        MediaPlayer player = sounds.get(resId);
        if (player == null) {
            try {
                player = MediaPlayer.create(context, resId);
            } catch (RuntimeException e) {
                player = null;
            }
            if (player != null) {
                sounds.put(resId, player);
            }
        }
        return player;
    }

    // ---- effects

    public void preloadEffect(Context context, int resId) {
        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
        if (!effects.containsKey(resId)) {
            try {
                effects.put(resId, soundPool.load(context, resId, 1));
            } catch (RuntimeException e) {
                // no such resource
            }
        }
    }

    public void playEffect(Context context, int resId) {
        if (!soundOn) {
            return;
        }
        preloadEffect(context, resId);
        Integer soundId = effects.get(resId);
        if (soundId != null) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void releaseAllEffects() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        effects.clear();
    }
}
