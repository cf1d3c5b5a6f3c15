/*
 * Pairs an audio name with a duration; both are set in the constructor and afterwards only read
 * through getters.
 */
package com.belrotor.slowmotionvideo.model;

public class Motion_MusicInfo {
    String audioname;
    long duration;

    public Motion_MusicInfo(String audioname, long duration) {
        this.audioname = audioname;
        this.duration = duration;
    }

    public String getAudioname() {
        return audioname;
    }

    public long getDuration() {
        return duration;
    }
}
