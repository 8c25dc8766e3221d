/*
 * Plays short sound effects from raw resources through a SoundPool, scaled to the device's current
 * music volume. One instance, created by the first getInstance call, loads both sounds up front
 * and is reused after that.
 */
package com.rscja.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rscja.scanservice.R;

import java.util.HashMap;

public class BeepPlayer {

    public static final int TYPE_BARCODE_BEEP = 1;
    public static final int TYPE_ERROR_BEEP = 2;

    private SoundPool soundPool;
    /**
     * Maps the TYPE_ constants to the sound IDs that SoundPool.load returns.
     */
    HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();

    private AudioManager audioManager;
    private float volume;

    private static BeepPlayer instance;

    /**
     * The first caller's context loads the sounds; contexts passed in later calls are ignored.
     */
    public static synchronized BeepPlayer getInstance(Context context) {
        if (instance == null)
            instance = new BeepPlayer(context);
        return instance;
    }

    private BeepPlayer(Context context) {
        // Up to 10 streams can play at once on the music stream. Loading is asynchronous, so a
        // play issued before a sound finishes loading may be silent.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        sounds.put(TYPE_BARCODE_BEEP, soundPool.load(context, R.raw.barcodebeep, 1));
        sounds.put(TYPE_ERROR_BEEP, soundPool.load(context, R.raw.serror, 1));

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playBeep() {
        playSound(TYPE_BARCODE_BEEP);
    }

    public void playSound(int type) {
        float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager最大音量值
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        // The ratio of current to maximum stream volume, used for both channels; for example, 6 of
        // 15 gives 0.4.
        volume = volume / audioMaxVolumn;
        // An unknown type makes sounds.get return null, and unboxing that null throws
        // NullPointerException, which the catch below absorbs.
        try {
            // 第一个参数为资源Id，第二个为左声道，第三个为右声道，第四个为优先级，第五个为是否循环，0不循环，-1循环，第六个为播放速度，0.5最低，2代表最高.
            soundPool.play(sounds.get(type), volume, volume, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
