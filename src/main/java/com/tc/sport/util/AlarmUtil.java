/*
 * Plays the alarm sound through one shared instance, and lets a new play start at most once every
 * three seconds. getInstance creates the instance once and then points it at each caller's
 * context. soundPlay sets isOpen, posts a delayed message to mHandler, loads the alarm resource
 * and plays it when loading completes. The handler's message clears isOpen, which lets the next
 * call play again. The context passed last must be an Activity, because soundPlay casts it.
 */
package com.tc.sport.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.tc.sport.R;

public class AlarmUtil {

    private Context mContext;

    private SoundPool mSoundPool;

    private AlarmUtil(Context context) {
        this.mContext = context;
    }

    private static AlarmUtil alarmUtil;

    /**
     * The outer null check skips locking once the instance exists; the inner one keeps two threads
     * that both saw null from each creating an instance.
     */
    public static AlarmUtil getInstance(Context context) {
        if (alarmUtil == null) {
            synchronized (AlarmUtil.class) {
                if (alarmUtil == null) {
                    alarmUtil = new AlarmUtil(context);
                }
            }
        }
        // The caller's screen is the one to play on, not the one that first asked.
        alarmUtil.mContext = context;
        return alarmUtil;
    }

    public static final int MSG_REFRESH_LIST = 0;

    /**
     * Calls made while isOpen is true do nothing, so repeats within three seconds of a play are
     * ignored.
     */
    public void soundPlay() {
        if (!isOpen) {
            if (mSoundPool == null) {
                // Created on first use and then reused, with up to 10 streams at once on the music
                // stream.
                mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
            }
            isOpen = true;
            // The reset is scheduled before loading, so the three-second window counts from this
            // call, not from when the sound starts.
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 3000);
            // load returns at once; the sample can only be played after the load-complete listener
            // below fires.
            final int musicId=mSoundPool.load(mContext, R.raw.alarm, 1);
            final AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);

            //最大音量
            float audioMaxVolumn = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumnCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            // Playback happens here because a sample cannot be played before its load completes.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mSoundPool.play(
                            musicId, //声音资源---R.raw.alarm
                            1, //左耳道音量---【0~1】
                            1, //右耳道音量---【0~1】
                            0, //优先级---0为最低
                            0, //循环次数---0无不循环，-1无永远循环
                            1 //回放速度---【0.5~2】 一般为1
                    );
                }
            });

        }
    }

    //全局贯穿一个变量，是否打开播放
    public boolean isOpen = false;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * instance.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    // Lets the next soundPlay call start a sound again.
                    isOpen = false;
                    break;
                default:
                    break;
            }
        }
    };
}
