/*
 * Plays short sounds through one process-wide SoundPool on the system stream. getInstance creates
 * it lazily, loadSound caches the pool's sound ID per resource ID so each resource loads once, and
 * playSound plays an ID only while the system sound-effects setting is on.
 */
package com.calvofen.support.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;

import java.util.HashMap;

public class SoundPlayer {
  private SoundPool soundPool;
  private static SoundPlayer instance;
  private HashMap<Integer, Integer> loadedSoundIds = new HashMap<>();

  private SoundPlayer() {
    initSoundPool();
  }

  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public synchronized static SoundPlayer getInstance() {
    if (instance == null) {
      instance = new SoundPlayer();
    }
    return instance;
  }

  private void initSoundPool() {
    SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
    AudioAttributes.Builder audioAttribBuilder = new AudioAttributes.Builder();
    audioAttribBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
    AudioAttributes attributes = audioAttribBuilder.build();
    // With one stream, starting a new sound while another plays makes the pool stop one of them by
    // priority.
    soundPoolBuilder.setMaxStreams(1);
    soundPoolBuilder.setAudioAttributes(attributes);
    soundPool = soundPoolBuilder.build();
  }

  public int loadSound(Context context, int resId) {
    int sound;
    // A repeated resource ID returns the cached sound ID without loading again, even if that load
    // has not finished.
    if (loadedSoundIds.containsKey(resId)) {
      sound = (int) loadedSoundIds.get(resId);
    } else {
      sound = soundPool.load(context, resId, 0);
      loadedSoundIds.put(resId, sound);
    }

    return sound;
  }

  public void playSound(Context context, final int soundId,
                        float leftVolume, float rightVolume, int priority, int loop, float rate) {
    boolean isEnabled = isSoundEffectsEnabled(context);
    if (isEnabled) {
      soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }
  }

  private boolean isSoundEffectsEnabled(Context context) {
    // The setting is read on every play; a missing value counts as disabled.
    return (0 != Settings.System.getInt(context.getContentResolver(), "sound_effects_enabled", 0));
  }
}
