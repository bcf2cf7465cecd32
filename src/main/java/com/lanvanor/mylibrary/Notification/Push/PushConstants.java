/*
 * Names shared by the app, the test server and the tests for form fields and the stored push
 * token.
 */
package com.lanvanor.mylibrary.Notification.Push;

/**
 * Names of the request fields and the stored push token shared with the publisher's API server.
 */
public class PushConstants {

    public static final String idParam = "id";
    /**
     * Goes out as the text "1".
     */
    public static final int id = 1;
    public static final String appKeyParam = "app_key";
    public static final String tokenParam = "token";
    /** Key of the push token in the "GCM" preferences. */
    public static final String fcmTokenKey = "fcm_token";
}
