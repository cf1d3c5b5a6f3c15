// Stand-in for the Facebook Audience Network SDK's AdSettings: test devices are only kept in a set.
package com.facebook.ads;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String device) {
        testDevices.add(device);
    }

    public static void addTestDevices(List<String> devices) {
        testDevices.addAll(devices);
    }
}
