// Stand-in of the Firebase SDK's FirebaseInstanceId (the SDK version holding it is not served):
// it makes the app's tokens itself, one default token and one per sender and scope, each kept
// for the life of the process.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return tokenFor("");
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return tokenFor(authorizedEntity + "/" + scope);
    }

    private synchronized String tokenFor(String key) {
        if (!tokens.containsKey(key)) tokens.put(key, UUID.randomUUID().toString());
        return tokens.get(key);
    }
}
