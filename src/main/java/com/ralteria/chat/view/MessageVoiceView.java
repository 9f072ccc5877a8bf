/*
 * Base for voice message rows that plays a clip from a URL with MediaPlayer. playSound toggles
 * playback: when isPlaying is set it stops, otherwise it starts PlaySoundTask, which prepares and
 * starts a fresh player off the UI thread. stopPlaySound is reached from a second tap, from
 * completion and from a failed start; it posts 0 to mHandler so a subclass can reset its icon, and
 * it clears isPlaying. Both playSound and the task body lock on the class, so player setup is
 * serialized across every voice row.
 */
package com.ralteria.chat.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 语音消息处理类
 *
 */
public class MessageVoiceView extends BaseMessageView {

    protected MediaPlayer mediaPlayer;
    protected boolean isPlaying = false;
    protected MyPreparedListener voicePlayerListener;

    /**
     * Set by subclasses; stopPlaySound sends it message 0 only when it is non-null.
     */
    protected Handler mHandler;

    public MessageVoiceView(Context context) {
        super(context);
    }


    /**
     * 停止播放语音
     */
    public void stopPlaySound() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(0);
        // Any exception from stop, for example before a player exists, is printed and ignored, so
        // isPlaying is still cleared.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }

    protected synchronized void playSound(String urlVoice) {
        // This class-wide lock is shared with the task, so a toggle cannot interleave with player
        // setup in any instance.
        synchronized (MessageVoiceView.class) {
            if (!TextUtils.isEmpty(urlVoice)) {
                if (isPlaying) {
                    stopPlaySound();
                } else {
                    new PlaySoundTask().execute(urlVoice);
                }
            }
        }
    }

    private class PlaySoundTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                synchronized (MessageVoiceView.class) {
                    String url = params[0];
                    // The previous player is released before a new one is made, so each view holds
                    // at most one player.
                    voicePlayerListener = new MyPreparedListener();
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(voicePlayerListener);
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    // prepare blocks until the source is ready, which is why this runs in
                    // doInBackground.
                    mediaPlayer.prepare();

                    // isPlaying is set before start, so a tap during playback goes to
                    // stopPlaySound.
                    isPlaying = true;
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                // On failure, the flag and icon are reset first, then the player is released and
                // nulled so the next attempt builds a new one.
                stopPlaySound();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Registered only as the completion listener; the prepared and buffering hooks are empty.
     */
    private final class MyPreparedListener implements
            OnPreparedListener, OnBufferingUpdateListener, OnCompletionListener {

        @Override
        public void onPrepared(MediaPlayer player) {
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // The end of playback takes the same stop path as a second tap.
            stopPlaySound();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    }

}
