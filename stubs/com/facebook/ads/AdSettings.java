/* Stand-in for Facebook Audience Network's ad settings. */
package com.facebook.ads;

public class AdSettings {

    /**
     * Does nothing here; Audience Network's version registers the device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
