/* Stand-in for Firebase's instance id: no token at the first call, then one generated token. */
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
