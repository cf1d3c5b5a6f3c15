// Stand-in for the Facebook Audience Network SDK's AdSettings: test devices mean nothing to ads that never load.
package com.facebook.ads;

import java.util.List;

public class AdSettings {

    public static void addTestDevice(String device) {
    }

    public static void addTestDevices(List<String> devices) {
    }
}
