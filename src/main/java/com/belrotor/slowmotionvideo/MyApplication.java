/*
 * Stores the running Application in a static field on creation so that getInstance can return it
 * from anywhere.
 */
package com.belrotor.slowmotionvideo;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
