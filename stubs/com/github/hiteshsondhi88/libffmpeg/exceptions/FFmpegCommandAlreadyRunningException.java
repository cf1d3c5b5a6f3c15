// Stand-in for the FFmpegAndroid library's FFmpegCommandAlreadyRunningException (checked).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
