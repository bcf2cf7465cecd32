/*
 * Stand-in for Firebase's instance id, whose service can't be reached: like the real one, no token
 * before it has registered (the first call), then one token generated for this install.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        String current = token;
        if (token == null) token = UUID.randomUUID().toString();
        return current;
    }
}
