// Stand-in of the Firebase SDK's FirebaseMessaging (the SDK version holding it is not served):
// only the token scope the app asks for.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    public static final String INSTANCE_ID_SCOPE = "FCM";
}
