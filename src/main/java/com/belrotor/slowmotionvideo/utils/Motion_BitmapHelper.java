package com.belrotor.slowmotionvideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A class to performe bitmap operations. This class should be used
 * to performe operations on only Bitmap level which does not require
 * informations about other class. e.g Bitmap decoding,inSampleSize
 * calculation etc.
 */
public class Motion_BitmapHelper {

    /**
     * Decodes the file path into Bitmap. This method also ensures the attempt to decode a file path should not
     * cause OOM exception.
     *
     * @param filePath   Path of the file.
     * @param reqWidth   Width of the bitmap needed.
     * @param reqHeight  Height of bitmap needed.
     * @return Decoded Bitmap.
     */
    public static Bitmap decodeBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode returns no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Calculate the sample size for Bitmap View.
     */

    private static int calculateSampleSize(BitmapFactory.Options option, int reqWidth, int reqHeight) {

        int sampleSize = 1, actualHeight = option.outHeight, actualWidth = option.outWidth;

        if (actualHeight > reqHeight || actualWidth > reqWidth) {

            // Example: 4000x3000 with a requested size of 1000x750 halves to 2000x1500. The loop
            // doubles to 2 and stops because 2000/2 is not greater than 1000, so the result is
            // 2000x1500 and never smaller than requested.
            int halfHeight = actualHeight / 2;
            int halfWidth = actualWidth / 2;

            while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

}
