/*
 * Plays asset media through a single MediaPlayer held by a process-wide VideoPlayer. getInstance
 * returns the shared object, and the setters configure the next play. playWithAssetName stops any
 * earlier player, builds a new one and starts it once asynchronous preparation finishes. It
 * forwards completion or errors to the callback captured at that moment. release frees the current
 * player and may be called any number of times.
 */
package com.elbero.tools.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * One shared player on Android's MediaPlayer. playWithAssetName plays an asset from the start and
 * reports its end (COMPLETE) or a failure (ERROR) to the callback; a new play or release stops
 * the one before.
 */
public class VideoPlayer {
    private static final String TAG = "VideoPlayer";

    public enum CallBackState {
        COMPLETE, ERROR
    }

    public interface VideoPlayerCallBack {
        void onCallBack(CallBackState callbackState, Object o, Object... objects);
    }

    private static VideoPlayer instance;
    private Context context;
    private MediaPlayer mediaPlayer;
    private boolean musicMode;
    private VideoPlayerCallBack callBack;

    public static synchronized VideoPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        // Stored anew on every call as the application context, so the singleton never keeps an
        // Activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Music mode plays the sound alone, as music rather than as a film's track.
     */
    public VideoPlayer setMusicMode(boolean musicMode) {
        this.musicMode = musicMode;
        return this;
    }

    public VideoPlayer setVideoPlayerCallBack(VideoPlayerCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public synchronized void playWithAssetName(String name) {
        release();
        // Captured now so that a later setVideoPlayerCallBack does not redirect the events of a
        // play already under way.
        final VideoPlayerCallBack cb = callBack;
        MediaPlayer player = new MediaPlayer();
        // Audio attributes exist from Lollipop on and must be set before preparing; musicMode
        // picks the music or the movie content type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(musicMode ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (cb != null)
                    cb.onCallBack(CallBackState.COMPLETE, mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (cb != null)
                    cb.onCallBack(CallBackState.ERROR, mp, what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the callback sees ERROR alone.
                return true;
            }
        });
        // The descriptor is closed when this block exits; by then setDataSource has taken what the
        // player needs from it.
        try (AssetFileDescriptor afd = context.getAssets().openFd(name)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Assigned only after the data source is set, so on failure the field stays null and a
            // later release never touches the player freed below.
            mediaPlayer = player;
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + name, e);
            player.release();
            // Here the callback gets the asset name and the exception, whereas player errors pass
            // the MediaPlayer with its what and extra codes.
            if (cb != null)
                cb.onCallBack(CallBackState.ERROR, name, e);
        }
    }

    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
