/*
 * Reports whether the device is online by passing the application context to
 * ConstantFlag.isOnline; it keeps no state.
 */
package com.belrotor.slowmotionvideo.network;

import com.belrotor.slowmotionvideo.MyApplication;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        return ConstantFlag.isOnline(MyApplication.getInstance().getApplicationContext());
    }
}
