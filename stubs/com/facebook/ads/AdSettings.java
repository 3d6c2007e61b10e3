// Stand-in for the Facebook Audience Network SDK (no ad network here): the test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> TEST_DEVICES = new HashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        // Only records the hash, whereas the SDK serves test ads to that device.
        TEST_DEVICES.add(deviceIdHash);
    }
}
