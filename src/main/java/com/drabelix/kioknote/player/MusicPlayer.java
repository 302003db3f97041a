/*
 * Plays one fixed file path with a MediaPlayer owned by each instance rather than shared. play
 * rebuilds the player on every call, and MusicCompletionListener releases it and calls the
 * MusicCallback when the track ends. As a Parcelable it writes only the path.
 */
package com.drabelix.kioknote.player;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;

public class MusicPlayer implements Parcelable {

    public static final String TAG = MusicPlayer.class.getSimpleName();
    private String path;
    private int duration;
    private MediaPlayer mediaPlayer = null;
    /**
     * Package-visible so MusicCompletionListener can reach it after releasing the player.
     */
    MusicCallback listener;

    public MusicPlayer(String path, MusicCallback listener) {

        this.path = path;
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the path goes into the parcel; the listener, duration and player are not written.
        parcel.writeString(path);
    }

    /**
     * Each call releases the previous MediaPlayer and creates a new one. If setDataSource or
     * prepare fails, playback does not start and duration keeps its old value.
     */
    public void play() {

        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // Set after prepare, so a failed prepare throws before any listener is attached.
            mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
            mediaPlayer.start();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            // On failure mediaPlayer stays assigned but unprepared; the next play or release frees
            // it.
            Log.e(TAG, "prepare() failed");
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }
}
