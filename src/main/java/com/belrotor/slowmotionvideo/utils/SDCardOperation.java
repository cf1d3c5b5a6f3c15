/*
 * Deletes a file through File.delete and returns whether the deletion succeeded.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;

import java.io.File;

public class SDCardOperation {

    public static boolean deleteFile(Context context, File file) {
        return file.delete();
    }
}
