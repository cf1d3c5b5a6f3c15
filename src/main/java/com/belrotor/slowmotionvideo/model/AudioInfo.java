/*
 * Holds one audio track's path, display name, album and album id, set once by the constructor and
 * read through getters; the fields are package-private, so code in the same package can still
 * change them.
 */
package com.belrotor.slowmotionvideo.model;

public class AudioInfo {
    String audioPath;
    String audioName;
    String album;
    long albumId;

    public AudioInfo(String audioPath, String audioName, String album, long albumId) {
        this.audioPath = audioPath;
        this.audioName = audioName;
        this.album = album;
        this.albumId = albumId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }
}
