/* Stand-in for Facebook Audience Network's ad settings: no ad service is reached, so there are no test devices to name. */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
