/*
 * Stand-in for Firebase Instance ID (firebase-iid), which needs Google Play services and Google's
 * servers. Only the members the app calls: the device has no token until
 * FirebaseMessaging registers it, then keeps the one token it was given.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId s_objInstance = new FirebaseInstanceId();

    private String m_sToken = null;

    public static FirebaseInstanceId getInstance()
    {
        return s_objInstance;
    }

    /** The registration token, or null while the device is not registered. */
    public synchronized String getToken()
    {
        return m_sToken;
    }

    /** Called by the FirebaseMessaging stand-in: makes the device's token once. */
    public synchronized String register()
    {
        if (m_sToken == null)
            m_sToken = UUID.randomUUID().toString().replace("-", "");
        return m_sToken;
    }
}
