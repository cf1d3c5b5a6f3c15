/*
 * Wraps a single path string, set at construction and read by getPath.
 */
package com.belrotor.slowmotionvideo.model;

public class Motion_Videocreationclass {
    String path;

    public Motion_Videocreationclass(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
