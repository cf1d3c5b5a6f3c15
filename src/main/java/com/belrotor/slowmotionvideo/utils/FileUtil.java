package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Project's file util.
 * If storage is available, it's in the disk; otherwise in the app's internal files directory.
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Return the complete folder path, which contains app's data.
     *
     * @param type file type
     * @return complete folder path, or an empty string if it can't be created
     */
    public static String getFolderName(String type) {
        // Files go under a "GifMaker" folder at the external storage root, one subfolder per type;
        // for example, type "img" gives .../GifMaker/img.
        File root = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/GifMaker");
        File file = new File(root, type);
        // exists() is checked first because mkdirs() returns false when the folder is already
        // there.
        return (file.exists() || file.mkdirs()) ? file.getAbsolutePath() : "";
    }

    /**
     * Whether the SD card is available.
     */
    private static boolean isSDAvailable() {
        //Check device if contains SD card.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Get a new timestamp-named file path; the file itself is not created.
     *
     * @param type
     * @return path
     */
    public static File getNewFile(Context context, String type) {
        String pathName;
        // A fixed locale keeps the digits ASCII on any device. With one-second resolution, two
        // calls in the same second return the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = sdf.format(new Date());
        if (isSDAvailable()) {
            pathName = getFolderName(type);
            pathName = TextUtils.isEmpty(pathName) ? "" : pathName + File.separator + fileName+".png";
        } else {
            pathName = context.getFilesDir().getPath() + File.separator + fileName+".png";
        }
        // Null only when the external folder could not be created; there is no fallback to
        // internal storage in that case.
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        return new File(pathName);
    }

}
