/*
 * Process-wide singleton that plays one audio file at a time through a single MediaPlayer. play
 * replaces any previous player, and the completion listener releases it when the clip ends, which
 * is why seekTo replays the remembered path before seeking. isPlaying, getCurrentPosition and
 * isPlayingPath treat a released player as stopped, while getDuration keeps the length from the
 * last successful play.
 */
package com.drabelix.kioknote.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    public static final String TAG = AudioPlayer.class.getSimpleName();
    private static AudioPlayer instance = null;
    /**
     * Package-visible so AudioCompletionListener can call it after releasing the player; it must
     * be set before a clip finishes, since it is used there without a null check.
     */
    AudioCallback listener;
    /**
     * Set before the player is built, so it survives release and lets seekTo restart the same file
     * even after playback ended.
     */
    private String currentPath;
    private int duration;
    private MediaPlayer mediaPlayer = null;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setListener(AudioCallback listener) {
        this.listener = listener;
    }

    public void play(String path) {

        currentPath = path;

        // Frees the previous native player before a new one takes its place, so at most one clip
        // plays at a time.
        if (mediaPlayer != null) {
            release();
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // Registered before prepare and start, so even a very short clip cannot finish without
            // the listener in place.
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            mediaPlayer.prepare();
            mediaPlayer.start();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            // A player that could not be prepared is no use for seeking.
            release();
        }
    }

    public void seekTo(int position) {

        // restart the last played file if the player was already released
        if(mediaPlayer == null && currentPath != null) {
            // If this replay fails, play leaves mediaPlayer null and the seek below is skipped.
            play(currentPath);
        }
        // If nothing was ever played, or the file cannot be played, there is nothing to seek.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public boolean isPlayingPath(String path) {
        // compareTo returning 0 means equal strings; currentPath is non-null here because
        // isPlaying can only be true after play has set it, and && skips the comparison otherwise.
        return isPlaying() && (path.compareTo(currentPath) == 0);
    }

    public boolean isPlaying() {

        return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Milliseconds from MediaPlayer.getDuration; 0 until the first successful play, and a
        // failed play leaves the previous value.
        return duration;
    }

    public int getCurrentPosition() {
        return (mediaPlayer == null) ? 0 : mediaPlayer.getCurrentPosition();
    }
}
