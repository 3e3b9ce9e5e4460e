/*
 * Plays a short success sound, or an error sound with a vibration, through one lazily created
 * shared SoundPool. Both sounds are loaded once at construction and stored under keys 1 and 2,
 * which the play methods look up. releaseSoundPool frees the pool.
 */
package com.mivaro.sntransports.utils.sound;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;

import java.util.HashMap;

public class Player {
    private SoundPool soundPool = null;
    private HashMap<Integer, Integer> soundPoolMap;// 创建HashMap
    private static Player instance;

    public Player() {
        initPlayer();
    }

    public synchronized static Player getInstance() {
        if (Player.instance == null) {
            Player.instance = new Player();
        }
        return Player.instance;
    }

    // 初始化Player对象
    private void initPlayer() {
        // Allows up to ten simultaneous streams on the system audio stream; the last argument is
        // the sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPoolMap = new HashMap<Integer, Integer>();
        // Key 1 holds the success sound and key 2 the error sound; SoundPool loads them
        // asynchronously.
        soundPoolMap.put(1, soundPool.load(SNTransportApplication.getInstance().getApplicationContext(), R.raw.printok, 1));
        soundPoolMap.put(2, soundPool.load(SNTransportApplication.getInstance().getApplicationContext(), R.raw.printerror, 1));
    }

    public void printerror() {
        onVibrate();
        // Plays at full volume on both channels with priority 1, loop 0 so it plays once, at
        // normal rate.
        soundPool.play(soundPoolMap.get(2), 1, 1, 1, 0, 1);
    }

    public void printok() {
        soundPool.play(soundPoolMap.get(1), 1, 1, 1, 0, 1);
    }

    private void onVibrate() {
        try {
            Vibrator vib = (Vibrator) SNTransportApplication.getInstance().getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
            if (vib != null) {
                // Vibrates for 500 milliseconds.
                vib.vibrate(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPoolMap != null) {
            soundPoolMap = null;
        }
    }
}
